/*
 * Lets the request run, then, if the response carries Set-Cookie headers, keeps only the
 * name=value part of each and joins them into one string. That string is stored in preferences
 * under "cookie", the key CookieInterceptor reads for later requests. The response itself is
 * returned untouched.
 */
package com.bratato.data.http.interceptor;

import android.content.Context;

import com.bratato.common.util.PrefUtil;

import io.reactivex.Observable;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ReceivedCookiesInterceptor implements Interceptor {

    private String tag = "ReceivedCookies";

    private Context context;

    public ReceivedCookiesInterceptor(Context context, String tag) {
        this.tag = tag;
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            Observable.fromIterable(originalResponse.headers("Set-Cookie"))
                    .map(s -> s.split(";")[0])
                    .subscribe((io.reactivex.functions.Consumer<String>) s -> {
                        buffer.append(s).append(";");
                    });
            // Overwrites the whole stored value, so cookies not sent in this response are lost;
            // responses without Set-Cookie leave it as it was.
            PrefUtil.put(context, "cookie", buffer.toString());
        }
        return originalResponse;
    }
}
