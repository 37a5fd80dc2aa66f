/*
 * Holds chat-room messages in a linked list used as a queue. enQueue appends at the tail, put
 * inserts at the head so that message is read next, and every read comes from the head.
 */
package com.bratato.pubg.order.bean;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.LinkedList;

public class ChatMsgQueue {

    private static final int MAX_MSG_COUNT = 10000;

    private LinkedList<ChatRoomMessage> msgList = new LinkedList<>();

    public ChatMsgQueue() {
    }

    public void clear() {
        msgList.clear();
    }

    public boolean isEmpty() {
        return msgList.isEmpty();
    }

    public void enQueue(ChatRoomMessage data) {
        msgList.addLast(data);
    }

    public void put(ChatRoomMessage data) {
        msgList.add(0, data);
    }

    public ChatRoomMessage deQueue() {
        if (msgList.isEmpty()) {
            return null;
        } else {
            return msgList.removeFirst();
        }

    }

    public ChatRoomMessage elementAtQueue(int n) {
        return msgList.get(n);
    }

    public int getLength() {
        return msgList.size();
    }

    /**
     * getFirst throws NoSuchElementException on an empty list, whereas deQueue returns null in
     * that case.
     */
    public ChatRoomMessage pickQueue() {
        return msgList.getFirst();
    }
}
