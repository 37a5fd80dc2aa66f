/*
 * Adds the cookie string saved in preferences under "cookie" to every outgoing request as a
 * "cookie" header, then passes the rebuilt request down the OkHttp chain.
 */
package com.bratato.data.http.interceptor;

import android.content.Context;

import com.bratato.common.util.PrefUtil;

import io.reactivex.Observable;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    private Context context;

    public CookieInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain)  throws IOException{
        Request.Builder builder = chain.request().newBuilder();
        // When nothing is stored yet, the default "" is used and the header is still added, with
        // an empty value.
        String cookie = (String) PrefUtil.get(context, "cookie", "");
        // Observable.just emits synchronously on subscribe, so the header is already on the
        // builder when build() runs below.
        Observable.just(cookie).subscribe((io.reactivex.functions.Consumer<String>) s -> {
            builder.addHeader("cookie", s);
        });
        return chain.proceed(builder.build());
    }
}
