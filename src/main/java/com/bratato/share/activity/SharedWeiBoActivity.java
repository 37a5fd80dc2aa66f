/*
 * Shares text (the title followed by the link) and an optional image to Weibo, and reports the
 * outcome on the default EventBus. start always sets isEmpty to false and hasText and hasImage to
 * true. onCreate reads these flags, registers with the Weibo share API, passes the launch intent
 * to handleWeiboResponse and calls shareContent unless isEmpty is true. shareContent builds a
 * WeiboMultiMessage, loading a remote image on a worker thread when a logo URL is given, and
 * sendMultiMessage sends it with the stored access token. onNewIntent also calls
 * handleWeiboResponse with this as handler, onResponse maps errCode to a ThirdPartyShareEvent, and
 * onPause finishes the activity.
 */
package com.bratato.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bratato.common.base.BaseApplication;
import com.bratato.share.R;
import com.bratato.share.event.ThirdPartyShareEvent;
import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.exception.WeiboException;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享到微博
 */

public class SharedWeiBoActivity extends Activity implements IWeiboHandler.Response{
    private String shareTitle;// 分享标题
    private String shareUrl;// 分享链接
    /**
     * onCreate replaces this initial value with the "logo" extra, which may be null.
     */
    private String logoUrl = "https://share.example/images/logo.jpg";// 分享图片链接
    /**
     * Defaults to true when the extra is missing, in which case onCreate finishes without sharing
     * anything.
     */
    private boolean isEmpty;// 是否记录为空
    private boolean hasText;// 是否具备文字描述
    private boolean hasImage;// 是否具备图片描述

    private IWeiboShareAPI weiboApi;

    /**
     * isEmpty is set to false and hasText and hasImage to true, so every launch through here
     * shares text and attempts an image.
     */
    public static void start(Context context, String shareTitle, String shareUrl, String logo) {
        Intent wbIntent = new Intent(context, SharedWeiBoActivity.class);
        wbIntent.putExtra("shareTitle", shareTitle);
        wbIntent.putExtra("shareUrl", shareUrl);
        wbIntent.putExtra("isEmpty", false);
        wbIntent.putExtra("hasText", true);
        wbIntent.putExtra("hasImage", true);
        wbIntent.putExtra("logo", logo);
        context.startActivity(wbIntent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUrl = getIntent().getStringExtra("shareUrl");
        // Missing flags default to false, unlike isEmpty, which defaults to true.
        hasText = getIntent().getBooleanExtra("hasText",false);
        hasImage = getIntent().getBooleanExtra("hasImage",false);
        logoUrl = getIntent().getStringExtra("logo");
        // Without the extra, shareTitle stays null and buildTextObject falls back to the link
        // alone.
        if (getIntent().hasExtra("shareTitle")) {
            shareTitle = getIntent().getStringExtra("shareTitle");
        }
        isEmpty = getIntent().getBooleanExtra("isEmpty", true);
        // 创建微博分享接口实例
        weiboApi = WeiboShareSDK.createWeiboAPI(BaseApplication.getApp(), getString(R.string.WEIBO_APPKEY));
        weiboApi.registerApp();
        // Called before any sharing, with this activity as the IWeiboHandler.Response that
        // receives a parsed response in onResponse.
        weiboApi.handleWeiboResponse(getIntent(), this);
        // Any intent that lacks the "isEmpty" extra, or has it set to true, closes the activity
        // right after the response check.
        if (isEmpty){
            finish();
        }else {
            shareContent(hasText,hasImage,shareTitle, shareUrl, logoUrl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to this running instance go through the same handler, so
        // onResponse runs for them as well.
        weiboApi.handleWeiboResponse(intent,this);
    }

    /**
     * 微博回调，接受调用第三方应用的返回结果回调
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // errCode 0 posts "success", 1 posts "cancel" and 2 posts "fail"; any other code, or a
        // null response, posts nothing but still finishes.
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                case 0:
                    postShareResult("success");
                    break;
                case 1:
                    postShareResult("cancel");
                    break;
                case 2:
                    postShareResult("fail");
                    break;
            }
        }
        finish();
    }

    /**
     * 返回结果
     */
    private void postShareResult(String shareResult) {
        // Does not finish on its own; onResponse and the load-failure path call finish after it.
        ThirdPartyShareEvent event = new ThirdPartyShareEvent();
        event.setShareResult(shareResult);
        EventBus.getDefault().post(event);
    }

    private void shareContent(boolean hasText, boolean hasImage, String shareTitle, String shareUrl,String logo) {
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if(hasText) {
            weiboMessage.textObject = buildTextObject(shareTitle , shareUrl);
        }
        weiboMessage.textObject = buildTextObject(shareTitle,shareUrl);
        if(hasImage) {
            // With an empty logo, the bundled icon is decoded, wrapped and sent at once on the
            // calling thread.
            if (TextUtils.isEmpty(logo)){
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.mipmap.share_app_icon);
                weiboMessage.imageObject = buildImageObject(decodeResource);
                // The decoded icon is recycled once the ImageObject is built, so it must not be
                // used again after this line.
                decodeResource.recycle();
                sendMultiMessage(weiboMessage);
                Log.i("SharedWeiBoActivity", "sendMultiMessage: isEmpty_logo_____________");
            }else {
                Log.i("SharedWeiBoActivity", "sendMultiMessage: Thread_logo_____________");
                // The image load blocks, so it runs on a worker thread. weiboMessage is final so
                // the UI-thread runnable can add the image. A load failure sends nothing, posts a
                // fail result and closes the activity.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The bitmap is center-cropped to 100 by 100 pixels before it is
                            // wrapped.
                            final Bitmap thumb = Glide.with(SharedWeiBoActivity.this).load(logo).asBitmap().centerCrop().into(100, 100).get();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both the image attachment and the send happen on the UI
                                    // thread, after the worker thread's load has finished.
                                    weiboMessage.imageObject=buildImageObject(thumb);
                                    sendMultiMessage(weiboMessage);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On a load failure nothing is sent: the result is posted as
                                    // "fail" and the activity closes.
                                    postShareResult("fail");
                                    finish();
                                }
                            });
                        }
                    }
                }).start();
            }
        } else {
            // When hasImage is false, the message is sent at once with only the text object.
            sendMultiMessage(weiboMessage);
        }
    }

    private void sendMultiMessage(WeiboMultiMessage weiboMessage) {
        final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds becomes the transaction id, so requests sent in
        // different milliseconds get different ids.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // Built from the app key, redirect URL and scope string resources.
        AuthInfo authInfo = new AuthInfo(this, getString(R.string.WEIBO_APPKEY), getString(R.string.WEIBO_REDIRECT_URL), getString(R.string.WEIBO_SCOPE));
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        // Stays empty when no token is stored, and the request is still sent with the empty
        // string.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // Only onComplete does anything: it parses a new token from the bundle and stores it
        // through AccessTokenKeeper, where the next sendMultiMessage reads it. Exceptions and
        // cancellation are ignored here and post no event.
        weiboApi.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private TextObject buildTextObject(String shareTitle, String shareUrl) {
        TextObject textObject = new TextObject();
        // The title and link are joined with no separator, so a title "News:" and a link "u" give
        // "News:u"; a null or empty title gives the link alone.
        if (TextUtils.isEmpty(shareTitle)) {
            textObject.text=shareUrl;
        }else {
            textObject.text=shareTitle+shareUrl;
        }
        return textObject;
    }

    private ImageObject buildImageObject(Bitmap thumb) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumb);
        return imageObject;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishes on every pause, so the activity closes as soon as another screen covers it.
        finish();
    }
}
