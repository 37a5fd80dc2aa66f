/*
 * Throws IllegalArgumentException with msg formatted by params on every call.
 */
package com.bratato.data.http.okhttp.util;

public class Checks {
    public static void checkArgument(String msg, Object... params){
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
