/*
 * Shows a share dialog in one of two layouts. Both public methods pass showShareDialog a layout, a
 * gravity and a size, and ShareHelper binds the share items of the inflated view to the bundle and
 * the dialog.
 */
package com.bratato.share.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bratato.componentservice.share.ShareService;
import com.bratato.share.R;
import com.bratato.share.ShareHelper;

/**
 * 分享服务：弹出分享框（微信、朋友圈、QQ、QQ空间、微博），点击项由ShareHelper处理
 */
public class ShareServiceImpl implements ShareService {

    @Override
    public void showLandscapeShareDialog(Context context, Bundle bundle) {
        // 横屏：右侧竖排
        showShareDialog(context, bundle, R.layout.share_dialog_landscape, Gravity.END,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void showPortraitShareDialog(Context context, Bundle bundle) {
        // 竖屏：底部横排
        showShareDialog(context, bundle, R.layout.share_dialog_portrait, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showShareDialog(Context context, Bundle bundle, int layoutId, int gravity, int width, int height) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because Android requires window features to be
        // requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View shareItems = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(shareItems);
        new ShareHelper(context).bindShareViews(shareItems, bundle, dialog);
        dialog.show();
        Window window = dialog.getWindow();
        // Set on the shown dialog's window: END with full height for landscape, BOTTOM with full
        // width for portrait.
        window.setGravity(gravity);
        window.setLayout(width, height);
    }
}
