/*
 * Hosts a web page in an AWebView: the launching intent supplies a URL or raw HTML, a title and
 * optional share data, and initListeners loads the page after setting up the share button, back
 * handling, the JavaScript bridge and the web clients. Pages reach JsBridge under the name
 * "xingxingH5"; its getUserId call makes the activity post the logged-in user's id back through
 * javascript:postUserId, but only when the current page's host equals the launch URL's host. File
 * choosers opened by the page run through startActivityForResult, and onActivityResult passes the
 * result to the waiting ValueCallback chosen by request code.
 */
package com.bratato.pubg.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.bratato.common.util.Logger;
import com.bratato.common.views.AWebView;
import com.bratato.common.views.TitleBarView;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.share.ShareService;
import com.bratato.pubg.R;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.util.ActivityLauncher;

public class WapActivity extends BaseActivity {
    private final String TAG = "WapActivity";
    @BindView(R.id.webView)
    AWebView mWebView;
    @BindView(R.id.titleBarView)
    TitleBarView mTitleBarView;
    /**
     * Values 0 and 2 load pageUrl and 1 loads pageData; any other value loads nothing. The static
     * start helpers never set it, so pages they open use 0.
     */
    private int pageType;
    private String pageTitle;
    /**
     * Also the reference host that decides whether the user id may be posted to the current page.
     */
    private String pageUrl;
    private String pageData;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareIcon;
    /**
     * Set in initListeners; a back press that would finish the activity within 500 ms of that
     * moment is ignored.
     */
    private long lastBackTime = 0;
    /**
     * One non-cancelable dialog reused for every JavaScript alert.
     */
    private AlertDialog alertDialog;
    /**
     * Pending callback of the newer chooser path (request code 1); cleared once its result is
     * delivered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Pending callback of the openFileChooser path (request code 0); cleared once its result is
     * delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    private Handler handler = new Handler();

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        pageType = getIntent().getIntExtra("type", 0);
        pageTitle = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("url");
        pageData = getIntent().getStringExtra("data");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareContent = getIntent().getStringExtra("shareContent");
        shareUrl = getIntent().getStringExtra("shareUrl");
        shareIcon = getIntent().getStringExtra("shareIcon");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_layout;
    }

    @Override
    public void initListeners() {
        // The share button appears only when a share title or share content was passed in.
        if (!TextUtils.isEmpty(shareTitle) || !TextUtils.isEmpty(shareContent)) {
            mTitleBarView.setRightImage(true, R.drawable.player_bar_share, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServiceRegistry router = ServiceRegistry.getInstance();
                    // The share service is looked up by simple class name at click time; if none
                    // is registered the click does nothing.
                    if (router.getService(ShareService.class.getSimpleName()) != null) {
                        ShareService mServie = (ShareService) router.getService(ShareService.class.getSimpleName());
                        Bundle share = new Bundle();
                        Log.i("sss_______________", ("url:" + shareUrl + "_title:" + shareTitle + "_description:" + shareContent));
                        share.putString("shareTitle", shareTitle);//分享的标题
                        share.putString("shareUrl", shareUrl);//分享的url
                        share.putString("description", shareContent);//分享的描述
                        mServie.showPortraitShareDialog(WapActivity.this, share);
                    }
                }
            });
        }
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar back arrow follows the same rules as the hardware back key.
                handleBackPress(true);
            }
        });
        lastBackTime = System.currentTimeMillis();
        alertDialog = new AlertDialog.Builder(mContext).setCancelable(false).create();
        // The bridge and the clients are installed before the first load so that page can already
        // call the bridge and its callbacks are handled.
        mWebView.addJavascriptInterface(new JsBridge(), "xingxingH5");
        initIntentData();
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }); //下载链接交给外部应用打开
        if (pageType == 0) {
            mWebView.loadUrl(pageUrl);
        } else if (pageType == 1) {
            mWebView.loadData(pageData, "", "");
        } else if (pageType == 2) {
            mWebView.loadUrl(pageUrl);
        }
        // A title from the intent wins; otherwise onReceivedTitle fills it from the page.
        if (!TextUtils.isEmpty(pageTitle)) {
            mTitleBarView.setTitle(pageTitle);
        }
    }

    public static void start(Context context, String url, String title) {
        startWap(context, url, title);
    }

    /**
     * Only url and title are set, so the page loads with pageType 0 and no share button.
     */
    public static void startWap(Context context, String url, String title) {
        Intent intent = new Intent(context, WapActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        ActivityLauncher.start(context, intent);
    }

    /**
     * Passing a non-empty shareTitle or shareContent turns on the share button in the title bar.
     */
    public static void startWapWithShare(Context context, String url, String title, String shareUrl, String shareTitle,
                                         String shareContent, String shareIcon) {
        Intent intent = new Intent(context, WapActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareIcon", shareIcon);
        ActivityLauncher.start(context, intent);
    }

    /**
     * JS相关接口
     */
    class JsBridge {
        @JavascriptInterface
        public void bindPhone() {
            Logger.log(TAG, "JS要绑定手机号=");
        }

        @JavascriptInterface
        public void userInfo(String userId) {
            Logger.log(TAG, "JS要跳转用户=" + userId);
        }

        /**
         * 获取用户ID
         */
        @JavascriptInterface
        public void getUserId() {
            Logger.log(TAG, "JS要UserId");
            // Bridge methods run on a WebView background thread, so the reply is posted onto the
            // WebView's thread by registerReceivers.
            registerReceivers();
        }

        @JavascriptInterface
        public void userWelfareTime(boolean isShow) {
            Logger.log(TAG, "ssssss" + isShow);
        }
    }

    /**
     * 通知绑定状态
     */
    private void notifyBindPhoneStatus(final int status) {
        // Posting runs the javascript: URL on the WebView's thread; status is 1 when the user has
        // a bound phone and 0 otherwise.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "回传绑定状态" + status);
                mWebView.loadUrl("javascript:bindPhoneStatus('" + status + "')");
            }
        });
    }

    /**
     * 回传用户ID给H5页面
     */
    private void registerReceivers() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "回传UserId postUserId=" + AppApplication.getLoginUser().getId());
                // The id goes out only when the page now shown has the same host as pageUrl, so
                // navigation to another host stops it.
                if (mWebView != null && isTrustedPage(mWebView.getUrl())) {
                    mWebView.loadUrl("javascript:postUserId('" + AppApplication.getLoginUser().getId() + "')");
                }
            }
        });
    }

    private boolean isTrustedPage(String url) {
        // Compares only hosts: two URLs on one host with different paths match, while a different
        // host or subdomain does not; a null pageUrl matches only a page whose URL has no host.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return TextUtils.equals(host, url == null ? null : Uri.parse(url).getHost());
    }


    private void initIntentData() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e(TAG, "onProgressChanged newProgress=" + newProgress);
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback for onActivityResult with request code 1; if no activity can
                // take the chooser intent, returning false tells WebView no chooser was shown.
                WapActivity.this.filePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            // All three overloads go to startFileChooser with request code 0, filling missing
            // arguments with null.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                startFileChooser(uploadFile, null, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                startFileChooser(uploadFile, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                startFileChooser(uploadFile, acceptType, capture);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Fills the title only when neither the intent nor an earlier page set one, so the
                // first page title stays across later navigation.
                if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
                    pageTitle = title;
                    mTitleBarView.setTitle(pageTitle);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // If the dialog is already showing it is not shown again, but its message and OK
                // action are replaced by this alert's; returning true makes the page wait until OK
                // calls result.confirm().
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                if (!isFinishing() && alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(TAG, "onPageStarted====" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The load is cancelled on any certificate error.
                handler.cancel();
                Log.e(TAG, "onReceivedSslError");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "shouldOverrideUrlLoading url=" + url);
                // Every link is loaded in this same WebView, and returning true stops WebView from
                // also handling it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Same rule as the string overload: each navigation is loaded into this
                    // WebView.
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }
        });
    }

    private void startFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // A missing accept type means any file type; capture becomes the chooser's title.
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        uploadMessage = uploadFile;
        try {
            // Request code 0 routes the result to uploadMessage; if the launch throws, it is only
            // logged and uploadMessage stays set.
            startActivityForResult(Intent.createChooser(intent, capture), 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // A cancelled or empty pick still calls back with null, so the page is not left
            // waiting for a file.
            Uri result = resultCode == RESULT_OK && data != null ? data.getData() : null;
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == 1) {
            if (null != filePathCallback) {
                // parseResult turns the result intent into the Uri array the page expects, or null
                // when nothing was picked.
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        } else if (requestCode == 2) {
            // Request code 2 reports the bind status from the logged-in user: 1 when
            // getIs_bind_phone is non-empty, else 0.
            notifyBindPhoneStatus(!TextUtils.isEmpty(AppApplication.getLoginUser().getIs_bind_phone()) ? 1 : 0);
        }
    }

    /**
     * Goes back in page history when possible; otherwise finishes, but only once more than 500 ms
     * have passed since initListeners. Both callers pass true.
     */
    private void handleBackPress(Boolean isCanNextBack) {
        if (isCanNextBack && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (System.currentTimeMillis() - lastBackTime > 500) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            // The back key goes to handleBackPress instead of the default finish; other keys keep
            // the superclass result.
            case KeyEvent.KEYCODE_BACK:
                handleBackPress(true);
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // WebView timers are shared by all WebViews in the process, so this resume and the
            // pause in onPause affect every one of them.
            mWebView.resumeTimers();
            // Zoom controls are shown only while the activity is resumed and turned off again in
            // onPause and onDestroy.
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.getSettings().setDisplayZoomControls(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(false);
            if (Build.VERSION.SDK_INT >= 11) {
                mWebView.getSettings().setDisplayZoomControls(false);
            }
            // The WebView is hidden, its timers paused and the window's views removed before
            // destroy() is called on it.
            mWebView.setVisibility(View.GONE);
            mWebView.pauseTimers();
            ViewGroup view = (ViewGroup) getWindow().getDecorView();
            view.removeAllViews();
            mWebView.destroy();
        }
        ActivityLauncher.reset();
    }
}
