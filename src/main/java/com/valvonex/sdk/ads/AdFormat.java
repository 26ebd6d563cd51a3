/*
 * Placement kinds of an ad. Banner loading passes BANNER to the fetch task.
 */
package com.valvonex.sdk.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
}
