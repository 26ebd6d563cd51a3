/*
 * Carries one ad lifecycle event: its type, plus an error code. The code stays UNKNOWN unless the
 * two-argument constructor supplies one, so events without an error report UNKNOWN rather than
 * null.
 */
package com.valvonex.sdk.ads;

import com.valvonex.sdk.ErrorCode;

public class AdEvent {
  private ErrorCode errorCode = ErrorCode.UNKNOWN;
  private AdEventType type;

  public enum AdEventType {
    LOADED,
    FAILED_TO_LOAD,
    RENDERED,
    FAILED_TO_RENDER,
    CLICKED,
    EXPANDED,
    COLLAPSED,
    DISMISSED,
  }

  public AdEvent(AdEventType type) {
    this.type = type;
  }

  public AdEvent(AdEventType type, ErrorCode errorCode) {
    this.type = type;
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return this.errorCode;
  }

  public AdEventType getType() {
    return this.type;
  }
}
