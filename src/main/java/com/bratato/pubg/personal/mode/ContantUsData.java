/*
 * Public-field holder with a single uid string and no other state.
 */
package com.bratato.pubg.personal.mode;

public class ContantUsData {
    public String uid;
}
