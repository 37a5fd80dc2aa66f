/*
 * Holds one comment read from the server, with getters only. A gender that is null or anything but
 * "1" or "2" makes both isMan and isWoman false.
 */
package com.bratato.live.model;

import java.io.Serializable;

/**
 * A comment on a replay. ctime is shown as sent; gender is "1" male, "2" female.
 */
public class CommentData implements Serializable {
    private String user_id;
    private String avatar;
    private String nick_name;
    private String gender;
    private String ctime;
    private String comment;

    public boolean isMan() {
        return "1".equals(gender);
    }

    public boolean isWoman() {
        return "2".equals(gender);
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getCtime() {
        return ctime;
    }

    public String getComment() {
        return comment;
    }
}
