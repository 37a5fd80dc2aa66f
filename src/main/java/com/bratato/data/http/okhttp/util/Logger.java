/*
 * Writes error messages to the Android log under tag "OkHttp", but only while debugEnabled is
 * true.
 */
package com.bratato.data.http.okhttp.util;

import android.util.Log;

public class Logger {
    private static boolean debugEnabled = false;

    public static void logError(String msg){
        if(debugEnabled){
            Log.e("OkHttp", msg);
        }
    }
}
