/*
 * Base of the banner and interstitial source interfaces; destroy ends the source.
 */
package com.valvonex.sdk.customevent;

/**
 * An ad source loaded by class name through a public static getInstance(String adData).
 */
public interface CustomEvent {
    void destroy();
}
