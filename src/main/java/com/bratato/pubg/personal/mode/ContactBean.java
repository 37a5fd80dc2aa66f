/*
 * Holds one contact's profile for display, read through getters only.
 */
package com.bratato.pubg.personal.mode;

public class ContactBean {
    private String user_id;
    private String avatar;
    private String nick_name;
    private String gender;
    private String city;
    /**
     * Named distance here, not dist as in the other profile beans, so code that moves values
     * between them must map the name.
     */
    private String distance;

    public String getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }
}
