/*
 * Banner source used in two steps: load, reporting to a load listener, then show into a
 * ValvonexBanner.
 */
package com.valvonex.sdk.customevent;

import android.content.Context;

import com.valvonex.sdk.ValvonexBanner;

import java.util.Map;

public interface CustomEventBanner extends CustomEvent {
    void loadBannerAd(Context context, CustomEventLoadListener listener, String adData, Map<String, Object> extras, String extraData);

    void showBannerAd(ValvonexBanner banner, CustomEventShowListener listener);
}
