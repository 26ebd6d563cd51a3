/*
 * The two ways an init call ends; failure carries the reason.
 */
package com.valvonex.sdk;

/**
 * Told on a worker thread how ValvonexSdk.init ended.
 */
public interface ValvonexSdkListener {
    void onSdkInitialized();

    void onSdkFailedToInitialize(ErrorCode errorCode);
}
