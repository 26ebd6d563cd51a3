// Stand-in for the IAB Open Measurement SDK (partner build) entry point: activates when the API version matches.
package com.iab.omid.library.valvonex;

import android.content.Context;

public final class Omid {
    private static final String VERSION = "1.2.0";
    private static boolean active;

    public static String getVersion() { return VERSION; }
    public static boolean isActive() { return active; }

    public static boolean activateWithOmidApiVersion(String apiVersion, Context context) {
        if (context == null) throw new IllegalArgumentException("Application Context cannot be null");
        if (apiVersion == null || !apiVersion.split("\\.")[0].equals(VERSION.split("\\.")[0])) return false;
        return active = true;
    }
}
