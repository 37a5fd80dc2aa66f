// Stand-in for the NetEase NIM IM SDK (not served): this client was removed from a chat room by the server.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
    private final String roomId;

    public ChatRoomKickOutEvent(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
