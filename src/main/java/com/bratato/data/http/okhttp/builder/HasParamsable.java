/*
 * Contract for builders that accept request parameters one at a time or as a map.
 */
package com.bratato.data.http.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    RequestBuilder addParams(String key, String val);
    RequestBuilder params(Map<String, String> params);
}
