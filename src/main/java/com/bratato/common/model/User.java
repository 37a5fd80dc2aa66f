/*
 * Serializable user profile record holding account, social, location, binding and payment fields,
 * nearly all as strings, with a getter and setter for each. Gson annotations rename four fields
 * from their snake_case keys, and every other field is matched by its own name. toString prints
 * most fields for logging, but it replaces a set wy_password with asterisks and leaves out labels,
 * starts and is_anchor.
 */
package com.bratato.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization needs every stored object to be serializable; the strings and the int are,
 * and the labels list holds UserInfo.Label, which implements Serializable.
 */
public class User implements Serializable {

    private String id;
    /**
     * Gson reads and writes this field under the key nick_name; unannotated fields such as phone
     * use their Java names.
     */
    @SerializedName("nick_name")
    private String nickName;
    private String phone;
    private String xingxingid;
    private String avatar;
    @SerializedName("user_type")
    private String userType;
    private String gender;
    /**
     * born is a string and is not parsed into a date here.
     */
    private String born;
    /**
     * gold, like income_gold and recharge_total, is a string, so adding or comparing amounts needs
     * parsing by the caller, and an absent value stays null.
     */
    private String gold;
    private String status;
    /**
     * wyUser and wyPassword map from wy_user and wy_password; the password is kept as a plain
     * String, and toString masks only its printed value.
     */
    @SerializedName("wy_user")
    private String wyUser;
    @SerializedName("wy_password")
    private String wyPassword;
    private String role;
    /**
     * Times such as last_login_time, created and updated are strings whose format this class does
     * not check.
     */
    private String last_login_time;
    private String user_info_update;
    private String chan_type;
    private String version;
    private String version_reg;
    /**
     * This city belongs to the user record and is separate from the static ConfigStrings.city.
     */
    private String city;
    /**
     * Coordinates are strings too, so comparing them or computing a distance requires parsing
     * first.
     */
    private String location_x;
    private String location_y;
    private String last_active_time;
    /**
     * Social counts are strings as well; a missing count is null, not zero.
     */
    private String fans_num;
    private String focus_num;
    private String friends_num;
    private String created;
    private String updated;
    /**
     * Binding flags are strings; which values mean bound is decided by the code that reads them.
     */
    private String is_bind_wx;
    private String is_bind_wb;
    private String is_bind_qq;
    private String is_bind_phone;
    private String starts;
    private String is_anchor;
    /**
     * The only primitive scalar field: a missing value reads as 0 rather than null, which callers
     * cannot tell apart from an explicit 0.
     */
    private int is_first_recharge;
    private String recharge_total;
    private String carid;
    private String income_gold;
    private String is_accept_car;
    private String game_union_id;
    private String ali_pay_user_id;
    private String ali_pay_real_name;


    /**
     * Uses UserInfo.Label, the inner class of UserInfo, so user labels and user-info labels share
     * one type.
     */
    private List<UserInfo.Label> labels;

    /**
     * Returns the stored list itself, so changes made through it show up in this User; returns
     * null when no labels were set.
     */
    public List<UserInfo.Label> getLabels() {
        return labels;
    }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setLabels(List<UserInfo.Label> labels) {
        this.labels = labels;
    }

    /**
     * Plain accessors follow. None of them validates or converts, so a setter accepts null and
     * empty strings as given.
     */
    public String getId() {
        return id;
    }

    /**
     * Replaces the id without any check. User overrides neither equals nor hashCode, so two
     * records with the same id are still different objects in collections.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getXingxingid() {
        return xingxingid;
    }

    public void setXingxingid(String xingxingid) {
        this.xingxingid = xingxingid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWyUser() {
        return wyUser;
    }

    public void setWyUser(String wyUser) {
        this.wyUser = wyUser;
    }

    /**
     * Returns the unmasked password; only toString hides it.
     */
    public String getWyPassword() {
        return wyPassword;
    }

