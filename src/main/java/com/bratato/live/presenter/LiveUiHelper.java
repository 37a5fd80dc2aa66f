/*
 * Holds screen helpers for the live activity: colouring the status bar, hiding the keyboard on
 * touches above the comment box, and a reusable spinner dialog. The given context is cast to
 * Activity wherever a window is needed.
 */
package com.bratato.live.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.bratato.componentservice.live.PlayerServices;
import com.bratato.live.R;

/**
 * @Description: 直播ui帮助类
 */
public class LiveUiHelper {
    private Context context;
    private AlertDialog loadingDialog;
    private PlayerServices.PlayerInterface playerInterface;

    public LiveUiHelper(Context context){
        this.context = context;
    }

    public void setPlayerInterface(PlayerServices.PlayerInterface playerInterface) {
        this.playerInterface = playerInterface;
    }

    /**
     * 状态栏设置
     */
    public void setStatusBarColor(){
        try {
            // Runs only on API 21 and up. Any failure, such as a context that is not an Activity,
            // is caught and printed.
            if(Build.VERSION.SDK_INT >= 21){
                Window window = ((Activity)context).getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(context.getResources().getColor(R.color.titlebar_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当非底部输入框区域点击时，关闭输入法
     * @param event
     * @param etInputComment
     * @return
     */
    public boolean hideInputOnTouch(MotionEvent event,EditText etInputComment){
        //键盘是否跳起,隐藏输入法
        Object tag = etInputComment.getTag();
        if (tag == null) {
            // The first call only records the box's current Y in its tag as a baseline.
            etInputComment.setTag(etInputComment.getY());
        } else {
            float location = (float) tag;
            // A Y above the baseline means the box has moved up. With a baseline of 1800 and the
            // box at 1000, a touch at 500 hides the keyboard and returns true, while a touch at
            // 1200 returns false.
            if (etInputComment.getY() < location) {
                if (event.getY() < etInputComment.getY()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(((Activity)context).getWindow().getDecorView().getWindowToken(), 0);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public void showLoading(){
        // Built once and reused. The transparent background and spinner content are applied after
        // the first show, and later calls just show it again.
        if(loadingDialog == null ){
            ProgressBar progressBar = new ProgressBar(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            loadingDialog.getWindow().getDecorView().setBackgroundColor(context.getResources().getColor(R.color.transparent));
            loadingDialog.setContentView(progressBar);
        }else{
            loadingDialog.show();
        }
    }

    public void hideLoading(){
        // Does nothing if the dialog was never built or is already hidden.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
