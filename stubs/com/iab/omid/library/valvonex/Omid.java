// Stand-in for the IAB Open Measurement SDK's Omid entry point (partner build, 1.2-era API),
// not served by Maven Central. Only the members OmidProxy calls.
package com.iab.omid.library.valvonex;

import android.content.Context;

public final class Omid {
    private static final String VERSION = "1.2.0";
    private static boolean active;

    public static String getVersion() {
        return VERSION;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean activateWithOmidApiVersion(String omidApiVersion, Context context) {
        if (context == null) throw new IllegalArgumentException("Application Context cannot be null");
        active = VERSION.equals(omidApiVersion);
        return active;
    }
}
