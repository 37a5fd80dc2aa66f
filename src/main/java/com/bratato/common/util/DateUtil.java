/*
 * Formats server timestamps given in seconds; formatDate is a plain alias of format.
 */
package com.bratato.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（秒）的显示格式
 */
public class DateUtil {

    public static String format(String pattern, long seconds) {
        // Seconds become milliseconds, e.g. 90 becomes 90000. A new formatter is created on each
        // call.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    public static String formatDate(String pattern, long seconds) {
        return format(pattern, seconds);
    }
}
