/*
 * Static UI shortcuts for queueing work on the application's handler and detaching a view from its
 * parent. Also reads strings, drawables, dimensions and colors from a given context or
 * BaseApplication.getApp(), and sends analytics events through MobclickAgent.
 */
package com.bratato.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bratato.common.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class UiUtils {
    /**
     * 保证任务在主线程中运行
     */
    public static void postOnMainThread(Runnable r) {
        // post only queues r and returns at once, so r runs later on the handler's looper, even
        // when the caller is already on that thread.
        BaseApplication.getHandler().post(r);
    }

    /**
     * 获取资源
     */
    public static Resources getResources(Context context) {
        return context.getResources();
    }

    /**
     * 将View从父布局中移除
     */
    public static void removeFromParent(View child) {
        if (child != null) {
            ViewParent parent = child.getParent();
            // A null child, or a parent that is not a ViewGroup, leaves the view tree unchanged.
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(child);
            }
        }
    }

    /**
     * 获取字符串
     */
    @Deprecated
    public static String getString(int resID, Context context) {
        return getResources(context).getString(resID);
    }

    /**
     * 获取字符串
     */
    public static String getString(int resID) {
        // Overloads without a context resolve through the application context, so theme attributes
        // follow the application theme, not an activity's.
        return getResources(BaseApplication.getApp()).getString(resID);
    }


    @Deprecated
    public static Drawable getDrawable(int resID, Context context) {
        return ContextCompat.getDrawable(context, resID);
    }

    public static Drawable getDrawable(int resID) {
        return ContextCompat.getDrawable(BaseApplication.getApp(), resID);
    }

    public static float getDimension(int resID) {
        // Returns pixels already scaled by the display metrics, as a float.
        return getResources(BaseApplication.getApp()).getDimension(resID);
    }

    @Deprecated
    public static int getColor(int resID, Context context) {
        return ContextCompat.getColor(context, resID);
    }

    public static int getColor(int resID) {
        // Returns the resolved color value, not the resource ID passed in.
        return ContextCompat.getColor(BaseApplication.getApp(), resID);
    }

    //记录统计事件值

    public static void recordEvent(Context context, String event) {
        com.umeng.analytics.MobclickAgent.onEvent(context, event);
    }


    public static void recordEvent(Context context, String event, Map map) {
        com.umeng.analytics.MobclickAgent.onEvent(context, event, map);
    }


    public static void recordEvent(Context context, String event, HashMap map, int du) {
        // du is passed as the event's numeric value alongside the attribute map.
        com.umeng.analytics.MobclickAgent.onEventValue(context, event, map, du);
    }
}
