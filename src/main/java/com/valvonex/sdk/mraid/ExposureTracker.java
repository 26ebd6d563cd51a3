/*
 * Collects ad visibility rectangles from AdEventDispatcher and forwards them to
 * MraidBridge.updateExposure from a Timer thread every 200 ms, skipping any rectangle equal to the
 * last one sent. When an activity is popped, collection is suspended and an empty rectangle is
 * queued so the ad is reported as hidden; a push resumes collection. pendingRects is also the lock
 * that guards the suspended flag, the queue and teardown. stop runs on either dismissal event or
 * on demand: it cancels the timer, unregisters the listener, flushes an empty rectangle and drops
 * the bridge.
 */
package com.valvonex.sdk.mraid;

import android.app.Activity;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ExposureTracker {
    private List<Rect> pendingRects = new ArrayList<>();
    private boolean suspended = false;
    private Timer timer = new Timer();
    private Rect lastRect = new Rect();
    private MraidBridge bridge = null;
    private String requestId = null;
    private AdEventListener listener = null;

    /**
     * Sends queued rectangles in arrival order and suppresses repeats of the last one sent. For
     * example, a queue [A, A, B] with lastRect A sends only B. The queue is cleared even when no
     * bridge is set.
     */
    private void flushRects() {
        synchronized(pendingRects) {
            if(bridge != null) {
                for(Rect rect: pendingRects) {
                    if(!rect.equals(lastRect)) {
                        bridge.updateExposure(rect.left, rect.top, rect.width(), rect.height());
                        lastRect = rect;
                    }

                }
            }
            pendingRects.clear();
        }
    }

    public ExposureTracker(String requestId, MraidBridge bridge) {
        this.requestId = requestId;
        this.bridge = bridge;
        listener = new AdEventListener() {
            @Override
            public void onAdViewVisibilityUpdated(Rect rect) {
                // Updates that arrive while suspended are dropped, not held for later.
                if (!suspended) {
                    synchronized (pendingRects) {
                        pendingRects.add(rect);
                    }
                }
            }

            @Override
            public void onActivityStackPush(Activity activity) {
                synchronized(pendingRects) {
                    suspended = false;
                }
            }

            @Override
            public void onActivityStackPop(Activity activity) {
                synchronized (pendingRects) {
                    // Replaces everything queued with one empty rectangle, so the next flush
                    // reports zero exposure unless the last rectangle sent was already empty.
                    suspended = true;
                    pendingRects.clear();
                    pendingRects.add(new Rect());
                }
            }
            @Override public void onAdDismissedByAd() { stop(); }
            @Override public void onAdDismissedByApp() { stop(); }

        };

        AdEventDispatcher.addListener(requestId, listener);

        // Flush queued visibility updates every 200 ms
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                flushRects();
            }
        }, 200, 200);


    }

    /**
     * Flushes the empty rectangle at once, while bridge is still set, instead of waiting for the
     * timer. Clearing bridge afterwards turns any later flush into a no-op that only empties the
     * queue.
     */
    public void stop() {
        synchronized(pendingRects) {
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
            AdEventDispatcher.removeListener(requestId, listener);
            listener = null;
            pendingRects.clear();
            pendingRects.add(new Rect());
            flushRects();
            bridge = null;
        }
    }
}
