/*
 * Shows an ad's landing page in a WebView, with the share title in the title bar and a share
 * button beside it. start passes the link and share fields as intent extras and closes the calling
 * screen; initViews reads them back, and initListeners builds the bar, extends the user agent,
 * installs the web clients and loads the link. Both exits, the bar's back button and the back key,
 * go through goToMain, which clears the tracked activities and opens MainActivity, so the user
 * does not come back to the splash or video screen.
 */
package com.bratato.pubg.spread.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratato.common.base.ActivityStackManager;
import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.AppUtils;
import com.bratato.common.views.AWebView;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.share.ShareService;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.base.BaseActivity;

/**
 * 广告详情
 */

public class AdActivity extends BaseActivity {
    private String adLink;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;

    private AWebView webView;

    /**
     * Launches through ActivityLauncher and finishes the caller, so this page replaces the splash
     * or video ad screen instead of stacking on top of it.
     */
    public static void start(Activity activity, String adLink, String shareTitle, String shareContent, String shareUrl, String id) {
        Intent intent = new Intent(activity, AdActivity.class);
        intent.putExtra("ad_link", adLink);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("share_content", shareContent);
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("ad_id", id);
        ActivityLauncher.launch(activity, intent);
        activity.finish();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // initListeners uses shareTitle and adLink, so these fields must be filled before it runs;
        // an extra that was not passed yields null.
        Intent intent = getIntent();
        adLink = intent.getStringExtra("ad_link");
        shareTitle = intent.getStringExtra("share_title");
        shareContent = intent.getStringExtra("share_content");
        shareUrl = intent.getStringExtra("share_url");
        intent.getStringExtra("ad_id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setTitle(shareTitle);
        getTitleBar().setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
        // The share button does nothing unless a ShareService is registered under its simple class
        // name.
        getTitleBar().setRightButton(true, R.drawable.player_bar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ServiceRegistry router = ServiceRegistry.getInstance();
                if (router.getService(ShareService.class.getSimpleName()) != null) {
                    ShareService shareService = (ShareService) router.getService(ShareService.class.getSimpleName());
                    Bundle param = new Bundle();
                    param.putString("shareTitle", shareTitle);//分享的标题
                    param.putString("shareUrl", shareUrl);//分享的地址
                    param.putString("description", shareContent);//分享的简介
                    shareService.showPortraitShareDialog(AdActivity.this, param);
                }
            }
        });
        webView = (AWebView) findViewById(R.id.ad_webview);

        // The stock user agent is kept and gains a suffix made of a fixed token joined to the
        // version name; with version 2.1 it ends in " xingxingapp_2.1".
        String userAgent = webView.getSettings().getUserAgentString();
        String version = AppUtils.getVersionName(this);
        webView.getSettings().setUserAgentString(userAgent + " xingxingapp_" + version);
        // The clients are installed before loadUrl so the first page load already reports its
        // title and progress to them.
        registerReceivers();
        webView.loadUrl(adLink);
    }

    private void registerReceivers() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e("AdActivity", "onProgressChanged newProgress=" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is shown only when no share title was passed, so a share
                // title given by the caller takes priority.
                if (TextUtils.isEmpty(shareTitle)) {
                    getTitleBar().setTitle(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();// 证书无效时停止加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Each followed link is loaded in this same WebView.
                webView.loadUrl(s);
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Finishing every tracked activity first means no earlier screen remains beneath the
        // MainActivity started next.
        ActivityStackManager.getInstance().finishAllActivities();
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_show_anim, R.anim.activity_hidden_anim);
    }

    @Override
    public void finish() {
        // Every finish, including the one in goToMain, plays the same pair of enter and exit
        // animations.
        super.finish();
        overridePendingTransition(R.anim.activity_show_anim, R.anim.activity_hidden_anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to MainActivity instead of the previous screen; the method returns true for
        // every key, so no key event reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToMain();
        }
        return true;
    }
}
