/*
 * Preset WebView for ad content. It fills and centers in a RelativeLayout parent, runs JavaScript
 * with DOM storage, autoplays media and skips the HTTP cache. It also draws on a transparent
 * background so only the ad's own pixels show.
 */
package com.valvonex.sdk.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valvonex.sdk.internal.AdConfig;

public class AdWebView extends WebView {

  public AdWebView(final Context context) {
    super(context);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.setLayoutParams(layoutParams);
    this.getSettings().setJavaScriptEnabled(true);
    // This can be false to allow media playback w/o user gesture.
    this.getSettings().setMediaPlaybackRequiresUserGesture(false);
    this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      // From API 21, pages loaded over HTTPS may still pull HTTP resources.
      this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    this.getSettings().setDomStorageEnabled(true);
    this.getSettings().setLoadsImagesAutomatically(true);
    this.getSettings().setAllowUniversalAccessFromFileURLs(false);
    this.getSettings().setAllowFileAccessFromFileURLs(false);
    this.setBackgroundColor(Color.TRANSPARENT);

    // This setting is static and applies to every WebView in the app process.
    WebView.setWebContentsDebuggingEnabled(AdConfig.isDebugEnabled());
    this.setHorizontalScrollBarEnabled(false);
    this.setVerticalScrollBarEnabled(false);
    this.setWebChromeClient(new WebChromeClient());
    // software rendering on API 20 and below, hardware rendering above
    if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    } else {
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    // Clears the resource cache, disk files included, which all of the app's WebViews share.
    clearCache(true);
  }
}
