// Stand-in for AdMob's MobileAds: no ad network here; ads never fill unless a test sets testFill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Test hook: when true, ad requests fill. */
    public static boolean testFill;

    public static void initialize(Context context, String appId) {}
}
