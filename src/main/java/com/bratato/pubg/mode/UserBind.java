package com.bratato.pubg.mode;

/**
 * The result of binding a phone, WeChat or Weibo account.
 */
public class UserBind {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
