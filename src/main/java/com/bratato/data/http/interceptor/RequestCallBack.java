/*
 * Generic callback contract with a start hook and a finish hook that receives the NetResponse.
 */
package com.bratato.data.http.interceptor;

import com.bratato.componentservice.data.model.NetResponse;

public interface RequestCallBack<T> {
    void start();

    void finish(NetResponse<T> res);

}
