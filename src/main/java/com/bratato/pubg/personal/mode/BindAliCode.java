/*
 * Public-field holder pairing a uid and user_id with ali_pay_real_name.
 */
package com.bratato.pubg.personal.mode;

public class BindAliCode {
    public String uid;
    public String user_id;
    public String ali_pay_real_name;
}
