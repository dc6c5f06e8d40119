/*
 * Process-wide slot holding one pending route, a path with a BaseWebInterface subclass, and one
 * Releasable callback. Each getter returns the stored value and clears it, so a value is handed
 * out once. For example, after setPending the first getPending returns the pair and the next
 * returns null. A new set replaces any value not yet taken.
 */
package com.obraren.overseas;

import android.util.Pair;

public class PendingRoute {

    private static volatile PendingRoute instance;

    public static PendingRoute getInstance() {
        if (instance == null) {
            synchronized (PendingRoute.class) {
                if (instance == null) {
                    instance = new PendingRoute();
                }
            }
        }

        return instance;
    }

    private Pair<String, Class<? extends BaseWebInterface>> pending;

    private Releasable callback;

    public Pair<String, Class<? extends BaseWebInterface>> getPending() {
        Pair<String, Class<? extends BaseWebInterface>> ret = this.pending;
        this.pending = null;
        return ret;
    }

    public Releasable getCallback() {
        Releasable ret = this.callback;
        this.callback = null;
        return ret;
    }

    public void setCallback(Releasable callback) {
        this.callback = callback;
    }

    public void setPending(String path, Class<? extends BaseWebInterface> clz) {
        this.pending = new Pair<>(path, clz);
    }
}
