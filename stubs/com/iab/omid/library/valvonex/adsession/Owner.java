// Stand-in for the Open Measurement SDK's Owner enum (partner build, 1.2-era API). Only the value used.
package com.iab.omid.library.valvonex.adsession;

/**
 * Holds only NATIVE, unlike the SDK's enum.
 */
public enum Owner {
    NATIVE
}
