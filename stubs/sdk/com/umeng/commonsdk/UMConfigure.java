// Stand-in for UMeng's common SDK setup (analytics service that can't be had here): does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}
