/*
 * A banner view whose loads all go through load(), which destroys the previous controller, copies
 * the targeting map and asks a new controller for a banner. loadAd stores the slot, listener and
 * targeting for later refreshes, and the server-sent interval reposts load on the main thread.
 */
package com.valvonex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.valvonex.sdk.ads.BannerAdController;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner slot. Each load (the first and every refresh at the interval the ad server sends) runs
 * through its own BannerAdController, which allows one load.
 */
public class ValvonexBanner extends RelativeLayout {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held as one instance so removeCallbacks can find the pending refresh.
     */
    private final Runnable refresh = this::load;
    private BannerAdController controller;
    private int slotId;
    private ValvonexBannerListener listener;
    private Map<String, Object> targetingData;

    public ValvonexBanner(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void loadAd(int slotId, ValvonexBannerListener listener, Map<String, Object> targetingData) {
        this.slotId = slotId;
        this.listener = listener;
        this.targetingData = targetingData;
        load();
    }

    private void load() {
        if (controller != null) controller.destroy();
        controller = new BannerAdController(this, adUnitId);
        // The mediator writes into the map, so each load gets its own.
        Map<String, Object> data = new HashMap<>();
        if (targetingData != null) data.putAll(targetingData);
        controller.loadBanner(slotId, listener, data, null);
    }

    public void updateRefreshIntervalFromServer(Long refreshMillis) {
        // Removing the pending refresh first keeps at most one queued; zero or a negative interval
        // just stops refreshing, while 30000 reloads after 30 seconds.
        handler.removeCallbacks(refresh);
        if (refreshMillis > 0) handler.postDelayed(refresh, refreshMillis);
    }

    /**
     * Stops refreshes and the current controller; loadAd can start loading again afterwards.
     */
    public void destroy() {
        handler.removeCallbacks(refresh);
        if (controller != null) controller.destroy();
        controller = null;
    }
}
