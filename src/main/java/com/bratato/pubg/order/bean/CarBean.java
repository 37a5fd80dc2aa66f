package com.bratato.pubg.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A car. position is the seat count ("2"/"4"), duration in minutes; status "1" is waiting, "2"
 * driving and "0" finished. members starts with the owner; idmembers holds only the passengers' ids.
 */
public class CarBean implements Serializable {
    private String carid;
    private String ower_id;
    private String position;
    private String duration;
    private String fee2;
    private String fee4;
    private String status;
    private String is_live;
    private String im_id;
    private List<GamePlayer> members;
    private List<String> idmembers;

    public String getCarid() {
        return carid;
    }

    public String getOwer_id() {
        return ower_id;
    }

    public String getPosition() {
        return position;
    }

    public String getDuration() {
        return duration;
    }

    public String getFee2() {
        return fee2;
    }

    public String getFee4() {
        return fee4;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_live() {
        return is_live;
    }

    public String getIm_id() {
        return im_id;
    }

    public List<GamePlayer> getMembers() {
        return members;
    }

    public List<String> getIdmembers() {
        return idmembers;
    }
}
