/*
 * Collects device facts for ad requests: build fields read when the class loads, the network
 * operator name, runtime permission checks, and the advertising ID with its limit-ad-tracking
 * flag. initialize acts only on its first call. It runs an AsyncWorkTask that fetches the
 * advertising ID and operator name and schedules a timer to refresh the ID every minute, then
 * waits on the task's result. The ID is read by reflection from Google Play services, so this
 * class loads without that library. Until a fetch succeeds, getAdvertisingId returns null and
 * limit-ad-tracking reads as enabled.
 */
package com.valvonex.sdk.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.valvonex.sdk.task.AsyncWorkTask;
import com.valvonex.sdk.task.TaskResult;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DeviceInfo {

    private static String manufacturer = Build.MANUFACTURER;
    private static String model = Build.MODEL;
    private static String osName = "Android";
    private static String osVersion = Build.VERSION.RELEASE;
    private static String carrierName = null;
    /**
     * Volatile because the task and timer threads write these while other threads read them.
     */
    private static volatile String advertisingId = null;
    private static volatile Boolean limitAdTrackingEnabled = null;
    /**
     * Created when the class loads; the first failed fetch cancels it and sets it to null.
     */
    private static Timer refreshTimer = new Timer();
    /**
     * Epoch time in ms of the last fetch attempt, 0 before the first; refreshAdvertisingId uses it
     * to allow at most one attempt per 59999 ms.
     */
    private static AtomicLong lastFetchTime = new AtomicLong(0);
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static String getCarrierName() {
        return carrierName;
    }

    public static String getManufacturer() {
        return manufacturer;
    }

    public static String getModel() {
        return model;
    }

    public static String getOsName() {
        return osName;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static boolean isLimitAdTrackingEnabled() {
        // A null flag means no fetch has succeeded yet, and tracking is then treated as limited;
        // only a fetched false returns false.
        return limitAdTrackingEnabled == null || limitAdTrackingEnabled;
    }

    public static boolean hasCallPhonePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSmsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCalendarPermissions(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED);
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static void initialize(final Context context) {

        // getAndSet lets only the first caller through, even when calls race, and the flag stays
        // set even if the work later fails.
        if ( initialized.getAndSet(true) ) {
            Logger.verbose("DeviceInfo", "DeviceInfo was previoulsy initialized.  Skip re-initialization.");
            return;
        }

        AsyncWorkTask<Void> task = new AsyncWorkTask<Void>() {
            @Override
            protected void doWork() {
                DeviceInfo.refreshAdvertisingId(context);
                carrierName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
                // the timer is gone if the first attempt already failed
                if (refreshTimer != null) {
                    // The first refresh runs 60 s after this point and then every 60 s; the 59999
                    // ms guard lets these through while blocking other calls within the same
                    // minute.
                    refreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            DeviceInfo.refreshAdvertisingId(context);
                        }
                    }, 60000, 60000);
                }

                setResult(TaskResult.succeeded(null));
            }
        };

        task.run();
        task.waitForResult();


    }

    private static void refreshAdvertisingId(Context context) {

        // be sure not to get advertising info too often
        if ( System.currentTimeMillis() - lastFetchTime.get() < 59999 ) {
            Logger.verbose("DeviceInfo", "Advertising info retrieved too frequently.  Skipping current attempt.");
            return;
        }

        lastFetchTime.set(System.currentTimeMillis());

        // try to load advertising id and ad tracking enabled flag
        try {

            // Reflection keeps Play services optional: a missing class or method throws, and the
            // catch below handles it.
            Class gmsAdvertisingIdClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfo = gmsAdvertisingIdClass.getMethod("getAdvertisingIdInfo", Context.class);
            // getAdvertisingIdInfo is static, hence the null receiver.
            Object gmsAdvertisingIdInfo = getAdvertisingIdInfo.invoke(null, context);

            Class gmsInfoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
            Method getId = gmsInfoClass.getMethod("getId");
            Method isLimitAdTrackingEnabled = gmsInfoClass.getMethod("isLimitAdTrackingEnabled");

            advertisingId = (String) getId.invoke(gmsAdvertisingIdInfo);
            Logger.verboseIfDebug("DeviceInfo", "Retrieved adid is " + advertisingId);
            limitAdTrackingEnabled = (Boolean) isLimitAdTrackingEnabled.invoke(gmsAdvertisingIdInfo);
            Logger.verboseIfDebug("DeviceInfo", "Retrieved isLimitAdTrackingEnabled is " + limitAdTrackingEnabled);

        } catch (Exception e) {
            // Any exception, including a missing Play services class, ends all later refreshing;
            // the ID and flag keep whatever values they last held.
            Logger.info("DeviceInfo", "Unable to get advertising info: " + e.toString() + ".  Stopping further attempts.");

            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }

    }
}
