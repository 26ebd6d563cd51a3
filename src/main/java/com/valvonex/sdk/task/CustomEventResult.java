/*
 * Pairs a custom event with a config and a list of configs; the constructor stores all three
 * references as given, and the getters return them unchanged.
 */
package com.valvonex.sdk.task;

import com.valvonex.sdk.customevent.CustomEvent;
import com.valvonex.sdk.customevent.CustomEventAd;

import java.util.List;

public class CustomEventResult {
  private CustomEvent customEvent;
  private CustomEventAd config;
  private List<CustomEventAd> configs;

  public CustomEventResult(CustomEvent customEvent, CustomEventAd config, List<CustomEventAd> configs) {
    this.customEvent = customEvent;
    this.config = config;
    this.configs = configs;
  }
  public List<CustomEventAd> getConfigs() {
    return configs;
  }

  public CustomEvent getCustomEvent() {
    return customEvent;
  }

  public CustomEventAd getConfig() {
    return config;
  }
}
