// Stand-in for AdMob's AdLoader (native ads): no ad arrives (no fill) unless a test sets MobileAds.testFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) { this.listener = listener; }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
        public Builder(Context context, String adUnitId) {}
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) { listener = l; return this; }
        public AdLoader build() { return new AdLoader(listener); }
    }

    public void loadAd(AdRequest request) { loadAds(request, 1); }

    /** With fill, each of the count ads arrives on the main thread as its own callback. */
    public void loadAds(AdRequest request, int count) {
        // Without fill no callback at all is made; AdMob's loader reports the failure to its
        // AdListener.
        if (!MobileAds.testFill || listener == null) return;
        // Exactly count ads arrive, with no cap; AdMob caps loadAds at five and may deliver fewer.
        for (int i = 1; i <= count; i++) {
            final int n = i;
            main.post(() -> listener.onUnifiedNativeAdLoaded(new TestAd(n)));
        }
    }

    /** A filled ad: a numbered headline, no media. */
    private static class TestAd extends UnifiedNativeAd {
        private final int n;
        TestAd(int n) { this.n = n; }
        @Override public String getHeadline() { return "Test ad " + n; }
        @Override public String getBody() { return null; }
        @Override public String getCallToAction() { return null; }
        @Override public String getPrice() { return null; }
        @Override public Double getStarRating() { return null; }
        @Override public NativeAd.Image getIcon() {
            return new NativeAd.Image() { @Override public Uri getUri() { return Uri.EMPTY; } };
        }
        @Override public VideoController getVideoController() { return null; }
    }
}
