package com.bratato.pubg.mode;

import java.io.Serializable;

/**
 * A player's order. seats is "2" or "4", duration is in minutes, total_fee and amount are
 * bananas; all values stay strings.
 */
public class PlayerOrder implements Serializable {
    private String id;
    private String anchor_id;
    private String seats;
    private String server_name;
    private String duration;
    private String total_fee;
    private String amount;

    public String getId() {
        return id;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public String getSeats() {
        return seats;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getDuration() {
        return duration;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getAmount() {
        return amount;
    }
}
