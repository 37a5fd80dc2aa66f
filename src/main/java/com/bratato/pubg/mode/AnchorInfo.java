/*
 * Holds the profile of one anchor, read through getters only. Every field is a string except tags,
 * which is a list, so counts, distances and ratings stay text until a reader parses them.
 */
package com.bratato.pubg.mode;

import java.io.Serializable;
import java.util.List;

/**
 * The anchor of a finished order. car_duration is in minutes, stars a decimal; tags are label
 * names.
 */
public class AnchorInfo implements Serializable {
    private String userid;
    private String avatar;
    private String name;
    private String gender;
    private String city;
    private String dist;
    /**
     * getTags returns the stored list itself, so a caller that changes it changes this object.
     */
    private List<String> tags;
    private String car_duration;
    private String count;
    private String stars;

    public String getUserid() {
        return userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getDist() {
        return dist;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getCar_duration() {
        return car_duration;
    }

    public String getCount() {
        return count;
    }

    public String getStars() {
        return stars;
    }
}
