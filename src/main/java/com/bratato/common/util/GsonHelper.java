/*
 * Process-wide holder of one Gson instance, created on the first getInstance call and shared by
 * every toJson and fromJson call.
 */
package com.bratato.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonHelper {

    private Gson gson;

    private GsonHelper() {
        gson = new Gson();
    }

    private static GsonHelper instance;

    /**
     * The method itself is synchronized, so the null test already runs under a lock and at most
     * one instance is built.
     */
    public static synchronized GsonHelper getInstance(){
        if(instance == null){
            synchronized (GsonHelper.class){
                if (instance == null) {
                    instance = new GsonHelper();
                }
            }
        }
        return instance;
    }

    public <T> String toJson(T classType){
        return gson.toJson(classType);
    }

    public <T> T fromJson(String json, Class<T> classname){
        return gson.fromJson(json,classname);
    }

    public <T> T fromJson(String json, Type type){
        return gson.fromJson(json,type);
    }
}
