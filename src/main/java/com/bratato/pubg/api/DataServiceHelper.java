/*
 * Gives the app one static entry point for HTTP calls. Every method looks up the DataService
 * implementation in the component ServiceRegistry, keyed by its simple class name, and forwards
 * the call to it. If nothing is registered, the call returns silently and no callback ever fires.
 * initService configures the service and then creates the API singletons with the same context, so
 * their requireInstance calls work afterwards.
 */
package com.bratato.pubg.api;

import android.content.Context;

import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.data.DataService;
import com.bratato.componentservice.data.callback.OnStatusListener;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;

public class DataServiceHelper {

    public static void initService(Context context, String baseUrl) {
        ServiceRegistry impl = ServiceRegistry.getInstance();
        // The registry is queried twice, once to test and once to fetch. The key is the string
        // "DataService", so the implementation has to be registered under exactly that name.
        if (impl.getService(DataService.class.getSimpleName()) != null) {
            DataService service = (DataService) impl.getService(DataService.class.getSimpleName());
            service.init(context, baseUrl);
        }
        // These run even when no DataService is registered, so the API objects exist but their
        // requests go nowhere.
        PersonalApi.getInstance(context);
        SearchApi.getInstance(context);
        RankingListApi.getInstance(context);
        MessageApi.getInstance(context);
        OrderApi.init(context);
        SpreadApi.getInstance(context);
    }

    public static void setStatusListener(OnStatusListener onStatusListener) {
        ServiceRegistry impl = ServiceRegistry.getInstance();
        if (impl.getService(DataService.class.getSimpleName()) != null) {
            DataService service = (DataService) impl.getService(DataService.class.getSimpleName());
            service.setStatusListener(onStatusListener);
        }
    }

    public static <T> void get(Context context, String url, HttpParams httpParams, ResponseHandler<T> superOkHttpCallBack) {
        ServiceRegistry impl = ServiceRegistry.getInstance();
        if (impl.getService(DataService.class.getSimpleName()) != null) {
            DataService service = (DataService) impl.getService(DataService.class.getSimpleName());
            service.get(context, url, httpParams, superOkHttpCallBack);
        }
    }

    public static <T> void post(Context context, String url, HttpParams httpParams, ResponseHandler<T> superOkHttpCallBack) {
        ServiceRegistry impl = ServiceRegistry.getInstance();
        if (impl.getService(DataService.class.getSimpleName()) != null) {
            DataService service = (DataService) impl.getService(DataService.class.getSimpleName());
            service.post(context, url, httpParams, superOkHttpCallBack);
        }
    }
}
