package com.valvonex.sdk.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ad's listeners and fans every event out to them. The constructor's listener is stored
 * even when null.
 */
public abstract class BaseAd implements Ad {
    private List<AdEventListener> listeners;

    public BaseAd(AdEventListener listener) {
        listeners = new ArrayList<AdEventListener>();
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Null listeners are skipped. Callbacks run while the list lock is held, so addListener and
     * destroy on other threads wait until dispatch ends. They go over a copy of the list, so a
     * callback may itself add a listener or destroy the ad.
     */
    protected void dispatchEvent(AdEvent event) {
        synchronized (listeners) {
            for (AdEventListener listener : new ArrayList<AdEventListener>(listeners)) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        }
    }

    @Override
    public void addListener(AdEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void destroy() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
