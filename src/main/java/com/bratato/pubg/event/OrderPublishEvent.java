/*
 * Event posted by the order dialog's buttons: isAccept tells accept from refuse, info is the order
 * shown, and type is copied unchanged from the dialog. The no-argument constructor leaves info
 * null, isAccept false and type 0.
 */
package com.bratato.pubg.event;

import com.bratato.pubg.mode.NotifyOrderInfo;

public class OrderPublishEvent {

    private boolean isAccept;

    private NotifyOrderInfo info;

    private int type;


    public OrderPublishEvent() {
    }

    public OrderPublishEvent(boolean isAccept, NotifyOrderInfo info,int type) {
        this.isAccept = isAccept;
        this.info = info;
        this.type = type;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public NotifyOrderInfo getInfo() {
        return info;
    }

    public void setInfo(NotifyOrderInfo info) {
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
