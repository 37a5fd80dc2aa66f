/*
 * Process-wide notification builder. init creates the single instance with the app context and the
 * default activity to open; the setters store title, icon, content and intent; show posts one
 * notification from whatever is stored. Stored fields persist between show calls, so a caller must
 * reset any field it does not want reused. getInstance returns null until init has run.
 */
package com.bratato.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 应用的系统通知：设置标题、图标、内容和点击打开的Intent后 show
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "app_message";
    private static NotificationHelper instance;

    private final Context context;
    private final Class<?> mainActivity;
    private String title;
    private String content;
    private int icon;
    private Intent intent;
    private int notifyId;

    private NotificationHelper(Context context, Class<?> mainActivity) {
        // Holding the application context keeps the singleton from retaining an Activity.
        this.context = context.getApplicationContext();
        this.mainActivity = mainActivity;
        // The app's own icon is used until setIcon is called.
        this.icon = this.context.getApplicationInfo().icon;
    }

    public static void init(Context context, Class<?> mainActivity) {
        instance = new NotificationHelper(context, mainActivity);
    }

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * 显示通知；ticker 为状态栏滚动文字，空则用内容
     */
    public void show(String ticker) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists keeps the user's settings for it,
            // so this runs on every show.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The stored intent is reused across calls and gets NEW_TASK added, which a launch from
        // outside an activity requires.
        Intent target = intent != null ? intent : new Intent(context, mainActivity);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // notifyId doubles as the request code, so each notification gets its own PendingIntent
        // instead of FLAG_UPDATE_CURRENT overwriting the previous one's extras.
        PendingIntent pending = PendingIntent.getActivity(context, notifyId, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker == null || ticker.isEmpty() ? content : ticker)
                .setAutoCancel(true)
                .setContentIntent(pending);
        // Post-increment means the first notification uses id 0 and the next uses 1, so new ones
        // stack instead of replacing earlier ones. The counter belongs to the instance, so a new
        // init starts again at 0.
        manager.notify(notifyId++, builder.build());
    }
}
