/*
 * Holds the GameOrder rows of one reply under the u_order_rows key.
 */
package com.bratato.pubg.order.bean;

import java.util.List;

public class GameOrderRows {
    private List<GameOrder> u_order_rows;

    public List<GameOrder> getU_order_rows() {
        return u_order_rows;
    }
}
