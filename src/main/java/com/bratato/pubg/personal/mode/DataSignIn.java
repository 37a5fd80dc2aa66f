package com.bratato.pubg.personal.mode;

/**
 * The check-in result: the card it granted, null when none.
 */
public class DataSignIn {
    public CardBean discount_card;
}
