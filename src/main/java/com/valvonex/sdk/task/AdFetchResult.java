/*
 * Holds the result of one ad fetch: the ad configs in server order, minus entries that could not
 * be built, and an optional banner refresh interval.
 */
package com.valvonex.sdk.task;

import com.valvonex.sdk.customevent.CustomEventAd;

import java.util.ArrayList;
import java.util.List;

public class AdFetchResult {

  private List<CustomEventAd> customEventConfigs = new ArrayList<>();
  /**
   * Null when the response gave no readable interval or the ad format is not a banner.
   */
  private Long bannerRefreshMillis = null;

  public AdFetchResult(List<CustomEventAd> customEvents, Long bannerRefreshMillis) {
    this.customEventConfigs = customEvents;
    this.bannerRefreshMillis = bannerRefreshMillis;
  }

  public Long getBannerRefreshMillis() {
    return bannerRefreshMillis;
  }

  public List<CustomEventAd> getCustomEventConfigs() {
    return customEventConfigs;
  }
}
