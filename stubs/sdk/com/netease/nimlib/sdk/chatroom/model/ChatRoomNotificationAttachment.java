// Stand-in for the NetEase NIM IM SDK (not served): the attachment of a chat-room notification: what happened and to whom.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Unlike NIM's class, this stub has no getter for the target accounts; they show only in toJson
 * and toString.
 */
public class ChatRoomNotificationAttachment implements MsgAttachment {
    private final NotificationType type;
    private final List<String> targets;

    public ChatRoomNotificationAttachment(NotificationType type, List<String> targets) {
        this.type = type;
        this.targets = Collections.unmodifiableList(targets);
    }

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("type", type.name()).put("targets", new JSONArray(targets)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "ChatRoomNotificationAttachment{type=" + type + ", targets=" + targets + "}";
    }
}
