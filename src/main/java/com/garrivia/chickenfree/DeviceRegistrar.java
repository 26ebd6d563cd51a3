/*
 * Registers the device's push registration id with two servers. registerDevice gathers device,
 * account and app fields from the static BaseValues state. It posts the same form to
 * AppConfig.SERVER_URL and then AppConfig.USER_URL, retries failed attempts with a growing delay,
 * and records success in shared preferences. postData builds the URL-encoded body, can redirect
 * the request to a backend host read from preferences, and turns any status but 200 into an
 * IOException so the caller retries. The network I/O and sleeps run on the calling thread, so
 * callers need a background thread.
 */
package com.garrivia.chickenfree;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.garrivia.chickenfree.base.AppConfig;
import com.garrivia.chickenfree.base.BaseValues;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to register the device with the server.
 */
public final class DeviceRegistrar {

    static final String TAG = "The CookBook";
    static final int MAX_ATTEMPTS = 5;
    static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * Adds up to 999 ms of jitter to the first delay.
     */
    private static final Random random = new Random();

    /**
     * Register this account/device pair within the server.
     *
     */
    public static void registerDevice(Context context, final String regId) {

        try{
            try {
                Log.i(TAG, "registering device creating basevalues");
                // The instance is discarded, and only static BaseValues fields are read after this
                // line.
                new BaseValues(context,null,null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Log.e(TAG, "registering device " +BaseValues.cookbookId);
            // Registration is skipped when there is no cookbook id, when it is empty, or when it
            // is "default".
            if(BaseValues.cookbookId==null||BaseValues.cookbookId.isEmpty()||BaseValues.cookbookId.equals("default"))//if cookbook not exist don't register
                return;
            Log.i(TAG, "registering device (regId = " + regId + ")");
            String serverUrl = AppConfig.SERVER_URL;
            String userUrl = AppConfig.USER_URL;

            Map<String, String> params = new HashMap<String, String>();
            params.put("regId", regId);
            params.put("email", BaseValues.email);
            params.put("_id", BaseValues.cookbookId);
            params.put("appname", context.getPackageName());
            params.put("version", BaseValues.versionName);
            params.put("versioncode", BaseValues.versionCode+"");
            params.put("devid", BaseValues.deviceId);
            params.put("simcountry", BaseValues.simCountry);
            // If BaseValues.prefs is null, this throws and the outer catch ends registration.
            params.put("lang", BaseValues.prefs.getString("lang", "en"));
            params.put("type", "gcm");
            params.put("country", context.getResources().getConfiguration().locale.getCountry());

            try {
                // Overwrites the versioncode put above with the installed package's value. If the
                // lookup fails, the BaseValues value stays.
                params.put("versioncode",""+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The delay doubles after each failure. For example, from 2500 it sleeps 2500, 5000,
            // 10000 and then 20000 ms after attempts one to four. The fifth failure breaks out
            // without sleeping. Only an IOException retries, so the IllegalArgumentException for a
            // bad URL goes straight to the outer catch.
            long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
            // As the server might be down, retry a couple of times.
            for (int i = 1; i <= MAX_ATTEMPTS; i++) {

                try {
                    AppConfig.broadcastMessage(context,"");
                    postData(serverUrl, params);
                    // Both posts belong to one attempt. If this second post fails, the retry posts
                    // to the first server again.
                    postData(userUrl, params);
                    AppConfig.broadcastMessage(context,  "");
                    // The flag is written only after both posts succeed.
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("gcmUpdated",true).apply();
                    return;
                } catch (IOException e) {
                    if (i == MAX_ATTEMPTS) {
                        break;
                    }
                    try {
                        Thread.sleep(backoff);
                    } catch (InterruptedException e1) {
                        // Restores the interrupt flag and abandons registration without the final
                        // broadcast.
                        Thread.currentThread().interrupt();
                        return;
                    }
                    // increase backoff exponentially
                    backoff *= 2;
                }
            }
            // Reached only after every attempt has failed.
            AppConfig.broadcastMessage(context,"");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params request parameters.
     *
     * @throws IOException propagated from POST.
     */
    private static void postData(String endpoint, Map<String, String> params)
            throws IOException {

        URL url;
        try {
            url = new URL(endpoint);
            String backend = BaseValues.prefs.getString(BaseValues.BACKEND_ADDRESS, "");
            if (!backend.isEmpty())
                url = new URL("http://" + backend + url.getFile());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        // The parameters come from a HashMap, so their order in the body is unspecified.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            // Keys and values are URL-encoded, so '&', '=' or '+' in a value stay in that value, and
            // a null value is sent empty.
            bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        // The encoded body is plain ASCII, so the byte count matches the fixed length declared
        // below.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // Only 200 counts as success. Any other status, 201 included, throws and makes the
            // caller retry.
            if (status != 200) {
            throw new IOException("Post failed with error code " + status);
            }
        }
        finally {
            // Disconnects on both the success path and the exception path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
