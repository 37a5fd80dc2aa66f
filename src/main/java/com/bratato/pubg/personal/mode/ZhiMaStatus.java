/*
 * Holds one pass string, readable directly or through getPass and setPass.
 */
package com.bratato.pubg.personal.mode;

public class ZhiMaStatus {
    public String pass;

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
