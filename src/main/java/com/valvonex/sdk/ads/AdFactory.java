package com.valvonex.sdk.ads;

import android.content.Context;

import com.valvonex.sdk.mraid.MraidAdRenderer;

public class AdFactory {

    /**
     * DISPLAY gives an MraidAdRenderer and VAST a WebViewVastAdRenderer. Any other type returns
     * null. w, h and the test flags reach only the display renderer.
     */
    public static Ad createAd(Context context, String adUnitId, AdType adType, AdFormat adFormat,
                              String html,
                              float w,
                              float h,
                              boolean testIsShowCloseButton,
                              AdEventListener adEventListener,
                              long testAdDisappearInMs) {
        switch(adType) {
            case DISPLAY:
                return new MraidAdRenderer(context, adUnitId, w, h, adFormat, html, testIsShowCloseButton, adEventListener, testAdDisappearInMs);
            case VAST:
                return new WebViewVastAdRenderer(context, html, adEventListener);
            default:
                return null;
        }
    }
}
