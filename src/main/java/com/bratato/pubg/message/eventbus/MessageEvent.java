/*
 * Holds unread flags for system and chat messages plus the latest system message, and persists
 * them as one JSON string under the preference key messageEvent.
 */
package com.bratato.pubg.message.eventbus;

import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.PrefUtil;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.message.model.SysMessage;

public class MessageEvent {

    private boolean hasSys;//是否有系统消息
    private SysMessage msgSys;//系统消息实体类

    private boolean hasChat;//是否有聊天消息


    public boolean isHasSys() {
        return hasSys;
    }

    public void setHasSys(boolean hasSys) {
        this.hasSys = hasSys;
    }

    public SysMessage getMsgSys() {
        return msgSys;
    }

    public void setMsgSys(SysMessage msgSys) {
        this.msgSys = msgSys;
    }

    public boolean isHasChat() {
        return hasChat;
    }

    public void setHasChat(boolean hasChat) {
        this.hasChat = hasChat;
    }

    /**
     * Copies the cached fields into this object instead of returning a new one; when nothing
     * parses into an event, the current fields stay as they are.
     */
    public void getDataFromCache() {
        String json = (String) PrefUtil.get(AppApplication.getInstance(), "messageEvent", "");
        MessageEvent event = GsonHelper.getInstance().fromJson(json, MessageEvent.class);
        if (event != null) {
            this.hasSys = event.isHasSys();
            this.msgSys = event.getMsgSys();
            this.hasChat = event.isHasChat();
        }
    }

    /**
     * Serialises all three fields, including the nested system message, and overwrites the earlier
     * cache.
     */
    public void saveDataToCache() {
        String json = GsonHelper.getInstance().toJson(this);
        PrefUtil.put(AppApplication.getInstance(), "messageEvent", json);
    }
}
