/*
 * Holds only a listener contract for screen orientation: a callback that receives the new
 * orientation and a getter for the current one.
 */
package com.bratato.live.helper;

/**
 * <p>类描述： 重力感应器 感应屏幕
 */

public class GravitySensorManager {

    private final static String TAG = GravitySensorManager.class.getSimpleName();

    // 监听重力感应
    public interface OnScreenSenseChangeListener {
        /**
         * 屏幕方向切换回调
         */
        void onOnScreenSenseChange(int screenOrientation);

        /**
         * 获取屏幕方向
         */
        int getScreenOrientation();
    }
}
