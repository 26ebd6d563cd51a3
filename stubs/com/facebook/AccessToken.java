// Stand-in for the Facebook SDK's AccessToken: no one is logged in unless a test sets a token, with the user's profile.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private static AccessToken current;
    private final String userId;
    final JSONObject profile;

    /** Test hook (the SDK's own constructor takes more): a token for the given user and the profile fields Graph knows of them. */
    public AccessToken(String token, String applicationId, String userId, JSONObject profile) { this.userId = userId; this.profile = profile; }

    public String getUserId() { return userId; }

    public static AccessToken getCurrentAccessToken() { return current; }

    /** Sets (null: clears) the login and tells the trackers, as the SDK does. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        // Trackers hear at once, even of an unchanged token; the SDK broadcasts only changes,
        // asynchronously.
        for (AccessTokenTracker t : AccessTokenTracker.tracking) t.onCurrentAccessTokenChanged(old, token);
    }
}
