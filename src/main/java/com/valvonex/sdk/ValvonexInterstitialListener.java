/*
 * Interstitial callbacks for load, show, click and dismissal, each passed the wrapper concerned;
 * the two failures also carry an ErrorCode.
 */
package com.valvonex.sdk;

public interface ValvonexInterstitialListener {
    void onAdLoaded(ValvonexInterstitial interstitial);

    void onAdFailedToLoad(ValvonexInterstitial interstitial, ErrorCode errorCode);

    void onAdShown(ValvonexInterstitial interstitial);

    void onAdFailedToShow(ValvonexInterstitial interstitial, ErrorCode errorCode);

    void onAdClicked(ValvonexInterstitial interstitial);

    void onAdDismissed(ValvonexInterstitial interstitial);
}
