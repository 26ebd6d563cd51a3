// Stand-in for the Facebook SDK's AccessToken: no one is logged in unless a test sets a token.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String userId;

    /** Test hook (the SDK's own constructor takes more): a token for the given user. */
    public AccessToken(String token, String applicationId, String userId) { this.userId = userId; }

    public String getUserId() { return userId; }

    public static AccessToken getCurrentAccessToken() { return current; }

    /** Sets (null: clears) the login and tells the trackers, as the SDK does. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker t : AccessTokenTracker.tracking) t.onCurrentAccessTokenChanged(old, token);
    }
}
