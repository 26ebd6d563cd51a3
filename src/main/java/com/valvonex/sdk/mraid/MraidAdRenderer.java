/*
 * Renders an MRAID ad by filling an HTML template from the assets folder with the ad markup and an
 * inlined MRAID script, then loading it into a WebView held by a RelativeLayout container;
 * MraidBridge carries calls between the page script and this class. The calls run in a set order.
 * The constructor sizes the container. load() builds the WebView and bridge on the main looper and
 * reports LOADED. start() attaches and loads the page and begins volume polling. The page-finish
 * handler reports RENDERED, sends init and host-ready, and starts visibility polling. Resize and
 * expand move the container into a PopupWindow over the activity content view, and collapse or
 * returnToDefault put it back into its banner parent. Atomic flags share render state across the
 * UI, WebView and timer threads, and destroy() tears everything down once, locking on the
 * destroyed flag.
 */
package com.valvonex.sdk.mraid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.R;
import com.valvonex.sdk.ValvonexBanner;
import com.valvonex.sdk.ads.AdEvent;
import com.valvonex.sdk.ads.AdEventListener;
import com.valvonex.sdk.ads.AdFormat;
import com.valvonex.sdk.ads.AdWebView;
import com.valvonex.sdk.ads.Ad;
import com.valvonex.sdk.ads.BaseAd;
import com.valvonex.sdk.model.AdBounds;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.Logger;
import com.valvonex.sdk.internal.ViewUtils;
import com.valvonex.sdk.task.AsyncWorkTask;
import com.valvonex.sdk.task.HttpGetTask;
import com.valvonex.sdk.task.TaskResult;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Gets event dispatch from BaseAd; every view change is posted to the main looper of whatever
 * context is current at the time of the call.
 */
public class MraidAdRenderer extends BaseAd implements Ad {

    private static final String TAG = "MraidAdRenderer";

    /**
     * The scheme depends on whether cleartext traffic is permitted. The page is loaded with this
     * base URL, so its relative requests resolve against it.
     */
    private static final String BASE_URL = (ViewUtils.isCleartextTrafficPermitted() ? "http" : "https") + "://ads.example";
    /**
     * The page requests this script URL, and shouldInterceptRequest answers it with an empty body
     * because the script is already inlined into the template by load().
     */
    private static final String MRAID_JS_URL = BASE_URL + "/mraid.js";

    /**
     * Holds the ad page for the whole life of the renderer; expandedWebView exists only while an
     * expand with URL content is showing.
     */
    private WebView mainWebView;
    private WebView expandedWebView;
    /**
     * Makes the page-finished handling run once, even if the WebView reports several page
     * finishes.
     */
    private AtomicBoolean pageFinishHandled = new AtomicBoolean(false);
    /**
     * Guarantees a single RENDERED event. Either the first image download or the delayed
     * page-finish runnable sets it. Once it is set, image requests are no longer intercepted.
     */
    private AtomicBoolean adRendered = new AtomicBoolean(false);
    /**
     * Set by markInvalidContent(); start() and onPageFinished both check it and stop work.
     */
    private AtomicBoolean contentInvalid = new AtomicBoolean(false);
    /**
     * Set on any render failure so that the delayed page-finish runnable does nothing.
     */
    private AtomicBoolean renderFailed = new AtomicBoolean(false);
    private MraidBridge jsBridge = null;
    private MraidStackListener stackListener;
    private ValvonexBanner bannerParent = null;
    /**
     * Both timers are created with the renderer and cancelled and nulled in destroy(), so they can
     * only be scheduled before teardown.
     */
    private Timer visibilityTimer = new Timer();
    private Timer volumeTimer = new Timer();
    /**
     * Last volume percentage sent to the page. Because it starts at 0, the first non-zero reading
     * is reported and a first reading of 0 is not.
     */
    private float lastVolume = 0;
    /**
     * Switches to the pushed Activity on a stack push and back to the constructor's context on a
     * pop. It becomes null at the end of teardown.
     */
    private Context context;
    /**
     * Besides the flag itself, this object is the lock shared by destroy() and the host-ready
     * runnable.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private ExposureTracker exposureTracker = null;
    private String html = "";
    private RelativeLayout container;
    /**
     * Non-null while the container is shown in a popup; getAdBounds() then reports popupX and
     * popupY as the ad position.
     */
    private PopupWindow popup = null;
    private Button closeButton = null;
    /**
     * The orientation last seen by the container's size-change hook, starting as portrait.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    private Context appContext;
    private Integer popupX = null;
    private Integer popupY = null;
    /**
     * Final ad size in pixels, used for host-ready messages and to restore the banner layout after
     * collapse.
     */
    private final int adWidth;
    private final int adHeight;
    private AdFormat adFormat;
    private String adContent;
    private String adId;
    /**
     * Wait after the page finishes before RENDERED is dispatched and init is sent.
     */
    private long renderDelayMs = 0L;
    /**
     * Time of the last ACTION_DOWN on either WebView; clicks and opens are allowed only within one
     * second of it.
     */
    private AtomicLong lastTouchMillis = new AtomicLong(0);
    /**
     * Ensures only the first image-like request is fetched natively to detect rendering.
     */
    private AtomicBoolean imageFetchStarted = new AtomicBoolean(false);

