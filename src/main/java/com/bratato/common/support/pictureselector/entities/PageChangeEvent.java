/*
 * Carries a target page and an optional Bundle of arguments. PictureSelectorActivity receives it
 * over EventBus and passes both to showPage.
 */
package com.bratato.common.support.pictureselector.entities;

import android.os.Bundle;

/**
 * 页面切换事件
 */

public class PageChangeEvent {
    public enum PageId {
        PictureSelector, Crop, Review
    }

    private PageId page;
    private Bundle data;

    public PageChangeEvent(PageId page, Bundle data) {
        this.page = page;
        this.data = data;
    }

    public PageId getPage() {
        return page;
    }

    public Bundle getData() {
        return data;
    }
}
