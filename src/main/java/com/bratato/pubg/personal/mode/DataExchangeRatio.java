/*
 * Holds a single ratio kept as a string, which callers must parse themselves.
 */
package com.bratato.pubg.personal.mode;

public class DataExchangeRatio {
    public String ratio;
}
