/*
 * Parses JSON text with Gson into objects or lists, or with org.json into a single string value,
 * building a new parser on each call.
 */
package com.bratato.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> cls) {
        Gson gson = new Gson();
        T list = null;
        // Parse errors are printed and swallowed, so a null result covers both a failed parse and
        // null input.
        try {
            list = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 按给定类型解析为列表
     */
    public static List<?> fromJsonList(String json, Type type) {
        Gson gson = new Gson();
        List<?> list = gson.fromJson(json, type);
        return list;
    }

    public static String getJsonString(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // This is a plain substring test. A key absent from the text gives "", while empty input
        // or a JSON error gives null.
        if (!json.contains(key)) {
            return "";
        }

        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

}
