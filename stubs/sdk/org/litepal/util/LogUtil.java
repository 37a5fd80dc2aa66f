// Stand-in for litepal's LogUtil: debug logging through Android's Log.
package org.litepal.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tagName, String message) {
        Log.d(tagName, message);
    }
}
