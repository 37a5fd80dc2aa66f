/*
 * Static helpers for app info, the soft keyboard and cache files. getCacheSize and
 * deleteFolderFiles walk directory trees the same way: folderSize sums file lengths depth first,
 * and deleteFolderFiles removes old files with the same recursion. The keyboard helpers act on the
 * Activity's window and focused view, so they need a live Activity.
 */
package com.bratato.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bratato.common.config.CacheConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用信息（版本、渠道）、软键盘、缓存大小与清理
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            // Flag 0 requests only the basic package record, which already carries versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 每个页面的窗口设置：进入页面时不弹出软键盘
     */
    public static void setupActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * 渠道名，取自清单的 meta-data UMENG_CHANNEL，没有则为 ""
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // metaData is null when the manifest declares no meta-data at all. toString still
            // yields text when the system stored the value as a number.
            Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCurrentTime() {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's token, so the keyboard is hidden whichever view holds focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity) {
        // The window mode is set first so the keyboard also appears once a view gains focus. The
        // direct request below runs only when a focused view already exists.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.showSoftInput(activity.getCurrentFocus(), 0);
        }
    }

    /**
     * 可清理的缓存大小（与设置页清除的目录相同），如 "0.00KB"、"1.25MB"
     */
    public static String getCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir())
                + folderSize(context.getFilesDir()) + folderSize(new File(CacheConstant.CACHE_DIR))
                + folderSize(new File(CacheConstant.AD_CACHE_DIR)) + folderSize(new File(CacheConstant.CACHE_PATH));
        // Below 1 MiB the result is in KB, e.g. 1536 bytes gives "1.50KB". Above it the result is
        // in MB, e.g. 1310720 bytes gives "1.25MB".
        if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", size / 1024f);
        }
        return String.format(Locale.CHINA, "%.2fMB", size / 1024f / 1024f);
    }

    private static long folderSize(File file) {
        // Null covers getExternalCacheDir when external storage is unavailable. Null and missing
        // paths both count as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下最后修改早于 beforeMillis 的文件（目录本身保留）
     */
    public static void deleteFolderFiles(File dir, long beforeMillis) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Old files in the subdirectory are removed first. The delete on the directory
                // itself succeeds only once it is empty, so a subdirectory that still holds newer
                // files stays.
                deleteFolderFiles(child, beforeMillis);
                child.delete();
            } else if (child.lastModified() <= beforeMillis) {
                child.delete();
            }
        }
    }
}
