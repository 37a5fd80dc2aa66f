/*
 * Receives account-state and forced-update events, registered through
 * DataService.setStatusListener.
 */
package com.bratato.componentservice.data.callback;

public interface OnStatusListener {

    void forcedUpdate(String jpgUrl, String url);

    void dismissAccount(String data);

    void frozenAccount(String data);

    void kickAccount(String data);

    void toLogin(String data);
}
