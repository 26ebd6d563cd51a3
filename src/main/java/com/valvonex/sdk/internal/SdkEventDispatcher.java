/*
 * Delivers banner, interstitial and SDK-initialization callbacks to app listeners. Each dispatch
 * method starts a new thread for a single listener call and returns at once. Listeners therefore
 * run off the main thread, so one that touches views must hand that work to the main thread
 * itself, and separate events may reach a listener in any order. A null listener, or for ad events
 * a null ad object, makes the call do nothing. Any Throwable from the listener is logged as a
 * warning and swallowed so it never reaches SDK code.
 */
package com.valvonex.sdk.internal;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ValvonexBanner;
import com.valvonex.sdk.ValvonexBannerListener;
import com.valvonex.sdk.ValvonexInterstitial;
import com.valvonex.sdk.ValvonexInterstitialListener;
import com.valvonex.sdk.ValvonexSdkListener;

public class SdkEventDispatcher {

    /**
     * The listener and banner are captured as final values, so the new thread sees exactly what
     * was passed in.
     */
    public static void dispatchBannerClicked(final ValvonexBannerListener eventListener, final ValvonexBanner target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the thread, so a null argument still starts a thread, which
                // simply ends.
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdClicked(target);
                    } catch (Throwable e) {
                        // Catching Throwable also swallows Errors raised by app code; only the
                        // text of the throwable is logged, not its stack.
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Expand and collapse each get their own thread, so a quick expand followed by a collapse may
     * reach the listener in reverse order.
     */
    public static void dispatchBannerExpanded(final ValvonexBannerListener eventListener, final ValvonexBanner target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdExpanded(target);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    public static void dispatchBannerCollapsed(final ValvonexBannerListener eventListener, final ValvonexBanner target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdCollapsed(target);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    public static void dispatchBannerFailed(final ValvonexBannerListener eventListener, final ValvonexBanner target, final ErrorCode errorCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        // Example: dispatchBannerFailed(listener, banner, null) reports
                        // ErrorCode.UNKNOWN, so the listener never sees a null code.
                        eventListener.onAdFailed(target, (errorCode == null) ? ErrorCode.UNKNOWN : errorCode);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    public static void dispatchInterstitialClicked(final ValvonexInterstitialListener eventListener, final ValvonexInterstitial target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdClicked(target);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }


    /**
     * Dismissal is delivered like the other interstitial events, with no guarantee it arrives
     * after the matching shown event.
     */
    public static void dispatchInterstitialDismissed(final ValvonexInterstitialListener eventListener, final ValvonexInterstitial target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdDismissed(target);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Load and show failures are separate callbacks, and both turn a null code into
     * ErrorCode.UNKNOWN.
     */
    public static void dispatchInterstitialFailedToLoad(final ValvonexInterstitialListener eventListener, final ValvonexInterstitial target, final ErrorCode errorCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdFailedToLoad(target, (errorCode == null) ? ErrorCode.UNKNOWN : errorCode);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    public static void dispatchInterstitialFailedToShow(final ValvonexInterstitialListener eventListener, final ValvonexInterstitial target, final ErrorCode errorCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdFailedToShow(target, (errorCode == null) ? ErrorCode.UNKNOWN : errorCode);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Because each event has its own thread, a loaded event dispatched just before a shown event
     * is not guaranteed to arrive first.
     */
    public static void dispatchInterstitialLoaded(final ValvonexInterstitialListener eventListener, final ValvonexInterstitial target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdLoaded(target);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    public static void dispatchInterstitialShown(final ValvonexInterstitialListener eventListener, final ValvonexInterstitial target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdShown(target);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    public static void dispatchBannerLoaded(final ValvonexBannerListener eventListener, final ValvonexBanner target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && target != null) {
                    try {
                        eventListener.onAdLoaded(target);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * There is no ad object here, so only the listener is checked for null.
     */
    public static void dispatchSdkInitialized(final ValvonexSdkListener eventListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    try {
                        eventListener.onSdkInitialized();
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }

    public static void dispatchSdkFailedToInitialize(final ValvonexSdkListener eventListener, final ErrorCode errorCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    try {
                        // errorCode is passed unchanged, so this listener may receive null, unlike
                        // the ad failure events.
                        eventListener.onSdkFailedToInitialize(errorCode);
                    } catch (Throwable e) {
                        Logger.warn("SdkEventHandler", "Exception firing SDK event: " + e.toString());
                    }
                }
            }
        }).start();
    }


}
