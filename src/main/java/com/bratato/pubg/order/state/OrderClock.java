/*
 * Holds one static lastTick value, shared process-wide, starting at zero.
 */
package com.bratato.pubg.order.state;

public class OrderClock {

    public static long lastTick;

}
