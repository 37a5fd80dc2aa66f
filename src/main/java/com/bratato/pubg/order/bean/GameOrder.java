/*
 * Holds one published player order together with the display data of the user who published it, in
 * the nested UserBean. Every scalar field is a string, so duration and amount must be parsed
 * before any arithmetic.
 */
package com.bratato.pubg.order.bean;

import java.util.List;

/**
 * A player's published order. duration is in minutes, amount in bananas; a discounts_id other
 * than "", "0" or null means an experience card pays it. updated is the paging mark.
 */
public class GameOrder {
    /**
     * id names the order, while user_id names the player who published it.
     */
    private String id;
    private String user_id;
    private String title;
    private String requirement;
    private String server_name;
    /**
     * All three empty forms mean no card. For example, discounts_id "0" means the order is not
     * paid by a card even though it is a non-empty string.
     */
    private String discounts_id;
    private String duration;
    private String amount;
    private String updated;
    private UserBean user;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getDiscounts_id() {
        return discounts_id;
    }

    public String getDuration() {
        return duration;
    }

    public String getAmount() {
        return amount;
    }

    public String getUpdated() {
        return updated;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * UserBean carries display data only and has no id of its own, so it is tied to the player
     * through the outer user_id.
     */
    public static class UserBean {
        private String avatar;
        private String nick_name;
        private String dist;
        private String city;
        private String gender;
        /**
         * getTags returns the stored list itself, not a copy.
         */
        private List<String> tags;

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getDist() {
            return dist;
        }

        public String getCity() {
            return city;
        }

        public String getGender() {
            return gender;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
