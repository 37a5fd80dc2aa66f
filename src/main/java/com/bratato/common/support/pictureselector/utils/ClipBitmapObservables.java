package com.bratato.common.support.pictureselector.utils;

import android.graphics.Bitmap;

import com.bratato.common.support.pictureselector.views.ClipImageLayout;

import io.reactivex.b_2;
import io.reactivex.c_2;

public class ClipBitmapObservables {
    /**
     * 在子线程裁切图片，在主线程返回结果
     *
     * @param imgClip 用户选择图片后要裁剪的ImageView
     * @return 裁切结果的异步序列
     */
    public static b_2<String> clipToBitmapObservable(final ClipImageLayout imgClip) {
        b_2<ClipImageLayout> clipImgObservable = b_2.b(imgClip);
        // getClipBitmap picks the long-image or zoom-view crop based on the last bitmap given to
        // the layout.
        return clipImgObservable.b(new io.reactivex.c.e<ClipImageLayout, Bitmap>() {
            @Override
            public Bitmap a(ClipImageLayout clipImageLayout) throws Exception {
                return clipImageLayout.getClipBitmap();
            }
        }).a(new io.reactivex.c.e<Bitmap, c_2<String>>() {
            @Override
            public c_2<String> a(Bitmap bitmap) throws Exception {
                return null;
            }
        }).b(io.reactivex.g.a_2.a()).a(io.reactivex.android.b.a_2.a());
    }
}
