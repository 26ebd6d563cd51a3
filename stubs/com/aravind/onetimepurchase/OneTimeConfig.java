// Stand-in for the one-time offer library's setup: keeps the app's reminder callback for the offer page.
package com.aravind.onetimepurchase;

import android.app.Activity;

public class OneTimeConfig {
    static PremiumOneTime.NotificationListener notificationListener;

    /** No purchase is made by the stand-in, so the restart callback is never due. */
    public void setup(String packageName, PremiumOneTime.NotificationListener listener, Activity activity,
                      OneTimeCallbacks.RestartCallback restart) {
        notificationListener = listener;
    }
}
