/*
 * Reads the stored update URL and passes it to the system as a view request. A toast is shown when
 * there is no URL or when nothing can open it.
 */
package com.bratato.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 应用升级：打开服务器下发的安装包地址（强制升级时记在 "apk_update_url"）。
 * 没有自更新服务，force 不改变行为
 */
public class ApkUtils {

    public static void checkUpdate(Activity activity, boolean force) {
        // A missing key returns the empty default, so it takes the same up-to-date path as a
        // stored empty string.
        String url = (String) PrefUtil.get(activity, "apk_update_url", "");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.getInstance().showShortToast("已是最新版本");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // Reached, for example, when no installed app handles the URL.
            ToastUtil.getInstance().showShortToast("无法为您提供更新");
        }
    }
}
