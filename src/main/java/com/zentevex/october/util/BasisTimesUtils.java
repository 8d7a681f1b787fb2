/*
 * A date picker dialog (android DatePickerDialog, months 1-12) and the "yyyy-MM-dd HH:mm" text of a millisecond time.
 */
package com.zentevex.october.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BasisTimesUtils {

    public interface OnDatePickerListener {
        void onConfirm(int year, int month, int dayOfMonth);

        void onCancel();
    }

    public static String getStringTime(Long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /**
     * Opens on year-month-day (month 1-12); beforeToday limits the choice to today and earlier. The listener gets the
     * chosen date, or onCancel when the dialog is dismissed without one.
     */
    public static void showDatePickerDialog(Activity activity, boolean beforeToday, String title,
                                                        int year, int month, int day, final OnDatePickerListener listener) {
        final boolean[] picked = {false};
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                picked[0] = true;
                if (listener != null) {
                    listener.onConfirm(y, m + 1, d);
                }
            }
        }, year, month - 1, day);
        if (beforeToday) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.setTitle(title);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!picked[0] && listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
    }
}
