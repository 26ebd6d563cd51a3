/*
 * Holds the settings for one ad entry that a custom event is built from: the class name to load, a
 * data string handed to that class, three tracker URL lists (requested, received, used), an ad
 * source type and a load timeout. CustomEventConfigFactory creates it, and CustomEventLoader reads
 * the class name and data to instantiate the event. Load time, extra data, request id and
 * expiration time are filled in afterwards through setters. equals and hashCode use the same ten
 * fields, so objects that compare equal also hash equal.
 */
package com.valvonex.sdk.customevent;

import com.valvonex.sdk.ads.AdSourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomEventAd {

  private String className = null;
  private String adData = null;

  /**
   * Each list starts empty and is filled by copying the caller's list in the constructor, so later
   * changes to the caller's list do not reach this object.
   */
  private List<String> requestedUrls = new ArrayList<>();
  private List<String> receivedUrls = new ArrayList<>();
  private List<String> usedUrls = new ArrayList<>();

  private boolean ready = false;
  private String extraData = null;
  private long loadTime = 0;
  private long elapsedTime = 0;
  /**
   * The constructor always replaces this 6000 ms default with its argument.
   */
  private long timeoutMillis = 6000L;
  private AdSourceType adEngine = null;
  // Set per load; left out of equals and hashCode.
  private String requestId = null;
  private long expirationTime = 0;

  public CustomEventAd(String className, String adData,
                          List<String> requestedUrls,
                          List<String> receivedUrls,
                          List<String> usedUrls,
                          AdSourceType adEngine, long timeoutMillis) {
    // Validated in static builder methods.
    this.className = className;
    this.adData = adData;

    // addAll throws NullPointerException when given a null list, so callers must pass lists, even
    // empty ones.
    this.requestedUrls.addAll(requestedUrls);
    this.receivedUrls.addAll(receivedUrls);
    this.usedUrls.addAll(usedUrls);
    this.adEngine = adEngine;

    this.timeoutMillis = timeoutMillis;
  }

  public AdSourceType getAdEngine() {
    return adEngine;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public long getExpirationTime() {
    return expirationTime;
  }

  public void setExpirationTime(long expirationTime) {
    this.expirationTime = expirationTime;
  }

  public void setLoadTime(long loadTime) {
    this.loadTime = loadTime;
  }

  public void setExtraData(String extraData) {
    this.extraData = extraData;
  }

  /**
   * The getters hand back the internal lists themselves, so changes made through them alter this
   * object and its equals and hashCode results.
   */
  public List<String> getReceivedUrls() {
    return receivedUrls;
  }

  public List<String> getRequestedUrls() {
    return requestedUrls;
  }

  public List<String> getUsedUrls() {
    return usedUrls;
  }

  public String getClassName() {
    return className;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;
    if (obj == null)
      return false;
    // The class must match exactly, so an instance of a subclass never equals a CustomEventAd.
    if (obj.getClass() != CustomEventAd.class)
      return false;

    CustomEventAd cfg = (CustomEventAd) obj;
    return ready == cfg.ready
        && loadTime == cfg.loadTime
        && elapsedTime == cfg.elapsedTime
        && timeoutMillis == cfg.timeoutMillis
        && Objects.equals(className, cfg.className)
        && Objects.equals(adData, cfg.adData)
        && Objects.equals(requestedUrls, cfg.requestedUrls)
        && Objects.equals(receivedUrls, cfg.receivedUrls)
        && Objects.equals(usedUrls, cfg.usedUrls)
        && Objects.equals(extraData, cfg.extraData);
  }

  public String getAdData() {
    return adData;
  }

  public long getLoadTime() {
    return loadTime;
  }

  public long getTimeoutMillis() {
    return timeoutMillis;
  }

  @Override
  public int hashCode() {
    return Objects.hash(className, adData, requestedUrls, receivedUrls, usedUrls, ready, extraData,
        loadTime, elapsedTime, timeoutMillis);
  }

  public String getExtraData() {
    return extraData;
  }
}
