/*
 * Public-field holder for pay_status and gold, both kept as strings.
 */
package com.bratato.pubg.personal.mode;

public class DataPayCheck {
    public String pay_status;
    public String gold;
}
