package com.bratato.pubg.mode;

/**
 * The reply of WeChat's oauth2/access_token request.
 */
public class WxInfo {
    public String access_token;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    public int expires_in;
}
