/*
 * Wraps Android runtime permissions: a check over several permissions, a request that first shows
 * an explanation dialog when the system says one is due, a splitter that turns raw result arrays
 * into granted and denied lists for PermissionCallbacks receivers, and a dialog that leads to the
 * app's settings page. A request normally finishes in the activity's onRequestPermissionsResult,
 * which is expected to pass its arrays on to onRequestPermissionsResult here. Cancelling the
 * explanation dialog instead calls the activity's callback directly with the current grant state
 * of each permission.
 */
package com.bratato.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bratato.component.basiclib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请（需要时先说明理由）、分发申请结果、引导去设置页
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        /** 本次申请的权限全部获得 */
        void onPermissionsAllGranted();
    }

    /**
     * Every listed permission must be granted, and an empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限；若曾被拒绝过，先弹出 rationale 说明，确认后再申请
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // Combined with OR, so the explanation is shown if any single permission calls for it.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (showRationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The system request happens only after the user confirms the
                            // explanation.
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling skips the system request but still reports each
                            // permission's current state for requestCode; an activity without the
                            // callback interface receives nothing.
                            if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                                int[] results = new int[perms.length];
                                for (int i = 0; i < perms.length; i++) {
                                    results[i] = ContextCompat.checkSelfPermission(activity, perms[i]);
                                }
                                ((ActivityCompat.OnRequestPermissionsResultCallback) activity)
                                        .onRequestPermissionsResult(requestCode, perms, results);
                            }
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * 把申请结果分为已获得和被拒绝两组，回调给实现了 PermissionCallbacks 的接收者
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Pairs each permission with the grant result at the same index, so both arrays must have
        // the same length.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            // Receivers that do not implement PermissionCallbacks are skipped, so callers can pass
            // any mix of objects.
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            // Per receiver, the granted list comes first and the denied list second, and
            // onPermissionsAllGranted fires only when nothing was denied and at least one
            // permission was granted. For example, one granted and one denied gives two calls and
            // no all-granted call, and empty input gives no calls at all.
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            } else if (!granted.isEmpty()) {
                callbacks.onPermissionsAllGranted();
            }
        }
    }

    /**
     * 提示缺少权限，“设置”打开本应用的设置页
     */
    public static void showSettingsDialog(final Activity activity, String message, String positive, String negative,
                                          DialogInterface.OnClickListener negativeListener, List<String> deniedPerms) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's page in system settings, found by its package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(negative, negativeListener)
                .show();
    }
}
