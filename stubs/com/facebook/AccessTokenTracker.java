// Stand-in for the Facebook SDK's AccessTokenTracker: told of every change of the current token.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Idle until startTracking; the SDK's constructor starts tracking.
 */
public abstract class AccessTokenTracker {
    static final List<AccessTokenTracker> tracking = new CopyOnWriteArrayList<>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() { if (!tracking.contains(this)) tracking.add(this); }

    public void stopTracking() { tracking.remove(this); }
}
