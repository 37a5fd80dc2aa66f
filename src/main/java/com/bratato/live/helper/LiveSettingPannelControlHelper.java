/*
 * A touch-catching view for the live screen's setting panel. While activity.settingPanelShown is
 * true, a press outside the panel sends message 104 to LiveActivity.uiHandler, and the rest of
 * that gesture is consumed. When the panel is not shown, ACTION_DOWN returns false, so the view
 * gets nothing else from that gesture.
 */
package com.bratato.live.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratato.common.util.DensityUtil;
import com.bratato.live.activity.LiveActivity;

/**
 * <p>类描述： 设置面板开关的控制View
 */

public class LiveSettingPannelControlHelper extends View {

    private Context context;

    private LiveActivity activity;

    boolean inSwipe = false;

    public LiveSettingPannelControlHelper(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public LiveSettingPannelControlHelper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public LiveSettingPannelControlHelper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    public LiveSettingPannelControlHelper(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init(context);
    }

    // 初始化,拿到Activity实例
    private void init(Context context) {

        // onTouchEvent reads activity directly, so this view needs to be hosted in a LiveActivity.
        if (activity == null && context instanceof LiveActivity) {
            activity = (LiveActivity) context;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean  intercept = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (activity.settingPanelShown) {
                    // 按下位置在设置面板之外时通知Activity
                    inSwipe = DensityUtil.getScreenWidth((Context) activity) - event.getX() > activity.settingPanel.getWidth();
                    if (inSwipe) {
                        LiveActivity.uiHandler.sendEmptyMessage(104);
                    }
                    // ACTION_DOWN is consumed whenever the panel is shown, inside it or outside,
                    // so the rest of the gesture comes here. inSwipe then decides whether those
                    // events are consumed.
                    intercept = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inSwipe) {
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (inSwipe) {
                    intercept = true;
                }
                break;
        }

        return intercept;
    }
}
