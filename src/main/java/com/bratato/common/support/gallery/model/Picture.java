/*
 * Immutable grid cell value; both fields are fixed at construction, and callers branch on
 * isCapture before using the Uri.
 */
package com.bratato.common.support.gallery.model;

import android.net.Uri;

/**
 * 相册网格中的一格：一张图片的Uri，或拍照入口
 */
public class Picture {

    private final Uri uri;
    private final boolean capture;

    public Picture(Uri uri, boolean capture) {
        this.uri = uri;
        this.capture = capture;
    }

    /** 图片的Uri */
    public Uri getUri() {
        return uri;
    }

    /** 是否为拍照入口 */
    public boolean isCapture() {
        return capture;
    }
}
