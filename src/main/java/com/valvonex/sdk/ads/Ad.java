/*
 * Common surface of an ad: its view, event listeners and lifecycle calls.
 */
package com.valvonex.sdk.ads;

import android.view.View;

public interface Ad {
    View getView();
    void addListener(AdEventListener listener);

    void load();

    void start();

    void dismiss();

    void destroy();
}
