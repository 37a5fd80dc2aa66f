package com.bratato.pubg.order.bean;

import java.io.Serializable;

/**
 * A player's request to ride with an anchor; duration is in minutes.
 */
public class AnchorAcceptMsg implements Serializable {
    private String user_id;
    private String duration;

    public String getUser_id() {
        return user_id;
    }

    public String getDuration() {
        return duration;
    }
}
