/*
 * Thin wrapper handing every call to one InterstitialAdController, built in the constructor with
 * this wrapper and the placement id; loadAd copies the extras before passing them on.
 */
package com.valvonex.sdk;

import android.content.Context;

import com.valvonex.sdk.ads.InterstitialAdController;

import java.util.HashMap;
import java.util.Map;

/**
 * A full-screen ad. The context must be the Activity it is shown over.
 */
public class ValvonexInterstitial {
    private final InterstitialAdController controller;

    public ValvonexInterstitial(Context context, String placementId) {
        controller = new InterstitialAdController(context, this, placementId);
    }

    public void setListener(ValvonexInterstitialListener listener) {
        controller.setListener(listener);
    }

    public void loadAd(int slotId, Map<String, Object> extras) {
        // The mediator writes into the map, so it gets its own.
        Map<String, Object> data = new HashMap<>();
        // Null extras become an empty map, so the controller always gets a map.
        if (extras != null) data.putAll(extras);
        controller.loadAd(slotId, data, null);
    }

    public void showAd() {
        controller.showAd();
    }

    public void destroy() {
        controller.destroy();
    }
}
