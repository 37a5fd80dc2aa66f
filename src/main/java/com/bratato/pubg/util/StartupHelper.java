/*
 * Runs two separate one-time steps, each guarded by its own static flag. initWithActivity asks for
 * whichever of the three location and storage permissions are not yet granted, and initWithContext
 * creates the three cache directories. After the first call in the process, a call with force
 * false returns at once, while force true always runs again.
 */
package com.bratato.pubg.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bratato.common.config.CacheConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 进入主页面时的启动初始化：申请定位与存储权限、建立缓存目录。每个进程只做一次，force 为 true 时重做
 */
public class StartupHelper {

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static boolean activityDone;
    private static boolean contextDone;

    /**
     * 申请定位（定位服务、心跳上报位置）与存储（广告缓存、图片）权限
     */
    public static void initWithActivity(Activity activity, boolean force) {
        if (activityDone && !force) {
            return;
        }
        // The flag is set before checking, so a call that finds everything already granted still
        // counts as done.
        activityDone = true;
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Only the missing permissions are requested, under request code 100, which the
            // activity's permission-result callback receives.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 100);
        }
    }

    /**
     * 建立缓存目录（临时文件、图片、广告）
     */
    public static void initWithContext(Context context, boolean force) {
        if (contextDone && !force) {
            return;
        }
        contextDone = true;
        for (String path : new String[]{CacheConstant.CACHE_PATH, CacheConstant.CACHE_DIR, CacheConstant.AD_CACHE_DIR}) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
