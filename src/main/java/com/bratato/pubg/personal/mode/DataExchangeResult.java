/*
 * Public-field holder for a uid with gold and income_gold, both kept as strings.
 */
package com.bratato.pubg.personal.mode;

public class DataExchangeResult {
    public String uid;
    public String gold;
    public String income_gold;
}
