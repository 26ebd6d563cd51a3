/*
 * A checked exception that carries an ErrorCode alongside its message; AsyncWorkTask turns one
 * thrown from doWork into a failed result with that code and message.
 */
package com.valvonex.sdk.error;

import com.valvonex.sdk.ErrorCode;

public class SdkException extends Exception {

  private ErrorCode errorCode;

  public SdkException(ErrorCode errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
