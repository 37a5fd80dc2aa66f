/*
 * Static helpers that use Glide to load a URL as a bitmap into an ImageView, center-cropped, with
 * a placeholder drawable shown until the image arrives.
 */
package com.bratato.live.helper;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bratato.live.R;
import com.bumptech.glide.Glide;

/**
 * <p>类描述： 对Glide的加载做了封装
 */
public class ImageLoader {
    public static void load(Context context, String url, ImageView imageView, @DrawableRes int resId) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(resId)
                .centerCrop()
                .into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        // Uses the module's default placeholder drawable.
        load(context, url, imageView, R.drawable.placeholder);
    }
}
