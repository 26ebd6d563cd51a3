/*
 * Routes ad events to every listener registered under a request id, using one static map from
 * request id to listener list that the whole process shares. Adding and removing listeners change
 * the map under its own lock. Each dispatch method first takes a snapshot of the list and then
 * calls the listeners outside the lock. A listener can therefore add or remove listeners,
 * including itself, during a callback without deadlock or concurrent-modification failures. An
 * emptied list stays in the map under its id.
 */
package com.valvonex.sdk.mraid;

import android.app.Activity;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventDispatcher {
    /**
     * A plain HashMap with no thread safety of its own, so every read and write goes through
     * synchronized(listeners).
     */
    private static Map<String, List<AdEventListener>> listeners = new HashMap<>();

    /**
     * Returns a fresh copy, which is empty when nothing is registered for the id. Dispatch loops
     * iterate this stable copy, so a listener added during a dispatch only receives later events.
     */
    static private List<AdEventListener> getListeners(String requestId) {
        List<AdEventListener> listenerList = new ArrayList<>();
        synchronized (listeners) {
            if (listeners.get(requestId) != null) {
                listenerList.addAll(listeners.get(requestId));
            }
        }

        return listenerList;
    }

    static public void dispatchActivityStackPop(String requestId, Activity activity) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onActivityStackPop(activity);
        }
    }

    static public void dispatchAdViewVisibilityUpdated(String requestId, Rect screenRect) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onAdViewVisibilityUpdated(screenRect);
        }
    }

    /**
     * Creates the list lazily on the first registration for an id. The same listener added twice
     * is stored twice and is then called twice per event.
     */
    static public void addListener(String requestId, AdEventListener listener) {
        synchronized (listeners) {
            if (listeners.get(requestId) == null) {
                listeners.put(requestId, new ArrayList<AdEventListener>());
            }
            listeners.get(requestId).add(listener);
        }
    }

    static public void dispatchOrientationRulesChanged(String requestId, boolean allowOrientationChange, String forceOrientation) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onOrientationRulesChanged(allowOrientationChange, forceOrientation);
        }
    }

    static public void dispatchAdDismissedByAd(String requestId) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onAdDismissedByAd();
        }
    }

    static public void dispatchActivityStackPush(String requestId, Activity activity) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onActivityStackPush(activity);
        }
    }

    /**
     * Does nothing for an unknown id, and List.remove drops only the first matching entry.
     */
    static public void removeListener(String requestId, AdEventListener listener) {
        synchronized (listeners) {
            if (listeners.get(requestId) == null) {
                return;
            }
            listeners.get(requestId).remove(listener);
        }
    }

    static public void dispatchAdDismissedByApp(String requestId) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onAdDismissedByApp();
        }
    }

    static public void dispatchExpandedAdCollapsedByAd(String requestId) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onExpandedAdCollapsedByAd();
        }
    }

    static public void dispatchHelperActivityFinished(String requestId) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onHelperActivityFinished();
        }
    }

    static public void dispatchShouldPauseBannerRefresh(String requestId) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onShouldPauseBannerRefresh();
        }
    }

    static public void dispatchShouldResumeBannerRefresh(String requestId) {
        for (AdEventListener listener : getListeners(requestId)) {
            listener.onShouldResumeBannerRefresh();
        }
    }
}
