/*
 * Holds the payment order returned for a recharge. Callers read pay_url for an Alipay payment, or
 * the other PayInfo fields to build a WeChat pay request.
 */
package com.bratato.pubg.personal.mode;

public class DataPayResult {
    public PayInfo pay_info;

    /**
     * pay_url is the Alipay order string; the other fields make the WeChat pay request.
     */
    public static class PayInfo {
        private String pay_url;
        private String appid;
        private String prepayid;
        private String partnerid;
        /**
         * Named packageInfo because package is a reserved word in Java and cannot be a field name.
         */
        private String packageInfo;
        private String noncestr;
        private String timestamp;
        private String sign;
        private String pay_orderid;

        public String getPay_url() {
            return pay_url;
        }

        public String getAppid() {
            return appid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPackageInfo() {
            return packageInfo;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getPay_orderid() {
            return pay_orderid;
        }
    }
}
