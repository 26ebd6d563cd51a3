/*
 * Callback through which an ad reports each AdEvent.
 */
package com.valvonex.sdk.ads;

public interface AdEventListener {
  void onEvent(AdEvent event);
}
