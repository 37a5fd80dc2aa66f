package com.bratato.pubg.personal.ui.iview;

import com.bratato.common.iview.IBaseView;
import com.bratato.pubg.personal.mode.DataPayBean;
import com.bratato.pubg.personal.mode.DataPayCheck;
import com.bratato.pubg.personal.mode.DataPayResult;

/**
 * The three steps of a payment: fetch pay options, pay, then check the order. Each reports a flag,
 * its data and a message.
 */
public interface IMyWalletView extends IBaseView {

    /**
     * 获取支付列表
     * @param isSuccess
     * @param data
     */
    void onGetPayListResult(boolean isSuccess, DataPayBean data,String msg);

    /**
     * 支付
     * @param isSuccess
     * @param data
     */
    void onPayResult(boolean isSuccess, DataPayResult data,String msg);

    /**
     * 订单查询
     * @param isSuccess
     * @param data
     */
    void onCheckResult(boolean isSuccess, DataPayCheck data,String msg);
}
