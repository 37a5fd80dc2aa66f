/*
 * Public-field holder for a single smscode string, with no other state.
 */
package com.bratato.pubg.personal.mode;

public class SmsCode {
    public String smscode;
}
