/*
 * Pairs a uid with a public list of CardBean entries named discounts_cards.
 */
package com.bratato.pubg.personal.mode;

import java.util.List;

public class DataCard {
    public String uid;
    public List<CardBean> discounts_cards;
}
