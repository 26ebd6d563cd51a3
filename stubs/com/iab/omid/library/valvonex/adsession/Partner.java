// Stand-in for the Open Measurement SDK's Partner (partner build, 1.2-era API). Only createPartner.
package com.iab.omid.library.valvonex.adsession;

/**
 * The Partner that this stub returns keeps neither the name nor the version.
 */
public final class Partner {
    public static Partner createPartner(String name, String version) {
        if (name == null || name.isEmpty() || version == null || version.isEmpty()) throw new IllegalArgumentException("Name and version are required");
        return new Partner();
    }
}
