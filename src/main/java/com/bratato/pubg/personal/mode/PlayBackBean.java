/*
 * Mutable holder of the id, title and icon text of one playback entry; all three stay null until
 * their setters are called.
 */
package com.bratato.pubg.personal.mode;

public class PlayBackBean {
    private String id;
    private String title;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
