// Stand-in for the one-time offer library's callbacks.
package com.aravind.onetimepurchase;

import android.content.Context;

public class OneTimeCallbacks {
    /** Called to restart the app once the offer has been bought. */
    public interface RestartCallback { void onRestart(Context context); }
}
