/*
 * Pairs a response's NetMessage with the value parseData produced from its data field.
 */
package com.bratato.componentservice.data.model;

/**
 * 网络请求回调对象模型，封装数据结果
 */
public class NetResponse<T> {

    public NetMessage netMessage;
    public T data;

}
