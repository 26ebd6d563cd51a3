// Stand-in for AdMob's banner AdView: stays empty (no fill) unless a test sets MobileAds.testFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) { adSize = size; }
    public void setAdUnitId(String id) {}
    public void destroy() { removeAllViews(); }

    public void loadAd(AdRequest request) {
        // No size: returns quietly; AdMob throws without size or unit id.
        if (!MobileAds.testFill || adSize == null) return;
        float dp = getResources().getDisplayMetrics().density;
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.LTGRAY);
        addView(ad, new LayoutParams((int) (adSize.getWidth() * dp), (int) (adSize.getHeight() * dp)));
    }
}
