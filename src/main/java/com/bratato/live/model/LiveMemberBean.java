package com.bratato.live.model;

/**
 * A change of a room's viewer count: op is "add" or "minus", num a number.
 */
public class LiveMemberBean {
    private String op;
    private String num;

    public String getOp() {
        return op;
    }

    public String getNum() {
        return num;
    }
}
