/*
 * Plain data holder that groups a car, a user id, a next string and an anchor object. It has one
 * getter and one setter per field, with no logic or checks, and uid stays 0 until it is set.
 */
package com.bratato.pubg.order.bean;

public class WaitCarBean {

    private CarBean car;
    private long uid;
    private String next;
    private AnchorGetContunePlayer anchor;

    public CarBean getCar() {
        return car;
    }

    public void setCar(CarBean car) {
        this.car = car;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public AnchorGetContunePlayer getAnchor() {
        return anchor;
    }

    public void setAnchor(AnchorGetContunePlayer anchor) {
        this.anchor = anchor;
    }


}
