// Stand-in for AdMob's legacy InterstitialAd: a load fails with no fill unless a test sets MobileAds.testFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {};
    private String adUnitId;
    private boolean loading, loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String id) { adUnitId = id; }
    public void setAdListener(AdListener l) { listener = l; }
    public boolean isLoading() { return loading; }
    public boolean isLoaded() { return loaded; }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        loading = true;
        main.post(() -> {
            loading = false;
            loaded = MobileAds.testFill;
            if (loaded) listener.onAdLoaded(); else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    /** A filled test ad opens and is closed at once. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdOpened();
        main.post(listener::onAdClosed);
    }
}
