/*
 * Wires a row of share buttons to per-platform share activities and shows a toast for each share
 * result that arrives over EventBus. A caller constructs the helper, which registers it on the
 * bus. The caller then calls bindShareViews with the button container, a Bundle of share data and
 * the dialog to close, and a tap on child i calls shareTo(i). Results come back as WXShare, posted
 * by WXEntryActivity, or as ThirdPartyShareEvent, and both handlers run on the main thread.
 */
package com.bratato.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.common.model.WXShare;
import com.bratato.common.util.UiUtils;
import com.bratato.common.util.ToastUtil;
import com.bratato.share.activity.SharedQQActivity;
import com.bratato.share.activity.SharedWXActivity;
import com.bratato.share.activity.SharedWeiBoActivity;
import com.bratato.share.event.ThirdPartyShareEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 分享的辅助类
 */

public class ShareHelper {
    private Context context;
    private View shareView;
    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private String shareLogo;
    /** The newest dialog's helper: the only one on the bus, so a share's result is toasted once. */
    private static ShareHelper current;

    /**
     * Unregisters the previous instance before registering this one, so at most one helper
     * receives share results; the latest one stays registered, since nothing here unregisters it.
     */
    public ShareHelper(Context context) {
        this.context = context;
        if (current != null) {
            EventBus.getDefault().unregister(current);
        }
        current = this;
        EventBus.getDefault().register(this);
    }

    /**
     * 绑定分享项
     *
     * @param shareItems  需要展示的分享view
     * @param data        分享数据参数
     * @param shareDialog 分享dialog
     */
    public void bindShareViews(View shareItems, Bundle data, Dialog shareDialog) {
        shareView = shareItems;
        // Missing keys yield null fields. shareLogo is only overwritten when a logo key exists, so
        // otherwise it keeps the value from an earlier bind, or null, before the checks below.
        shareTitle = data.getString("shareTitle");
        shareDescription = data.getString("description");
        shareUrl = data.getString("shareUrl");
        if (data.containsKey("logo")) {
            shareLogo = data.getString("logo");
        }
        // A logo is kept only when it is non-empty, contains the expected host fragment and lacks
        // the given marker. Anything else, including null, is replaced by the app.share_logo
        // system property or its default URL.
        if (!TextUtils.isEmpty(shareLogo) && shareLogo.contains("files.example") && !shareLogo.contains("3e504209dc11d531bc97b01e33c3cc2c")) {
            if (!shareLogo.contains("?x-oss-process=image")) {
                // Adds a resize query bounding the image to 320 by 320 unless an image-process
                // query is already present, so a repeated bind does not append it twice.
                shareLogo = shareLogo + "?x-oss-process=image/resize,m_lfit,h_320,w_320";
            }
        } else {
            shareLogo = System.getProperty("app.share_logo", "https://assets.example/images/logo.jpg");
        }
        // shareItems must be a ViewGroup whose children are all TextViews, or the casts throw
        // ClassCastException.
        ViewGroup viewGroup = (ViewGroup) shareView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            TextView tv = (TextView) viewGroup.getChildAt(i);
            // finalI copies the loop index so each listener keeps its own position; the third
            // child calls shareTo(2).
            int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTo(finalI);
                    // The share dialog closes right after the share activity has been started.
                    shareDialog.dismiss();
                }
            });
        }
    }

    /**
     * 跳转到不同的分享
     *
     * @param position 分享项的位置
     */
    private void shareTo(int position) {
        HashMap<String, String> sharedA = new HashMap<>();
        // WeChat is started with true for position 0 and false for 1, QQ with false for 2 and true
        // for 3. Any position past 4 starts nothing.
        switch (position) {
            case 0:
                //微信分享
                Log.i("WX_________", "goShare:播放链接 " + shareUrl + "____" + shareLogo);
                SharedWXActivity.start(context, shareTitle, shareUrl, true, shareDescription, shareLogo);
                sharedA.put("share", "微信");
                break;
            case 1:
                //朋友圈分享
                SharedWXActivity.start(context, shareTitle, shareUrl, false, shareDescription, shareLogo);
                sharedA.put("share", "朋友圈");
                break;
            case 2:
                //qq分享
                Log.i("QQ_________", "goShare:播放链接 " + shareUrl + "____" + shareLogo);
                SharedQQActivity.start(context, shareTitle, shareUrl, false, shareDescription, shareLogo);
                sharedA.put("share", "QQ");
                break;
            case 3:
                //QQ空间分享
                SharedQQActivity.start(context, shareTitle, shareUrl, true, shareDescription, shareLogo);
                sharedA.put("share", "QQ空间");
                break;
            case 4:
                //微博分享
                SharedWeiBoActivity.start(context, shareTitle, shareUrl, shareLogo);
                sharedA.put("share", "微博");
                break;
        }
        // Recorded on every tap; the map holds one "share" entry naming the channel, or stays
        // empty for positions outside 0 to 4.
        UiUtils.recordEvent(context, "5100006", sharedA);
    }

    /**
     * 处理微信分享回调
     *
     * @param wxShare 返回分享结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxSharedEvent(WXShare wxShare) {
        String toastText = "";
        int errorCode = wxShare.getErrorCode();
        // Example: a cancelled share arrives with ERR_USER_CANCEL and toasts 分享取消, while any code
        // other than the three listed shows 未知错误.
        switch (errorCode) {
            case BaseResp.ErrCode.ERR_OK:
                toastText = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                toastText = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                toastText = "分享失败";
                break;
            default:
                toastText = "未知错误";
                break;
        }
        ToastUtil.getInstance().showShortToast(toastText);
    }

    /**
     * 三方分享回调
     *
     * @param shareEvent 分享结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareGrayEvent(ThirdPartyShareEvent shareEvent) {
        String shareResult = shareEvent.getShareResult();
        String text = "";
        // Any result other than the three strings leaves text empty, and no toast is shown.
        switch (shareResult) {
            case "success":
                text = "分享成功";
                break;
            case "fail":
                text = "分享失败";
                break;
            case "cancel":
                text = "分享取消";
                break;
        }
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.getInstance().showShortToast(text);
        }
    }
}
