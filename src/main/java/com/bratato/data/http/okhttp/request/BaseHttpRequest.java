/*
 * Base for OkHttp request descriptions: it holds the url, tag, params, headers and an id, and
 * fills a shared Request.Builder with url, tag and headers at construction. buildRequest then runs
 * a fixed pipeline. Subclasses create the body, may wrap it using the callback, and turn it into a
 * Request. buildCall hands the object to RequestCall, which later calls buildRequest.
 */
package com.bratato.data.http.okhttp.request;

import java.util.Map;

import com.bratato.componentservice.data.callback.ResultCallback;
import com.bratato.data.http.okhttp.util.Checks;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseHttpRequest {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    protected int id; //请求id

    /**
     * Filled with url, tag and headers by the constructor; subclasses finish it in createRequest.
     */
    protected Request.Builder requestBuilder = new Request.Builder();

    protected BaseHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;

        // Checks.checkArgument throws IllegalArgumentException on every call, so a null url stops
        // construction here, before initRequest runs.
        if (url == null) {
            Checks.checkArgument( "url can not be null.");
        }

        // Runs from the constructor, so an addHeaders override sees the subclass's own fields
        // still at their default values.
        initRequest();
    }


    /**
     * 初始化一些基本参数 url , tag , headers
     */
    private void initRequest() {
        requestBuilder.url(url).tag(tag);
        addHeaders();
    }


    protected abstract RequestBody createRequestBody();

    /**
     * Returns the body unchanged by default; subclasses can wrap it, for example in
     * CountingRequestBody, to report progress to the callback.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, final ResultCallback callback) {
        return requestBody;
    }

    protected abstract Request createRequest(RequestBody requestBody);

    public RequestCall buildCall() {
        return new RequestCall(this);
    }

    /**
     * The order matters: the body must exist before it can be wrapped, and createRequest receives
     * the wrapped body, not the raw one.
     */
    public Request buildRequest(ResultCallback callback) {
        RequestBody requestBody = createRequestBody();
        RequestBody wrappedRequestBody = wrapRequestBody(requestBody, callback);
        Request request = createRequest(wrappedRequestBody);
        return request;
    }

    protected void addHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        // With null or empty headers the builder is left untouched, so no headers call is made at
        // all.
        if (headers == null ||headers.isEmpty())return;
        for (String key : headers.keySet()) {
            headerBuilder.add(key, headers.get(key));
        }
        requestBuilder.headers(headerBuilder.build());
    }

    public int getId() {
        return id;
    }
}
