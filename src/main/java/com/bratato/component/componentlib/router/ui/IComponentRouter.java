package com.bratato.component.componentlib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * The two openUri overloads take the same URI, either parsed or as a string. params carries extras
 * beyond the URI.
 */
public interface IComponentRouter {

    /**
     * 校验URI是否能被当前组件处理
     *
     * @param uri {@link android.net.Uri}
     * @return true 表明能被处理
     */
    boolean verifyUri(Uri uri);

    /**
     * 根据{@param uri}打开组件
     *
     * @param context {@link Context}
     * @param uri     {@link Uri}
     * @param params  允许传入的额外参数{@link Bundle}
     * @return true 表明成功打开
     */
    boolean openUri(Context context, Uri uri, Bundle params);

    /**
     * 根据{@param uri}打开组件
     *
     * @param context  {@link Context}
     * @param uriSpire 表明传入的URI为String类型
     * @param params   允许传入的额外参数{@link Bundle}
     * @return true 表明成功打开
     */
    boolean openUri(Context context, String uriSpire, Bundle params);
}
