package com.valvonex.sdk.ads;

import android.content.Context;

import com.valvonex.sdk.mraid.MraidAdRenderer;

public class AdFactory {

    /**
     * DISPLAY gives an MraidAdRenderer and VAST a WebViewVastAdRenderer. Any other type returns
     * null. width, height, showCloseButton and renderDelayMs reach only the display renderer.
     */
    public static Ad createAd(Context context, String adUnitId, AdType adType, AdFormat adFormat,
                              String html,
                              float width,
                              float height,
                              boolean showCloseButton,
                              AdEventListener adEventListener,
                              long renderDelayMs) {
        switch(adType) {
            case DISPLAY:
                return new MraidAdRenderer(context, adUnitId, width, height, adFormat, html, showCloseButton, adEventListener, renderDelayMs);
            case VAST:
                return new WebViewVastAdRenderer(context, html, adEventListener);
            default:
                return null;
        }
    }
}
