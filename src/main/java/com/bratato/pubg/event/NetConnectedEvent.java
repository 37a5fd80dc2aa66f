package com.bratato.pubg.event;

/**
 * Posted on connectivity changes. type is 2 for a mobile connection, 0 when not given.
 */
public class NetConnectedEvent {

    private boolean connected;
    private int type;

    public NetConnectedEvent(boolean connected) {
        this.connected = connected;
    }

    public NetConnectedEvent(boolean connected, int type) {
        this.connected = connected;
        this.type = type;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getType() {
        return type;
    }
}
