// Stand-in for Google Analytics v4's CampaignTrackingReceiver: keeps the install referrer it is given.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    /** The last install referrer received. */
    public static String referrer;

    /**
     * Stored only; the library hands it to Analytics.
     */
    @Override
    public void onReceive(Context context, Intent intent) { referrer = intent.getStringExtra("referrer"); }
}
