/*
 * Shares a web page link to a WeChat chat or to the timeline from intent extras set by start.
 * onCreate reads the extras, registers the app id with the WeChat API and stops with a toast if
 * WeChat is not installed. shareWithLogoUrl then either builds the message at once or first loads
 * the logo URL into a 100 by 100 bitmap on a worker thread. shareWebpage builds the
 * WXMediaMessage, sends it through wxApi and finishes the activity. No ThirdPartyShareEvent is
 * posted on any path here.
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
import android.widget.Toast;

import com.bratato.share.R;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 活动分享到微信
 */

public class SharedWXActivity extends Activity {
    private String shareTitle;// 分享标题
    private String description;// 分享描述
    private String shareUrl;// 分享链接
    /**
     * onCreate overwrites this initial value with the "logo" extra, which may be null.
     */
    private String logoUrl ="https://share.example/images/logo.jpg";// 分享图片链接
    private IWXAPI wxApi;
    /**
     * True selects the chat scene (WXSceneSession) and false the timeline (WXSceneTimeline); it
     * defaults to false when the extra is missing.
     */
    private boolean isFriend;

    /**
     * Packs the arguments under the keys onCreate reads; shareImg travels as "logo".
     */
    public static void start(Context context, String shareTitle, String shareUrl, boolean isFriend, String description ,String shareImg){
        Intent wxIntent = new Intent(context, SharedWXActivity.class);
        wxIntent.putExtra("shareTitle", shareTitle);
        wxIntent.putExtra("shareUrl", shareUrl);
        wxIntent.putExtra("isFriend", isFriend);
        wxIntent.putExtra("description", description);
        wxIntent.putExtra("logo", shareImg);
        context.startActivity(wxIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareUrl = getIntent().getStringExtra("shareUrl");
        isFriend = getIntent().getBooleanExtra("isFriend",false);
        // A null or empty value here takes the bundled-icon path in shareWithLogoUrl instead of a
        // network load.
        logoUrl = getIntent().getStringExtra("logo");
        // 创建微信分享API对象
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID), true);
        // Without this extra, description stays null and the message is sent with a null
        // description.
        if (getIntent().hasExtra("description")) {
            description = getIntent().getStringExtra("description");
        }
        //将应用的appId注册到微信
        wxApi.registerApp(getString(R.string.WX_APP_ID));
        // 检查微信是否安装
        if (!wxApi.isWXAppInstalled()){
            Toast.makeText(this,"未安装微信，请安装后重试",Toast.LENGTH_SHORT).show();
            finish();
            // The return keeps shareWithLogoUrl from running, since finish alone does not stop the
            // rest of onCreate.
            return;
        }
        shareWithLogoUrl(isFriend, shareTitle, shareUrl, description, logoUrl);
    }

    /**
     * 通过网络地址大图拉下来分享
     */
    private void shareWithLogoUrl(final boolean isFriend, final String shareText, final String shareUrl, final String description, final String logo) {
        // A null or empty logo skips the network load and goes straight to shareWebpage with a
        // null thumb, which selects the bundled icon.
        if (TextUtils.isEmpty(logo)) {
            shareWebpage(isFriend, shareText, shareUrl, description, (Bitmap) null);
        }else{
            // The image load blocks, so it runs on a worker thread, and the message is built back
            // on the UI thread. If loading throws, the exception is printed and the bundled app
            // icon is used instead.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The bitmap is center-cropped to 100 by 100 pixels, so the thumbnail
                        // stays small whatever the source size.
                        final Bitmap thumb = Glide.with(SharedWXActivity.this).load(logo).asBitmap().centerCrop().into(100, 100).get();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareWebpage(isFriend, shareText, shareUrl, description, thumb);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed load still shares the page, unlike the Weibo screen,
                                // which gives up on failure.
                                shareWebpage(isFriend, shareText, shareUrl, description, (Bitmap) null);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 分享一个网页
     */
    private void shareWebpage(boolean isFriend, String shareText, String shareUrl, String description, Bitmap thumb) {
        // Builds in order: the link object, the thumbnail, the title and description, then the
        // request, whose scene is chosen by isFriend.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareUrl;// 网页链接
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // A null thumb means either no logo was given or the load failed; in both cases the
        // bundled share_app_icon is decoded and used.
        if (thumb == null){
            //设置缩略图
            Bitmap drawableBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_app_icon);
            msg.setThumbImage(drawableBitmap);
            // After this line the decoded icon must not be used again.
            drawableBitmap.recycle();
        }else {
            msg.setThumbImage(thumb);
        }
        msg.title = shareText;// 分享标题
        msg.description = description;// 分享描述
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (isFriend){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // The transaction string is fixed, so every request from this activity carries the same
        // id.
        req.transaction = "1";
        wxApi.sendReq(req);
        // Closes right after sendReq; the activity neither waits for nor handles a reply from
        // WeChat.
        finish();
    }
}
