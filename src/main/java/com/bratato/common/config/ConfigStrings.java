package com.bratato.common.config;

public class ConfigStrings {
    /**
     * Mutable app-wide statics; each starts as an empty string, not null.
     */
    public static String valueA = "";
    public static String valueB = "";
    public static String valueC = "";
}
