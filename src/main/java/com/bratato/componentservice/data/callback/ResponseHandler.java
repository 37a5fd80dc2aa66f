/*
 * Turns a JSON response string into a NetResponse and reports to an optional RequestCallBack.
 * handleResponse reads code, msg and err_msg into a NetMessage and hands the data field to the
 * subclass's parseData. It then calls onFinish, and any exception along the way becomes onError
 * instead.
 */
package com.bratato.componentservice.data.callback;

import com.bratato.common.util.Logger;
import com.bratato.componentservice.data.model.NetMessage;
import com.bratato.componentservice.data.model.NetResponse;

import org.json.JSONObject;

public abstract class ResponseHandler<T> {

    /**
     * May be null; each notification checks it first.
     */
    RequestCallBack<T> callback;

    public ResponseHandler(RequestCallBack<T> callback){
        this.callback = callback;
    }

    /**
     *
     * 开始请求网络，通知调用者显示loading
     */
    public void start(){
        if(callback != null){
            callback.onStart();
        }
    }

    /**
     * 网络请求成功，处理数据
     * @param result
     */
    public void handleResponse(String result){
        NetResponse<T> response = new NetResponse<>();
        try {
            JSONObject jsonObject = new JSONObject(result);

            NetMessage netMessage = new NetMessage();
            // optInt yields 0 and optString yields an empty string when a key is missing, so a
            // body of {} still reaches parseData.
            netMessage.code = jsonObject.optInt("code");
            netMessage.msg = jsonObject.optString("msg");
            netMessage.err_msg =jsonObject.optString("err_msg");
            response.netMessage = netMessage;
            // A nested object comes out as its JSON text, e.g. {"data":{"id":1}} gives
            // "{\"id\":1}", and a missing key gives "", never null.
            String data = jsonObject.optString("data");
            //处理数据
            response.data = parseData(data);
            // onFinish runs inside the try, so an exception thrown by the caller's handler is also
            // reported through onError.
            if(callback != null){
                callback.onFinish(response);
            }
        } catch (Exception e) {
            if(callback != null){
                callback.onError("数据格式错误");
            }
            e.printStackTrace();
            Logger.log("LoggerInterceptor", "数据解析失败：" + "\n" + e.getMessage() + "\n" + e.getCause());
        }
    }

    /**
     * 数据处理后给出的一个结果
     * @param data
     * @return
     */
    public abstract T parseData(String data);

    /**
     * 数据处理异常，回调onError
     */
    public void notifyError(String errMsg){
        if(callback != null){
            callback.onError(errMsg);
        }
    }

}
