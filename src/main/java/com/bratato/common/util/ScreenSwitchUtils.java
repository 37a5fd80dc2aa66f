/*
 * Declares a listener that supplies the current screen orientation and receives orientation
 * changes.
 */
package com.bratato.common.util;

public class ScreenSwitchUtils {

    private static final String TAG = ScreenSwitchUtils.class.getSimpleName();

    public interface OnScreenSenseChangeListener{
        public int getScreenOrientation();

        public void onOnScreenSenseChange(int orientation);

    }

}
