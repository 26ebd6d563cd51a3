/*
 * Failure reasons carried by the SDK's init, load and show callbacks, one per failure.
 */
package com.valvonex.sdk;

/**
 * Why an SDK start, ad load or ad show failed.
 */
public enum ErrorCode {
    UNKNOWN,
    CIRCULAR_REQUEST,
    THROTTLED,
    NO_FILL,
    INVALID_STATE,
    CUSTOM_EVENT_ERROR,
    INVALID_AD_CONTENT,
    INTERNAL_SDK,
    CUSTOM_JS_NO_FILL,
    TIMED_OUT,
    INVALID_PARAM,
    SERVER_ERROR
}
