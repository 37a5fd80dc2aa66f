package com.bratato.chat.im.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近联系人列表的回调
 */
public interface RecentContactsCallback {

    // 最近联系人加载完成
    void onRecentContactsLoaded();

    // 未读消息总数变化
    void onUnreadCountChange(int unreadCount);

    // 点击某个最近联系人
    void onItemClick(RecentContact recent);

    // 提醒消息的摘要，返回null时列表使用默认文字
    String getDigestOfTipMsg(RecentContact recent);

    // 附件消息的摘要，返回null时列表使用默认文字
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);
}
