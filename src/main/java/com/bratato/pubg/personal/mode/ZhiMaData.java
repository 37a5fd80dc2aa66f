/*
 * Holds biz_no and return_url with getters and setters; biz_no is also public, so it can be read
 * or written directly.
 */
package com.bratato.pubg.personal.mode;

public class ZhiMaData {

    public String biz_no;
    private String return_url;

    public String getBiz_no() {
        return biz_no;
    }

    public void setBiz_no(String biz_no) {
        this.biz_no = biz_no;
    }

    public String getReturn_url() {
        return return_url;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }
}
