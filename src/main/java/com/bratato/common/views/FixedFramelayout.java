/*
 * A FrameLayout that derives one dimension from the other through ratio, then measures its
 * children with the adjusted specs.
 */
package com.bratato.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 按比例定尺寸的FrameLayout（默认16:9）：布局参数定了高度时宽 = 高 / ratio；否则宽度确定时高 = 宽 / ratio
 */
public class FixedFramelayout extends FrameLayout {

    private float ratio = 16f / 9f;

    public FixedFramelayout(Context context) {
        super(context);
    }

    public FixedFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // A height of 0 or more in the layout params counts as fixed; MATCH_PARENT and
            // WRAP_CONTENT are negative and do not count.
            boolean heightFixed = getLayoutParams() != null && getLayoutParams().height >= 0;
            if (!heightFixed && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                // Width 1080 with the default 16:9 ratio gives 607.5, truncated to a height of
                // 607.
                int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                // Width is also height divided by ratio, so height 900 at 16:9 gives width 506.
                int width = (int) (MeasureSpec.getSize(heightMeasureSpec) / ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
