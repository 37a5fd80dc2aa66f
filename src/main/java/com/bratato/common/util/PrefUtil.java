/*
 * Stores and reads values in one private SharedPreferences file. put writes by the value's runtime
 * type and get reads by the default value's type, so a key must be read with a default of the type
 * it was written with. Reading it as another type makes SharedPreferences throw
 * ClassCastException. Double and every other type round-trip as strings.
 */
package com.bratato.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，按值的类型存取；Double 等其他类型存为字符串
 */
public class PrefUtil {

    private static final String FILE_NAME = "pubg_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Covers String, Double and any other object through toString, e.g. Double 1.5 is
            // stored as "1.5".
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * 按默认值的类型读取，调用方强转为该类型
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Double) {
            String stored = sp.getString(key, null);
            // Parses the text that put stored, e.g. "1.5" back to 1.5. Stored text that is not a
            // number throws NumberFormatException.
            return stored == null ? defaultValue : Double.valueOf(stored);
        }
        // Any other default is passed as its text, and the result is always a String here.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
