package com.bratato.pubg.mode;

/**
 * A picture of a complaint. id "0" marks the add placeholder.
 */
public class ComplaintImage {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
