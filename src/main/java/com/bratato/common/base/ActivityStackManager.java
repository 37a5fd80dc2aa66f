/*
 * Keeps the app's open activities in a stack on one lazily created shared instance, so callers can
 * finish a single activity, every activity above a given class, or all of them. pushActivity must
 * run first because it is the only place the stack is created. Each pop loop reads the top through
 * currentActivity and removes it through finishActivity, and that removal is what makes the loop
 * shrink.
 */
package com.bratato.common.base;

import android.app.Activity;

import com.bratato.common.util.Logger;

import java.util.Stack;

/**
 * @ 单例 管理app 內的activity
 */
public class ActivityStackManager {

    private Stack<Activity> activityStack;// Activity栈
    public static ActivityStackManager instance;

    public static ActivityStackManager getInstance() {
        if (instance == null)
            instance = new ActivityStackManager();
        return instance;
    }


    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            activityStack.remove(activity);
        }
    }

    /**
     * 获取栈顶Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        // Stack.lastElement throws NoSuchElementException on an empty stack, so callers check the
        // size first, as both pop loops do.
        Activity activity = activityStack.lastElement();
        return activity;
    }

    /**
     * 往栈顶压入一个Activity
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        Logger.log("跳转Activity", activity.getClass().getName());
        activityStack.add(activity);
    }

    /**
     * 将直至cls的Activity出栈
     */
    public void popActivitiesUntil(Class<?> cls) {
        // Example: with [A, B, C] and cls B, C is finished and A, B stay; a null cls, or a class
        // not in the stack, empties it.
        while (activityStack != null && activityStack.size() > 0) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            if (cls != null && activity.getClass().equals(cls)) {
                break;
            }
            Logger.log("ActivityManager", "关闭Activity  " + activity.getClass().getSimpleName());
            finishActivity(activity);
        }
        System.gc();
    }

    /**
     * 安全退出软件
     */
    public void finishAllActivities() {
        while (activityStack != null && activityStack.size() > 0) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            Logger.log("ActivityManager", "关闭Activity  " + activity.getClass().getSimpleName());
            finishActivity(activity);
        }
        System.gc();
    }

}
