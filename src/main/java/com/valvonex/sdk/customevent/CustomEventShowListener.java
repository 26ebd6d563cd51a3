/*
 * Events of a shown ad: display or its failure, size changes, click and dismissal.
 */
package com.valvonex.sdk.customevent;

import com.valvonex.sdk.ErrorCode;

public interface CustomEventShowListener {
    void onAdShown();

    void onAdFailedToShow(ErrorCode errorCode);

    void onAdExpanded();

    void onAdCollapsed();

    void onAdClicked();

    void onAdDismissed();
}
