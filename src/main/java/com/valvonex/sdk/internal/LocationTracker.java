/*
 * Keeps the most recent device location from the Google Play services fused location provider.
 * init builds the client, a balanced-power request and a callback that stores each result in
 * lastLocation, then starts updates if permission is present. getLastLocation starts updates
 * lazily when they have not started, then returns whatever the callback has stored so far, which
 * may be null. Before starting updates or returning a location, the code checks that a network or
 * GPS provider is enabled and that fine or coarse location permission is granted.
 */
package com.valvonex.sdk.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationTracker {

    private static FusedLocationProviderClient locationClient;
    private static LocationRequest locationRequest;
    private static Location lastLocation;
    private static AtomicBoolean updatesStarted = new AtomicBoolean(false);
    private static Object locationCallback = null;

    /**
     * Returns null without permission. Otherwise it returns the stored value right away, so the
     * call that starts updates gets null if no result has arrived yet.
     */
    public static Location getLastLocation(Context context) {

        if (!hasLocationPermission(context)) {
            return null;
        }

        // If init never ran, locationClient is null, and startLocationUpdates logs the resulting
        // exception instead of throwing.
        if (!updatesStarted.get()) {
            Logger.verbose("LocationManager", "Location update not yet started.  Starting...");
            startLocationUpdates(context);
        }

        return lastLocation;

    }

    /**
     * Returns false when both the network and GPS providers are disabled, even if permission is
     * granted; if querying the providers throws, only the fine-or-coarse permission check decides.
     */
    public static boolean hasLocationPermission(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Logger.verbose("LocationManager", "No location permission because location service is disabled");
                return false;
            }
        } catch (Throwable e) {
            Logger.info("LocationManager", "Error determining if location service is enabled: " + e.toString());
        }
        boolean granted = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (!granted) {
            Logger.verbose("LocationManager", "No location permission because neither FINE nor COARSE is granted");
        }
        return granted;
    }

    public static void init(Context context) {

        try {
            locationClient = LocationServices.getFusedLocationProviderClient(context);

            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Updates arrive about every 15 minutes (900000 ms), and never faster than once a
            // minute.
            locationRequest.setFastestInterval(60000);
            locationRequest.setInterval(15*60000);

            locationCallback = new LocationCallback () {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Invoked on the main thread's looper, as passed to requestLocationUpdates.
                    lastLocation = locationResult.getLastLocation();
                }
            };

            if (hasLocationPermission(context)) {
                startLocationUpdates(context);
            } else {
                Logger.verbose("LocationManager", "SDK does not have permission to start location update during init");
            }
        } catch (NoClassDefFoundError e) {
            Logger.verbose("LocationManager", "Cannot init LocationManager because location libraries are missing");
        } catch (Exception e) {
            Logger.verbose("LocationManager", "Cannot init LocationManager: " + e.toString());
        }

    }

    /**
     * The lint permission warning is silenced because hasLocationPermission is checked first
     * inside the method.
     */
    @SuppressLint("MissingPermission")
    private static void startLocationUpdates(Context context) {
        try {
            if (!hasLocationPermission(context)) {
                return;
            }
            Logger.verbose("LocationManager", "Starting location update");
            // Set before the request, so a request that throws is not retried by getLastLocation.
            updatesStarted.set(true);
            locationClient.requestLocationUpdates(locationRequest, (LocationCallback) locationCallback, Looper.getMainLooper());
        } catch (NoClassDefFoundError e) {
            Logger.info("LocationManager", "Unable to start location update because location libraries are missing");
        } catch (Exception e) {
            Logger.info("LocationManager", "Unable to start location update: " + e.toString());
        }
    }

}
