package com.valvonex.sdk.internal;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static permit pool shared by every caller, starting full at 10 and never refilled above 10.
 * Callers take one permit per request, and the refill timer adds more.
 */
public class RequestThrottler {

    private static final AtomicInteger permits = new AtomicInteger(10);
    private static Timer refillTimer = null;

    /**
     * Waits up to getRequestThrottleTimeout() ms for a permit. It consumes one and returns true,
     * or returns false on timeout. Waiting on the permits monitor lets the refill task wake it
     * with notifyAll. An interrupt ends the wait at once and is kept set for the caller.
     */
    public static boolean acquirePermit() {
        synchronized (permits) {
            long timeToStopTrying = System.currentTimeMillis() + AdConfig.getRequestThrottleTimeout();
            // The deadline is fixed before the loop, and the count is rechecked after every wake,
            // because a wake does not guarantee a permit is left.
            while (permits.get() == 0 && System.currentTimeMillis() < timeToStopTrying) {
                Logger.verboseIfDebug("AdRequestThrottler", "Request throttled");
                try {
                    permits.wait(Math.max(1, timeToStopTrying - System.currentTimeMillis()));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            if (permits.get() < 1) { // permits is never negative so just check for less than 1
                return false; // timed out
            } else {
                permits.decrementAndGet();
                return true;
            }

        }
    }

    /**
     * Cancels any previous refill timer, so calling this again never stacks timers. For example,
     * 2.0 gives 2 permits every 1000 ms, and 0.25 gives 1 permit every 4000 ms. The first refill
     * runs at once.
     */
    public static void scheduleRefill() {

        // if maxRequestsPerSecond is less than 1 then schedule one permit every 1 / maxRequestsPerSecond seconds
        // if maxRequestsPerSecond is >= 1 then schedule maxRequestsPerSecond permits per second
        final long period = (AdConfig.getMaxRequestsPerSecond() < 1) ? Math.round(1000.0 / AdConfig.getMaxRequestsPerSecond()) : 1000;
        final int amount = (AdConfig.getMaxRequestsPerSecond() < 1) ? 1 : (int) Math.round(AdConfig.getMaxRequestsPerSecond());

        if (refillTimer != null) {
            refillTimer.cancel();
            refillTimer = null;
        }

        refillTimer = new Timer();

        refillTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (permits) {
                    // Capped at 10 so idle time cannot store up a burst larger than 10 requests.
                    permits.set(Math.min(10, permits.get() + amount));
                    permits.notifyAll();
                }
            }
        }, 0, period);

    }

}
