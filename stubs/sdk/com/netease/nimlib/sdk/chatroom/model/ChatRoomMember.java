// Stand-in for the NetEase NIM IM SDK (not served): a member of a chat room, as the server saw it when asked.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

public class ChatRoomMember {
    private String roomId;
    private final MemberType memberType;
    private final boolean muted;

    public ChatRoomMember(String roomId, MemberType memberType, boolean muted) {
        this.roomId = roomId;
        this.memberType = memberType;
        this.muted = muted;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Muted for a while; this stand-in mutes only until unmuted, so never. */
    public boolean isTempMuted() {
        return false;
    }
}