    /**
     * Only stores state, sizes the container and creates the stack listener; no WebView exists
     * until load() runs.
     */
    public MraidAdRenderer(final Context context, String adId, float width, float height, AdFormat adFormat, String adContent,
                           boolean showCloseButton, AdEventListener listener, long renderDelayMs) {
        super(listener);

        this.adId = adId;
        this.adFormat = adFormat;
        this.adContent = adContent;
        this.context = context;
        appContext = context;
        this.renderDelayMs = renderDelayMs;

        // width/height is in dips
        adWidth = adFormat == AdFormat.INTERSTITIAL ? ViewUtils.getScreenWidthPixels(context) : ViewUtils.dipToPx(context, width);
        // For interstitials, both dimensions ignore the width and height arguments and take the
        // full screen size in pixels; other formats convert the given dips to pixels.
        adHeight = adFormat == AdFormat.INTERSTITIAL ? ViewUtils.getScreenHeightPixels(context) : ViewUtils.dipToPx(context, height);

        // create content container
        container = new RelativeLayout(context) {
            // Uses any layout size change as a rotation check, because the screen dimensions are
            // compared rather than the view's own size.
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);

                // A screen 1920 px wide by 1080 px high gives landscape, while equal width and
                // height count as portrait.
                final int currentOrientation = ViewUtils.getScreenWidthPixels(context) > ViewUtils.getScreenHeightPixels(context) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

                // Acts only when the orientation differs from the last recorded one, so ordinary
                // resizes send nothing.
                if (currentOrientation != screenOrientation) {
                    // When no content view exists, the method returns before screenOrientation is
                    // updated, so the next size change tries again.
                    final ViewGroup contentView = ViewUtils.getContentView(context);

                    // content view shouldn't be null
                    if (contentView == null)
                        return;

                    // rotation will cause ad bounds to change
                    if (jsBridge != null)
                        jsBridge.notifyAdSizeChangedDueToDeviceRotation();

                    screenOrientation = currentOrientation;
                }
            }
        };
        // Interstitials fill the parent; other formats get their fixed pixel size, centered in the
        // parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                adFormat == AdFormat.INTERSTITIAL ? ViewGroup.LayoutParams.MATCH_PARENT : adWidth,
                adFormat == AdFormat.INTERSTITIAL ? ViewGroup.LayoutParams.MATCH_PARENT : adHeight
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(layoutParams);
        container.setBackgroundColor(Color.TRANSPARENT);

        // create stack listener
        stackListener = new MraidStackListener() {
            // Later posts, popups and Activity casts use the pushed Activity as context.
            @Override
            public void onActivityStackPush(Activity activity) {
                MraidAdRenderer.this.context = activity;
            }

            // Used when the app dismisses the ad. Notifies the page, reports DISMISSED and tears
            // down, without broadcasting again as close() does.
            @Override
            public void onAdDismissedByApp() {
                if (jsBridge != null)
                    jsBridge.notifyAdDismissed();

                dispatchEvent(new AdEvent(AdEvent.AdEventType.DISMISSED));
                destroy();
            }

            // Restores the context passed to the constructor once the pushed Activity leaves the
            // stack.
            @Override
            public void onActivityStackPop(Activity activity) {
                MraidAdRenderer.this.context = appContext;
            }
        };
    }

    @Override
    public void load() {
        // All WebView creation runs on the context's main looper; this only prepares the page,
        // which start() loads later.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    mainWebView = new AdWebView(context);

                    // Only interstitials use a wide viewport, so the page's viewport settings size
                    // it to the full screen.
                    if (adFormat == AdFormat.INTERSTITIAL)
                        mainWebView.getSettings().setUseWideViewPort(true);

                    // An empty or unreadable template ends loading with FAILED_TO_LOAD and an
                    // internal SDK error, and no bridge is created.
                    String template = ViewUtils.readAssetText(context, "valvonex/mraid/mraid.html");

                    if (TextUtils.isEmpty(template)) {
                        Logger.info(TAG, "Cannot load MRAID ad because mraid resources could not be read from assets folder");
                        dispatchEvent(new AdEvent(AdEvent.AdEventType.FAILED_TO_LOAD, ErrorCode.INTERNAL_SDK));
                        return;
                    }

                    html = template;

                    // replace template tokens
                    html = html.replace("MACRO_VALVONEX_MRAID_AD", adContent);
                    // The ad markup is inserted first and the MRAID script second, both by plain
                    // string replacement of every occurrence.
                    html = html.replace("MACRO_VALVONEX_MRAID_JS", ViewUtils.readAssetText(context, "valvonex/mraid/mraid.js"));

                    // The bridge is created before the WebViewClient because the client callbacks
                    // and the exposure tracker both use it.
                    jsBridge = new MraidBridge(context, adId, mainWebView, adFormat, MraidAdRenderer.this);
                    exposureTracker = new ExposureTracker(adId, jsBridge);

                    // Only records the touch time; returning false lets the WebView still handle
                    // the event.
                    mainWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                lastTouchMillis.set(System.currentTimeMillis());
                            }

                            return false;
                        }
                    });

                    mainWebView.setWebViewClient(new WebViewClient() {
                        // Each guard below stops processing: after destroy, for invalid content,
                        // without a bridge, or on any finish after the first.
                        @Override
                        public void onPageFinished(final WebView view, final String url) {
                            super.onPageFinished(view, url);
                            Logger.debug(TAG, "WebView onPagefinished() called");

                            if (destroyed.get()) {
                                Logger.verbose(TAG, "Will not process onPageFinished() because renderer has already been destroyed");
                                return;
                            }

                            // skip if content is invalid
                            if (contentInvalid.get())
                                return;

                            // skip if there's no js bridge
                            if (jsBridge == null)
                                return;

                            // prevent handling page finishes more than once
                            if (pageFinishHandled.getAndSet(true))
                                return;

                            // make sure there's an activity content view while this ad is in view
                            final ViewGroup contentView = ViewUtils.getContentView(context);

                            // Sets renderFailed before reporting FAILED_TO_RENDER, so no later
                            // delayed step runs.
                            if (contentView == null) {
                                Logger.warn(TAG, "Could not find activity content view");
                                renderFailed.set(true);
                                dispatchEvent(new AdEvent(AdEvent.AdEventType.FAILED_TO_RENDER));
                                return;
                            }

                            // This Handler binds to the current thread's looper, the UI thread
                            // that delivers onPageFinished, and waits renderDelayMs.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A failure or destroy during the delay cancels rendering
                                    // entirely.
                                    if (renderFailed.get() || destroyed.get())
                                        return;

                                    // getAndSet keeps RENDERED to one event even when an image
                                    // download already reported it.
                                    if (!adRendered.getAndSet(true))
                                        dispatchEvent(new AdEvent(AdEvent.AdEventType.RENDERED));

                                    // Init is sent before host-ready so the page script is set up
                                    // before it receives its position.
                                    if (jsBridge != null)
                                        jsBridge.sendInit(adFormat);

                                    // give js some time to initialize
                                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                                        // The extra 100 ms gives the page script time to process
                                        // init before host-ready arrives.
                                        @Override
                                        public void run() {
                                            // Holds the destroyed lock so destroy() cannot null
                                            // the bridge or cancel the timer between this check
                                            // and their use.
                                            synchronized (destroyed) {
                                                if (destroyed.get())
                                                    return;

                                                // If locating the container fails, the empty rect
                                                // remains and the page is told its position is 0,0.
                                                Rect rect = new Rect();

                                                try {
                                                    rect = ViewUtils.getViewRectInGroup(contentView, container);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // Reports the measured position but the configured
                                                // adWidth and adHeight rather than the container's
                                                // current size.
                                                jsBridge.sendHostReady(rect.left, rect.top, adWidth, adHeight);

                                                // Starts after 500 ms and runs every 200 ms on the
                                                // timer thread for as long as the renderer lives.
                                                visibilityTimer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        Rect rect = new Rect();

                                                        // A hidden or detached container leaves the rect
                                                        // empty, which reports zero visible area.
                                                        if (container.isShown() && container.getVisibility() == View.VISIBLE)
                                                            container.getGlobalVisibleRect(rect);

                                                        AdEventDispatcher.dispatchAdViewVisibilityUpdated(adId, rect);
                                                    }
                                                }, 500, 200);
                                            }
                                        }
                                    }, 100);

                                }
                            }, renderDelayMs);
                        }

                        // Load errors are only logged; they never fail the ad.
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);

                            String errorMsg = "WebView onReceivedError() called";

                            // The URL and description are added to the log only from API 23 on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                errorMsg += " with URL " + request.getUrl() + " and error \"" + error.getDescription() + "\"";

                            Logger.info(TAG, errorMsg);
                        }

                        // Runs off the UI thread for each request. Besides serving the empty
                        // script, it fetches the first image itself to detect that the creative
                        // has rendered.
                        @Override
                        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                            // intercept mraid.js and just return empty string since the native sdk will be providing it's own implementation
                            if (MRAID_JS_URL.equals(url)) {
                                ByteArrayInputStream stream = new ByteArrayInputStream("".getBytes(StandardCharsets.UTF_8));
                                return new WebResourceResponse("text/html", "utf-8", stream);
                            }


                            // if this is a possible image url, try to load the image on a background thread and dispatch render event when complete
                            if (!adRendered.get() && (
                                    url.contains(".jpg")
                                            || url.contains(".jpeg")
                                            || url.contains(".JPG")
                                            || url.contains(".JPEG")
                                            || url.contains(".gif")
                                            || url.contains(".GIF")
                                            || url.contains(".png")
                                            || url.contains(".PNG")
                            )) {
                                // The image test is a substring match on the whole URL, so a query
                                // string containing .png also matches. Requests after the first go
                                // through normal WebView loading.
                                if (imageFetchStarted.getAndSet(true))
                                    return super.shouldInterceptRequest(view, url);

                                Logger.verbose(TAG, "Intercepted possible image with URL " + url);
                                HttpURLConnection urlConnection = null;

                                try {
                                    URL requestedURL = new URL(url);
                                    urlConnection = (HttpURLConnection) requestedURL.openConnection();

                                    // Both timeouts use the show-ad timeout cast to int, and
                                    // caching is disabled so the fetch really reaches the network.
                                    urlConnection.setConnectTimeout((int) AdConfig.getShowAdTimeout());
                                    urlConnection.setReadTimeout((int) AdConfig.getShowAdTimeout());
                                    urlConnection.setUseCaches(false);
                                    urlConnection.setDefaultUseCaches(false);

                                    // Reading a header opens the connection, so network errors
                                    // from here on are caught below.
                                    String contentType = urlConnection.getHeaderField("Content-Type");
                                    String contentEncoding = urlConnection.getContentEncoding();

                                    // A response other than 200 disconnects and falls through to
                                    // default loading, so the WebView fetches that URL again
                                    // itself.
                                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        // The open input stream goes to the WebView, which reads
                                        // it, so this path does not disconnect.
                                        WebResourceResponse resourceResponse =
                                                new WebResourceResponse(contentType, contentEncoding, urlConnection.getInputStream());

                                        // set headers
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            // From API 21, a wildcard CORS header is attached so
                                            // scripts in the page can read the image.
                                            Map<String, String> headers = new HashMap<>();
                                            headers.put("Access-Control-Allow-Origin", "*");
                                            resourceResponse.setResponseHeaders(headers);
                                        }

                                        // if this is a jpg/png/gif, then dispatch render event
                                        if (contentType != null && contentType.startsWith("image/") && !adRendered.getAndSet(true)) {
                                            Logger.verbose(TAG, "Possible ad image downloaded successfully");
                                            dispatchEvent(new AdEvent(AdEvent.AdEventType.RENDERED));
                                        }

                                        return resourceResponse;
                                    }
                                    urlConnection.disconnect();
                                } catch (Exception e) {
                                    Logger.warn(TAG, "Exception intercepting and fetching image for URL " + url);
                                    e.printStackTrace();

                                    // The connection may be null if URL parsing or opening failed.
                                    if (urlConnection != null)
                                        urlConnection.disconnect();
                                }
                            }

                            return super.shouldInterceptRequest(view, url);
                        }

                        // Intercepts navigations from the page: a no-fill signal, a user click, or
                        // an automatic redirect.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // A URL with the SDK's custom scheme means the creative had no fill.
                            // It fails the render, and returning true blocks the navigation.
                            if (url.contains("valvonex://")) {
                                Logger.info(TAG, "Custom JS no fill.  Failing ad.");
                                renderFailed.set(true);
                                dispatchEvent(new AdEvent(AdEvent.AdEventType.FAILED_TO_RENDER, ErrorCode.CUSTOM_JS_NO_FILL));
                                return true;
                            }

                            // A navigation within one second of a touch opens externally through
                            // ACTION_VIEW, and CLICKED is reported only if the activity starts.
                            if (hasRecentUserInteraction()) {
                                try {
                                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    dispatchEvent(new AdEvent(AdEvent.AdEventType.CLICKED));
                                    return true;
                                } catch (ActivityNotFoundException e) {
                                    Logger.warn(TAG, "Cannot handle ad click because no web browser is installed");
                                    return true;
                                } catch (Exception e) {
                                    Logger.warn(TAG, "Exception handling ad click: " + e.toString());
                                    return true;
                                }
                            } else {
                                Logger.verbose(TAG, "URL requested with no recent user interaction.  Will not open URL in web browser.");
                                // Returning false lets the WebView load the URL itself inside the
                                // ad instead of opening a browser.
                                return false;
                            }
                        }
                    });
                    // Exposes the bridge to page JavaScript under the name the inlined MRAID
                    // script expects.
                    mainWebView.addJavascriptInterface(jsBridge, "ValvonexMraidJsBridge");

                    // register for activity stack events
                    AdEventDispatcher.addListener(adId, stackListener);

                    // Reported only after the bridge, client and stack listener are in place; any
                    // exception before this becomes FAILED_TO_LOAD with an unknown error.
                    dispatchEvent(new AdEvent(AdEvent.AdEventType.LOADED));
                } catch (Exception e) {
                    // Only the exception message is logged, and the failure is reported as
                    // FAILED_TO_LOAD with an unknown error code.
                    Logger.warn(TAG, "Exception creating WebView: " + e.getMessage());
                    dispatchEvent(new AdEvent(AdEvent.AdEventType.FAILED_TO_LOAD, ErrorCode.UNKNOWN));
                }
            }
        });
    }

    /**
     * Moves the container into a popup at screen offset x,y with a new pixel size. horizontalAlign
     * and verticalAlign are RelativeLayout rule verbs that place a tap region for closing.
     */
    public void resize(final int x, final int y, final int width, final int height, final int horizontalAlign, final int verticalAlign) {
        // Checked on the caller's thread first, then again on the main thread, because the
        // container may be detached or torn down in between.
        if (container == null || container.getLayoutParams() == null)
            return;

        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (container == null || container.getLayoutParams() == null || container.getParent() == null || !(container.getParent() instanceof ViewGroup))
                    return;

                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;

                // The center rule is removed so it cannot reposition the resized content inside
                // the popup.
                if (layoutParams instanceof RelativeLayout.LayoutParams)
                    ((RelativeLayout.LayoutParams) layoutParams).removeRule(RelativeLayout.CENTER_IN_PARENT);

                container.setLayoutParams(layoutParams);

                // A 50 dp square with no background: an invisible tap target that calls
                // returnToDefault(). This local does not replace the expand close button field.
                Button closeButton = new Button(context);

                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                        ViewUtils.dipToPx(context, 50),
                        ViewUtils.dipToPx(context, 50));

                // Passing ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP, for example, puts the tap
                // target in the top-right corner.
                closeParams.addRule(horizontalAlign);
                closeParams.addRule(verticalAlign);

                closeButton.setLayoutParams(closeParams);
                closeButton.setBackground(null);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnToDefault();
                    }
                });

                container.addView(closeButton);

                ViewGroup originalParent = (ViewGroup) container.getParent();

                // The banner parent is remembered so collapse or returnToDefault can put the
                // container back; other parent types are not tracked.
                if (container.getParent() instanceof ValvonexBanner)
                    bannerParent = (ValvonexBanner) originalParent;

                // remove from original parent
                originalParent.removeView(container);

                // The popup is anchored to the activity content view, so positions are relative to
                // its window.
                final ViewGroup contentView = ViewUtils.getContentView(context);

                // dismiss original popup if present
                if (popup != null) {
                    // A repeated resize replaces the previous popup instead of stacking a second
                    // one.
                    popup.dismiss();
                    popup = null;
                }

                // add too popup
                popup = new PopupWindow(width, height);
                // With clipping disabled, the popup may extend past the screen edges if the ad
                // asks for that.
                popup.setClippingEnabled(false);
                popup.setContentView(container);
                popup.showAtLocation(contentView, Gravity.TOP | Gravity.LEFT, x, y);

                // Stored so getAdBounds() can report the popup position, which the view itself
                // does not know.
                popupX = x;
                popupY = y;

                // Called after the popup is shown, so the page's size query sees the new geometry.
                if (jsBridge != null)
                    jsBridge.notifyAdResized();
            }
        });
    }

    /**
     * Ignored unless the WebView was touched within the last second. CLICKED is dispatched before
     * launching, so a click is counted even when no browser exists.
     */
    public void open(final String url) {
        if (!hasRecentUserInteraction()) {
            Logger.verbose(TAG, "mraid.open() requested with no recent user interaction.  Will not open URL.");
            return;
        }

        dispatchEvent(new AdEvent(AdEvent.AdEventType.CLICKED));

        try {
            mainWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "Cannot handle mraid.open() because no web browser is installed");
        } catch (Exception e) {
            Logger.warn(TAG, "Exception handling mraid.open(): " + e.toString());
        }
    }

    /**
     * With a URL, the content is fetched on the calling thread first, and waitForResult() blocks
     * it until the request finishes. Then the container is made full screen in a popup with a
     * close button.
     */
    public void expand(final String url, final int width, final int height, final boolean transparentClose, final boolean allowOrientationChange, final String forcedOrientation) {
        final StringBuilder content = new StringBuilder();

        // if url has content, fetch it now before expanding the content
        if (!TextUtils.isEmpty(url)) {
            AsyncWorkTask<String> task = new HttpGetTask(url, null);
            task.run();

            TaskResult<String> result = task.waitForResult();
            task.destroy();

            // A failed fetch appends nothing, so failure and an empty body are treated the same
            // way below.
            if (result.isSuccess())
                content.append(result.getValue());

            // The expand is abandoned before any view change, and the page gets a failure message.
            if (content.length() == 0) {
                if (jsBridge != null)
                    jsBridge.notifyAdFailedToExpand("Content of expand URL is empty");

                return;
            }
        }

        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (container == null || container.getLayoutParams() == null || container.getParent() == null || !(container.getParent() instanceof ViewGroup))
                    return;

                // Casts the current context to Activity, so expanding requires the context to be
                // an Activity at this point.
                AdEventDispatcher.dispatchActivityStackPush(adId, (Activity) context);

                // replace current container content with web view
                if (content.length() > 0) {
                    // The second WebView shares the same bridge and touch tracking, so clicks and
                    // MRAID calls from expanded content work the same way.
                    expandedWebView = new AdWebView(context);
                    expandedWebView.addJavascriptInterface(jsBridge, "ValvonexMraidJsBridge");

                    expandedWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                lastTouchMillis.set(System.currentTimeMillis());
                            }

                            return false;
                        }
                    });

                    expandedWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);

                            Logger.debug(TAG, "Expanded WebView onPageFinished() called");

                            // Order matters. The main view is told about the expand first, and
                            // then the bridge retargets to the expanded view. Init, the expanded
                            // state and host-ready at 0,0 with the original ad size go to the new
                            // page.
                            if (jsBridge != null) {
                                jsBridge.notifyAdExpanded(mainWebView);

                                jsBridge.setWebView(expandedWebView);

                                jsBridge.sendInit(adFormat);
                                jsBridge.notifyAdExpanded(expandedWebView);
                                jsBridge.evaluateHostReady(expandedWebView, 0, 0, adWidth, adHeight);
                            }
                        }
                    });
                    // The assets directory is the base URL, so relative resource paths in the
                    // fetched content resolve there.
                    expandedWebView.loadDataWithBaseURL("file:///android_asset/valvonex/mraid/", content.toString(), "text/html", "utf-8", "");

                    // The main WebView is detached but kept; collapse() puts it back.
                    container.removeAllViews();
                    container.addView(expandedWebView);
                }

                setOrientation(allowOrientationChange, forcedOrientation);

                // adjust current container to fill screen
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                // The container fills the popup, which itself matches the parent.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                if (layoutParams instanceof RelativeLayout.LayoutParams)
                    ((RelativeLayout.LayoutParams) layoutParams).removeRule(RelativeLayout.CENTER_IN_PARENT);

                container.setLayoutParams(layoutParams);

                // add close button
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflating with the container as root but without attaching gives RelativeLayout
                // params, so the casts below hold.
                closeButton = (Button) inflater.inflate(R.layout.close_button, container, false);

                // A transparent close keeps the button's tap area and removes its background and
                // text.
                if (transparentClose) {
                    closeButton.setBackground(null);
                    closeButton.setText("");
                }

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collapse();
                    }
                });
                container.addView(closeButton);

                ((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // remove from original parent
                ViewGroup originalParent = (ViewGroup) container.getParent();

                // Same banner bookkeeping as resize(), done before the container leaves its
                // parent.
                if (container.getParent() instanceof ValvonexBanner)
                    bannerParent = (ValvonexBanner) originalParent;

                // Must come before setContentView, because a view cannot be given to the popup
                // while it still has a parent.
                originalParent.removeView(container);

                final ViewGroup contentView = ViewUtils.getContentView(context);

                // dismiss original popup if present
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }

                // add too popup
                popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popup.setContentView(container);
                // Placed at the top-left of the content view, so 0,0 is stored as the popup
                // position.
                popup.showAtLocation(contentView, Gravity.TOP | Gravity.LEFT, 0, 0);

                popupX = 0;
                popupY = 0;

                // Without a URL, the main page stays in place and is told directly that it
                // expanded; with a URL, the expanded page's onPageFinished does this instead.
                if (content.length() == 0 && jsBridge != null)
                    jsBridge.sendAdExpanded();

                dispatchEvent(new AdEvent(AdEvent.AdEventType.EXPANDED));
            }
        });
    }

    /**
     * The orientation rules are always broadcast, but they are applied to the Activity only for
     * non-interstitial formats and only when the context is an Activity.
     */
    public void setOrientation(boolean allowOrientationChange, String forcedOrientation) {
        AdEventDispatcher.dispatchOrientationRulesChanged(adId, allowOrientationChange, forcedOrientation);

        if (adFormat == AdFormat.INTERSTITIAL)
            return;

        // orientation changes only available if host app activity
        if (!(context instanceof Activity))
            return;

        Activity activity = (Activity) context;

        if (!allowOrientationChange) {
            // Any other forcedOrientation value falls through to unspecified, the same as allowing
            // changes.
            switch (forcedOrientation) {
                case "landscape":
                    // An Activity already in reverse landscape stays that way; otherwise plain
                    // landscape is requested.
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    else
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    return;
                case "portrait":
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
            }
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Dispatches COLLAPSED and retargets the bridge to the main view before the UI changes.
     * Passing true to setOrientation always ends with an unspecified orientation, whatever the
     * second argument is.
     */
    public void collapse() {
        dispatchEvent(new AdEvent(AdEvent.AdEventType.COLLAPSED));

        if (jsBridge != null)
            jsBridge.setWebView(mainWebView);

        setOrientation(true, "portrait");

        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The container must still have a parent, here the popup's view, or nothing is
                // restored.
                if (container == null || container.getLayoutParams() == null || container.getParent() == null)
                    return;

                // restore main web view
                container.removeAllViews();
                container.addView(mainWebView);

                // release expanded web view
                if (expandedWebView != null) {
                    // The expanded WebView is destroyed, not just detached, so a later expand
                    // builds a new one.
                    ViewUtils.destroyWebView(expandedWebView);
                    expandedWebView = null;
                }

                // dismiss original popup if present
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }

                // reset popup position
                popupX = null;
                popupY = null;

                // if original container was a banner, try to re-add it to banner as a child
                if (bannerParent != null) {
                    // Restores the centered rule and original pixel size. Without a banner parent,
                    // the container stays detached after the popup closes.
                    bannerParent.addView(container);

                    // set parameters
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.width = adWidth;
                    layoutParams.height = adHeight;

                    container.setLayoutParams(layoutParams);
                }

                if (jsBridge != null)
                    jsBridge.notifyAdCollapsed();

                // Unlike returnToDefault(), also broadcasts the ad-initiated collapse to listeners
                // for this adId.
                AdEventDispatcher.dispatchExpandedAdCollapsedByAd(adId);
            }
        });
    }

    /**
     * Undoes a resize() only: puts back the main view and banner placement and tells the page. It
     * leaves the expanded view, bridge target and orientation untouched and dispatches no
     * COLLAPSED.
     */
    public void returnToDefault() {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (container == null || container.getLayoutParams() == null || container.getParent() == null)
                    return;

                // restore main web view
                container.removeAllViews();
                container.addView(mainWebView);

                // dismiss original popup if present
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }

                // reset popup position
                popupX = null;
                popupY = null;

                // if original container was a banner, try to re-add it to banner as a child
                if (bannerParent != null) {
                    bannerParent.addView(container);

                    // set parameters
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.width = adWidth;
                    layoutParams.height = adHeight;

                    container.setLayoutParams(layoutParams);
                }

                if (jsBridge != null)
                    jsBridge.notifyAdCollapsed();
            }
        });
    }

    /**
     * Broadcasts the app dismissal to listeners for this adId, notifies the page, reports
     * DISMISSED and tears down.
     */
    public void close() {
        AdEventDispatcher.dispatchAdDismissedByApp(adId);

        if (jsBridge != null)
            jsBridge.notifyAdDismissed();

        dispatchEvent(new AdEvent(AdEvent.AdEventType.DISMISSED));
        destroy();
    }

    /**
     * Dispatches COLLAPSED, then blocks the calling thread for 100 ms before closing. An interrupt
     * only cuts the wait short.
     */
    public void closeWithDelay() {
        dispatchEvent(new AdEvent(AdEvent.AdEventType.COLLAPSED));

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        close();
    }

    /**
     * Remove MRAID-specific resources.
     */
    @Override
    public void destroy() {
        // Only the first call gets past getAndSet; later calls return at once, so teardown runs
        // once.
        synchronized (destroyed) {
            if (destroyed.getAndSet(true))
                return;

            // clean up base
            super.destroy();

            // The tracker is stopped before the bridge it was built with is released.
            if (exposureTracker != null) {
                exposureTracker.stop();
                exposureTracker = null;
            }

            if (jsBridge != null) {
                jsBridge.release();
                jsBridge = null;
            }

            // Unregistering stops stack push, pop and dismiss callbacks from reaching a destroyed
            // renderer.
            AdEventDispatcher.removeListener(adId, stackListener);
            stackListener = null;

            // A cancelled Timer cannot be scheduled again, so start() cannot be used after this.
            if (visibilityTimer != null) {
                visibilityTimer.cancel();
                visibilityTimer = null;
            }

            if (volumeTimer != null) {
                volumeTimer.cancel();
                volumeTimer = null;
            }
        }

        // View teardown waits 500 ms on the main looper outside the lock, so it runs on the UI
        // thread whatever thread called destroy().
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the popup before the container is cleared so its content view is no
                // longer on screen.
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }

                popupX = null;
                popupY = null;

                if (container != null) {
                    container.removeAllViews();
                    container = null;
                }

                bannerParent = null;

                if (mainWebView != null) {
                    // The WebView is detached from any parent before it is destroyed.
                    if (mainWebView.getParent() != null && mainWebView.getParent() instanceof ViewGroup)
                        ((ViewGroup) mainWebView.getParent()).removeView(mainWebView);

                    ViewUtils.destroyWebView(mainWebView);
                    mainWebView = null;
                }

                // Cleared last, so every method that posts through context needs a renderer whose
                // teardown has not yet run.
                context = null;
            }
        }, 500);
    }

    /**
     * The host's dismiss request follows the same path as an MRAID close.
     */
    @Override
    public void dismiss() {
        close();
    }

    /**
     * Only the first call reports FAILED_TO_LOAD with invalid content; later calls find the flag
     * set and do nothing.
     */
    public void markInvalidContent() {
        if (!contentInvalid.get()) {
            contentInvalid.set(true);
            dispatchEvent(new AdEvent(AdEvent.AdEventType.FAILED_TO_LOAD, ErrorCode.INVALID_AD_CONTENT));
        }
    }

    /**
     * Returns all zeros when detached or when no content view exists. In a popup, the position is
     * the stored popup offset; otherwise it is measured inside the content view, and the size is
     * always the container's current measured size.
     */
    public AdBounds getAdBounds() {
        AdBounds bounds = new AdBounds(0, 0, 0, 0);

        if (container == null || container.getParent() == null)
            return bounds;

        // calculate ad bounds in popup mode
        if (popup != null)
            return new AdBounds(popupX, popupY, container.getWidth(), container.getHeight());

        // Without a popup, the position is measured relative to the content view, the same frame
        // used for host-ready.
        ViewGroup contentView = ViewUtils.getContentView(context);

        if (contentView == null)
            return bounds;

        try {
            Rect rect = ViewUtils.getViewRectInGroup(contentView, container);
            return new AdBounds(rect.left, rect.top, container.getWidth(), container.getHeight());
        } catch (Exception e) {
            return bounds;
        }
    }

    /**
     * Returns the container, which becomes null once delayed teardown has run.
     */
    @Override
    public View getView() {
        return container;
    }

    // true if the ad web view was touched within the last second
    public boolean hasRecentUserInteraction() {
        // With a touch at 10,000 ms, a call at 10,999 ms gives 999, which is true, while a call at
        // 11,000 ms gives 1000, which is false.
        return (System.currentTimeMillis() - lastTouchMillis.get()) < 1000;
    }

    /**
     * Must follow a successful load(), which creates mainWebView and fills in html.
     */
    @Override
    public void start() {
        // Invalid content fails the render at once, without attaching the view or starting the
        // volume timer.
        if (contentInvalid.get()) {
            renderFailed.set(true);
            dispatchEvent(new AdEvent(AdEvent.AdEventType.FAILED_TO_RENDER));
            return;
        }

        // Attaches the WebView and loads the page on the main looper, with BASE_URL as the base so
        // the page's relative requests resolve against it.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                container.addView(mainWebView);
                mainWebView.loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null);
            }
        });

        // Polls the music stream volume every second, starting after 1 s, on the timer thread.
        volumeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // With volume 7 of a maximum of 15, this gives 7 × 100 / 15 ≈ 46.67 percent.
                    float currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100.0F / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                    // The page is notified only when the percentage changes.
                    if (currentVolume != lastVolume) {
                        lastVolume = currentVolume;
                        jsBridge.notifyVolumeChanged(currentVolume);
                    }
                } catch (Exception e) {
                    // Any failure while reading the volume sends null to the page instead of a
                    // percentage.
                    if (jsBridge != null)
                        jsBridge.notifyVolumeChanged(null);
                }
            }
        }, 1000, 1000);
    }

}
