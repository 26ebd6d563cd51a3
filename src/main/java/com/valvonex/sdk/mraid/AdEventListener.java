/*
 * Callback base class with empty default bodies, so a subclass overrides only the events it needs.
 * Each callback runs on whatever thread called the matching AdEventDispatcher dispatch method,
 * inside that method's loop over a snapshot of the listeners.
 */
package com.valvonex.sdk.mraid;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Declared abstract although no method is abstract, so it is used only through subclasses;
 * ExposureTracker and MraidBridge create anonymous ones and register them per request id.
 */
public abstract class AdEventListener {
    /*
    The ad has been dismissed by the app.
     */
    public void onAdDismissedByApp() { }
    /*
    The ad has been dismissed by the ad itself.
     */
    public void onAdDismissedByAd() { }
    /*
    The ad view visibility has been updated.
     */
    public void onAdViewVisibilityUpdated(Rect screenRect) { }

    /*
    The expanded ad has been collapsed by the user.
     */
    public void onExpandedAdCollapsedByUser() { }

    /*
    The expanded ad has been collapsed by the ad.
     */
    public void onExpandedAdCollapsedByAd() { }

    /*
    The orientation rules have been updated
     */
    public void onOrientationRulesChanged(boolean allowOrientationChange, String forceOrientation) { }

    /*
    A new activity has been stacked, e.g., to handle intents.
     */
    public void onActivityStackPush(Activity activity) { }

    /*
    An activity has been dismissed and the activity stack has been popped.
     */
    public void onActivityStackPop(Activity activity) { }

    /*
    MraidHelperActivity has finished its work.
     */
    public void onHelperActivityFinished() { }

    /*
    Any refresh of banner ads should be paused.
     */
    public void onShouldPauseBannerRefresh() { }

    /*
    Any refresh of banner ads should be resumed.
     */
    public void onShouldResumeBannerRefresh() { }
}
