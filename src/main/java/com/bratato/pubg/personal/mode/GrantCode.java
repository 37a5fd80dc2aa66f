package com.bratato.pubg.personal.mode;

/**
 * uid and user_id are separate public string fields.
 */
public class GrantCode {

    public String uid;
    public String user_id;
    public String grant_url;


}
