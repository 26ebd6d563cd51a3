/*
 * Built-in banner source: loads through the shared base as a BANNER, then shows by adding the ad's
 * view to the banner and starting it.
 */
package com.valvonex.sdk.customevent;

import android.content.Context;

import com.valvonex.sdk.ValvonexBanner;
import com.valvonex.sdk.ads.Ad;
import com.valvonex.sdk.ads.AdFormat;

import org.json.JSONException;

import java.util.Map;

/**
 * Built-in banner event for valvonex and customjs ads, named by CustomEventConfigFactory.
 */
public class ValvonexCustomEventBanner extends ValvonexCustomEvent implements CustomEventBanner {

    private ValvonexCustomEventBanner(String adData) throws JSONException {
        super(adData);
    }

    /**
     * Factory reached by class name; throws JSONException for ad data that is not a JSON object.
     */
    public static ValvonexCustomEventBanner getInstance(String adData) throws JSONException {
        return new ValvonexCustomEventBanner(adData);
    }

    @Override
    public void loadBannerAd(Context context, CustomEventLoadListener listener, String adData, Map<String, Object> extras, String extraData) {
        load(context, listener, extras, AdFormat.BANNER);
    }

    @Override
    public void showBannerAd(final ValvonexBanner banner, CustomEventShowListener listener) {
        showListener = listener;
        // Captures the loaded ad now, so show must follow a successful load, and a later destroy
        // does not change which ad the posted step adds.
        final Ad shown = ad;
        mainHandler.post(() -> {
            banner.addView(shown.getView());
            shown.start();
        });
    }
}