    public void setWyPassword(String wyPassword) {
        this.wyPassword = wyPassword;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getUser_info_update() {
        return user_info_update;
    }

    public void setUser_info_update(String user_info_update) {
        this.user_info_update = user_info_update;
    }

    public String getChan_type() {
        return chan_type;
    }

    public void setChan_type(String chan_type) {
        this.chan_type = chan_type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_reg() {
        return version_reg;
    }

    public void setVersion_reg(String version_reg) {
        this.version_reg = version_reg;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation_x() {
        return location_x;
    }

    public void setLocation_x(String location_x) {
        this.location_x = location_x;
    }

    public String getLocation_y() {
        return location_y;
    }

    public void setLocation_y(String location_y) {
        this.location_y = location_y;
    }

    public String getLast_active_time() {
        return last_active_time;
    }

    public void setLast_active_time(String last_active_time) {
        this.last_active_time = last_active_time;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(String focus_num) {
        this.focus_num = focus_num;
    }

    public String getFriends_num() {
        return friends_num;
    }

    public void setFriends_num(String friends_num) {
        this.friends_num = friends_num;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getIs_bind_wx() {
        return is_bind_wx;
    }

    public void setIs_bind_wx(String is_bind_wx) {
        this.is_bind_wx = is_bind_wx;
    }

    public String getIs_bind_wb() {
        return is_bind_wb;
    }

    public void setIs_bind_wb(String is_bind_wb) {
        this.is_bind_wb = is_bind_wb;
    }

    public String getIs_bind_qq() {
        return is_bind_qq;
    }

    public void setIs_bind_qq(String is_bind_qq) {
        this.is_bind_qq = is_bind_qq;
    }

    public String getIs_bind_phone() {
        return is_bind_phone;
    }

    public void setIs_bind_phone(String is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }

    /**
     * Returns the int flag directly, 0 when never set.
     */
    public int getIs_first_recharge() {
        return is_first_recharge;
    }

    public void setIs_first_recharge(int is_first_recharge) {
        this.is_first_recharge = is_first_recharge;
    }

    public String getRecharge_total() {
        return recharge_total;
    }

    public void setRecharge_total(String recharge_total) {
        this.recharge_total = recharge_total;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getIncome_gold() {
        return income_gold;
    }

    public void setIncome_gold(String income_gold) {
        this.income_gold = income_gold;
    }

    public String getIs_accept_car() {
        return is_accept_car;
    }

    public void setIs_accept_car(String is_accept_car) {
        this.is_accept_car = is_accept_car;
    }

    public String getGame_union_id() {
        return game_union_id;
    }

    public void setGame_union_id(String game_union_id) {
        this.game_union_id = game_union_id;
    }

    public String getAli_pay_user_id() {
        return ali_pay_user_id;
    }

    public void setAli_pay_user_id(String ali_pay_user_id) {
        this.ali_pay_user_id = ali_pay_user_id;
    }

    public String getAli_pay_real_name() {
        return ali_pay_real_name;
    }

    public void setAli_pay_real_name(String ali_pay_real_name) {
        this.ali_pay_real_name = ali_pay_real_name;
    }

    /**
     * Builds a one-line dump for logs. Example: with wyPassword "abc" the output shows
     * wyPassword='***'; with null it shows wyPassword='null', because string concatenation renders
     * the null. labels, starts and is_anchor are not included, and is_first_recharge is printed
     * without quotes because it is an int.
     */
    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", nickName='" + nickName + '\'' +
                ", phone='" + phone + '\'' +
                ", xingxingid='" + xingxingid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userType='" + userType + '\'' +
                ", gender='" + gender + '\'' +
                ", born='" + born + '\'' +
                ", gold='" + gold + '\'' +
                ", status='" + status + '\'' +
                ", wyUser='" + wyUser + '\'' +
                ", wyPassword='" + (wyPassword == null ? null : "***") + '\'' +
                ", role='" + role + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", user_info_update='" + user_info_update + '\'' +
                ", chan_type='" + chan_type + '\'' +
                ", version='" + version + '\'' +
                ", version_reg='" + version_reg + '\'' +
                ", city='" + city + '\'' +
                ", location_x='" + location_x + '\'' +
                ", location_y='" + location_y + '\'' +
                ", last_active_time='" + last_active_time + '\'' +
                ", fans_num='" + fans_num + '\'' +
                ", focus_num='" + focus_num + '\'' +
                ", friends_num='" + friends_num + '\'' +
                ", created='" + created + '\'' +
                ", updated='" + updated + '\'' +
                ", is_bind_wx='" + is_bind_wx + '\'' +
                ", is_bind_wb='" + is_bind_wb + '\'' +
                ", is_bind_qq='" + is_bind_qq + '\'' +
                ", is_bind_phone='" + is_bind_phone + '\'' +
                ", is_first_recharge=" + is_first_recharge +
                ", recharge_total='" + recharge_total + '\'' +
                ", carid='" + carid + '\'' +
                ", income_gold='" + income_gold + '\'' +
                ", is_accept_car='" + is_accept_car + '\'' +
                ", game_union_id='" + game_union_id + '\'' +
                ", ali_pay_user_id='" + ali_pay_user_id + '\'' +
                ", ali_pay_real_name='" + ali_pay_real_name + '\'' +
                '}';
    }


    /**
     * Accessors for the two string fields that toString omits; adding them to the dump needs an
     * edit there.
     */
    public String getStarts() {
        return starts;
    }

    public void setStarts(String starts) {
        this.starts = starts;
    }

    /**
     * Returns is_anchor as stored, a string like the other flags.
     */
    public String getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(String is_anchor) {
        this.is_anchor = is_anchor;
    }
}
