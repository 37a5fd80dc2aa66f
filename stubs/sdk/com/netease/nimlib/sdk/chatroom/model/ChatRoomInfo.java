// Stand-in for the NetEase NIM IM SDK (not served): a chat room's id, creator and announcement.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {
    private final String roomId;
    private final String creator;
    private final String announcement;

    public ChatRoomInfo(String roomId, String creator, String announcement) {
        this.roomId = roomId;
        this.creator = creator;
        this.announcement = announcement;
    }

    public String getRoomId() {
        return roomId;
    }

    /** The creator's account, "" when unknown; never null. */
    public String getCreator() {
        return creator;
    }

    public String getAnnouncement() {
        return announcement;
    }
}
