/*
 * Links an MRAID ad running in a WebView with the native SDK in both directions. For native-to-ad
 * calls, the script is wrapped as valvonex.sdk.<call> and posted to the main looper through
 * loadUrl, guarded so nothing runs if the page has no valvonex.sdk object. The
 * @JavascriptInterface methods carry ad-to-native calls: they forward commands to MraidAdRenderer
 * and answer queries about the device, the app and the ad's geometry. The ad works in dp and
 * native code in pixels, converted with the display density. A dispatcher listener keeps
 * activityContext on the current activity, and release clears every reference on the main thread.
 */
package com.valvonex.sdk.mraid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valvonex.sdk.MraidHelperActivity;
import com.valvonex.sdk.ads.AdFormat;
import com.valvonex.sdk.model.AdBounds;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.DeviceInfo;
import com.valvonex.sdk.internal.LocationTracker;
import com.valvonex.sdk.internal.Logger;
import com.valvonex.sdk.internal.ViewUtils;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidBridge {
    /**
     * Target of runScript, which setWebView can replace. notifyAdExpanded and evaluateHostReady
     * instead take an explicit WebView.
     */
    private WebView webView = null;

    /**
     * Receives the ad's commands. Every command method checks it for null, so those calls do
     * nothing after release.
     */
    private MraidAdRenderer controller = null;

    private Context appContext = null;

    private AdFormat placement = null;

    /**
     * Set in the constructor from the context's display metrics; the 1.0 default is only used
     * before that.
     */
    private float density = 1.0f;

    private String requestId = null;

    /**
     * Starts as the constructor context, becomes the activity passed on a stack push and falls
     * back to appContext on a pop. Dialogs, intents and screen queries all use it.
     */
    private Context activityContext = null;

    // Rows that startActivity saw added; updateContentResolver changes only these.
    private final Set<String> addedRows = new HashSet<>();

    /**
     * Rounds to the nearest pixel. For example, 50 dp at density 2.75 is 137.5, which becomes 138
     * px.
     */
    private int toPx(int dp) {
        return Math.round(dp*density);
    }

    /**
     * Divides in float and rounds, so 138 px at density 2.75 gives 50.18, which becomes 50 dp. A
     * round trip through toPx and toDp can drift by one.
     */
    private int toDp(int px) { return Math.round(px/density); }

    /**
     * A pop restores appContext rather than any earlier pushed activity, so only the most recent
     * push is remembered.
     */
    private AdEventListener listener = new AdEventListener() {
        @Override
        public void onActivityStackPop(Activity activity) {
            activityContext = appContext;
        }

        @Override
        public void onActivityStackPush(Activity activity) {
            activityContext = activity;
        }
    };

    /**
     * Takes pixels and emits dp. For example, 1080x1920 px at density 3 gives {"width": 360,
     * "height": 640}.
     */
    private String sizeJson(int width, int height) {
        return String.format("{\"width\": %d, \"height\": %d}", toDp(width), toDp(height));
    }

    private String rectJson(int x, int y, int width, int height) {
        return String.format("{\"x\": %d, \"y\": %d, \"width\": %d, \"height\": %d}", toDp(x), toDp(y), toDp(width), toDp(height));
    }

    /**
     * Posts to the main looper because the WebView must be driven on the UI thread, and
     * ExposureTracker calls in from its Timer thread. The null check covers callers that pass a
     * null view, such as runScript after release has cleared the field. For example,
     * "onAdCollapsed()" runs as valvonex.sdk.onAdCollapsed() only when valvonex.sdk is defined.
     */
    private void evaluateScript(final WebView webView, final String script) {
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                if(webView == null) {
                    return;
                }
                webView.loadUrl("javascript:"+String.format("if (typeof valvonex.sdk !== 'undefined') { valvonex.sdk.%s; }", script));
            }
        });

    }

    private void runScript(String script) {
        evaluateScript(webView, script);
    }

    /**
     * Needs activityContext to be non-null when called, because its looper is looked up
     * immediately. The fields are cleared later, on the main thread, which also unregisters the
     * dispatcher listener.
     */
    public void release() {
        new Handler(activityContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdEventDispatcher.removeListener(requestId, listener);
                listener = null;
                activityContext = null;
                appContext = null;
                webView = null;
                placement = null;
                controller = null;
                requestId = null;
            }
        });
    }


    /**
     * ExposureTracker supplies pixels, and all four values reach onExposureUpdated in dp.
     */
    public void updateExposure(int x, int y, int width, int height) {
        runScript(String.format("onExposureUpdated(%d, %d, %d, %d)", toDp(x), toDp(y), toDp(width), toDp(height)));
    }

    public void notifyAdExpanded(WebView webView) {
        evaluateScript(webView, "onAdExpanded()");
    }

    public void evaluateHostReady(WebView webView, int x, int y, int width, int height) {
        evaluateScript(webView, String.format("onHostReady(%s)", rectJson(x, y, width, height)));
    }

    /**
     * Sends the placement enum name together with the numeric RelativeLayout alignment rule
     * constants, written as an object literal. The ad therefore has native layout rules as plain
     * numbers.
     */
    public void sendInit(AdFormat placement) {
        String alignmentConstantsJson = String.format("{CENTER_IN_PARENT: %d, CENTER_HORIZONTAL: %d, CENTER_VERTICAL: %d, ALIGN_PARENT_LEFT: %d, ALIGN_PARENT_TOP: %d, ALIGN_PARENT_RIGHT: %d, ALIGN_PARENT_BOTTOM: %d}",
                RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.ALIGN_PARENT_BOTTOM);
        runScript(String.format("init(\"%s\", %s)", placement.name(), alignmentConstantsJson));
    }

    /**
     * The Float is concatenated into the script, so a null volume is sent as
     * onVolumeChanged(null).
     */
    public void notifyVolumeChanged(Float volume) {
        runScript("onVolumeChanged(" + volume + ")");
    }

    public void notifyAdFailedToExpand(String message) {
        runScript("onAdFailedToExpand(\"" + message + "\")");
    }

    public void notifyAdCollapsed() {
        runScript("onAdCollapsed()");
    }

    /**
     * One context serves as both appContext and the first activityContext. The listener registered
     * here is removed only by release.
     */
    public MraidBridge(Context context, String requestId, WebView webView, AdFormat placement, MraidAdRenderer controller) {
        this.activityContext = context;
        this.appContext = context;
        this.webView = webView;
        this.controller = controller;
        this.requestId = requestId;
        density = context.getResources().getDisplayMetrics().density;
        AdEventDispatcher.addListener(requestId, listener);
    }

    public void sendHostReady(int x, int y, int width, int height) {
        evaluateHostReady(webView, x, y, width, height);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void notifyAdDismissed() {
        runScript("onAdDismissed()");
    }

    public void sendAdExpanded() {
        notifyAdExpanded(webView);
    }

    /**
     * Command methods are called by the WebView from its JavaScript thread, not the UI thread.
     */
    @JavascriptInterface
    public void collapseExpandedAd() {
        if (controller != null) {
            controller.collapse();
        }
    }

    @JavascriptInterface
    public void collapseResizedAd() {
        if (controller != null) {
            controller.returnToDefault();
        }
    }

    @JavascriptInterface
    public void dismissAd() {
        if (controller != null) {
            controller.close();
        }
    }

    /**
     * Goes through closeWithDelay, unlike dismissAd, which closes at once.
     */
    @JavascriptInterface
    public void dismissExpandedAd() {
        if (controller != null) {
            controller.closeWithDelay();
        }
    }

    public void notifyAdResized() {
        runScript("onAdResized()");
    }

    /**
     * The ad sends width and height in dp, and they are converted to pixels here. The URL,
     * custom-close flag and orientation arguments pass through unchanged.
     */
    @JavascriptInterface
    public void expandAd(String url, int width, int height, boolean useCustomClose, boolean allowOrientationChange, String forceOrientation) {
        if (controller != null) {

            controller.expand(url, toPx(width), toPx(height), useCustomClose, allowOrientationChange, forceOrientation);
        }
    }

    public void notifyAdSizeChangedDueToDeviceRotation() {
        runScript("onAdSizeChangedDueToDeviceRotation()");
    }

    @JavascriptInterface
    public void failAd() {
        if (controller != null) {
            controller.markInvalidContent();
        }
    }

    @JavascriptInterface
    public String getAdid() {
        return DeviceInfo.getAdvertisingId();
    }

    @JavascriptInterface
    public String getAppId() {
        return activityContext.getPackageName();
    }

    @JavascriptInterface
    public String getCoppa() {
        return AdConfig.isCoppaApplies() ? "true" : "false";
    }

    /**
     * Reports a zero rectangle when there is no activity context or controller. Otherwise the
     * controller's pixel bounds are converted to dp.
     */
    @JavascriptInterface
    public String getCurrentPosition() {
        AdBounds bounds = new AdBounds(0, 0, 0, 0);
        if (activityContext != null && controller != null) {
            bounds = controller.getAdBounds();
        }
        return rectJson(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @JavascriptInterface
    public boolean getLimitAdTracking() {
        return DeviceInfo.isLimitAdTrackingEnabled();
    }

    /**
     * Returns null to the ad when no location has been cached. time is Location.getTime, in
     * milliseconds since the epoch.
     */
    @JavascriptInterface
    public String getLocation() {
        String locationJson = null;
        Location location = LocationTracker.getLastLocation(activityContext);
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            float accuracy = location.getAccuracy();
            long time = location.getTime();
            locationJson = String.format("{\"lat\":%f,\"lon\":%f,\"accuracy\":%f,\"time\":%d}", lat, lon, accuracy, time);
        } else {
            Logger.verbose("MraidFacade", "Cannot get location because it has not been retrieved");
        }
        return locationJson;
    }

    /**
     * Uses the activity content view's size, which is 0x0 before layout, and also reports 0x0 when
     * no content view is found.
     */
    @JavascriptInterface
    public String getMaxSize() {
        String maxSizeJson = null;
        ViewGroup contentView = ViewUtils.getContentView(activityContext);
        if (contentView == null) {
            maxSizeJson = sizeJson(0, 0);
        } else {
            maxSizeJson = sizeJson(contentView.getWidth(), contentView.getHeight());
        }
        return maxSizeJson;
    }

    @JavascriptInterface
    public String getScreenSize() {
        String screenSizeJson = null;
        if (activityContext == null) {
            screenSizeJson = sizeJson(0, 0);
        } else {
            screenSizeJson = sizeJson(ViewUtils.getScreenWidthPixels(activityContext),
                    ViewUtils.getScreenHeightPixels(activityContext));
        }
        return screenSizeJson;
    }

    @JavascriptInterface
    public String getSdkVersion() {
        return "1.0.0";
    }

    @JavascriptInterface
    public boolean hasRecentUserInteraction() {
        if (controller != null) {
            return controller.hasRecentUserInteraction();
        } else {
            return false;
        }
    }

    /**
     * Reads the system accelerometer-rotation setting and treats a missing setting as 0, meaning
     * off.
     */
    @JavascriptInterface
    public boolean isAutoRotateEnabled() {
        return Settings.System.getInt(activityContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @JavascriptInterface
    public void openUrl(String url) {
        if (controller != null) {
            controller.open(url);
        }
    }

    /**
     * Shows a Yes/No dialog on the main looper and blocks the calling thread until Yes, No or
     * cancel sets done; only Yes sets accepted to true. It must not be called on the main thread,
     * because that thread has to run the posted dialog.
     */
    @JavascriptInterface
    public boolean requestUserPermission(final String title, final String message) {
        final AtomicBoolean done = new AtomicBoolean(false);
        final AtomicBoolean accepted = new AtomicBoolean(false);
        Handler handler = new Handler(activityContext.getMainLooper());

        handler.post(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activityContext)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                synchronized (done) {
                                    done.set(true);
                                    accepted.set(true);
                                    done.notifyAll();
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                synchronized (done) {
                                    done.set(true);
                                    accepted.set(false);
                                    done.notifyAll();
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                synchronized (done) {
                                    done.set(true);
                                    accepted.set(false);
                                    done.notifyAll();
                                }
                            }
                        })
                        .show();
            }
        });
        // The loop re-checks done, and an interrupt is only logged before waiting resumes, so the
        // call returns only once the dialog is resolved.
        synchronized (done) {
            // Note: put this in a while loop to protect against spurious wakeups
            while (!done.get()) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return accepted.get();
        }

    }

    /**
     * Position and size are converted from dp to pixels; the two close rules pass through
     * unchanged.
     */
    @JavascriptInterface
    public void resizeAd(int x, int y, int width, int height, int closeHorizontalRule, int closeVerticalRule) {
        if (controller != null) {
            controller.resize(toPx(x), toPx(y), toPx(width), toPx(height), closeHorizontalRule, closeVerticalRule);
        }
    }

    @JavascriptInterface
    public void setOrientationRules(boolean allowRotation, String forceOrientation) {
        if (controller != null) {
            controller.setOrientation(allowRotation, forceOrientation);
        }
    }

    /**
     * Finds a new row by comparing the data URI's last _id before and after the helper runs. For
     * example, if the last id goes from 41 to 42, the method returns "42" and records data +
     * "/42". Any exception, such as a bad URI or a missing _id column, makes it return null.
     */
    @JavascriptInterface
    public String startActivity(final String action, final String data, final String extras) {
        /* Launches MraidHelperActivity, blocks until it has finished and returns the id
         * of a newly added row at the data URI, or null if none was added. Only such a row
         * (data URI plus that id) may then be changed through updateContentResolver.
         */

        Logger.verbose("MraidFacade", "Staring activity with action=" + action + ", data=" + data + ", extras=" + extras);

        try {
            Cursor cursor = activityContext.getContentResolver().query(
                    Uri.parse(data),
                    null,
                    null,
                    null,
                    null);

            // Takes the last row in the provider's default order, with no selection. A missing _id
            // column gives index -1, so getLong throws and control reaches the catch.
            Long idBefore = null;
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    idBefore = cursor.getLong(cursor.getColumnIndex("_id"));
                }
                cursor.close();
            }

            Intent helperActivity = new Intent(activityContext, MraidHelperActivity.class);

            helperActivity.putExtra("requestId", requestId);
            helperActivity.putExtra("action", action);
            helperActivity.putExtra("data", data);
            helperActivity.putExtra("extras", extras);

            final AtomicBoolean finished = new AtomicBoolean(false);
            // Registered before the activity starts, so the finish event cannot be dispatched
            // before something listens for it.
            AdEventDispatcher.addListener(requestId, new AdEventListener() {
                @Override
                public void onHelperActivityFinished() {
                    synchronized(finished) {
                        finished.set(true);
                        finished.notifyAll();
                    }
                }
            });
            activityContext.startActivity(helperActivity);


            // Blocks until onHelperActivityFinished is dispatched for this request id. Interrupts
            // are logged and waiting continues.
            synchronized (finished) {
                // Note: put this in a while loop to protect against spurious wakeups
                while (!finished.get()) {
                    try {
                        finished.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }


            cursor = activityContext.getContentResolver().query(
                    Uri.parse(data),
                    null,
                    null,
                    null,
                    null);

            Long idAfter = null;
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    idAfter = cursor.getLong(cursor.getColumnIndex("_id"));
                }
                cursor.close();
            }

            // An empty table beforehand leaves idBefore null, so any id found afterwards counts as
            // added.
            if (idAfter != null && !idAfter.equals(idBefore)) {
                // Stores the full row URI string, which updateContentResolver must later receive
                // exactly.
                addedRows.add(ContentUris.withAppendedId(Uri.parse(data), idAfter).toString());
                return idAfter.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.warn("MraidFacade", "Exception starting activity: " + e.toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only http and https URLs pass the first check. The picture is downloaded, decoded and
     * inserted into MediaStore images with an empty title and description, and any exception makes
     * the method return false.
     */
    @JavascriptInterface
    public boolean storePicture(String url) {
        boolean result = true;
        try {
            Bitmap bitmap;
            // Only pictures the ad serves from the web are stored; local files stay private.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return false;
            }
            if (url.contains("http://") || url.contains("https://")) {
                URL pictureUrl = new URL(url);
                bitmap = BitmapFactory.decodeStream(pictureUrl.openConnection().getInputStream());
            } else if (url.contains("file://")) {
                bitmap = MediaStore.Images.Media.getBitmap(
                        activityContext.getContentResolver(),
                        Uri.fromFile(new File(url.replace("file://", ""))));
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(
                        activityContext.getContentResolver(),
                        Uri.fromFile(new File(url)));
            }
            MediaStore.Images.Media.insertImage(activityContext.getContentResolver(), bitmap, "", "");
        } catch (Exception e) {
            Logger.info("MraidFacade", "Unable to save image to gallery: " + e.toString());
            result = false;
        }
        return result;

    }

    /**
     * Unlisted names return false. tel, calendar, storePicture and sms depend on DeviceInfo
     * permission checks; inlineVideo is always true, and vpaid and location are always false.
     */
    @JavascriptInterface
    public boolean supports(String features) {
        boolean supported = false;
        switch (features) {
            case "tel":
                supported = DeviceInfo.hasCallPhonePermission(activityContext);
                break;
            case "calendar":
                supported = DeviceInfo.hasCalendarPermissions(activityContext);
                break;
            case "storePicture":
                supported = DeviceInfo.hasStoragePermission(activityContext);
                break;
            case "inlineVideo":
                supported = true;
                break;
            case "sms":
                supported = DeviceInfo.hasSmsPermission(activityContext);
                break;
            case "vpaid":
                supported = false;
                break;
            case "location":
                supported = false;
                break;
        }
        return supported;
    }

    /**
     * Accepts only row URIs recorded by startActivity, matched as exact strings. values maps
     * column names to {"type", "value"} objects. For example,
     * {"title":{"type":"String","value":"Run"},"allDay":{"type":"Boolean","value":true}} sets
     * title to "Run" and allDay to true. Members that are not objects are skipped.
     */
    @JavascriptInterface
    public boolean updateContentResolver(String uri, String where, String values) {
        Logger.verbose("MraidFacade", "Updating content resolver with uri=" + uri + ", where=" + where + ", contentValues=" + values);
        if (!addedRows.contains(uri)) {
            return false;
        }
        try {
            ContentValues contentValues = new ContentValues();
            JSONObject valuesJson = new JSONObject(values);
            Iterator<String> keys = valuesJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject typedValue = valuesJson.optJSONObject(key);
                if (typedValue != null) {
                    if ("Boolean".equals(typedValue.opt("type"))) {
                        contentValues.put(key, typedValue.optBoolean("value"));
                    } else if ("Integer".equals(typedValue.opt("type"))) {
                        contentValues.put(key, typedValue.optInt("value"));
                    } else if ("Long".equals(typedValue.opt("type"))) {
                        contentValues.put(key, typedValue.optLong("value"));
                    } else if ("Float".equals(typedValue.opt("type")) || "Double".equals(typedValue.opt("type"))) {
                        contentValues.put(key, typedValue.optDouble("value"));
                    } else {
                        String stringValue = null;
                        if ("String".equals(typedValue.opt("type"))) {
                            stringValue = typedValue.optString("value");
                        } else if (typedValue.opt("value") != null) {
                            stringValue = typedValue.opt("value").toString();
                        }
                        contentValues.put(key, stringValue);
                    }
                }
            }

            // where is used as the selection with no arguments. The update count is ignored, so
            // the method returns true even when no row changed. Only JSON errors produce false;
            // other exceptions propagate.
            activityContext.getApplicationContext().getContentResolver().update(Uri.parse(uri), contentValues, where, null);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
