package com.bratato.pubg.order.bean;

/**
 * EventBus event: close the continue-driving dialog.
 */
public class OrderDialogFinishEvent {
    private int type;

    public OrderDialogFinishEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
