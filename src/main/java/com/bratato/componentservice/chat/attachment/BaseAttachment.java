/*
 * Base for custom message attachments. Subclasses build and parse the JSON body; this class keeps
 * the integer type and, on toJson, wraps the body with that type through
 * CustomAttachParser.packData.
 */
package com.bratato.componentservice.chat.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class BaseAttachment implements MsgAttachment {

    protected  int    type;
    BaseAttachment(int type) {
        this.type = type;
    }


    public void loadJson(JSONObject jo) {
        // A null object is ignored, so parseJson implementations never receive null and the fields
        // keep their prior values.
        if (null != jo)
            parseJson(jo);
    }

    @Override
    public String toJson(boolean b) {
        return CustomAttachParser.packData(type, buildJson());
    }

    public int getType() {
        return type;
    }

    protected abstract JSONObject buildJson();

    protected abstract void parseJson(JSONObject jo);


}
