/*
 * Starts the SDK once per process. A worker task applies a saved ad server override, gathers
 * device and location data, fetches and applies the server config for the app id, and only then
 * marks the SDK initialized. The outcome reaches the listener through SdkEventDispatcher.
 */
package com.valvonex.sdk;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.valvonex.sdk.ads.AdStateTracker;
import com.valvonex.sdk.error.AdDestroyedException;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.DeviceInfo;
import com.valvonex.sdk.internal.LocationTracker;
import com.valvonex.sdk.internal.RequestThrottler;
import com.valvonex.sdk.internal.SdkEventDispatcher;
import com.valvonex.sdk.omid.OmidProxy;
import com.valvonex.sdk.task.AsyncWorkTask;
import com.valvonex.sdk.task.HttpGetTask;
import com.valvonex.sdk.task.TaskException;
import com.valvonex.sdk.task.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ValvonexSdk {
    /**
     * Default SharedPreferences key. When set, it is the ad server's base URL with its scheme
     * (e.g. http://127.0.0.1:8081) and replaces the built-in host.
     */
    public static final String AD_SERVER_PREF = "valvonex_ad_server";
    /**
     * Volatile because the worker writes it while callers read it through getAdaptersInitialized.
     */
    private static volatile boolean adaptersInitialized = false;

    public static Object getSdkVersions() {
        return new JSONObject(Collections.singletonMap("valvonex", "1.0.0"));
    }

    public static boolean getAdaptersInitialized() {
        return adaptersInitialized;
    }

    /**
     * Once per process: a repeat call is told INVALID_STATE. Device facts, location and the server
     * config are fetched on a worker; the listener is told on another thread.
     */
    public static void init(Context context, final int appId, final ValvonexSdkListener listener) {
        try {
            // The attempt is recorded before any work, so a second call fails here and its
            // listener is told at once, with no task started.
            AdStateTracker.markInitializationAttempted();
        } catch (AdDestroyedException e) {
            SdkEventDispatcher.dispatchSdkFailedToInitialize(listener, e.getErrorCode());
            return;
        }
        // The worker keeps only the application context, which outlives the caller's Activity.
        final Context appContext = context.getApplicationContext();
        AsyncWorkTask<Void> task = new AsyncWorkTask<Void>() {
            @Override
            protected void doWork() throws AdDestroyedException, TaskException {
                String server = PreferenceManager.getDefaultSharedPreferences(appContext).getString(AD_SERVER_PREF, null);
                // Must run before getConfigUrl below so the config comes from the override host; a
                // missing or empty value keeps the built-in host.
                if (!TextUtils.isEmpty(server)) AdConfig.setHost(server);
                DeviceInfo.initialize(appContext);
                LocationTracker.init(appContext);

                Map<String, Object> params = new HashMap<>();
                params.put("app_id", appId);
                HttpGetTask configTask = new HttpGetTask(AdConfig.getConfigUrl(), params);
                configTask.run();
                // Blocks this worker until the request ends; an unsuccessful response becomes the
                // task's failure with its own error.
                TaskResult<String> response = configTask.waitForResult();
                configTask.destroy();
                if (!response.isSuccess()) throw new TaskException(response);
                JSONObject config;
                try {
                    config = new JSONObject(response.getValue());
                } catch (JSONException e) {
                    // A body that is not a JSON object fails init as SERVER_ERROR.
                    throw new TaskException(ErrorCode.SERVER_ERROR, "Cannot parse config response: " + e);
                }
                AdConfig.applyConfig(config);
                OmidProxy.initialize(appContext, config.optJSONObject("omid"));
                RequestThrottler.scheduleRefill();
                // No mediation adapters are bundled, so there are none to wait for.
                adaptersInitialized = true;
                // Marked last, so any earlier throw leaves the SDK not initialized.
                AdStateTracker.markInitialized();
                setResult(TaskResult.succeeded(null));
            }
        };
        // The timeout is read now, before this run applies the server config, so it is whatever
        // AdConfig held at the call. The listener frees the task before telling the caller.
        task.withTimeout(AdConfig.getAdTimeout()).withListener(result -> {
            task.destroy();
            if (result.isSuccess()) {
                SdkEventDispatcher.dispatchSdkInitialized(listener);
            } else {
                SdkEventDispatcher.dispatchSdkFailedToInitialize(listener, result.getErrorCode());
            }
        }).run();
    }
}
