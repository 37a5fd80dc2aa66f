/*
 * Stacks a zoomable image view, a subsampling scale view and the crop frame, so the user can place
 * a picture inside the frame and read back the cropped bitmap. setImageBitmap decides which of the
 * two image views is shown, and getClipBitmap reads the crop from that same view, so a bitmap has
 * to be set first. Horizontal padding is taken in dp, converted to pixels and passed to the frame.
 */
package com.bratato.common.support.pictureselector.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratato.common.support.subscaleview.SubsamplingScaleImageView;
import com.bratato.common.support.subscaleview.ImageSource;
import com.bratato.common.support.subscaleview.ImageViewState;

public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView zoomImageView;
    private SubsamplingScaleImageView subsamplingView;
    private ClipImageBorderView borderView;
    /**
     * 横向上的内边距 方便外部设置 单位是dp
     */
    private int horizontalPadding = 0;
    /**
     * 是否是长图
     */
    private boolean isLongImage = false;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        zoomImageView = new ClipZoomImageView(context);
        subsamplingView = new SubsamplingScaleImageView(context);
        subsamplingView.setCrop(true);
        borderView = new ClipImageBorderView(context);

        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The order of addView sets the drawing order; the frame is added last so it is drawn over
        // both image views.
        this.addView(zoomImageView, lp);
        this.addView(subsamplingView, lp);
        // 隐藏长图
        subsamplingView.setVisibility(GONE);
        this.addView(borderView, lp);

        // 计算padding的px
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                horizontalPadding, getResources().getDisplayMetrics());
        borderView.setHorizontalPadding(horizontalPadding);

    }

    public void setImageBitmap(Bitmap bitmap) {
            // An image counts as long when its height is at least three times its width. For
            // example, 1000 x 3000 is long and 1000 x 2999 is not, and long images go to the
            // subsampling view.
            isLongImage = bitmap.getWidth() * 3 <= bitmap.getHeight();

        if (isLongImage){
            zoomImageView.setVisibility(GONE);
            subsamplingView.setVisibility(VISIBLE);
            subsamplingView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(0, new PointF(0, 0), 0));
            subsamplingView.setMinimumScaleType(2);
            subsamplingView.setZoomEnabled(true);
        }else {
            zoomImageView.setVisibility(VISIBLE);
            subsamplingView.setVisibility(GONE);
            zoomImageView.setImageBitmap(bitmap);
        }
    }

    public void setHorizontalPadding(int mHorizontalPadding) {
        // The argument is treated as dp, e.g. 20 dp becomes 60 px at density 3, and the frame gets
        // the pixel value.
        this.horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mHorizontalPadding, getResources().getDisplayMetrics());
        borderView.setHorizontalPadding(horizontalPadding);
    }

    public Bitmap getClipBitmap() {
        return isLongImage ? subsamplingView.getCroppedBitmap() : zoomImageView.clip();
    }
}
