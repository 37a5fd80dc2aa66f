package com.bratato.componentservice.live;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 直播服务
 */

public interface LiveService {

    /**
     * 获取直播Fragment
     * @return
     */
    Fragment getLiveFragment();

    /**
     * 直播初始化
     * @param context
     */
    void init(Context context);

    /**
     * 回放播放
     * @param context
     * @param uid
     */
    void startPlayBack(Context context, String uid);



}
