/*
 * Turns the JSON of a custom message attachment into an attachment object, and builds that JSON
 * when sending. parse reads the integer type and picks LiveRoomAttachment for the nine listed
 * types or RawJsonAttachment for any other. The chosen object then loads itself from the data
 * object. packData writes the same two keys, so its output is exactly what parse reads back.
 */
package com.bratato.componentservice.chat.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件的封装与解析：{"type": 类型, "data": 内容}
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        BaseAttachment attachment;
        try {
            JSONObject object = JSON.parseObject(json);
            // getIntValue gives 0 when type is absent, so such a message takes the default branch
            // unless one of the listed constants is 0.
            int type = object.getIntValue(KEY_TYPE);
            switch (type) {
                case CustomAttachmentType.sendGift:
                case CustomAttachmentType.anchorLeaved:
                case CustomAttachmentType.memberChange:
                case CustomAttachmentType.ANCHOR_BACK:
                case CustomAttachmentType.USER_TIPE_CONTUNE:
                case CustomAttachmentType.ANCHOR_FINISH:
                case CustomAttachmentType.ANCHOR_GO:
                case CustomAttachmentType.ANCHOR_GET_CONTUNE:
                case CustomAttachmentType.USER_FINISH:
                    attachment = new LiveRoomAttachment(type);
                    break;
                default:
                    // Any other type still yields an attachment instead of null.
                    attachment = new RawJsonAttachment();
                    break;
            }
            attachment.loadJson(object.getJSONObject(KEY_DATA));
        } catch (Exception e) {
            // Any exception ends here, whether from input that is not a JSON object or from
            // loadJson, and the caller gets null rather than a thrown error.
            return null;
        }
        return attachment;
    }

    /**
     * Example: packData(5, d) gives {"type":5,"data":d}, the shape parse expects.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        object.put(KEY_DATA, data);
        return object.toJSONString();
    }
}
