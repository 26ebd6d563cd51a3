/*
 * Reports a source's load result, with an ErrorCode on failure.
 */
package com.valvonex.sdk.customevent;

import com.valvonex.sdk.ErrorCode;

public interface CustomEventLoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(ErrorCode errorCode);
}
