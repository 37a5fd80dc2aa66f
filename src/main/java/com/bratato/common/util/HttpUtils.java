/*
 * Declares a callback that receives a finished request's result as a string.
 */
package com.bratato.common.util;

public class HttpUtils {

    public interface CallBack{
        void onRequestComplete(String result);
    }

}
