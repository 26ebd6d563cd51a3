/*
 * Stores each new push token and registers the device with it.
 */
package com.garrivia.chickenfree;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives the push token from Firebase Cloud Messaging: stores it as "fcm_token" and registers
 * the device with it, as LanguageFragment's TokenRegistrationTask does. FCM calls onNewToken off
 * the main thread.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefs.edit().putString("fcm_token", token).apply();
        prefs.edit().putBoolean("gcmUpdated", false).apply();
        // apply updates the in-memory preferences at once, so this read already returns the token
        // written above.
        DeviceRegistrar.registerDevice(this, prefs.getString("fcm_token", ""));
    }
}
