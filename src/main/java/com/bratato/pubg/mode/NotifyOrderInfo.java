/*
 * Holds an order offer read from a custom notification, with getters only; CustomNotifyMessage
 * carries it as order_info.
 */
package com.bratato.pubg.mode;

import java.io.Serializable;

/**
 * An order offer from a car owner (custom notifications 1022 and 1051). car_gender is "1"/"2",
 * car_duration is in minutes; all values stay strings.
 */
public class NotifyOrderInfo implements Serializable {
    /**
     * These eleven names match PushSelectOrderBean.SelectOrderMsg field for field, since that
     * class writes what this one reads. Renaming a field on one side alone leaves the matching
     * value unset here.
     */
    private String order_id;
    private String owner_id;
    private String owner_name;
    private String owner_avatar;
    private String car_gender;
    private String city;
    private String dist;
    /**
     * fans, owner_count and stars are text like every other field here, so parse them before
     * comparing or summing.
     */
    private String fans;
    private String car_duration;
    private String owner_count;
    private String stars;

    public String getOrder_id() {
        return order_id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getOwner_avatar() {
        return owner_avatar;
    }

    public String getCar_gender() {
        return car_gender;
    }

    public String getCity() {
        return city;
    }

    public String getDist() {
        return dist;
    }

    public String getFans() {
        return fans;
    }

    public String getCar_duration() {
        return car_duration;
    }

    public String getOwner_count() {
        return owner_count;
    }

    public String getStars() {
        return stars;
    }
}
