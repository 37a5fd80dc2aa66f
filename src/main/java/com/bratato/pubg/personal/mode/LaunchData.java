/*
 * Pairs a background Drawable with two description strings. The constructor sets all three
 * together, and the setters can replace each one afterwards.
 */
package com.bratato.pubg.personal.mode;

import android.graphics.drawable.Drawable;

public class LaunchData {

    private Drawable drawable;//背景图
    private String describe;//描述
    /**
     * A second description string, independent of describe and read through getDescribeTow.
     */
    private String describeTow;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public LaunchData(Drawable drawable, String describe, String describeTow) {
        this.drawable = drawable;
        this.describe = describe;
        this.describeTow = describeTow;
    }

    public String getDescribeTow() {
        return describeTow;
    }

    public void setDescribeTow(String describeTow) {
        this.describeTow = describeTow;
    }
}
