// Stand-in for the NetEase NIM IM SDK (not served): builds chat-room messages to send or to show locally.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;

public final class ChatRoomMessageBuilder {
    private ChatRoomMessageBuilder() {
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return LocalIm.newMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.text, text, null);
    }

    /**
     * The displayName argument is ignored in this stub, unlike NIM, where it becomes the image
     * attachment's display name.
     */
    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        return LocalIm.newMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.image, "", new ImageAttachment(file));
    }

    public static ChatRoomMessage createTipMessage(String roomId) {
        return LocalIm.newMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.tip, "", null);
    }
}
