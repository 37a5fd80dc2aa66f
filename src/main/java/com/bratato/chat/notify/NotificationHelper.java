/*
 * Singleton, created on first use, that keeps the application context for clearing notifications.
 * The two-argument getInstance creates it on its first call and returns the existing instance
 * after that. The no-argument form only returns the instance, which is null until the two-argument
 * form has run. Both methods are synchronized on the class.
 */
package com.bratato.chat.notify;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 聊天模块的状态栏通知，保存应用上下文
 */
public class NotificationHelper {

    private static NotificationHelper instance;

    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * defaultIntentClass：点击通知打开的界面（云信SDK的通知配置里同样设置）
     */
    public static synchronized NotificationHelper getInstance(Context context, Class defaultIntentClass) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public static synchronized NotificationHelper getInstance() {
        return instance;
    }

    /**
     * 清除本应用在通知栏的通知
     */
    public void cancelAll() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
