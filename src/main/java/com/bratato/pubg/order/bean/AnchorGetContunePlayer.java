package com.bratato.pubg.order.bean;

import java.io.Serializable;

/**
 * A player asking to drive on. user_id is "" or "0" when there is none; show is the prompt text.
 */
public class AnchorGetContunePlayer implements Serializable {
    private String user_id;
    private String show;

    public String getUser_id() {
        return user_id;
    }

    public String getShow() {
        return show;
    }
}
