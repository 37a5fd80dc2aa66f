package com.bratato.componentservice.chat.callback;

/**
 * The chat service reports the unread count so the main screen can show it.
 */
public interface ChatUnreadMsgListener {

    /**
     * 消息监听
     *
     * @param unreadNums 未读消息数
     */
    void updateUnreadNum(int unreadNums);
}
