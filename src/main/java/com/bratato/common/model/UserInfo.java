/*
 * Serializable user-info record: an outer object with a numeric uid wraps a nested UserInfoEntity
 * holding many profile and status strings plus a label list. Label, an inner class also used by
 * User, carries an id and a name. The outer long uid and the entity's String uid are separate
 * fields that nothing here keeps in sync.
 */
package com.bratato.common.model;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    /**
     * A long, so an absent uid deserializes to 0 rather than null.
     */
    private long uid;
    private UserInfoEntity user_info;

    /**
     * Replaces the outer id only; the entity's uid is untouched.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Returns the nested entity, or null when none was set.
     */
    public UserInfoEntity getUser_info() {
        return user_info;
    }


    /**
     * Static nested class, so it can be created without a UserInfo instance and carries no
     * reference to one.
     */
    public static class UserInfoEntity implements Serializable {

        private String uid;
        private String avatar;
        private String nick_name;
        private String gender;
        private String city;
        /**
         * Flags such as is_car, is_focus and is_live are strings; which values mean true is left
         * to callers.
         */
        private String is_car;
        private String car_num;
        private String star_num;
        private String car_duration;
        private String distance;
        private String is_focus;
        private String is_live;
        /**
         * is_driving has a getter but no setter, so from outside this class only reflection or
         * deserialization can fill it.
         */
        private String is_driving;
        private String is_accept_car;
        private String fans_num;
        /**
         * price2 and price4 are strings, so callers must parse them before any arithmetic.
         */
        private String price2;
        private String price4;
        private String friends_num;
        /**
         * Holds UserInfo.Label items; null until set.
         */
        private List<Label> labels;
        private String game_screen;
        private String player_name;
        private String room_id;
        private String stream_url;

        /**
         * Accessors are plain assignments and returns, with no validation.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCar_duration(String car_duration) {
            this.car_duration = car_duration;
        }

        public void setCar_num(String car_num) {
            this.car_num = car_num;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setFans_num(String fans_num) {
            this.fans_num = fans_num;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setStar_num(String star_num) {
            this.star_num = star_num;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setIs_car(String is_car) {
            this.is_car = is_car;
        }

        public void setIs_focus(String is_focus) {
            this.is_focus = is_focus;
        }

        public void setIs_live(String is_live) {
            this.is_live = is_live;
        }

        public void setIs_accept_car(String is_accept_car) {
            this.is_accept_car = is_accept_car;
        }


        public void setPrice2(String price2) {
            this.price2 = price2;
        }

        public void setPrice4(String price4) {
            this.price4 = price4;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCar_duration() {
            return car_duration;
        }

        public String getCar_num() {
            return car_num;
        }

        public String getCity() {
            return city;
        }

        public String getDistance() {
            return distance;
        }

        public String getFans_num() {
            return fans_num;
        }

        public String getGender() {
            return gender;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getStar_num() {
            return star_num;
        }

        public String getUid() {
            return uid;
        }

        public String getIs_car() {
            return is_car;
        }

        public String getIs_focus() {
            return is_focus;
        }

        public String getIs_live() {
            return is_live;
        }

        public String getIs_driving() {
            return is_driving;
        }

        public String getIs_accept_car() {
            return is_accept_car;
        }


        public String getPrice2() {
            return price2;
        }

        public String getPrice4() {
            return price4;
        }

        /**
         * Returns the list reference itself, so edits made through it change this entity.
         */
        public List<Label> getLabels() {
            return labels;
        }

        /**
         * Stores the caller's list without copying it.
         */
        public void setLabels(List<Label> labels) {
            this.labels = labels;
        }

        public String getFriends_num() {
            return friends_num;
        }

        public void setFriends_num(String friends_num) {
            this.friends_num = friends_num;
        }

        public String getGame_screen() {
            return game_screen;
        }

        public void setGame_screen(String game_screen) {
            this.game_screen = game_screen;
        }

        public String getPlayer_name() {
            return player_name;
        }

        public void setPlayer_name(String player_name) {
            this.player_name = player_name;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getStream_url() {
            return stream_url;
        }

        public void setStream_url(String stream_url) {
            this.stream_url = stream_url;
        }
    }


    /**
     * Non-static inner class: new Label needs an enclosing UserInfo, and each Label keeps a
     * reference to it, which Java serialization writes out along with the label.
     */
    public class Label implements Serializable {

        private String id;
        private String name;

        /**
         * id and name are plain strings with no checks.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
