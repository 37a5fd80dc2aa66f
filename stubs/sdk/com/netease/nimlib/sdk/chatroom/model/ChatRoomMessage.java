// Stand-in for the NetEase NIM IM SDK (not served): a chat-room message, with the sender's extension (sent along) and a local one (kept here).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public interface ChatRoomMessage extends IMMessage {
    void setFromAccount(String account);

    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> extension);

    Map<String, Object> getLocalExtension();

    void setLocalExtension(Map<String, Object> extension);
}
