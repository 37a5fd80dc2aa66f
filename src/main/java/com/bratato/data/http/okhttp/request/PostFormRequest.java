package com.bratato.data.http.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose params form a bare FormBody (the only body Md5SignInterceptor signs as it is); a param
 * with a null value is left out, and no params give an empty form.
 */
public class PostFormRequest extends BaseHttpRequest {

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected RequestBody createRequestBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                formBuilder.add(param.getKey(), param.getValue());
            }
        }
        return formBuilder.build();
    }

    @Override
    protected Request createRequest(RequestBody requestBody) {
        return requestBuilder.post(requestBody).build();
    }
}
