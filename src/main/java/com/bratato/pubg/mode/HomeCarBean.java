package com.bratato.pubg.mode;

import java.util.List;

/**
 * A car in the fleet list. status "0"/"1" is waiting and "2" driving; position is the seat count;
 * idmembers holds the passengers' ids, owner excluded; duration is in minutes.
 */
public class HomeCarBean {
    private String ower_id;
    private String ower_name;
    private String ower_avatar;
    private String ower_city;
    private String intro;
    private String status;
    private String is_live;
    private String position;
    private String fee2;
    private String fee4;
    private List<String> idmembers;
    private String duration;

    public String getOwer_id() {
        return ower_id;
    }

    public String getOwer_name() {
        return ower_name;
    }

    public String getOwer_avatar() {
        return ower_avatar;
    }

    public String getOwer_city() {
        return ower_city;
    }

    public String getIntro() {
        return intro;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_live() {
        return is_live;
    }

    public String getPosition() {
        return position;
    }

    public String getFee2() {
        return fee2;
    }

    public String getFee4() {
        return fee4;
    }

    public List<String> getIdmembers() {
        return idmembers;
    }

    public String getDuration() {
        return duration;
    }
}
