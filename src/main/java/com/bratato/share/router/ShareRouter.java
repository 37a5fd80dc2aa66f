/*
 * Routes share URIs for the share component. verifyUri accepts a URI whose scheme is "share" and
 * whose host is QQ, weiXin or weiBo. openUri copies the share parameters from the bundle into the
 * fields of one shared instance, and each call overwrites the values from the previous one.
 */
package com.bratato.share.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratato.component.componentlib.router.ui.IComponentRouter;

/**
 * 分享模块路由
 */

public class ShareRouter implements IComponentRouter {
    /**
     * Created eagerly; because the constructor is private, getInstance is the only access, and
     * every caller shares the fields below.
     */
    private static ShareRouter INSTANCE = new ShareRouter();

    public static ShareRouter getInstance() {
        return INSTANCE;
    }

    private ShareRouter(){

    }
    /**
     * 支持的分享目标
     * qq分享
     * 微信分享
     * 微博分享
     */
    private static String []shareTargets = {"QQ","weiXin","weiBo"};

    // 是否转发
    private boolean isTransmit;
    // 是否分享给好友
    private boolean isFriend;
    // 分享标题
    private  String shareText;
    // 分享描述
    private  String description;
    // 分享链接
    private String shareUrl;
    // 分享图标
    private String logo;
    // 无图片分享图标
    private int imageSourceId;

    @Override
    public boolean openUri(Context context, String url, Bundle bundle) {
        // An empty url or a null context returns true without parsing; otherwise the result comes
        // from the Uri overload.
        boolean handled = true;
        if (!TextUtils.isEmpty(url) && context != null){
            handled = openUri(context, Uri.parse(url), bundle);
        }
        return handled;
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        boolean handled = true;
        // Returns false only when the uri and context are non-null and the bundle is null; a null
        // uri or context returns true without reading anything.
        if (uri != null && context != null){
            if (bundle != null) {
                isTransmit = bundle.getBoolean("isTransmit", false);

                isFriend = bundle.getBoolean("isFriend", false);

                shareText = bundle.getString("shareTitle");

                description = bundle.getString("description");

                shareUrl = bundle.getString("shareUrl");

                logo = bundle.getString("logo");

                // Falls back to 0 when the bundle has no "image_sourceID" key.
                imageSourceId = bundle.getInt("image_sourceID",0);
                String action = uri.getHost();
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public boolean verifyUri(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        boolean  handle = false;      // 处理链接
        // The comparison is written as "share".equals(scheme), so a null scheme gives false
        // instead of throwing.
        if("share".equals(scheme)) {
            for (String item:shareTargets){
                if (item.equals(host)){
                    handle = true;
                    break;
                }
            }
        }
        return handle;
    }
}
