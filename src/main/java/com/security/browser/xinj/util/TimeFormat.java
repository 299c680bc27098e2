/*
 * Turns a publish time into a relative Chinese label by comparing it with the device clock.
 */
package com.security.browser.xinj.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 发表时间转为“多久以前”
 */
public class TimeFormat {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 不到 1 分钟（含未来的时间）: "刚刚"；不到 1 小时: "N分钟前"；不到 1 天: "N小时前"；
     * 不到 30 天: "N天前"；更早: "yyyy-MM-dd"。N 向下取整。
     */
    public static String timeAgo(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division floors the count: a diff of 150,000 ms, two and a half minutes,
            // gives 2分钟前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            // 29 days 23 hours still gives 29天前; exactly 30 days falls through to the date.
            return diff / DAY + "天前";
        }
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
