/*
 * Built-in interstitial source: loads as an INTERSTITIAL through the shared base, then on show
 * places the ad's view and a close button over the content view of the stored context.
 */
package com.valvonex.sdk.customevent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.R;
import com.valvonex.sdk.ads.Ad;
import com.valvonex.sdk.ads.AdFormat;
import com.valvonex.sdk.internal.ViewUtils;

import org.json.JSONException;

import java.util.Map;

/**
 * Built-in interstitial event: shown full screen over the activity's content with a close button,
 * which dismisses it.
 */
public class ValvonexCustomEventInterstitial extends ValvonexCustomEvent implements CustomEventInterstitial {

    private ValvonexCustomEventInterstitial(String adData) throws JSONException {
        super(adData);
    }

    public static ValvonexCustomEventInterstitial getInstance(String adData) throws JSONException {
        return new ValvonexCustomEventInterstitial(adData);
    }

    @Override
    public void loadInterstitialAd(Context context, CustomEventLoadListener listener, String adData, Map<String, Object> extras, String extraData) {
        load(context, listener, extras, AdFormat.INTERSTITIAL);
    }

    @Override
    public void showInterstitialAd(final CustomEventShowListener listener) {
        showListener = listener;
        final Ad shown = ad;
        mainHandler.post(() -> {
            ViewGroup content = ViewUtils.getContentView(context);
            // With no content view for the stored context, the show fails as INVALID_STATE and
            // nothing is added.
            if (content == null) {
                listener.onAdFailedToShow(ErrorCode.INVALID_STATE);
                return;
            }
            content.addView(shown.getView());
            // Inflated against content for its layout params but added separately, after the ad
            // view, so it is drawn on top.
            closeButton = LayoutInflater.from(context).inflate(R.layout.close_button, content, false);
            // A tap calls dismiss; on DISMISSED the base class removes both this button and the ad
            // view.
            closeButton.setOnClickListener(v -> shown.dismiss());
            content.addView(closeButton);
            shown.start();
        });
    }
}
