/*
 * Fetches the ad list for one zone in the background. It gathers device, privacy and location
 * values into a request map, drops server-suppressed keys, performs an HTTP GET through a nested
 * HttpGetTask, and parses the JSON reply into CustomEventAd configs. The reply also updates the
 * shared AdConfig host and suppressed-parameter list, which shape the next fetch. Success is
 * reported through setResult with an AdFetchResult. A failed request, a missing adList or a JSON
 * error is thrown as TaskException, which AsyncWorkTask turns into a failed result.
 */
package com.valvonex.sdk.task;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ValvonexSdk;
import com.valvonex.sdk.ads.AdFormat;
import com.valvonex.sdk.ads.AdSourceType;
import com.valvonex.sdk.customevent.CustomEventAd;
import com.valvonex.sdk.customevent.CustomEventConfigFactory;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.DeviceInfo;
import com.valvonex.sdk.internal.LocationTracker;
import com.valvonex.sdk.internal.Logger;
import com.valvonex.sdk.internal.ViewUtils;
import com.valvonex.sdk.privacy.CcpaPreferences;
import com.valvonex.sdk.privacy.GdprPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdFetchTask extends AsyncWorkTask<AdFetchResult> {

  private int zoneId;
  private AdFormat adFormat;
  private Context context;
  private boolean cached = false;

  /**
   * The timeout has to be set here, because run schedules the timeout timer with the value current
   * at that point.
   */
  public AdFetchTask(Context context, AdFormat adFormat, int zoneId, boolean cached) {
    this.context = context;
    this.adFormat = adFormat;
    this.zoneId = zoneId;
    this.cached = cached;

    withTimeout(AdConfig.getFetchAdTimeout());
  }

  @Override
  protected void doWork() throws TaskException {
    Map<String, Object> adRequestData = new HashMap<>();
    adRequestData.put("zid", zoneId);
    adRequestData.put("make", DeviceInfo.getManufacturer());
    adRequestData.put("model", DeviceInfo.getModel());
    adRequestData.put("os", DeviceInfo.getOsName());
    adRequestData.put("osv", DeviceInfo.getOsVersion());
    adRequestData.put("sdk_versions", ValvonexSdk.getSdkVersions());
    adRequestData.put("valvonex_ad_cached", cached);
    adRequestData.put("dnt", DeviceInfo.isLimitAdTrackingEnabled());
    // These privacy values may be null when their keys are absent, and they go into the map as
    // null.
    adRequestData.put("gdpr_cmp_present", GdprPreferences.readGdprCmpPresent(context));
    adRequestData.put("gdpr", GdprPreferences.readSubjectToGdpr(context));
    adRequestData.put("gdpr_consent_string", GdprPreferences.readGdprConsentString(context));
    adRequestData.put("ccpa_privacy_string", CcpaPreferences.readCcpaString(context));
    adRequestData.put("adid", DeviceInfo.getAdvertisingId());

    // Coordinates are sent only when a last known location exists.
    Location location = LocationTracker.getLastLocation(context);
    if (location != null) {
      adRequestData.put("lat", location.getLatitude());
      adRequestData.put("long", location.getLongitude());
    }

    adRequestData.put("carrier", DeviceInfo.getCarrierName());
    adRequestData.put("ua", WebSettings.getDefaultUserAgent(context));

    // True when the app forbids cleartext traffic, so that only secure ads are requested.
    adRequestData.put("secure_ads_only", !ViewUtils.isCleartextTrafficPermitted());

    // The suppressed list is comma separated. For example, "lat,long,adid" removes those three
    // keys, and empty pieces from ",," or an empty setting are skipped.
    for(String param : AdConfig.getSuppressedParams().split(",")) {
      if(!TextUtils.isEmpty(param)) {
        Logger.verbose("AdFetcherTask", "Removing suppressed param " + param);
        adRequestData.remove(param);
      }
    }

    // The request runs on its own thread while this worker blocks in waitForResult. Its timer
    // fires after the same fetch timeout, so a slow server ends as a failed response. destroy
    // afterwards stops its timer.
    AsyncWorkTask<String> requestTask = new HttpGetTask(
        AdConfig.getRequestUrl(), adRequestData);
    requestTask.withTimeout(AdConfig.getFetchAdTimeout());
    requestTask.run();
    TaskResult<String> response = requestTask.waitForResult();
    requestTask.destroy();

    // The HTTP task's error code is carried over into the thrown exception.
    if(!response.isSuccess()) {
      throw new TaskException(response.getErrorCode(),
          "Cannot load ad.  Cannot request ad from ad server.");
    }

    List<CustomEventAd> customEventConfigs = new ArrayList<>();

    try {
      JSONObject json = new JSONObject(response.getValue());
      String zoneType = json.optString("zone_type");
      // Missing sizes default to 320 by 50.
      double adWidth = json.optDouble("ad_width", 320.0);
      double adHeight = json.optDouble("ad_height", 50.0);

      long customEventTimeoutMillis = json.optLong(
          "load_custom_event_timeout_milliseconds", 6000L);

      // A non-empty DNS name replaces the ad server host for all later requests.
      String dnsName = json.optString("activity_region_ad_server_dns_name", "");
      if (!TextUtils.isEmpty(dnsName)) {
        Logger.verbose("AdFetcherTask", "Updating ad server host name to " + dnsName);
        AdConfig.setHost(dnsName);
      }

      // An absent suppressed_data keeps the current list, while an empty string clears it.
      AdConfig.setSuppressedParams(json.optString("suppressed_data", AdConfig.getSuppressedParams()));

      JSONArray adList = json.optJSONArray("adList");
      if (adList == null) {
        // This is thrown inside the try but is not a JSONException, so it keeps INVALID_PARAM
        // rather than becoming SERVER_ERROR.
        throw new TaskException(ErrorCode.INVALID_PARAM,
            "adList not found in ad response");
      }

      // Entries that are not JSON objects, or that the factory cannot build, are skipped, so the
      // result may hold fewer configs than the list, or none.
      for (int index = 0; index < adList.length(); index++) {
        JSONObject currentAd = adList.optJSONObject(index);
        if (currentAd == null) {
          Logger.info("AdFetcherTask", "Cannot retrieve ad JSON.  Moving on to next ad in list.");
          continue;
        }

        String adSourceStr = currentAd.optString("ad_engine");
        String adContent = currentAd.optString("ad_content");
        boolean omidEnabled = currentAd.optBoolean("omid_enabled", false);
        String customEventClass = currentAd.optString("custom_event_class");
        String customEventData = currentAd.optString("custom_event_data");
        long customJsPassbackMillis = currentAd.optLong("custom_js_max_passback_ms", 0);

        // Each tracker list keeps only non-empty entries; a missing array gives an empty list.
        List<String> requestedUrlList = new ArrayList<>();
        JSONArray requestedUrls = currentAd.optJSONArray("tracker_ad_requested_urls");
        if(requestedUrls != null) {
          for (int requestedIndex = 0; requestedIndex < requestedUrls.length(); requestedIndex++) {
            String requestedUrl = requestedUrls.optString(requestedIndex, "");
            if (!TextUtils.isEmpty(requestedUrl)) {
              requestedUrlList.add(requestedUrl);
            }
          }
        }

        List<String> receivedUrlList = new ArrayList<>();
        JSONArray receivedUrls = currentAd.optJSONArray("tracker_ad_received_urls");
        if(receivedUrls != null) {
          for (int receivedIndex = 0; receivedIndex < receivedUrls.length(); receivedIndex++) {
            String receivedUrl = receivedUrls.optString(receivedIndex, "");
            if (!TextUtils.isEmpty(receivedUrl)) {
              receivedUrlList.add(receivedUrl);
            }
          }
        }

        List<String> usedUrlList = new ArrayList<>();
        JSONArray usedUrls = currentAd.optJSONArray("tracker_ad_used_urls");
        if(usedUrls != null) {
          for (int usedIndex = 0; usedIndex < usedUrls.length(); usedIndex++) {
            String usedUrl = usedUrls.optString(usedIndex, "");
            if (!TextUtils.isEmpty(usedUrl)) {
              usedUrlList.add(usedUrl);
            }
          }
        }

        CustomEventAd customEventConfig;

        // The two built-in sources get their markup wrapped by createForAd. Any other source,
        // including a missing ad_engine, is looked up by custom_event_class.
        if("valvonex".equals(adSourceStr) || "customjs".equals(adSourceStr)) {
          customEventConfig = CustomEventConfigFactory.createForAd(
            adFormat, zoneType, omidEnabled, adContent, adWidth, adHeight,
            requestedUrlList, receivedUrlList, usedUrlList,
            customJsPassbackMillis, AdSourceType.fromValue(adSourceStr), customEventTimeoutMillis);
        } else {
          customEventConfig = CustomEventConfigFactory.createForClass(
              customEventClass, customEventData,
              requestedUrlList, receivedUrlList, usedUrlList,
              customEventTimeoutMillis);
        }

        if (customEventConfig == null) {
          Logger.info("AdFetcherTask",
              "CustomEventConfigFactory returned null.  Moving on to next ad in list.");
          continue;
        }

        customEventConfigs.add(customEventConfig);
      }

      Long bannerRefreshMillis = null;

      // Read only for banner requests. A value that cannot be read as a long is logged and left
      // null instead of failing the fetch.
      if (adFormat == AdFormat.BANNER && json.has("banner_ad_refresh_milliseconds")) {
        try {
          bannerRefreshMillis = json.getLong("banner_ad_refresh_milliseconds");
        } catch (JSONException e) {
          Logger.warn("AdFetcherTask", "Unable to read banner refresh interval from ad response");
        }
      }

      // If the timeout has already set a result, this one is dropped, since only the first result
      // is kept.
      setResult(TaskResult.succeeded(new AdFetchResult(customEventConfigs, bannerRefreshMillis)));
    } catch (JSONException e) {
      // Only JSON parse errors end here, and they are reported as SERVER_ERROR.
      throw new TaskException(ErrorCode.SERVER_ERROR,
          "An exception occurred when parsing ad server response: " + e.toString());
    }
  }
}
