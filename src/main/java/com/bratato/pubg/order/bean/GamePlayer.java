/*
 * Holds one car member's profile and game account. Every field is read-only except focus, whose
 * setter lets the follow state change on the client without reloading the player.
 */
package com.bratato.pubg.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A member of a car. focus is "1" when the viewer follows this player; car_duration is in minutes.
 */
public class GamePlayer implements Serializable {
    private String userid;
    /**
     * focus is a string, so a follow check compares it with "1", and setFocus should keep that
     * form, for example setFocus("1") after following.
     */
    private String focus;
    private String name;
    private String avatar;
    private String gender;
    private String city;
    private String dist;
    private String car_duration;
    private String count;
    private String stars;
    /**
     * game_id is a separate value from userid, so one must not be used in place of the other.
     */
    private String game_id;
    private String game_img;
    private List<String> tags;

    public String getUserid() {
        return userid;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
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

    public String getCar_duration() {
        return car_duration;
    }

    public String getCount() {
        return count;
    }

    public String getStars() {
        return stars;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_img() {
        return game_img;
    }

    public List<String> getTags() {
        return tags;
    }
}
