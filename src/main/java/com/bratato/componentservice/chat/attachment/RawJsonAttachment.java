/*
 * Attachment with type 0 that keeps the whole received JSON body as a string and re-parses it on
 * serialisation.
 */
package com.bratato.componentservice.chat.attachment;

import com.alibaba.fastjson.JSONObject;

public class RawJsonAttachment extends BaseAttachment {
    private String json;

    public RawJsonAttachment() {
        super(0);
    }

    @Override
    protected void parseJson(JSONObject jo) {
        json = jo.toJSONString();
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject obj = null;
        try {
            // Any parse exception is caught, and null is returned as the body.
            obj = JSONObject.parseObject(json);
        } catch (Exception e) {

        }
        return obj;
    }
}
