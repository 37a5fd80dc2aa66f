/*
 * Keeps chat room messages in order. New ones are added at the tail and older ones at the head,
 * and reads are by index counted from the head.
 */
package com.bratato.live.helper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.LinkedList;

public class ChatRoomMessageList {
    private LinkedList<ChatRoomMessage> messages = new LinkedList<ChatRoomMessage>();

    public void appendMessage(ChatRoomMessage msg) {
        messages.addLast(msg);
    }

    public void prependMessage(ChatRoomMessage msg) {
        messages.add(0, msg);
    }

    public ChatRoomMessage getMessage(int index) {
        return messages.get(index);
    }

    public int size() {
        return messages.size();
    }
}
