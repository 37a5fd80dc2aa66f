package com.bratato.pubg.order.bean;

/**
 * The car information of a chat-room message: the user it is meant for.
 */
public class ChatRoomMsg {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
