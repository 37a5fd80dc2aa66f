/*
 * Sends GET and POST requests through the DataService found in the ServiceRegistry under the
 * simple name of the DataService class. The looked-up service is cached in a static field on first
 * use. When no service is registered, both methods return without sending anything, and the
 * handler is never called.
 */
package com.bratato.live.api;

import android.content.Context;

import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.data.DataService;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;

public class DataHttp {
    private static DataService dataService;

    public static <T> void get(Context context, String url, HttpParams httpParams, ResponseHandler<T> superOkHttpCallBack) {
        ServiceRegistry router = ServiceRegistry.getInstance();
        if (router.getService(DataService.class.getSimpleName()) != null) {
            // The registry is still checked on every call. Once cached, though, the first service
            // instance is reused, and a replacement registered later is not picked up.
            if (dataService == null)
                dataService = (DataService) router.getService(DataService.class.getSimpleName());
            dataService.get(context, url, httpParams, superOkHttpCallBack);
        }
    }

    public static <T> void post(Context context, String url, HttpParams httpParams, ResponseHandler<T> superOkHttpCallBack) {
        ServiceRegistry router = ServiceRegistry.getInstance();
        if (router.getService(DataService.class.getSimpleName()) != null) {
            if (dataService == null)
                dataService = (DataService) router.getService(DataService.class.getSimpleName());
            dataService.post(context, url, httpParams, superOkHttpCallBack);
        }
    }
}
