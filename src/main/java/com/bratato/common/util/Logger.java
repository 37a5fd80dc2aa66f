/*
 * Gated wrappers over android.util.Log. log, debug and d write at debug level, info writes at info
 * level, and error and e write at error level. Each call checks AppConfig.enabled at the moment it
 * runs.
 */
package com.bratato.common.util;

import android.util.Log;

import com.bratato.common.config.AppConfig;

/**
 * 日志输出，AppConfig.enabled 为 false 时不输出
 */
public class Logger {

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (AppConfig.enabled) {
            // String.valueOf prints a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (AppConfig.enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (AppConfig.enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
