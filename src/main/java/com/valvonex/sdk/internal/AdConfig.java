/*
 * Holds the SDK's process-wide settings in static fields: server address, timeouts, request rate,
 * privacy flags, and the lists of request parameters to suppress or add. Defaults are set when the
 * class loads. applyConfig overwrites most of them from a server JSON response, and other classes
 * read them through the static getters. The request and config URLs are built from baseUrl on each
 * call, so a host change made through setHost or through the response shows up on the next URL
 * read.
 */
package com.valvonex.sdk.internal;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdConfig {

    private static String scheme = "https";
    private static String host = "adplatform.example";
    /**
     * Computed once when the class loads; later host changes reach it only through setHost.
     */
    private static String baseUrl = scheme + "://" + host;
    private static long adTimeout = 10000;
    private static int httpTimeout = 3000;

    private static long loadAdTimeout = 10000;
    private static long showAdTimeout = 5000;
    private static long fetchAdTimeout = 3000;
    private static long mediateAdTimeout = 8000;

    /**
     * Logger.verboseIfDebug reads this to decide whether its messages are written.
     */
    private static boolean debugEnabled = true;
    private static double maxRequestsPerSecond = 2.0;
    private static long requestThrottleTimeout = 2000;
    private static long mediationSdkInitTimeAllowance = 3000;
    private static boolean coppaApplies = true;

    /**
     * Kept in milliseconds (15 minutes is 900000 ms), although the server sends this value in
     * seconds.
     */
    private static long maxAdCacheTime = 15 * 60 * 1000;

    private static String suppressedParams = "adid,ua,lat,long,carrier";

    private static String extraParams = "";


    public static long getAdTimeout() { return adTimeout; }

    public static int getHttpTimeout() { return httpTimeout; }

    public static String getRequestUrl() { return baseUrl + "/vrts/request.vap"; }

    /**
     * newHost must be non-null, since contains is called on it. A value without :// gets the
     * scheme prefixed, and the host field changes in either case.
     */
    public static void setHost(String newHost) {
        host = newHost;
        // A host given with its scheme (e.g. http://127.0.0.1:8081) is used as the base URL as is.
        baseUrl = host.contains("://") ? host : scheme + "://" + host;

    }

    public static void setSuppressedParams(String params) {
        suppressedParams = params;
    }

    public static void setExtraParams(String params) {
        extraParams = params;
    }

    public static String getConfigUrl() { return baseUrl + "/vrts/config.vap"; }

    /**
     * Each opt call passes the current value as its fallback, so a key that is missing or cannot
     * be converted leaves that setting unchanged. response must be non-null, because its text is
     * logged first.
     */
    public static void applyConfig (JSONObject response) {
        Logger.verbose("Config", "Config response: " + response.toString());

        loadAdTimeout = response.optLong("load_ad_timeout_milliseconds", loadAdTimeout);
        showAdTimeout = response.optLong("show_ad_timeout_milliseconds", showAdTimeout);
        fetchAdTimeout = response.optLong("fetch_ad_timeout_milliseconds", fetchAdTimeout);
        mediateAdTimeout = response.optLong("mediate_ad_timeout_milliseconds", mediateAdTimeout);
        debugEnabled = response.optBoolean("debug_enabled", debugEnabled);
        maxRequestsPerSecond = response.optDouble("max_requests_per_second", maxRequestsPerSecond);
        // Not read from the response. It is recomputed as 80% of the load timeout set just above,
        // so this line must follow that one; for example, 10000 ms gives 8000 ms.
        requestThrottleTimeout = Math.round(loadAdTimeout * .8);
        mediationSdkInitTimeAllowance = response.optLong("external_sdk_init_timeout_milliseconds", mediationSdkInitTimeAllowance);
        coppaApplies = response.optBoolean("coppa_applies", coppaApplies);
        // The server value is in seconds. The fallback turns the stored milliseconds into seconds
        // (900000 / 1000 = 900), and the result is multiplied back, so an absent key keeps 900000
        // ms.
        maxAdCacheTime = response.optLong("max_ad_cache_time_seconds", maxAdCacheTime/1000) * 1000;

        // An empty string, the fallback for a missing key, keeps the current host; any other value
        // goes through setHost and replaces the base URL.
        String newAdServerHost = response.optString("activity_region_ad_server_dns_name", "");
        if (!TextUtils.isEmpty(newAdServerHost)) {
            Logger.verbose("Config", "Updating ad server host name to " + newAdServerHost);
            setHost(newAdServerHost);
        }

        suppressedParams = response.optString("suppressed_data", suppressedParams);

        Logger.verbose("Config", "loadAdTimeout=" + loadAdTimeout);
        Logger.verbose("Config", "showAdTimeout=" + showAdTimeout);
        Logger.verbose("Config", "fetchAdTimeout=" + fetchAdTimeout);
        Logger.verbose("Config", "mediateAdTimeout=" + mediateAdTimeout);
        Logger.verbose("Config", "debug=" + debugEnabled);
        Logger.verbose("Config", "maxRequestsPerSec=" + maxRequestsPerSecond);
        Logger.verbose("Config", "requestThrottleTimeout=" + requestThrottleTimeout);
        Logger.verbose("Config", "mediationSdkInitTimeAllowance=" + mediationSdkInitTimeAllowance);
        Logger.verbose("Config", "coppaApplies=" + coppaApplies);
        Logger.verbose("Config", "maxAdCacheTime=" + maxAdCacheTime);
        Logger.verbose("Config", "suppressedHttpParamsCsv=" + suppressedParams);

    }

    public static boolean isCoppaApplies() {
        return coppaApplies;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static long getFetchAdTimeout() {
        return fetchAdTimeout;
    }

    public static long getLoadAdTimeout() {
        return loadAdTimeout;
    }

    /**
     * A null field falls back to the same default list the field starts with.
     */
    public static String getSuppressedParams() {
        return (suppressedParams != null) ? suppressedParams : "adid,ua,lat,long,carrier";
    }

    public static long getMaxAdCacheTime() {
        return maxAdCacheTime;
    }

    public static double getMaxRequestsPerSecond() {
        return maxRequestsPerSecond;
    }

    public static long getMediateAdTimeout() {
        return mediateAdTimeout;
    }
    public static long getRequestThrottleTimeout() {
        return requestThrottleTimeout;
    }

    public static long getMediationSdkInitTimeAllowance() {
        return mediationSdkInitTimeAllowance;
    }

    public static long getShowAdTimeout() {
        return showAdTimeout;
    }

    public static String getExtraParams() {
        return extraParams;
    }
}
