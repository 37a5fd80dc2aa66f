/*
 * Status part of a response, filled by ResponseHandler.handleResponse; code is 0 when absent.
 */
package com.bratato.componentservice.data.model;

public class NetMessage {

    /**
     * 错误码
     */
    public  int    code;
    /**
     * 非错误消息
     */
    public  String msg;
    /**
     * 错误信息
     */
    public  String err_msg;
}
