package com.bratato.pubg.personal.mode;

import com.bratato.common.model.User;
import java.util.List;

/**
 * The recharge products for Alipay and WeChat, and the user with the current balance.
 */
public class DataPayBean {
    public List<PayBean> ali_product;
    public List<PayBean> wx_product;
    public User user;

    /**
     * diamond bananas for money yuan (a whole number).
     */
    public static class PayBean {
        private String id;
        private String diamond;
        private String money;

        public String getId() {
            return id;
        }

        public String getDiamond() {
            return diamond;
        }

        public String getMoney() {
            return money;
        }
    }
}
