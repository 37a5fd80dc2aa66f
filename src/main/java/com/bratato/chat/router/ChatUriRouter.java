/*
 * Routes chat-module URIs. verifyUri claims URIs whose scheme is "chat" and whose host is listed
 * in hosts, and openUri then starts ChatActivity for the account carried in the bundle. One
 * eagerly created instance is shared through getInstance.
 */
package com.bratato.chat.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratato.chat.im.activity.ChatActivity;
import com.bratato.component.componentlib.router.ui.IComponentRouter;

/**
 * 聊天模块的UI跳转路由
 */
public class ChatUriRouter implements IComponentRouter {


    /**
     * verifyUri accepts these hosts, but openUri checks "p2p" on its own, so a new host here also
     * needs its own branch in openUri.
     */
    private static final String[] hosts = new String[]{"p2p"};
    private static ChatUriRouter instance = new ChatUriRouter();

    private ChatUriRouter() {
    }

    public static ChatUriRouter getInstance() {
        return instance;
    }

    @Override
    public boolean openUri(Context context, String uriStr, Bundle bundle) {
        // An empty string or a null context opens nothing but still reports true.
        if (TextUtils.isEmpty(uriStr) || context == null) {
            return true;
        }
        return openUri(context, Uri.parse(uriStr), bundle);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        // A null uri or context likewise returns true with no navigation.
        if (uri == null || context == null) {
            return true;
        }
        boolean isSuccess = true;
        String host = uri.getHost();
        // Only the "p2p" host is opened, using the peer account stored in the bundle under
        // "account". Any other host, or a missing bundle, returns false.
        if ("p2p".equals(host) && bundle != null) {
            ChatActivity.start(context, bundle.getString("account"));
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public boolean verifyUri(Uri uri) {
        boolean isIntercept = false;
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("chat".equals(scheme)) {
            for (String hostItem : hosts) {
                if (hostItem.equals(host)) {
                    isIntercept = true;
                    break;
                }

            }
        }

        return isIntercept;
    }
}
