// Stand-in for the NetEase NIM IM SDK (not served): the attachment of an image message: the local file and its address.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class ImageAttachment implements MsgAttachment {
    private final String path;
    private final String url;

    /** In-process the stored file is the sent file itself, so its address is a file: URL. */
    public ImageAttachment(File file) {
        this.path = file.getAbsolutePath();
        this.url = file.toURI().toString();
    }

    /** The local file, or null when this client does not hold it. */
    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("path", send ? null : path).put("url", url).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
