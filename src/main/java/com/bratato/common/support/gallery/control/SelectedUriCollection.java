/*
 * Tracks which image Uris are selected against a maxCount limit and carries a LoadEngine for
 * callers to fetch. add does not check isFull, so callers do that themselves. asList returns the
 * selection in the order it was made.
 */
package com.bratato.common.support.gallery.control;

import android.net.Uri;

import com.bratato.common.support.gallery.LoadEngine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 已选图片的集合，按选择顺序保存
 */
public class SelectedUriCollection {

    /**
     * Keeps insertion order; re-adding a Uri leaves it in its first position.
     */
    private final Set<Uri> uris = new LinkedHashSet<>();
    private final int maxCount;
    private final LoadEngine engine;

    public SelectedUriCollection(int maxCount, LoadEngine engine) {
        this.maxCount = maxCount;
        this.engine = engine;
    }

    /** 加入 */
    public void add(Uri uri) {
        // No limit check here, so adding past maxCount succeeds.
        uris.add(uri);
    }

    /** 移除 */
    public void remove(Uri uri) {
        uris.remove(uri);
    }

    /** 是否已达上限 */
    public boolean isFull() {
        return uris.size() >= maxCount;
    }

    /** 是否已选 */
    public boolean isSelected(Uri uri) {
        return uris.contains(uri);
    }

    /** 是否单选 */
    public boolean isSingleChoice() {
        return maxCount == 1;
    }

    /** 图片加载引擎 */
    public LoadEngine getEngine() {
        return engine;
    }

    public ArrayList<Uri> asList() {
        // A new list each call, so changing it leaves the selection untouched.
        return new ArrayList<>(uris);
    }
}
