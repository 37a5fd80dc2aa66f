/*
 * Crop view: a SubsamplingScaleImageView with crop on, fed bitmaps directly, whose clip returns
 * the square area inside the frame.
 */
package com.bratato.common.support.pictureselector.views;

import android.content.Context;
import android.graphics.Bitmap;

import com.bratato.common.support.subscaleview.ImageSource;
import com.bratato.common.support.subscaleview.SubsamplingScaleImageView;

/**
 * 裁剪用的可缩放图片：图片铺满中部正方形裁剪框，可拖动、缩放，clip 返回框内图像
 */
public class ClipZoomImageView extends SubsamplingScaleImageView {

    public ClipZoomImageView(Context context) {
        super(context);
        setCrop(true);
        // With crop on, minScale already picks the cover scale, and this type gives the same
        // result when crop is off.
        setMinimumScaleType(SCALE_TYPE_CENTER_CROP);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A null state starts the image centered at the minimum scale.
        setImage(ImageSource.bitmap(bitmap), null);
    }

    public Bitmap clip() {
        return getCroppedBitmap();
    }
}
