package com.valvonex.sdk.mraid;

/**
 * The renderer's listener for activity stack and dismissal events on the MRAID bus.
 */
public abstract class MraidStackListener extends AdEventListener {
}
