/*
 * Signs GET and form-encoded POST requests before they go out. It adds a sign_ts parameter holding
 * the current Unix time in seconds, takes the MD5 of the resulting parameter string with Md5Util,
 * and puts the hash in a sign header. GET requests get the timestamp as a query parameter, and
 * form POSTs get it as an extra form field. Other methods pass through unchanged, as do POSTs with
 * no body, a non-identity Content-Encoding or a body that is not a FormBody.
 */
package com.bratato.data.http.interceptor;

import com.bratato.common.util.Logger;
import com.bratato.common.util.Md5Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加Sign验签，对POST,GET方法的输入参数进行md5签名，签名放在请求头sign字段
 */
public class Md5SignInterceptor implements Interceptor {

    /**
     * Used only as the log tag; the constructor always replaces this default.
     */
    private String tag = "Md5SignInterceptor";

    public Md5SignInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if ("GET".equals(request.method())) {
            request = signGetRequest(request);
        } else if ("POST".equals(request.method())) {
            boolean hasRequestBody = request.body() != null;
            // POSTs without a form body, or with a compressed body, are sent unsigned as they are.
            if (!hasRequestBody) {
                Logger.log(tag, "------" + request.method());
            } else if (hasEncodedBody(request.headers())) {
                Logger.log(tag, "------" + request.method() + " (encoded body omitted)");
            } else if (request.body() instanceof FormBody) {
                request = signFormBody(request);
            }
        }
        return chain.proceed(request);
    }

    private static Request signGetRequest(Request request) throws UnsupportedEncodingException {
        // sign_ts is milliseconds divided by 1000, e.g. 12345 ms gives "12"; it is added before
        // the names are read, so it is part of the signed string.
        HttpUrl httpUrl = request.url().newBuilder().addQueryParameter("sign_ts", String.valueOf(System.currentTimeMillis() / 1000)).build();
        // The signed string follows the iteration order of this name set.
        Set<String> paramNames = httpUrl.queryParameterNames();
        ArrayList<String> paramList = new ArrayList<>();
        paramList.addAll(paramNames);
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < paramList.size(); ++i) {
            if (i > 0) {
                params.append("&");
            }
            // Only the first value of a repeated name is signed, URL-encoded as UTF-8, e.g. ?a=x
            // y&a=2 contributes "a=x+y".
            params.append(paramList.get(i)).append("=").append(httpUrl.queryParameterValues(paramList.get(i)) != null && httpUrl.queryParameterValues(paramList.get(i)).size() > 0 ? URLEncoder.encode(httpUrl.queryParameterValues(paramList.get(i)).get(0), "UTF-8") : "");
        }
        String sign = Md5Util.md5(params.toString());
        // The URL carrying sign_ts replaces the original, so the request sends the same timestamp
        // that was hashed.
        return request.newBuilder().addHeader("sign", sign).url(httpUrl).build();
    }

    private Request signFormBody(Request request) throws IOException {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        FormBody body = (FormBody) request.body();
        for (int i = 0; i < body.size(); i++) {
            // Fields are copied in their already-encoded form, so values are not encoded a second
            // time.
            formBodyBuilder.addEncoded(body.encodedName(i), body.encodedValue(i));
        }
        // sign_ts is appended after all existing fields.
        FormBody formBody = formBodyBuilder.addEncoded("sign_ts", String.valueOf(System.currentTimeMillis() / 1000)).build();
        okio.Buffer bodyBuffer = new okio.Buffer();
        formBody.writeTo(bodyBuffer);
        // The hash covers the exact body bytes that will be sent, e.g. "a=1&sign_ts=12".
        String sign = Md5Util.md5(bodyBuffer.readUtf8());
        // The body is swapped for the rebuilt one, so the server receives what was hashed.
        return request.newBuilder().addHeader("sign", sign).post(formBody).build();
    }

    /**
     * True for any Content-Encoding other than "identity" (case-insensitive), e.g. gzip; such
     * bodies are left unsigned.
     */
    private boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

}
