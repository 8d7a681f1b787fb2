/*
 * Tests the sign-out reminder end to end, using the test server's store, Robolectric activity
 * controllers and the shadow alarm and notification services. The first test seeds an open card
 * sign-in and opens its result screen from the main screen's middle menu. It picks 23:59 in the
 * reminder popup, checks the tip and the time stored under the "NAOZHONG" preference, then cancels
 * the alarm and restarts the main screen to see it scheduled again. It then sends the alarm's
 * broadcast and checks the posted notice. The second test checks how a main-screen start treats a
 * stored time 2 or 10 minutes past.
 */
package com.zentevex.october.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The sign-in result sets a sign-out reminder; the main screen re-arms it; the alarm posts the notice. */
public class SignOutReminderTest extends AppTestBase {

    /**
     * Every test reads the same application AlarmManager through this; its Robolectric shadow
     * lists the scheduled alarms and lets the test cancel one.
     */
    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void reminderSetOnTheSignInResultIsReArmedByTheMainScreenAndNotifies() {
        // The reminder picked below, 23:59 today, must lie more than 5 minutes ahead: the day's
        // clock reads noon whenever the test runs.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - System.currentTimeMillis() % 86400000L), "noon"));
        // The seeded record is a card sign-in opened one minute before now; sign_time is in
        // seconds, so millis / 1000 − 60. Status 1 is the value the sign-out tests see before any
        // sign-out.
        JsonObject r = new JsonObject();
        r.addProperty("signid", "sg1");
        r.addProperty("zyzid", "u1");
        r.addProperty("card_activityid", "ca1");
        r.addProperty("card_activityname", "西湖环湖文明劝导");
        r.addProperty("sign_time", System.currentTimeMillis() / 1000 - 60);
        r.addProperty("status", 1);
        JsonArray signs = new JsonArray();
        signs.add(r);
        // The record must be in the store before logIn() and before the main screen is built,
        // because the middle menu finds the open sign-in from it.
        server.store.data.add("cardSigns", signs);
        logIn();
        // The calendar permissions are granted before any screen exists, so they already hold when
        // the reminder is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_middle_menu_text).performClick();
        // Clicking the middle menu starts an activity. waitFor polls until the start is recorded,
        // and its intent, extras included, then builds the result screen.
        waitFor("the sign-in result", () -> shadowOf(main).peekNextStartedActivity() != null);
        SignResultActivity result = Robolectric.buildActivity(SignResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The switch opens a time-picker popup, taken as the application's latest popup window.
        // The lines below walk its views by index: the panel is the first child of the content
        // view, and the panel's child 1 holds the hour wheel at 0 and the minute wheel at 1.
        result.findViewById(R.id.switch_btn).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup panel = (ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0);
        ViewGroup wheels = (ViewGroup) panel.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(23);
        ((NumberPicker) wheels.getChildAt(1)).setValue(59);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick();
        // The tip text and the stored time, checked next, both show that tapping the third child
        // of the panel's top row committed 23:59.
        assertEquals("23时59分签退提醒", ((TextView) result.findViewById(R.id.tips_sign)).getText().toString());
        // Calendar.getInstance() uses the default "noon" zone set above, so the stored millis read
        // back as 23:59 in that zone.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(App.me.mSharedPreferences.getLong("NAOZHONG", 0));
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, at.get(Calendar.MINUTE));

        // The next start of the main screen sets the alarm again for the stored time.
        alarms().cancel(shadowOf(alarms()).getNextScheduledAlarm().operation);
        // Only the restart can have put a new alarm in place, because the test cancelled the first
        // one; it must fire at exactly the stored millis.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The broadcast action of the saved intent is what the receiver below must match.
        assertEquals("com.example.cloakandnotifaction.shuting", fired.getAction());

        // The alarm host hands the broadcast over with its count; the receiver posts the notice.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(fired).putExtra(Intent.EXTRA_ALARM_COUNT, 1));
        // Posting may not happen at once after the broadcast, so the test polls the shadow
        // NotificationManager until it holds a notice.
        waitFor("the notice", () -> shadowOf(notifications()).size() > 0);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("签退通知", shadowOf(n).getContentText().toString());
        assertEquals(App.me.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
    }

    /**
     * This helper returns the application NotificationManager, whose shadow lists the posted
     * notifications.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void mainScreenRingsAReminderDueNowAndDropsALapsedOne() {
        // Worked case: a time stored at now − 120000 ms must give an alarm within 5 s of now. A
        // time stored at now − 600000 ms must give no alarm and a stored value of 0.
        long now = System.currentTimeMillis();
        App.me.mSharedPreferences.edit().putLong("NAOZHONG", now - 2 * 60 * 1000).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(now, alarm.triggerAtTime, 5000);
        // The first alarm is cancelled so that the null check below sees only what the second
        // start scheduled.
        alarms().cancel(alarm.operation);

        App.me.mSharedPreferences.edit().putLong("NAOZHONG", now - 10 * 60 * 1000).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
        // The default of −1 means a 0 here proves the start wrote 0, not that it removed the key.
        assertEquals(0, App.me.mSharedPreferences.getLong("NAOZHONG", -1));
    }
}
