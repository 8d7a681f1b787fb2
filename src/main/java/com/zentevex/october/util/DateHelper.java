/*
 * Date texts of the sign screens (times in milliseconds unless named otherwise) and the day/hour/minute/second split of a span.
 */
package com.zentevex.october.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /** "HH:mm" */
    public static String formatTime(long ms) {
        return format("HH:mm", ms);
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    /** "yyyy-MM-dd" of a time in seconds. */
    public static String formatDateS(long seconds) {
        return format("yyyy-MM-dd", seconds * 1000L);
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String formatDateTime(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    /** "MM月dd日 HH:mm" */
    public static String formatDateTime2(long ms) {
        return format("MM月dd日 HH:mm", ms);
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    public static DayHourMinSec convetTime2DayHourMinSec(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        DayHourMinSec d = new DayHourMinSec();
        d.day = seconds / 86400;
        d.hour = seconds % 86400 / 3600;
        d.min = seconds % 3600 / 60;
        d.sec = seconds % 60;
        return d;
    }

    public static class DayHourMinSec {
        public long day, hour, min, sec;

        public boolean hasTimeLeft() {
            return day > 0 || hour > 0 || min > 0 || sec > 0;
        }

        /** e.g. "1天2小时3分4秒"; leading zero units are left out. */
        public String getStringDes() {
            StringBuilder sb = new StringBuilder();
            if (day > 0) sb.append(day).append("天");
            if (day > 0 || hour > 0) sb.append(hour).append("小时");
            if (day > 0 || hour > 0 || min > 0) sb.append(min).append("分");
            return sb.append(sec).append("秒").toString();
        }

        /** "HH:mm:ss", the days counted into the hours. */
        public String getStringDes2() {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", day * 24 + hour, min, sec);
        }
    }
}
