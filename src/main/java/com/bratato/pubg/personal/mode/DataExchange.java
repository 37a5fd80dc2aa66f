/*
 * Pairs a uid with a public list of ExchangeBean entries named wood_product.
 */
package com.bratato.pubg.personal.mode;

import java.util.List;

public class DataExchange {
    public String uid;
    public List<ExchangeBean> wood_product;
}
