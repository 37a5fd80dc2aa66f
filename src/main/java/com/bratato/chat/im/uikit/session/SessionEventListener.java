package com.bratato.chat.im.uikit.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 会话界面和最近联系人列表中头像的点击事件
 */
public interface SessionEventListener {

    // 聊天界面中点击消息的头像
    void onAvatarClicked(Context context, IMMessage message);

    // 最近联系人列表中点击头像
    void onContactListAvatarClicked(Context context, RecentContact recentContact);

    // 聊天界面中长按消息的头像
    void onAvatarLongClicked(Context context, IMMessage message);
}
