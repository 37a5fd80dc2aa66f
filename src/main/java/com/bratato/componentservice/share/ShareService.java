package com.bratato.componentservice.share;

import android.content.Context;
import android.os.Bundle;

/**
 * 分享服务
 */

public interface ShareService {

    /**
     * 横屏dialog分享
     * @param bundle 传递需要分享的内容
     */
    void showLandscapeShareDialog(Context context, Bundle bundle);

    /**
     * 竖屏分享
     * @param bundle 传递需要分享的内容
     */
    void showPortraitShareDialog(Context context, Bundle bundle);

}
