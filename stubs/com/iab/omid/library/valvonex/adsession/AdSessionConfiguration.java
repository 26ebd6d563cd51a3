// Stand-in for the Open Measurement SDK's AdSessionConfiguration (partner build, 1.2-era API).
// Only createAdSessionConfiguration.
package com.iab.omid.library.valvonex.adsession;

/**
 * The configuration that this stub returns keeps none of its arguments; the SDK's configuration
 * keeps them.
 */
public final class AdSessionConfiguration {
    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner, boolean isolateVerificationScripts) {
        if (impressionOwner == null) throw new IllegalArgumentException("Impression owner is required");
        return new AdSessionConfiguration();
    }
}
