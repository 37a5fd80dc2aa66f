/*
 * Turns a message into display text: the IMMessage overload unpacks the type and content and
 * defers to the type-based overload, which the recent-contacts list also calls directly.
 */
package com.bratato.chat.im.message;

import com.bratato.chat.R;
import com.bratato.chat.im.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息的显示文字（通知栏、会话列表摘要）
 */
public class MessageFilter {

    /**
     * 文本消息为其内容，图片和自定义消息为占位文字，其他类型为fallback
     */
    public static String filterContent(IMMessage message, String fallback) {
        return filterContent(message.getMsgType(), message.getContent(), fallback);
    }

    public static String filterContent(MsgTypeEnum msgType, String content, String fallback) {
        if (msgType == MsgTypeEnum.text) {
            return content;
        } else if (msgType == MsgTypeEnum.image) {
            // Relies on NimUIKit.init having run, because the context comes from there and is null
            // before it.
            return NimUIKit.getContext().getString(R.string.nim_status_bar_image_message);
        } else if (msgType == MsgTypeEnum.custom) {
            return NimUIKit.getContext().getString(R.string.nim_status_bar_custom_message);
        }
        return fallback;
    }
}
