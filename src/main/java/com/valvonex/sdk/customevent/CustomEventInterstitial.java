/*
 * Interstitial source: load reports to a load listener, then show reports display events to a show
 * listener.
 */
package com.valvonex.sdk.customevent;

import android.content.Context;

import java.util.Map;

public interface CustomEventInterstitial extends CustomEvent {
    void loadInterstitialAd(Context context, CustomEventLoadListener listener, String adData, Map<String, Object> extras, String extraData);

    void showInterstitialAd(CustomEventShowListener listener);
}
