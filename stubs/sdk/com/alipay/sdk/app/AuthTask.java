// Stand-in for the Alipay SDK's authorisation task (sign-in that can't be had here): authV2(...)
// never authorises; it answers "failed" as the SDK's result map (resultStatus, memo, result).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Called off the main thread; no auth_code is ever given. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝不可用，未授权");
        result.put("result", "");
        return result;
    }
}
