/*
 * A WebView subclass that adds no behaviour; its three constructors pass straight to WebView so it
 * can be built in code or inflated from XML.
 */
package com.bratato.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用内网页，页面设置由使用方完成
 */
public class AWebView extends WebView {

    public AWebView(Context context) {
        super(context);
    }

    public AWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
