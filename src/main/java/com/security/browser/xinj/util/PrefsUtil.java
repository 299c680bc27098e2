/*
 * Reads and writes the private config preferences file for keys that hold a boolean or an int.
 */
package com.security.browser.xinj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，值为 Boolean 或 Integer，类型由默认值或写入值决定
 */
public class PrefsUtil {
    private static final String NAME = "config";

    public static Object getPref(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The default's type picks the getter: a Boolean default reads a boolean, any other
        // default is cast to Integer, and a key stored as the other type makes the getter throw
        // ClassCastException.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        return sp.getInt(key, (Integer) defValue);
    }

    public static void putPref(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putInt(key, (Integer) value);
        }
        // apply updates memory at once and disk in the background, so a getPref right after
        // already sees the value.
        editor.apply();
    }
}
