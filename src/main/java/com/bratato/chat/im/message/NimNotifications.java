/*
 * Clears notifications left from a previous run, and does nothing if NotificationHelper has not
 * been created yet.
 */
package com.bratato.chat.im.message;

import com.bratato.chat.notify.NotificationHelper;

/**
 * 云信通知栏消息
 */
public class NimNotifications {

    /**
     * 启动时清除上次运行留在通知栏的消息
     */
    public static void resetNimNotifications() {
        NotificationHelper helper = NotificationHelper.getInstance();
        if (helper != null) {
            helper.cancelAll();
        }
    }
}
