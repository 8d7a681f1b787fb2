/*
 * Adds a reminder event to the device calendar (CalendarContract, a local calendar made when there is none) and deletes
 * events by title. Without the calendar permissions, or without a calendar provider that answers with ids, nothing happens.
 */
package com.zentevex.october.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

public class CalendarReminder {

    /**
     * This one value serves as the name, account name, display name and owner of the local
     * calendar that is created when the device has none.
     */
    private static final String ACCOUNT_NAME = "october";

    /**
     * start and end are millisecond times, as DTSTART and DTEND take them. The work runs in three
     * steps: find or create a calendar, insert the event, then attach a reminder to the new
     * event's id.
     */
    public static void insertCalendarEvent(Context context, String title, String description, long start, long end) {
        try {
            long calendarId = getCalendarId(context);
            // -1 means no calendar could be found or created, so no event is written.
            if (calendarId < 0) {
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider requires EVENT_TIMEZONE when inserting an event, and the device's
            // default zone is used here.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            // A null URI means the event was not inserted, so there is no event id to attach a
            // reminder to.
            if (uri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            // The event id is the last path segment of the returned content URI; for example, a
            // URI ending in /events/42 gives 42.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            // 0 minutes makes the alert fire at the event's start time.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void deleteCalendarEvent(Context context, String title) {
        try {
            // Deletes every event whose title matches exactly, in any calendar, including events
            // this class did not add.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " = ?", new String[]{title});
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** The first calendar's id, after adding a local one when there is none; -1 on failure. */
    private static long getCalendarId(Context context) {
        // try-with-resources closes the cursor. A null cursor or an empty result falls through to
        // creating a local calendar.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider lets only sync adapters insert calendars, so the URI marks the caller as a
        // sync adapter for this local account.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = context.getContentResolver().insert(uri, values);
        // The new calendar's id comes from the returned URI's last segment; a null URI gives -1.
        return created == null ? -1 : Long.parseLong(created.getLastPathSegment());
    }
}
