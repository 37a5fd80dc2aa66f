/*
 * Shares a titled link to QQ or to QZone from intent extras and reports the outcome on the default
 * EventBus. start packs the extras, and onCreate reads them back, checks that the QQ package is
 * installed and picks shareToQZone or shareToQq by the qqState flag. Both methods hand their
 * bundle to the Tencent object together with router, whose callbacks each post a
 * ThirdPartyShareEvent and close the activity. onActivityResult forwards a RESULT_OK result to
 * Tencent.onActivityResultData and then finishes.
 */
package com.bratato.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.util.Logger;
import com.bratato.share.R;
import com.bratato.share.event.ThirdPartyShareEvent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享到QQ
 */

public class SharedQQActivity extends Activity {
    private String shareTitle;// 分享标题
    private String shareUrl;// 分享链接
    /**
     * onCreate replaces this initial value with the "logo" extra, so it is null when start was
     * given a null shareImg.
     */
    private String logoUrl ="https://share.example/images/logo.jpg";// 分享图片链接
    private Tencent tencent;  // 腾讯api对象
    /**
     * True shares through shareToQZone and false through shareToQq; it is read from the "qqState"
     * extra.
     */
    private boolean isQZone;
    private String description;

    /**
     * Packs the arguments under the keys onCreate reads back; isQZone travels as "qqState" and
     * shareImg as "logo".
     */
    public static void start(Context context, String shareTitle, String shareUrl, boolean isQZone, String description,String shareImg){
        Intent wxIntent = new Intent(context, SharedQQActivity.class);
        wxIntent.putExtra("shareTitle", shareTitle);
        wxIntent.putExtra("shareUrl", shareUrl);
        wxIntent.putExtra("qqState", isQZone);
        wxIntent.putExtra("description", description);
        wxIntent.putExtra("logo", shareImg);
        context.startActivity(wxIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before either share method runs, because both pass router as their listener.
        router = new QqShareListener();
        tencent = Tencent.createInstance(getString(R.string.QQ_APP_ID),BaseApplication.getApp());
        isQZone = getIntent().getBooleanExtra("qqState",false);
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareUrl = getIntent().getStringExtra("shareUrl");
        logoUrl = getIntent().getStringExtra("logo");
        // Without this extra, description stays null and is passed on as the summary.
        if (getIntent().hasExtra("description")) {
            description = getIntent().getStringExtra("description");
        }
        // Nothing is shared unless the QQ package is found; otherwise a toast asks the user to
        // install it and the activity closes without posting a ThirdPartyShareEvent.
        if (isQqInstalled(this)){
            if (isQZone){
                shareToQZone(shareTitle,shareUrl, description);
            }else {
                shareToQq(shareTitle,shareUrl, description);
            }
        }else {
            Toast.makeText(this,"未安装qq，请安装后重试",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Scans every installed package for an exact match on the QQ package name; a null list counts
     * as not installed.
     */
    public boolean isQqInstalled(Context context){
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach Tencent.onActivityResultData, which is given a new
        // QqShareListener; any other result code posts no event.
        if (resultCode == RESULT_OK) {
            if (tencent != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
            }
        }
        // Runs for every result code, so the activity closes even when nothing was forwarded.
        finish();
    }

    /**
     * 分享结果监听
     */
    private QqShareListener router;
    /**
     * Turns the three outcomes into "success", "fail" and "cancel" for postShareResult, and logs
     * each one under the SharedQQActivity tag.
     */
    private class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            Logger.log("SharedQQActivity","QQ_____________________onComplete");
            postShareResult("success");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.log("SharedQQActivity","QQ_____________________uiError");
            postShareResult("fail");
        }

        @Override
        public void onCancel() {
            Logger.log("SharedQQActivity","QQ_____________________onCancel");
            postShareResult("cancel");
        }
    }

    /**
     * 返回结果
     */
    private void postShareResult(String shareResult) {
        // Any subscriber to ThirdPartyShareEvent on the default EventBus receives the result
        // string; because finish follows, every listener callback also closes the activity.
        ThirdPartyShareEvent event = new ThirdPartyShareEvent();
        event.setShareResult(shareResult);
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     *  分享链接到qq
     * @param shareTitle  分享标题
     * @param shareUrl 分享链接
     * @param description 分享描述
     */
    private void shareToQq(String shareTitle,String shareUrl, String description){
        // The image comes from the logoUrl field rather than a parameter, so onCreate must read
        // the "logo" extra before this runs.
        Bundle bundle = new Bundle();
        //分享类型
        bundle.putInt("req_type", 1);
        //分享的标题
        bundle.putString("title", shareTitle);
        //分享的消息摘要
        bundle.putString("summary",  description);
        //分享的消息跳转URL
        bundle.putString("targetUrl", shareUrl);
        //分享的图片URL
        bundle.putString("imageUrl",logoUrl);
        // router is the QqShareListener created in onCreate.
        tencent.a(this, bundle, router);
    }

    /**
     *  分享链接到空间
     * @param shareTitle  分享标题
     * @param shareUrl 分享链接
     * @param description 分享描述
     */
    private void shareToQZone(String shareTitle,String shareUrl, String description){
        // Uses the same keys as shareToQq except imageUrl, which here is a one-element list
        // instead of a single string.
        Bundle params = new Bundle();
        params.putInt("req_type",1);
        //分享的标题
        params.putString("title", shareTitle);
        //分享的消息摘要
        params.putString("summary",  description);
        //分享的消息跳转URL
        params.putString("targetUrl", shareUrl);
        //分享的图片, 以ArrayList<String>的类型传入
        ArrayList<String> imageUrls = new ArrayList<String>();
        // A null logoUrl is still added, which gives a list with one null entry.
        imageUrls.add(logoUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.b(this, params, router);
    }
}
