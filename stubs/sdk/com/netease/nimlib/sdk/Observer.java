// Stand-in for the NetEase NIM IM SDK (not served): an event callback; the stand-in calls it on the main thread.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
