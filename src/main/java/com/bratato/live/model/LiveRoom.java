/*
 * A plain holder for one live room's listing data, covering cover image, description, user profile
 * details, location, play addresses, chat room id and replay id. All fields are public and set
 * directly, with no validation.
 */
package com.bratato.live.model;

import java.util.List;

public class LiveRoom {

    public String cover;
    public String desc;
    public String roomid;
    public String live;
    public String number;
    public String replay_id;
    public String nick_name;
    public String user_id;
    public String avatar;
    public String distance;
    /**
     * This is the only field that is not a string; it stays null until assigned, and toString
     * prints it through List's own formatting without quotes.
     */
    public List<String> label;
    public String is_focus;
    public String city;
    public String gender;

    public String age;
    public String car_num;
    public String car_duration;
    public String play_urls;
    public String play_urlh;
    public String play_url;
    public String chatroom_id;

    /**
     * Each string field is quoted and prints as 'null' when unset, while label prints as null or
     * in list form such as [a, b].
     */
    @Override
    public String toString() {
        return "LiveRoom{" +
                "cover='" + cover + '\'' +
                ", desc='" + desc + '\'' +
                ", roomid='" + roomid + '\'' +
                ", live='" + live + '\'' +
                ", number='" + number + '\'' +
                ", replay_id='" + replay_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", distance='" + distance + '\'' +
                ", label=" + label +
                ", is_focus='" + is_focus + '\'' +
                ", city='" + city + '\'' +
                ", gender='" + gender + '\'' +
                ", age='" + age + '\'' +
                ", car_num='" + car_num + '\'' +
                ", car_duration='" + car_duration + '\'' +
                ", play_urls='" + play_urls + '\'' +
                ", play_urlh='" + play_urlh + '\'' +
                ", play_url='" + play_url + '\'' +
                ", chatroom_id='" + chatroom_id + '\'' +
                '}';
    }
}
