/*
 * Shows a past time relative to now: 刚刚, N分钟前, N小时前, 昨天, N天前, N个月前, N年前.
 */
package com.zentevex.october.util;

public class RelativeDateFormat {

    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(long ms) {
        // A time in the future gives a negative delta and falls into "刚刚".
        long delta = System.currentTimeMillis() - ms;
        if (delta < MINUTE) {
            return "刚刚";
        }
        if (delta < HOUR) {
            return delta / MINUTE + "分钟前";
        }
        if (delta < DAY) {
            return delta / HOUR + "小时前";
        }
        // "昨天" means 24 to 48 hours ago, not the previous calendar day.
        if (delta < 2 * DAY) {
            return "昨天";
        }
        if (delta < 30 * DAY) {
            return delta / DAY + "天前";
        }
        if (delta < 365 * DAY) {
            // Months are 30-day blocks. For example, 45 days gives "1个月前" and 364 days gives
            // "12个月前".
            return delta / (30 * DAY) + "个月前";
        }
        return delta / (365 * DAY) + "年前";
    }
}
