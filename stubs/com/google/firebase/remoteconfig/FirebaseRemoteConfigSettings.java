// Stand-in for Firebase Remote Config's settings.
package com.google.firebase.remoteconfig;

/**
 * Developer mode is always off in this stub, because its Builder has no setting that can turn it
 * on.
 */
public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {}

    public boolean isDeveloperModeEnabled() { return false; }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(); }
    }
}
