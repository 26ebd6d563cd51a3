// Stand-in for Firebase Remote Config: no server here; a fetch brings no values, so every key reads as the default "" (the app sets no defaults).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * In this stub, fetch ignores its expiration and completes at once with nothing fetched,
 * activateFetched always answers false, and getString always answers "" whatever the key.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() { return instance; }

    public void setConfigSettings(FirebaseRemoteConfigSettings s) { settings = s; }
    public FirebaseRemoteConfigInfo getInfo() { return new FirebaseRemoteConfigInfo(settings); }

    public Task<Void> fetch(long cacheExpirationSeconds) { return Tasks.forResult(null); }
    public boolean activateFetched() { return false; }

    public String getString(String key) { return ""; }
}
