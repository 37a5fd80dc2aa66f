/*
 * Attachment for live-room messages that holds six string fields. It reads them from a JSON body
 * and writes them back under the same keys, so a parse followed by a build keeps every field. The
 * type code is chosen by the caller.
 */
package com.bratato.componentservice.chat.attachment;

import com.alibaba.fastjson.JSONObject;

public class LiveRoomAttachment extends BaseAttachment {

    protected String sign;
    protected String addTime;
    protected String giftInfo;
    protected String liveInfo;
    protected String carInfo;
    protected String liveMember;

    public LiveRoomAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseJson(JSONObject jo) {
        // fastjson's getString returns null for an absent key, so any field may be null after
        // parsing.
        sign = jo.getString("sign");
        addTime = jo.getString("add_time");
        giftInfo = jo.getString("gift_info");
        liveInfo = jo.getString("live_info");
        // This key is capitalised, unlike the snake_case keys around it, and parseJson and
        // buildJson must use the same spelling.
        carInfo = jo.getString("CarInfo");
        liveMember = jo.getString("live_member");
    }

    @Override
    protected JSONObject buildJson() {
        // Null fields are put as they are, so they come out exactly as parseJson left them.
        JSONObject jo = new JSONObject();
        jo.put("sign", sign);
        jo.put("add_time", addTime);
        jo.put("gift_info", giftInfo);
        jo.put("live_info", liveInfo);
        jo.put("CarInfo", carInfo);
        jo.put("live_member", liveMember);
        return jo;
    }

    public String getGiftInfo() {
        return giftInfo;
    }

    public String getLiveInfo() {
        return liveInfo;
    }

    public String getCarInfo() {
        return carInfo;
    }

    public String getLiveMember() {
        return liveMember;
    }
}
