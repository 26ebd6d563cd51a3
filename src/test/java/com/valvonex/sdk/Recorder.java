/*
 * Implements the SDK, banner and interstitial listener interfaces in one class. Each callback
 * becomes a short string in a shared list that tests poll and compare as an event sequence.
 * Failures append their error code, so a banner with no fill records failed NO_FILL.
 */
package com.valvonex.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what the SDK tells its listeners, as "event" or "event CODE". */
class Recorder implements ValvonexSdkListener, ValvonexBannerListener, ValvonexInterstitialListener {
    /**
     * A CopyOnWriteArrayList lets callbacks on SDK worker threads append while the test thread
     * reads the list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Override public void onSdkInitialized() { events.add("initialized"); }
    /**
     * Init failures and banner and interstitial load failures all record as failed CODE. A test
     * tells them apart only by which Recorder it passed.
     */
    @Override public void onSdkFailedToInitialize(ErrorCode code) { events.add("failed " + code); }
    @Override public void onAdLoaded(ValvonexBanner banner) { events.add("loaded"); }
    @Override public void onAdFailed(ValvonexBanner banner, ErrorCode code) { events.add("failed " + code); }
    @Override public void onAdClicked(ValvonexBanner banner) { events.add("clicked"); }
    @Override public void onAdExpanded(ValvonexBanner banner) { events.add("expanded"); }
    @Override public void onAdCollapsed(ValvonexBanner banner) { events.add("collapsed"); }
    @Override public void onAdLoaded(ValvonexInterstitial ad) { events.add("loaded"); }
    @Override public void onAdFailedToLoad(ValvonexInterstitial ad, ErrorCode code) { events.add("failed " + code); }
    @Override public void onAdShown(ValvonexInterstitial ad) { events.add("shown"); }
    /**
     * Show failures get their own prefix, so they are not mistaken for load failures.
     */
    @Override public void onAdFailedToShow(ValvonexInterstitial ad, ErrorCode code) { events.add("failed to show " + code); }
    @Override public void onAdClicked(ValvonexInterstitial ad) { events.add("clicked"); }
    @Override public void onAdDismissed(ValvonexInterstitial ad) { events.add("dismissed"); }
}
