package com.bratato.pubg.message.model;

import com.bratato.pubg.mode.NotifyOrderInfo;

import java.io.Serializable;

/**
 * The "msg" object of a NIM custom notification, read by its public fields. created is in unix
 * seconds; content_json is JSON text carried as a string.
 */
public class CustomNotifyMessage implements Serializable {
    public int type;
    public String content;
    public String content_json;
    public long created;
    public NotifyOrderInfo order_info;
}
