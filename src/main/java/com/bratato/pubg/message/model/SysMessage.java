/*
 * Holds one system message as a plain bean. The server fields, such as type, content and the
 * request data, are read through getters. button_pressed, is_agree and showTitleTime also have
 * setters, so the client can change them after the message is loaded.
 */
package com.bratato.pubg.message.model;

/**
 * 系统消息. created is in unix seconds. showTitleTime is set by the list, not by the server.
 */
public class SysMessage {
    private int type;
    private String content;
    private String content_json;
    private long created;
    private String title_time;
    private boolean is_jump;
    private boolean show_button;
    /**
     * button_pressed and is_agree are the only server-named flags with setters, so a handled
     * request can be marked on this object without reloading it.
     */
    private boolean button_pressed;
    private boolean is_agree;
    /**
     * Both request fields stay strings, so a reader must parse request_car_duration before doing
     * any arithmetic with it.
     */
    private String request_car_duration;
    private String requester_id;
    private boolean showTitleTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_json() {
        return content_json;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getTitle_time() {
        return title_time;
    }

    public boolean isIs_jump() {
        return is_jump;
    }

    public boolean isShow_button() {
        return show_button;
    }

    public boolean isButton_pressed() {
        return button_pressed;
    }

    public void setButton_pressed(boolean button_pressed) {
        this.button_pressed = button_pressed;
    }

    public boolean isIs_agree() {
        return is_agree;
    }

    public void setIs_agree(boolean is_agree) {
        this.is_agree = is_agree;
    }

    public String getRequest_car_duration() {
        return request_car_duration;
    }

    public String getRequester_id() {
        return requester_id;
    }

    public boolean isShowTitleTime() {
        return showTitleTime;
    }

    public void setShowTitleTime(boolean showTitleTime) {
        this.showTitleTime = showTitleTime;
    }
}
