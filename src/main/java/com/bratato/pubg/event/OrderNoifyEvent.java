/*
 * Event carrying an int show flag and, optionally, an order notification. The one-argument
 * constructor leaves orderInfo null, so subscribers must check it before use. Both values can be
 * changed after construction through setters.
 */
package com.bratato.pubg.event;

import com.bratato.pubg.mode.NotifyOrderInfo;

public class OrderNoifyEvent {

    private int isShow;

    private NotifyOrderInfo orderInfo;


    public OrderNoifyEvent(int isShow) {
        this.isShow = isShow;
    }

    public OrderNoifyEvent(int isShow, NotifyOrderInfo orderInfo) {
        this.isShow = isShow;
        this.orderInfo = orderInfo;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public NotifyOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(NotifyOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
