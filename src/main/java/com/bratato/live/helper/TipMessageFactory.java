/*
 * Builds a tip message for the given chat room. The text is its content, and its local extension
 * map has key_message_type set to 0.
 */
package com.bratato.live.helper;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.HashMap;
import java.util.Map;

public class TipMessageFactory {

    public static ChatRoomMessage createTipMessage(String roomId, String content) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createTipMessage(roomId);
        message.setContent(content);
        Map<String, Object> content1 = new HashMap<>();
        content1.put("key_message_type", 0);
        message.setLocalExtension(content1);
        return message;
    }

}
