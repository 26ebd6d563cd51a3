/*
 * Turns one ad entry from the server response into a CustomEventAd, or null when it cannot.
 * createForAd packs the ad markup and its display settings into a JSON string and picks a built-in
 * banner or interstitial class by ad format. createForClass takes a named class and its data
 * string as given. Each path logs a warning before returning null, and AdFetchTask skips entries
 * that come back null.
 */
package com.valvonex.sdk.customevent;

import android.text.TextUtils;

import com.valvonex.sdk.ads.AdFormat;
import com.valvonex.sdk.ads.AdSourceType;
import com.valvonex.sdk.internal.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEventConfigFactory {

  public static CustomEventAd createForAd(final AdFormat adFormat, final String zoneType, final boolean isOmidEnabled,
      final String creative, final double adWidth, final double adHeight, final List<String> requestedUrls, final List<String> receivedUrls,
      final List<String> usedUrls, final long jsPassbackTimeout, final AdSourceType adEngine, final long timeoutMillis) {
    // verify that ad has required fields
    if(!TextUtils.isEmpty(creative)) {
      // build JSON-encoded object for custom event classes to parse
      JSONObject adDataJson = new JSONObject();
      // These keys are what the custom event class receives as its ad data string. For example, a
      // creative with width 320.0 and height 50.0 yields an object holding creative, adWidth
      // 320.0, adHeight 50.0, zoneType, isOmidEnabled and customJsPassbackTimeout.
      try {
        adDataJson.put("creative", creative);
        adDataJson.put("adWidth", adWidth);
        adDataJson.put("adHeight", adHeight);
        adDataJson.put("zoneType", zoneType);
        adDataJson.put("isOmidEnabled", isOmidEnabled);
        adDataJson.put("customJsPassbackTimeout", jsPassbackTimeout);
      } catch (JSONException e) {
        Logger.warn("CustomEventConfigFactory",
            "Exception putting values into ad data JSON: " + e.toString());
        return null;
      }
      String adData = adDataJson.toString();

      // Only BANNER and INTERSTITIAL map to a class; any other format falls through to the null
      // return below, even with valid markup.
      if(adFormat == AdFormat.BANNER) {
        return new CustomEventAd(
            "com.valvonex.sdk.customevent.ValvonexCustomEventBanner", adData,
            requestedUrls, receivedUrls, usedUrls, adEngine, timeoutMillis);
      } else if(adFormat == AdFormat.INTERSTITIAL) {
        return new CustomEventAd(
            "com.valvonex.sdk.customevent.ValvonexCustomEventInterstitial", adData,
            requestedUrls, receivedUrls, usedUrls, adEngine, timeoutMillis);
      }
    } else {
      Logger.warn("CustomEventConfigFactory", "Cannot build custom event config because ad tag parameter is empty");
    }

    return null;
  }

  public static CustomEventAd createForClass(String className, String adData,
                                             List<String> requestedUrls, List<String> receivedUrls,
                                             List<String> usedUrls, long timeoutMillis) {
    if (!TextUtils.isEmpty(className)) {
      // No ad source type is known on this path, so adEngine is null.
      return new CustomEventAd(className, adData,
          requestedUrls, receivedUrls, usedUrls, null, timeoutMillis);
    } else {
      Logger.warn("CustomEventConfigFactory", "Cannot build custom event config because custom event class parameter is empty");
      return null;
    }
  }
}
