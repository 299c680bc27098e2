/*
 * Sends debug and error messages to logcat under one shared tag, so filtering on that tag shows
 * both kinds.
 */
package com.security.browser.xinj.util;

import android.util.Log;

/**
 * 日志输出
 */
public class DebugLog {
    private static final String TAG = "browser";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
