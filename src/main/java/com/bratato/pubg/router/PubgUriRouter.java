/*
 * Routes component URIs to this module's screens by host. verifyUri accepts a URI only when its
 * scheme is "pubg" and its host appears in hosts, while openUri ignores the scheme and starts the
 * activity for a known host, returning whether it handled the URI. The single instance is created
 * eagerly and reached through getInstance. hosts and the openUri branches list the same five
 * names, so adding a route means changing both.
 */
package com.bratato.pubg.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratato.component.componentlib.router.ui.IComponentRouter;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.DetailActivity;
import com.bratato.pubg.personal.ui.activity.MyWalletActivity;
import com.bratato.pubg.ranking.activity.RankingListActivity;

public class PubgUriRouter implements IComponentRouter {
    private static PubgUriRouter instance = new PubgUriRouter();
    private static String[] hosts = new String[]{"detail", "rank_list", "bind_phone", "wap_web_view", "my_wallet"};

    private PubgUriRouter() {
    }

    public static PubgUriRouter getInstance() {
        return instance;
    }

    @Override
    public boolean openUri(Context context, String uriString, Bundle bundle) {
        // A null context or empty string is reported as handled (true) even though nothing is
        // opened.
        if (TextUtils.isEmpty(uriString) || context == null) {//Uri 字符串为空，便认为已经消费了，不做任何事情。
            return true;
        }
        return openUri(context, Uri.parse(uriString), bundle);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        if (uri == null || context == null) {//Uri 字符串为空，便认为已经消费了，不做任何事情。
            return true;
        }
        boolean consumed = false;
        String host = uri.getHost();
        // detail needs a bundle: without one this branch is skipped and false is returned, and
        // with one but an empty userId nothing opens yet true is returned. The context is cast to
        // Activity here and for bind_phone, so those hosts need an Activity context.
        if ("detail".equals(host) && bundle != null) {
            String userId = bundle.getString("userId");
            if (!TextUtils.isEmpty(userId)) {
                DetailActivity.start((Activity) context, userId);
            }
            consumed = true;
        } else if ("bind_phone".equals(host)) {
            BindingPhoneActivity.start((Activity) context, "normal");
            consumed = true;
        } else if ("rank_list".equals(host)) {
            context.startActivity(new Intent(context, RankingListActivity.class));
            consumed = true;
        } else if ("wap_web_view".equals(host) && bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("shareUrl"))) {
                WapActivity.startWapWithShare(context, bundle.getString("url"), bundle.getString("title"),
                        bundle.getString("shareUrl"), bundle.getString("shareTitle"), bundle.getString("shareContent")
                        , bundle.getString("shareIcon"));
            } else {
                WapActivity.startWap(context, bundle.getString("url"), bundle.getString("title"));
            }
            consumed = true;
        } else if ("my_wallet".equals(host)) {
            context.startActivity(new Intent(context, MyWalletActivity.class));
            consumed = true;
        }
        // Unknown hosts, and detail or wap_web_view without a bundle, leave consumed false.
        return consumed;
    }


    @Override
    public boolean verifyUri(Uri uri) {
        boolean isValid = false;
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("pubg".equals(scheme)) {
            for (String h : hosts) {
                if (h.equals(host)) {
                    isValid = true;
                    break;
                }
            }
        }
        return isValid;
    }

}
