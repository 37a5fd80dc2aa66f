/*
 * Caller-side hooks driven by ResponseHandler: onStart before a request, then onFinish with the
 * NetResponse or onError with a message.
 */
package com.bratato.componentservice.data.callback;

import com.bratato.componentservice.data.model.NetResponse;

public interface RequestCallBack<T> {

    /**
     * 开始请求资源
     */
    void onStart();

    /**
     * 网络请求成功完成
     */
    void onFinish(NetResponse<T> data);

    /**
     * 网络请求出错
     * @param errMsg
     */
    void onError(String errMsg);
}
