// Stand-in for the Alipay SDK's payment task (billing that can't be had here): pay(...) never
// pays; it answers "failed" in the SDK's result string format (resultStatus={..};memo={..};result={..}).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "0";
    }

    /** Called off the main thread; the order stays unpaid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={支付宝不可用，订单未支付};result={}";
    }
}
