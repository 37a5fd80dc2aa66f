/*
 * Wraps an image either as a Uri to decode or as a ready Bitmap; each factory sets one and leaves
 * the other null.
 */
package com.bratato.common.support.subscaleview;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * SubsamplingScaleImageView 的图片来源：文件路径/Uri，或已解码的 Bitmap
 */
public final class ImageSource {

    private final Uri uri;
    private final Bitmap bitmap;

    private ImageSource(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    /**
     * 文件路径或 Uri 字符串；不带 scheme 的视为文件路径
     */
    public static ImageSource uri(String uri) {
        if (!uri.contains("://")) {
            uri = "file://" + (uri.startsWith("/") ? "" : "/") + uri;
        }
        return new ImageSource(Uri.parse(uri), null);
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }

    Uri getUri() {
        return uri;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
