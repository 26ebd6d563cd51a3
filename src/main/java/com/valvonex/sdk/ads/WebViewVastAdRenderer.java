/*
 * Renders a VAST creative, supplied as an HTML string, inside a WebView and turns page and script
 * callbacks into AdEvents. load builds the view on the main thread, and the page's script reports
 * loaded, started, failed and dismissed through the ValvonexJsBridge interface. Playback runs the
 * other way, by evaluating play() and pause() in the page from start and dismiss and whenever the
 * view's window visibility changes. destroy tears the view down on the main thread, and after that
 * script calls are dropped because the view is null.
 */
package com.valvonex.sdk.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ads.AdEvent.AdEventType;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.Logger;

public class WebViewVastAdRenderer extends BaseAd implements Ad {
    private Context context = null;
    /**
     * HTML of the creative; a null or empty value makes load fail at once.
     */
    private String creative = "";
    /**
     * Assigned and cleared only inside main-thread runnables, but read from other threads by
     * evaluateJs and getView. It is null until the posted load runs and again after destroy.
     */
    private WebView webView = null;

    public WebViewVastAdRenderer(Context context, String creative, AdEventListener listener) {
        super(listener);
        this.context = context;
        this.creative = creative;
    }

    /**
     * Runs a script in the page without a result callback. From API 19 on it uses
     * evaluateJavascript; older versions load a javascript: URL instead. If the view does not
     * exist yet or is gone, the call is logged and dropped.
     */
    private void evaluateJs(final String js) {
        // local copy guards against the view being cleared on another thread
        WebView view = webView;
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript(js, null);
            } else {
                view.loadUrl("javascript: " + js);
            }
        } else {
            Logger.debug("WebViewVastAdRenderer", "Cannot run JS.  webView is null.");

        }
    }

    @Override
    public void load() {
        // A null or empty creative fails with INVALID_AD_CONTENT before any view is created.
        if (TextUtils.isEmpty(creative)) {
            Logger.debug("WebViewVastAdRenderer", "Cannot load creative because it is empty");

            dispatchEvent(new AdEvent(AdEventType.FAILED_TO_LOAD, ErrorCode.INVALID_AD_CONTENT));
            return;
        }

        // A WebView has to be created and used on the main thread, so setup is posted to the main
        // looper and load returns before the view exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView = new WebView(context) {
                        @Override
                        protected void onWindowVisibilityChanged(int visibility) {
                            super.onWindowVisibilityChanged(visibility);

                            // Any visibility other than VISIBLE, such as INVISIBLE or GONE, pauses
                            // the video.
                            if (visibility == View.VISIBLE) {
                                Logger.verbose("WebViewVastAdRenderer", "VAST view is visible.  Resuming playback.");
                                WebViewVastAdRenderer.this.resumePlayback();
                            } else {
                                Logger.verbose("WebViewVastAdRenderer", "VAST view is invisible.  Pausing playback.");
                                WebViewVastAdRenderer.this.pausePlayback();
                            }
                        }
                    };
                    webView.getSettings().setJavaScriptEnabled(true);
                    // Lets the video start without a tap, so a play() from script can begin
                    // playback right away.
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                    webView.setBackgroundColor(Color.BLACK);
                    // This setting is static and applies to every WebView in the app, following
                    // the SDK's debug flag.
                    WebView.setWebContentsDebuggingEnabled(AdConfig.isDebugEnabled());
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.setVerticalScrollBarEnabled(false);
                    // Exposes this object's @JavascriptInterface methods to the page's script
                    // under this name; only annotated methods can be called.
                    webView.addJavascriptInterface(WebViewVastAdRenderer.this, "ValvonexJsBridge");
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            try {
                                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (ActivityNotFoundException e) {
                                Logger.warn("WebViewVastAdRenderer", "Cannot handle ad click because no web browser is installed");
                            } catch (Exception e) {
                                Logger.warn("WebViewVastAdRenderer", "Exception handling ad click: " + e.toString());
                            }

                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            Logger.info("WebViewVastAdRenderer", "WebView onPagefinished() called");
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);

                            String logMessage = "WebView onReceivedError() called";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                logMessage += ": " + error.getDescription();
                            }
                            Logger.info("WebViewVastAdRenderer", logMessage);

                            // Only a main-frame error fails the ad; a failing subresource is just
                            // logged.
                            if (request.isForMainFrame()) {
                                dispatchEvent(new AdEvent(AdEventType.FAILED_TO_LOAD, ErrorCode.INVALID_AD_CONTENT));
                            }
                        }
                    });
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A CLICKED event fires on each finger lift. Returning false still
                            // lets the WebView handle the touch.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                dispatchEvent(new AdEvent(AdEventType.CLICKED));
                            }
                            return false;
                        }
                    });
                    // Clearing the cache makes resources stored by an earlier creative load again.
                    webView.clearCache(true);
                    // With a null base URL the page loads as about:blank, and the creative is read
                    // as UTF-8 HTML.
                    webView.loadDataWithBaseURL(null, creative, "text/html", "utf-8", "");
                } catch (Exception e) {
                    Logger.warn("WebViewVastAdRenderer", "Exception creating WebView: " + e.getMessage());

                    dispatchEvent(new AdEvent(AdEventType.FAILED_TO_LOAD, ErrorCode.UNKNOWN));
                }
            }
        });
    }

    public void pausePlayback() {
        Logger.verbose("WebViewVastAdRenderer", "Calling JS pause()");
        evaluateJs("pause();");

    }

    public void resumePlayback() {
        Logger.verbose("WebViewVastAdRenderer", "Calling JS play()");
        evaluateJs("play();");
    }

    @Override
    public void destroy() {
        super.destroy();

        // Teardown is posted to the main looper just like creation, so it runs after a load that
        // is still waiting in the queue.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.clearHistory();
                    webView.clearCache(true);
                    webView.destroy();
                    webView = null;
                }
                context = null;
            }
        });
    }

    @Override
    public void dismiss() {
        Logger.verbose("WebViewVastAdRenderer", "Calling JS pause()");
        pausePlayback();
        dispatchEvent(new AdEvent(AdEventType.DISMISSED));
    }

    @Override
    public View getView() {
        return webView;
    }

    @JavascriptInterface
    public void onAdDismissed(double elapsedTimeSeconds) {
        Logger.verbose("WebViewVastAdRenderer", "JS onAdDismissed() called");
        dispatchEvent(new AdEvent(AdEventType.DISMISSED));
    }

    @JavascriptInterface
    public void onAdFailedToLoad(String message) {
        Logger.verbose("WebViewVastAdRenderer", "JS onAdFailedToLoad() called with message " + message);
        dispatchEvent(new AdEvent(AdEventType.FAILED_TO_LOAD, ErrorCode.INVALID_AD_CONTENT));
    }

    @JavascriptInterface
    public void onAdFailedToRender(String message) {
        Logger.verbose("WebViewVastAdRenderer", "JS onAdFailedToRender() called with message " + message);
        dispatchEvent(new AdEvent(AdEventType.FAILED_TO_RENDER, ErrorCode.INVALID_AD_CONTENT));
    }

    @JavascriptInterface
    public void onAdLoaded(long videoLength) {
        Logger.verbose("WebViewVastAdRenderer", "JS onAdLoaded() called with video length " + videoLength);
        dispatchEvent(new AdEvent(AdEventType.LOADED));
    }

    @JavascriptInterface
    public void onAdStarted() {
        Logger.verbose("WebViewVastAdRenderer", "JS onAdStarted() called");
        // Start of playback in the page is reported as a RENDERED event.
        dispatchEvent(new AdEvent(AdEventType.RENDERED));
    }

    @Override
    public void start() {
        Logger.verbose("WebViewVastAdRenderer", "Calling JS play()");
        evaluateJs("play();");
    }
}
