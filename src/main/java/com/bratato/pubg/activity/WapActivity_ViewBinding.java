/*
 * Binds WapActivity's web view and title bar from the inflated view tree and clears them again on
 * unbind. The constructor looks each view up by id and fails if it is missing or of another type;
 * unbind works once and drops the target.
 */
package com.bratato.pubg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.common.views.AWebView;
import com.bratato.common.views.TitleBarView;
import com.bratato.pubg.R;

public class WapActivity_ViewBinding implements Unbinder {
    private WapActivity target; // H5的具体界面

    @UiThread
    public WapActivity_ViewBinding(WapActivity target, View source) {
        this.target = target;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView,
                "field 'mWebView'", AWebView.class);
        target.mTitleBarView = Utils.findRequiredViewAsType(source,R.id.titleBarView,
                "field 'mTitleBarView'", TitleBarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WapActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mWebView = null;
        target.mTitleBarView = null;
    }
}
