/*
 * Keeps a single holder, created by init() with a Context, that later callers fetch through
 * getInstance(); getInstance() throws until init() has run. The one Toast built in the constructor
 * is reused by every show method. Each show method resets that Toast's duration and text before
 * showing it.
 */
package com.bratato.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private Toast toast;
    private Context context;

    private static ToastUtil instance;

    /**
     * 初始化
     */
    public static ToastUtil init(Context context) {
        // A second init() with another Context is ignored, so the first Context is kept for as
        // long as the holder lives.
        if (instance == null) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    /**
     * 获取实例，必须先调用init()方法
     */
    public static ToastUtil getInstance() {
        if (instance == null) {
            throw new NullPointerException("空指针，未初始化ToastUtil");
        } else {
            return instance;
        }
    }


    private ToastUtil(Context context) {
        this.context = context;
        toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
    }

    public void showShortToast(String toastText) {
        if (toast == null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
        }
        // The duration is set on every call because the shared Toast may last have been shown by
        // showLongToast.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(toastText);
        toast.show();
    }

    public void showShortToastRes(int toastTextRes) {
        if (toast == null) {
            toast = Toast.makeText(context, context.getString(toastTextRes), Toast.LENGTH_SHORT);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(context.getString(toastTextRes));
        toast.show();
    }

    public void showLongToast(String toastText) {
        if (toast == null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(toastText);
        toast.show();
    }
}
