/*
 * Formats millisecond times, given as numbers or as their text, by a date pattern.
 */
package com.zentevex.october.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** The text time in milliseconds formatted by pattern; "" when it is empty or not a number. */
    public static String getDateTimeString(String ms, String pattern) {
        if (TextUtils.isEmpty(ms)) {
            return "";
        }
        try {
            return getTimeFormatString(pattern, Long.parseLong(ms.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String getTimeFormatString(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }
}
