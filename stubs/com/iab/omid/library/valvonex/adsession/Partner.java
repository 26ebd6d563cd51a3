// Stand-in for Open Measurement's Partner: the integrating SDK's name and version.
package com.iab.omid.library.valvonex.adsession;

public final class Partner {
    private Partner() {}

    public static Partner createPartner(String name, String version) {
        if (name == null || name.trim().isEmpty() || version == null || version.trim().isEmpty())
            throw new IllegalArgumentException("Name and version must not be empty");
        return new Partner();
    }
}
