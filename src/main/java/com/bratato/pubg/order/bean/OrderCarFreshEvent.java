package com.bratato.pubg.order.bean;

/**
 * EventBus event: the car changed, load its information again.
 */
public class OrderCarFreshEvent {
    private int type;

    public OrderCarFreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
