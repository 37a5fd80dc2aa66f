/*
 * Base for the app's activities, built on CommonActivity. onCreate records the activity in
 * AppApplication, colors the title bar and registers a receiver for logout, re-login and
 * location-permission broadcasts. onDestroy undoes both steps, so the two calls must stay paired.
 * Each live BaseActivity has its own receiver, and each checks ActivityLauncher.isLoginShowing
 * before opening login. onResume forces portrait, and resumed tracks the resume and pause cycle.
 */
package com.bratato.pubg.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bratato.common.base.CommonActivity;
import com.bratato.common.base.EasyPermissions;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.personal.ui.activity.LaunchActivity;
import com.bratato.pubg.util.ActivityLauncher;

public abstract class BaseActivity extends CommonActivity {

    private boolean firstLaunch = true;
    public boolean resumed;
    protected Context mContext = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base classes receive null in place of savedInstanceState, so they restore nothing
        // from it, such as fragments recreated after the process was killed.
        super.onCreate(null);
        AppApplication.getInstance().addActivity(this);
        // titleBarView is inherited from CommonActivity and must already exist once super.onCreate
        // returns.
        titleBarView.setTitleColor(getResources().getColor(R.color.F2F2F2));

        titleBarView.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        registerReceivers();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * A separate receiver exists for each activity instance, so one broadcast reaches every
     * BaseActivity that is still registered.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "logOut":
                    Logger.log("BaseActivity", "BC_LOGOUT");
                    // A non-empty hint is passed to LaunchActivity.startWithKickout after login is
                    // opened. Both branches act only while the login screen is not showing yet.
                    if (!TextUtils.isEmpty(intent.getStringExtra("hint"))) {
                        if (!ActivityLauncher.isLoginShowing()) {
                            ActivityLauncher.openLogin(activity, false);
                            LaunchActivity.startWithKickout(activity, intent.getStringExtra("hint"));
                        }
                    } else {
                        if (!ActivityLauncher.isLoginShowing()) {
                            ActivityLauncher.openLogin(activity);
                        }
                    }
                    break;
                // Re-checks the session through validateLogin, whose result decides whether
                // LaunchActivity opens. requireInstance throws if PersonalApi was never created.
                case "reLogin":
                    Logger.log("BaseActivity", "BC_RELOGIN");
                    PersonalApi.requireInstance().validateLogin();
                    break;

                case "permission_location":
                    Logger.log("BaseActivity", "调取定位权限");
                    // The grant callback is empty, so granting location does nothing more in this
                    // class.
                    checkAndRequestPermissions(new CheckPermListener() {
                        @Override
                        public void agreeAllPermission() {

                        }
                    }, getString(R.string.permission_location), Manifest.permission.ACCESS_FINE_LOCATION);
                    break;
            }
        }
    };

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("logOut");
        filter.addAction("reLogin");
        filter.addAction("permission_location");
        // Senders must hold ACCOUNT_PERMISSION, which comes from CommonActivity; broadcasts from
        // apps without it are not delivered.
        registerReceiver(logoutReceiver, filter, ACCOUNT_PERMISSION, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Checked on every resume, so any other orientation is reset to portrait whenever the
        // activity returns.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resumed is false between onPause and the next onResume.
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceivers in onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        unregisterReceiver(logoutReceiver);
        AppApplication.getInstance().removeActivity(this);
    }

    public void showToast(String toastContent) {
        ToastUtil.getInstance().showShortToast(toastContent);
    }
}
