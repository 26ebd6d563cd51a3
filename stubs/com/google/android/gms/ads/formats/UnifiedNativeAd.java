// Stand-in for AdMob's UnifiedNativeAd: a native ad's assets (none load here; a test may subclass it).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getCallToAction();
    public abstract String getPrice();
    public abstract Double getStarRating();
    public abstract NativeAd.Image getIcon();
    public abstract VideoController getVideoController();

    /** What AdLoader.Builder.forUnifiedNativeAd hands each loaded ad to. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
