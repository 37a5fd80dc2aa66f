package com.bratato.data.http.okhttp.builder;

import com.bratato.data.http.okhttp.request.GetRequest;
import com.bratato.data.http.okhttp.request.PostFormRequest;
import com.bratato.data.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a url and its params, then makes the RequestCall of a GET (params in the query) or of a
 * POST (params in a form body).
 */
public class RequestBuilder implements HasParamsable {
    private String url;
    private Map<String, String> params = new LinkedHashMap<>();

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /**
     * A null map adds nothing.
     */
    @Override
    public RequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public RequestCall get() {
        return new GetRequest(url, null, params, null, 0).buildCall();
    }

    public RequestCall post() {
        return new PostFormRequest(url, null, params, null, 0).buildCall();
    }
}
