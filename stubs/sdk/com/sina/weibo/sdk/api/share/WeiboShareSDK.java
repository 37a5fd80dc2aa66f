// Stand-in for the Weibo SDK's share entry point (share that can't be had here): every share
// request is answered, on the main thread, with a failed response (errCode 2) to the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            private IWeiboHandler.Response handler;

            @Override
            public boolean registerApp() {
                return true;
            }

            /** Remembers the handler; no Weibo app exists here, so no intent carries a response. */
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                this.handler = handler;
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                final IWeiboHandler.Response target = handler != null ? handler
                        : activity instanceof IWeiboHandler.Response ? (IWeiboHandler.Response) activity : null;
                if (target != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse response = new BaseResponse();
                            response.errCode = 2;
                            target.onResponse(response);
                        }
                    });
                }
                return false;
            }
        };
    }
}
