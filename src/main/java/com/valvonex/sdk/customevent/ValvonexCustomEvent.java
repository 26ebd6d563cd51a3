/*
 * Base of the built-in banner and interstitial sources. The constructor's JSON ad data gives the
 * ad type, creative and size; load asks AdFactory for a renderer that reports back to this object,
 * and onEvent sends its events to the load listener until a show sets showListener, then to that.
 * Views leave the screen on the main thread, on dismissal or destroy.
 */
package com.valvonex.sdk.customevent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ads.Ad;
import com.valvonex.sdk.ads.AdEvent;
import com.valvonex.sdk.ads.AdEventListener;
import com.valvonex.sdk.ads.AdFactory;
import com.valvonex.sdk.ads.AdFormat;
import com.valvonex.sdk.ads.AdType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * What the built-in house-ad events share: the ad data from CustomEventConfigFactory, the renderer
 * from AdFactory, and its events told to the load and show listeners.
 */
abstract class ValvonexCustomEvent implements CustomEvent, AdEventListener {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final JSONObject adData;
    private CustomEventLoadListener loadListener;
    /**
     * Null until a show call and again after destroy; onEvent uses it to tell load-phase events
     * from show-phase ones.
     */
    protected CustomEventShowListener showListener;
    protected Context context;
    protected Ad ad;
    protected View closeButton;

    /**
     * Text that is not a JSON object throws here, so getInstance fails before any load.
     */
    ValvonexCustomEvent(String adData) throws JSONException {
        this.adData = new JSONObject(adData);
    }

    // The mediators put the ad unit id under valvonexRequestId; the MRAID bus is keyed by it.
    protected void load(Context context, CustomEventLoadListener listener, Map<String, Object> extras, AdFormat format) {
        this.context = context;
        loadListener = listener;
        AdType type = AdType.fromValue(adData.optString("zoneType"));
        ad = type == null ? null : AdFactory.createAd(context, (String) extras.get("valvonexRequestId"), type, format,
                adData.optString("creative"), (float) adData.optDouble("adWidth"), (float) adData.optDouble("adHeight"), false, this, 0);
        if (ad == null) {
            // No ad type or no renderer fails the load at once, and nothing is loaded.
            listener.onAdFailedToLoad(ErrorCode.INVALID_AD_CONTENT);
        } else {
            ad.load();
        }
    }

    @Override
    public void onEvent(AdEvent event) {
        CustomEventShowListener listener = showListener;
        if (listener == null) {
            // Before a show only load results pass through; clicks or dismissals in this phase are
            // dropped.
            if (event.getType() == AdEvent.AdEventType.LOADED) loadListener.onAdLoaded();
            if (event.getType() == AdEvent.AdEventType.FAILED_TO_LOAD) loadListener.onAdFailedToLoad(event.getErrorCode());
            return;
        }
        switch (event.getType()) {
            case RENDERED: listener.onAdShown(); break;
            case FAILED_TO_LOAD:
            case FAILED_TO_RENDER: listener.onAdFailedToShow(event.getErrorCode()); break;
            case CLICKED: listener.onAdClicked(); break;
            case EXPANDED: listener.onAdExpanded(); break;
            case COLLAPSED: listener.onAdCollapsed(); break;
            case DISMISSED:
                // Removes the ad view and any close button the interstitial added, then tells the
                // listener.
                detach(ad.getView(), closeButton);
                listener.onAdDismissed();
                break;
            default: break;
        }
    }

    protected void detach(final View... views) {
        // Posted to the main thread so callers on any thread can take views off screen; the views
        // are those passed now, even if the fields change later.
        mainHandler.post(() -> {
            for (View view : views) {
                if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            }
        });
    }

    @Override
    public void destroy() {
        showListener = null;
        if (ad != null) {
            detach(ad.getView(), closeButton);
            ad.destroy();
            ad = null;
        }
    }
}
