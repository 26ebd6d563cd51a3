/*
 * Records ad and SDK lifecycle milestones in append-only lists and checks each new milestone
 * against what is already recorded. Any rejected step throws AdDestroyedException, whatever the
 * reason. SDK milestones are static and shared by every tracker in the process, while each tracker
 * keeps its own ad history starting with NEW. Checks test membership only, not order, so each
 * history acts as a set of reached states. The expected path is: SDK initialized, then per ad load
 * attempted, loaded and show attempted, followed by showing, failed, dismissed or destroyed.
 */
package com.valvonex.sdk.ads;

import com.valvonex.sdk.error.AdDestroyedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides logic for tracking ad state and ensuring a valid state machine stream.  This is to prevent
 * caller error in handling ads
 */
public class AdStateTracker {
    private enum AdState {
        INITIALIZATION_ATTEMPTED,
        INITIALIZED,
        NEW,
        LOAD_ATTEMPTED,
        LOADED,
        SHOW_ATTEMPTED,
        SHOWING,
        DISMISSED,
        FAILED,
        DESTROYED
    }

    /**
     * Static, so one successful initialization lets every tracker load. The list is never cleared,
     * so each SDK step can be marked only once per process.
     */
    private static List<AdState> sdkStates = new ArrayList<>();
    private List<AdState> adStates = new ArrayList<>();

    public AdStateTracker() {
        adStates.add(AdState.NEW);
    }

    private static void assertNotInitialized() throws AdDestroyedException {
        if (sdkStates.contains(AdState.INITIALIZED)) {
            throw new AdDestroyedException("SDK has already been initialized");
        }
    }

    private void assertNotDestroyed() throws AdDestroyedException {
        if (adStates.contains(AdState.DESTROYED)) {
            throw new AdDestroyedException("Ad was already destroyed");
        }
    }

    private void assertNotFailed() throws AdDestroyedException {
        if (adStates.contains(AdState.FAILED)) {
            throw new AdDestroyedException("Ad has already failed");
        }
    }

    private static void assertInitializationNotAttempted() throws AdDestroyedException {
        if (sdkStates.contains(AdState.INITIALIZATION_ATTEMPTED)) {
            throw new AdDestroyedException("Initialization already attempted on SDK");
        }
    }

    private void assertInitialized() throws AdDestroyedException {
        if (!sdkStates.contains(AdState.INITIALIZED)) {
            throw new AdDestroyedException("SDK has not been initialized");
        }
    }

    /**
     * Throws on a second call. The sdkStates lock keeps two concurrent first calls from both
     * succeeding.
     */
    public static void markInitializationAttempted() throws AdDestroyedException {
        synchronized (sdkStates) {
            assertInitializationNotAttempted();
            sdkStates.add(AdState.INITIALIZATION_ATTEMPTED);
        }
    }

    /**
     * Does not require that initialization was attempted first.
     */
    public static void markInitialized() throws AdDestroyedException {
        synchronized (sdkStates) {
            assertNotInitialized();
            sdkStates.add(AdState.INITIALIZED);
        }
    }

    /**
     * Each tracker allows a single load attempt, so a second call throws even after the first one
     * ended.
     */
    public void markLoadAttempted() throws AdDestroyedException {
        synchronized (adStates) {
            assertInitialized();
            assertNotDestroyed();
            assertNotFailed();
            if (adStates.contains(AdState.LOAD_ATTEMPTED)) {
                throw new AdDestroyedException("Load has already been attempted on ad");
            }
            adStates.add(AdState.LOAD_ATTEMPTED);
        }
    }

    /**
     * There is no duplicate check, so LOADED can be appended more than once.
     */
    public void markLoaded() throws AdDestroyedException {
        synchronized (adStates) {
            assertNotDestroyed();
            assertNotFailed();
            adStates.add(AdState.LOADED);
        }
    }

    /**
     * Repeated calls add nothing more, but the call throws once the ad is destroyed.
     */
    public void markFailed() throws AdDestroyedException {
        synchronized (adStates) {
            assertNotDestroyed();
            if (!adStates.contains(AdState.FAILED)) {
                adStates.add(AdState.FAILED);
            }
        }
    }

    /**
     * Requires LOADED and allows only one show attempt per ad.
     */
    public void markShowAttempted() throws AdDestroyedException {
        synchronized (adStates) {
            assertNotDestroyed();
            assertNotFailed();
            if (!adStates.contains(AdState.LOADED)) {
                throw new AdDestroyedException("Ad has not been loaded");
            } else if (adStates.contains(AdState.SHOW_ATTEMPTED)) {
                throw new AdDestroyedException("Show has already been attempted on ad");
            }
            adStates.add(AdState.SHOW_ATTEMPTED);
        }
    }

    public void markShowing() throws AdDestroyedException {
        synchronized (adStates) {
            assertNotDestroyed();
            assertNotFailed();
            adStates.add(AdState.SHOWING);
        }
    }

    /**
     * Allowed after failure, unlike loading and showing.
     */
    public void markDismissed() throws AdDestroyedException {
        synchronized (adStates) {
            assertNotDestroyed();
            adStates.add(AdState.DISMISSED);
        }
    }

    /**
     * Never throws and repeats add nothing, so teardown can call it unconditionally.
     */
    public void markDestroyed() {
        synchronized (adStates) {
            if (!adStates.contains(AdState.DESTROYED)) {
                adStates.add(AdState.DESTROYED);
            }
        }
    }
}
