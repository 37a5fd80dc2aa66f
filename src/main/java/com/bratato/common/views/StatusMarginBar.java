/*
 * A LinearLayout that fills the status bar's area. When enabled on API 19 and above, it uses the
 * color_bar_black background and takes the status bar's height; when disabled, it collapses to
 * zero height. The height is reapplied on every window visibility change and every enableStatusBar
 * call.
 */
package com.bratato.common.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bratato.common.util.StatusBarUtils;
import com.bratato.component.basiclib.R;

public class StatusMarginBar extends LinearLayout {
    private Context context;
    public boolean statusBarEnabled = true;

    public StatusMarginBar(Context context) {
        super(context);
        this.context = context;
    }

    public StatusMarginBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public StatusMarginBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void enableStatusBar(boolean isEnable) {
        statusBarEnabled = isEnable;
        applyStatusBarHeight();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        applyStatusBarHeight();
    }

    private void applyStatusBarHeight() {
        try {
            if (statusBarEnabled) {
                // The cast requires LinearLayout params, so the parent must be a LinearLayout.
                LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
                // Below API 19 an enabled bar keeps whatever height it already had.
                if (Build.VERSION.SDK_INT >= 19) {
                    this.setBackgroundResource(R.color.color_bar_black);
                    layoutParams.height = StatusBarUtils.getStatusBarHeight(this.getContext());
                    this.setLayoutParams(layoutParams);
                }
            } else {
                LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
                layoutParams.height = 0;
                this.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            // Failures such as missing or mismatched layout params are printed and otherwise
            // ignored, leaving the height unchanged.
            e.printStackTrace();
        }
    }
}
