// Stand-in for the NetEase NIM IM cloud (not available): one observer registry; events reach the observers
// registered when the main thread runs them.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

final class ObserverSet<T> {
    private final List<Observer<T>> observers = new ArrayList<>();

    /** Adds if absent, removes by identity; removing an unknown observer does nothing. */
    void register(Observer<T> observer, boolean register) {
        synchronized (LocalIm.LOCK) {
            for (int i = 0; i < observers.size(); i++) {
                if (observers.get(i) == observer) {
                    if (!register) {
                        observers.remove(i);
                    }
                    return;
                }
            }
            if (register && observer != null) {
                observers.add(observer);
            }
        }
    }

    void post(final T event) {
        LocalIm.post(new Runnable() {
            @Override
            public void run() {
                List<Observer<T>> snapshot;
                synchronized (LocalIm.LOCK) {
                    snapshot = new ArrayList<>(observers);
                }
                for (Observer<T> observer : snapshot) {
                    observer.onEvent(event);
                }
            }
        });
    }

    void clear() {
        synchronized (LocalIm.LOCK) {
            observers.clear();
        }
    }
}
