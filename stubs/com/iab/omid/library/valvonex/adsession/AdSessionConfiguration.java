// Stand-in for Open Measurement's AdSessionConfiguration.
package com.iab.omid.library.valvonex.adsession;

public final class AdSessionConfiguration {
    private AdSessionConfiguration() {}

    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner, boolean isolateVerificationScripts) {
        if (impressionOwner == null) throw new IllegalArgumentException("Impression owner is null");
        return new AdSessionConfiguration();
    }
}
