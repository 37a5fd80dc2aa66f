/*
 * Provides two kinds of dialog helpers. Static methods build and show a dialog at once and do not
 * track it. Instance methods are bound to one activity and go through replace, so showing a new
 * dialog first dismisses the previous one, and nothing is shown once the activity is finishing.
 * Several public names are aliases for the same dialog; for example, showTip, showTipDialog and
 * showMessage all show a message with a single button.
 */
package com.bratato.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bratato.component.basiclib.R;

/**
 * 提示与确认对话框。静态方法即时弹出；实例绑定一个Activity，同一时刻只保留一个对话框，dismiss 可随时调用
 */
public class DialogHelper {

    private final Activity activity;
    private AlertDialog dialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    // ---------------- 静态 ----------------

    /** 只有“确定”的提示 */
    public static void show(String message, Context context) {
        // A null button listener means the button only closes the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.sure, null).show();
    }

    /** 带标题的提示 */
    public static void show(String message, String title, Context context) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.sure, null).show();
    }

    public static void showTip(String message, Context context) {
        show(message, context);
    }

    public static void showTipDialog(String message, Context context) {
        show(message, context);
    }

    public static void showMessage(String message, Context context) {
        show(message, context);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** “取消”“确定”两个按钮 */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener cancel,
                                         DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(R.string.cancel, cancel)
                .setPositiveButton(R.string.sure, ok)
                .show();
    }

    public static void showConfirm(Context context, String message, DialogInterface.OnClickListener cancel,
                                   DialogInterface.OnClickListener ok) {
        showConfirmDialog(context, message, cancel, ok);
    }

    // ---------------- 实例 ----------------

    private void replace(AlertDialog.Builder builder) {
        // Dismissing first keeps at most one tracked dialog on screen; if the activity is
        // finishing, the method returns with dialog left null.
        dismiss();
        if (activity.isFinishing()) {
            return;
        }
        // show both creates and displays the dialog, and the returned dialog is kept so dismiss
        // can close it later.
        dialog = builder.show();
    }

    /** “取消”“确定”，确定时回调 ok */
    public void showConfirmDialog(String message, DialogInterface.OnClickListener ok) {
        replace(new AlertDialog.Builder(activity).setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, ok));
    }

    public void showConfirm(String message, DialogInterface.OnClickListener ok) {
        showConfirmDialog(message, ok);
    }

    public void show(String message, DialogInterface.OnClickListener ok) {
        showConfirmDialog(message, ok);
    }

    /**
     * The three-argument show goes to showHint with a cancel action, while the two-argument show
     * goes to showConfirmDialog with no cancel action.
     */
    public void show(String message, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener ok) {
        showHint(message, cancel, ok);
    }

    /** 只有“确定”且不可取消的提示 */
    public void showTipDialog(String message, DialogInterface.OnClickListener ok) {
        // With cancelable set to false, the back key and touches outside cannot close the dialog,
        // so only the button closes it.
        replace(new AlertDialog.Builder(activity).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, ok));
    }

    public void showHint(String message, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener ok) {
        replace(new AlertDialog.Builder(activity).setMessage(message)
                .setNegativeButton(R.string.cancel, cancel)
                .setPositiveButton(R.string.sure, ok));
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was already hidden, so a later call never
        // acts on an old dialog.
        dialog = null;
    }
}
