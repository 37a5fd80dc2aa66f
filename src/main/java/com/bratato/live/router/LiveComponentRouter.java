/*
 * Singleton router for the live component. verifyUri accepts only the scheme "live" with host
 * "play_back" or "live". openUri checks the host alone: it starts PlayBackActivity for
 * "play_back", and LiveActivity for "live" when the extras carry a non-empty roomid. The boolean
 * result reports whether the uri was handled.
 */
package com.bratato.live.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratato.component.componentlib.router.ui.IComponentRouter;
import com.bratato.live.activity.LiveActivity;
import com.bratato.live.activity.PlayBackActivity;

public class LiveComponentRouter implements IComponentRouter {

    private static LiveComponentRouter INSTANCE = new LiveComponentRouter();
    /**
     * 0 播放回播 1 播放直播
     */
    private static String[] hosts = {"play_back","live"};

    private LiveComponentRouter() {
    }

    public static LiveComponentRouter getInstance() {
        return INSTANCE;
    }


    @Override
    public boolean openUri(Context context, String uri, Bundle extras) {
        // An empty uri or a null context returns true, which counts as handled even though nothing
        // is opened; the Uri overload does the same for a null uri.
        if (TextUtils.isEmpty(uri) || context == null){
            return true;
        }

        return openUri(context, Uri.parse(uri),extras);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle extras) {
        if (uri == null || context == null){
            return true;
        }

        boolean isMatcher = true;

        String host = uri.getHost();

        if ("play_back".equals(host)){
            Intent intent = new Intent(context, PlayBackActivity.class);
            // Null extras become an empty Bundle so the activity always receives one.
            intent.putExtras(extras == null ? new Bundle() : extras);
            context.startActivity(intent);
        }else {
            // Example: host "live" with extras holding roomid "" fails this test and returns
            // false.
            if ("live".equals(host) && extras != null && !TextUtils.isEmpty(extras.getString("roomid"))){
                LiveActivity.start(context, extras.getString("roomid"));
            }else {
                isMatcher = false;
            }
        }

        return isMatcher;
    }

    @Override
    public boolean verifyUri(Uri uri) {

        boolean isMatcher = false;
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("live".equals(scheme)){
            for (String host1 : hosts) {
                if (host1.equals(host)){
                    isMatcher = true;
                    break;
                }
            }
        }
        return isMatcher;
    }
}
