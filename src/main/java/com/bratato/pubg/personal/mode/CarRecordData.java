/*
 * Holds a list of order comment entries, each a record of strings for the commenter, the comment
 * text, star, server name, duration and update time. The outer class only wraps the list. An entry
 * is built either empty and filled through setters, or all at once through the eight-argument
 * constructor. Every value, including star and duration, is kept as a string, so callers parse
 * numbers themselves.
 */
package com.bratato.pubg.personal.mode;

import java.util.List;

public class CarRecordData {
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it show
     * up here.
     */
    private List<OrderCommentsEntity> order_comments;

    public void setOrder_comments(List<OrderCommentsEntity> order_comments) {
        this.order_comments = order_comments;
    }

    public List<OrderCommentsEntity> getOrder_comments() {
        return order_comments;
    }

    public static class OrderCommentsEntity {
        private String nick_name;
        private String avatar;
        private String user_id;
        private String content;
        private String star;
        private String server_name;
        private String duration;
        private String updated;

        /**
         * Leaves every field null so the entry can be filled through the setters.
         */
        public OrderCommentsEntity() {

        }

        /**
         * The arguments start with user_id, while the field list starts with nick_name; because
         * all eight are strings, swapping two of them still compiles and silently misplaces the
         * values.
         */
        public OrderCommentsEntity(String user_id, String nick_name, String avatar, String content, String star, String server_name, String duration, String updated) {
            this.nick_name = nick_name;
            this.avatar = avatar;
            this.user_id = user_id;
            this.content = content;
            this.star = star;
            this.server_name = server_name;
            this.duration = duration;
            this.updated = updated;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public void setServer_name(String server_name) {
            this.server_name = server_name;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getContent() {
            return content;
        }

        public String getStar() {
            return star;
        }

        public String getServer_name() {
            return server_name;
        }

        public String getDuration() {
            return duration;
        }

        public String getUpdated() {
            return updated;
        }
    }
}
