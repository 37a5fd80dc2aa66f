/*
 * Static mutable city and coordinate strings shared app-wide, initially empty.
 */
package com.bratato.common.config;

public class ConfigStrings {
    public static String city = "";
    public static String longitude = "";
    public static String latitude = "";
}
