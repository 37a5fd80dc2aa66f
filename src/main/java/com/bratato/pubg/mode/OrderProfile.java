/*
 * Serializable holder for two price strings and a pay duration string. Values are stored as text
 * without parsing, so formatting and validation are left to callers.
 */
package com.bratato.pubg.mode;

import java.io.Serializable;

public class OrderProfile implements Serializable {
    /**
     * Prices stay strings, so a value such as "9.90" is kept exactly as set.
     */
    private String price2;
    private String price4;
    private String pay_duration;

    public String getPay_duration() {
        return pay_duration;
    }

    public void setPay_duration(String pay_duration) {
        this.pay_duration = pay_duration;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPrice4() {
        return price4;
    }

    public void setPrice4(String price4) {
        this.price4 = price4;
    }
}
