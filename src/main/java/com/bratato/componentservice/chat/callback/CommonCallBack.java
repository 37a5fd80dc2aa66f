/*
 * Callback with no payload that reports success or failure, as taken by ChatService.login.
 */
package com.bratato.componentservice.chat.callback;

public interface CommonCallBack {

    void onSuccess();

    void onFailed();
}
