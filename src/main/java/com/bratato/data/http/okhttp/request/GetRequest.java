package com.bratato.data.http.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A GET: the params go into the query string in their order; a param with a null value is left out.
 */
public class GetRequest extends BaseHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected RequestBody createRequestBody() {
        return null;
    }

    @Override
    protected Request createRequest(RequestBody requestBody) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return requestBuilder.url(urlBuilder.build()).get().build();
    }
}
