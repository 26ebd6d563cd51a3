/*
 * An SdkException whose error code is always INVALID_STATE, with the caller's message.
 */
package com.valvonex.sdk.error;

import com.valvonex.sdk.ErrorCode;

public class AdDestroyedException extends SdkException {

  public AdDestroyedException(String message) {
    super(ErrorCode.INVALID_STATE, message);
  }
}
