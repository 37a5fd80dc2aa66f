package com.bratato.pubg.personal.mode;

/**
 * An exchange product: banana bananas for wood wood.
 */
public class ExchangeBean {
    private String id;
    private String banana;
    private String wood;

    public String getId() {
        return id;
    }

    public String getBanana() {
        return banana;
    }

    public String getWood() {
        return wood;
    }
}
