/*
 * Holds a list of gift move records under one user_id. Each record names a gift, the sending and
 * receiving users with their ids, names and avatars, and a count, type and updated time. Every
 * value is a string filled through a setter. No code here links from_user_id or to_user_id to the
 * outer user_id, so a record may name that user on either side or on neither.
 */
package com.bratato.pubg.personal.mode;

import java.util.List;

public class GiftDetailBean {

    private String user_id;
    /**
     * Null until set; the getter returns the stored list itself, so callers share it.
     */
    private List<GiftMovesEntity> gift_moves;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGift_moves(List<GiftMovesEntity> gift_moves) {
        this.gift_moves = gift_moves;
    }

    public String getUser_id() {
        return user_id;
    }

    public List<GiftMovesEntity> getGift_moves() {
        return gift_moves;
    }

    /**
     * One move of count units of a gift from one user to another. The sender and receiver fields
     * are set separately, and nothing checks that they differ or that they are complete.
     */
    public static class GiftMovesEntity {

        private String gift_id;
        private String gift_name;
        private String from_user_id;
        private String from_user_name;
        private String from_user_avatar;
        private String to_user_id;
        private String to_user_name;
        private String to_user_avatar;
        /**
         * Kept as a string, so arithmetic needs parsing; an empty or non-numeric value only fails
         * at that point.
         */
        private String count;
        /**
         * Raw type string; no allowed values are enforced here.
         */
        private String type;
        private String updated;

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public void setFrom_user_id(String from_user_id) {
            this.from_user_id = from_user_id;
        }

        public void setFrom_user_name(String from_user_name) {
            this.from_user_name = from_user_name;
        }

        public void setFrom_user_avatar(String from_user_avatar) {
            this.from_user_avatar = from_user_avatar;
        }

        public void setTo_user_id(String to_user_id) {
            this.to_user_id = to_user_id;
        }

        public void setTo_user_name(String to_user_name) {
            this.to_user_name = to_user_name;
        }

        public void setTo_user_avatar(String to_user_avatar) {
            this.to_user_avatar = to_user_avatar;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public String getGift_id() {
            return gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public String getFrom_user_id() {
            return from_user_id;
        }

        public String getFrom_user_name() {
            return from_user_name;
        }

        public String getFrom_user_avatar() {
            return from_user_avatar;
        }

        public String getTo_user_id() {
            return to_user_id;
        }

        public String getTo_user_name() {
            return to_user_name;
        }

        public String getTo_user_avatar() {
            return to_user_avatar;
        }

        public String getCount() {
            return count;
        }

        public String getType() {
            return type;
        }

        public String getUpdated() {
            return updated;
        }
    }
}
