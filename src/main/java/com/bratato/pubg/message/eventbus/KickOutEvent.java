/*
 * Carries one boolean, set at construction and changeable by its setter, telling receivers whether
 * a kick-out happened.
 */
package com.bratato.pubg.message.eventbus;

public class KickOutEvent {
    private boolean isKickOut;

    public KickOutEvent(boolean isKickOut) {
        this.isKickOut = isKickOut;
    }

    public boolean isKickOut() {
        return isKickOut;
    }

    public void setKickOut(boolean kickOut) {
        isKickOut = kickOut;
    }
}
