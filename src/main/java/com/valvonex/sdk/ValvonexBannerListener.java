/*
 * Banner events from a load and from the shown ad, each passed the banner concerned.
 */
package com.valvonex.sdk;

public interface ValvonexBannerListener {
    void onAdLoaded(ValvonexBanner banner);

    void onAdFailed(ValvonexBanner banner, ErrorCode errorCode);

    void onAdClicked(ValvonexBanner banner);

    void onAdExpanded(ValvonexBanner banner);

    void onAdCollapsed(ValvonexBanner banner);
}
