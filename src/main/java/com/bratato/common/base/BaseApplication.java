/*
 * Application base class that starts hot-patch loading, keeps login and runtime data in
 * preferences, and counts started activities. attachBaseContext initializes the Sophix patch
 * manager before onCreate queries for a patch; when the patch callback reports that a restart is
 * needed, the lifecycle callbacks kill the process once the last started activity stops. The
 * static accessors store User, UserInfo and AppRuntimeConfigData as Gson JSON strings under fixed
 * preference keys, parsing them again on every read, and use the instance saved in onCreate as
 * their context.
 */
package com.bratato.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bratato.common.model.AppRuntimeConfigData;
import com.bratato.common.model.User;
import com.bratato.common.model.UserInfo;
import com.bratato.common.util.AppUtils;
import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.Logger;
import com.bratato.common.util.PrefUtil;
import com.google.gson.reflect.TypeToken;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseApplication extends Application {

    /**
     * Set in onCreate; the static accessors pass it to PrefUtil, so they rely on onCreate having
     * run first.
     */
    private static BaseApplication instance;
    private final String logTag = "AppApplication";
    /**
     * Count of activities started but not yet stopped; it drops to 0 when the app leaves the
     * foreground.
     */
    private static int activityCount;
    private static Handler handler;
    /**
     * Set by the patch callback when its code is 12 and checked in onActivityStopped.
     */
    private boolean sophixNeedRelaunch = false;
    private static boolean seized = false;//用户是否被抢登

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created on the thread running onCreate, the main thread, so work posted through
        // getHandler runs there.
        handler = new Handler();
        // attachBaseContext runs before onCreate, so the manager is already initialized when this
        // query is made.
        SophixManager.getInstance().queryAndLoadNewPatch();//请求云端补丁
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.d(logTag, "======>onActivityCreated="+activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.d(logTag, "======>onActivityStarted="+activity.getClass().getName());
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.d(logTag, "======>onActivityResumed="+activity.getClass().getName());

        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.d(logTag, "======>onActivityPaused="+activity.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            Logger.d(logTag, "=====>activityCount="+activityCount+",sophixNeedRelaunch="+sophixNeedRelaunch);
            Logger.d(logTag, "======>onActivityStopped="+activity.getClass().getName());
            // Kills only when no activity is started and a loaded patch needs a restart, so the
            // restart happens while the app is in the background.
            if(activityCount ==0 && sophixNeedRelaunch){
                SophixManager.getInstance().killProcessSafely();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.d(logTag, "======>onActivityDestroyed="+activity.getClass().getName());
        }
    };


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        /**补丁初始化*/
        initSophix();
    }

    private void initSophix() {

        SophixManager.getInstance().setContext(this)
                .setAppVersion(AppUtils.getVersionName(this))
                .setAesKey(null)
                .setEnableDebug(true)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {

                        Logger.d(logTag,"=====>补丁加载mode="+mode +",code="+ code +",info="+info+",handlePatchVersion="+handlePatchVersion);
                        // 补丁加载回调通知
                        if (code == 1) {
                            // 表明补丁加载成功
                            Logger.d(logTag, "=====>补丁加载成功");
                        } else if (code == 12) {
                            // 表明新补丁生效需要重启，进入后台后调用killProcessSafely
                            Logger.d(logTag, "=====>补丁加载成功=====需要重启");
                            sophixNeedRelaunch= true;
                        }

                    }
                }).initialize();

    }

    public static Application getApp() {
        return instance;
    }

    public static boolean isSeized() {
        return seized;
    }

    public static void setSeized(boolean isSeize) {
        seized = isSeize;
    }


    public static User getLoginUser() {
        // An empty string means nothing has been stored and yields null.
        String curLoginUserStr = (String) PrefUtil.get(instance, "CURRENT_LOGIN_USER", "");
        if (TextUtils.isEmpty(curLoginUserStr)) {
            return null;
        }
        return GsonHelper.getInstance().fromJson(curLoginUserStr,
                new TypeToken<User>() {
                }.getType());
    }

    public static void setLoginUser(User mLoginUser) {
        saveLoginUser(mLoginUser, false);
    }

    public static void saveLoginUser(User mLoginUser, boolean isFromLogin) {
        // Gson turns a null user into the text null, which getLoginUser parses back to null, so
        // isLoggedIn then returns false; the analytics sign-in is only sent for a non-null user.
        PrefUtil.put(instance, "CURRENT_LOGIN_USER", GsonHelper.getInstance().toJson(mLoginUser));
        if (mLoginUser != null) {
            MobclickAgent.onProfileSignIn("SAMPLE_APP_A", mLoginUser.getId());
        }
    }

    public static boolean isLoggedIn() {
        // Reads and parses the stored JSON on every call; nothing is cached.
        return getLoginUser() == null ? false : true;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static UserInfo getLoginUserInfo() {

        String curUserInfoStr = (String) PrefUtil.get(instance, "CURRENT_LOGIN_USER_INFO", "");
        if (TextUtils.isEmpty(curUserInfoStr)) {
            return null;
        }
        return GsonHelper.getInstance().fromJson(curUserInfoStr,
                new TypeToken<UserInfo>() {
                }.getType());
    }

    public static void setLoginUserInfo(UserInfo bean) {
        PrefUtil.put(instance, "CURRENT_LOGIN_USER_INFO", GsonHelper.getInstance().toJson(bean));
    }

    public static AppRuntimeConfigData getRuntimeConfig() {

        String configDataStr = (String) PrefUtil.get(instance, "APP_RUNTIME_CONFIG", "");
        if (TextUtils.isEmpty(configDataStr)) {
            return null;
        }
        return GsonHelper.getInstance().fromJson(configDataStr,
                new TypeToken<AppRuntimeConfigData>() {
                }.getType());
    }

    public static void setRuntimeConfig(AppRuntimeConfigData bean) {
        PrefUtil.put(instance, "APP_RUNTIME_CONFIG", GsonHelper.getInstance().toJson(bean));
    }

    /**
     * Needs a stored login user and a numeric or empty focus_num; e.g. "7" with isFocus false
     * becomes "6", and empty counts as 0, so true gives "1". The result is written back through
     * setLoginUser.
     */
    public static void updateFocusNum(boolean isFocus) {
        User currLoginUser = getLoginUser();

        String currFocusNum = currLoginUser.getFocus_num();
        int focusNum =0;
        if(TextUtils.isEmpty(currFocusNum)){
            focusNum =0;
        }else{
            focusNum = Integer.valueOf(currFocusNum);
        }
        currLoginUser.setFocus_num(isFocus ? String.valueOf(++focusNum) : String.valueOf(--focusNum));
        setLoginUser(currLoginUser);
    }


}
