/*
 * Starts the ad SDK once per JVM against a local AdServer. The tests then check the config fetch,
 * banner loading with tracking pixels and refresh, an MRAID permission dialog, the user agent
 * parameter, no fill, and the interstitial lifecycle. The server and the SDK recorder are static
 * and are set up in the first @Before, since init runs once per process. Each test gets a new
 * activity and its own ad recorder. Helpers find views by type, finish WebView page loads by hand,
 * look for tracking hits in the server's request log, and wait on conditions while advancing the
 * main looper.
 */
package com.valvonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.mraid.MraidBridge;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import adserver.AdServer;

/**
 * The SDK started once against the ad server stand-in, then its banner and interstitial jobs.
 * Robolectric runs no JavaScript, so each test reports the ad page as loaded, as a WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class ValvonexSdkTest {
    /**
     * Created by whichever test runs first and stopped once, after all tests.
     */
    private static AdServer server;
    /**
     * Collects SDK init events across all tests, while ad collects per-test ad events.
     */
    private static final Recorder sdk = new Recorder();
    private final Recorder ad = new Recorder();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the first test starts the server, sets the preference and calls init, and later
        // tests reuse them.
        if (server == null) {
            server = AdServer.start(0);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(ValvonexSdk.AD_SERVER_PREF, "http://127.0.0.1:" + server.port()).commit();
            ValvonexSdk.init(activity, 7, sdk);
        }
        // Every test waits for init to report and requires success as the first SDK event.
        await(() -> !sdk.events.isEmpty());
        assertEquals("initialized", sdk.events.get(0));
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void initFetchesAndAppliesTheConfig() {
        // The first request the server saw is the config fetch, and it carries app id 7.
        assertTrue(server.requests().get(0).startsWith("/vrts/config.vap?app_id=7"));
        // These values come from the config the local server returns.
        assertEquals(12000, AdConfig.getLoadAdTimeout());
        assertEquals(9600, AdConfig.getRequestThrottleTimeout());
        assertFalse(AdConfig.isCoppaApplies());
    }

    @Test
    public void bannerRunsTheWaterfallShowsFiresPixelsAndRefreshes() {
        ValvonexBanner banner = new ValvonexBanner(activity, "home-banner");
        activity.setContentView(banner);
        banner.loadAd(10, ad, null);
        // The page HTML must contain creative b1, and finishing its load lets the banner report
        // loaded.
        finishPageLoad(banner, "id=\"b1\"");
        await(() -> ad.events.contains("loaded"));
        // Each tracker arrives as a separate request, so they are awaited one by one.
        for (String event : new String[]{"requested", "received", "used"}) await(() -> hit("ad=b1&ev=" + event));
        // There are no hits for p1 or b2, so only b1 was tracked.
        assertFalse(hit("ad=p1"));
        assertFalse(hit("ad=b2"));
        // The stand-in's zone 10 asks for a refresh every 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A second zone 10 request after 30 simulated seconds is the refresh.
        await(() -> server.requests().stream().filter(r -> r.contains("zid=10")).count() == 2);
    }

    @Test
    public void bannerAdAsksPermissionAndTheUserClosesTheDialogWithBack() throws Exception {
        ValvonexBanner banner = new ValvonexBanner(activity, "home-banner");
        activity.setContentView(banner);
        banner.loadAd(10, ad, null);
        finishPageLoad(banner, "id=\"b1\"");
        await(() -> ad.events.contains("loaded"));
        // The bridge is the JavaScript interface registered under that name on the banner's
        // WebView.
        MraidBridge bridge = (MraidBridge) shadowOf(find(banner, WebView.class)).getJavascriptInterface("ValvonexMraidJsBridge");
        // This runs on another thread because the call returns only once the dialog is answered,
        // while the main looper has to keep running to show that dialog.
        CompletableFuture<Boolean> answer = CompletableFuture.supplyAsync(() -> bridge.requestUserPermission("Reminder", "Add the offer to your calendar?"));
        AlertDialog dialog = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        // Back dismisses the dialog without a choice, and the bridge reports that as false.
        dialog.onBackPressed();
        await(answer::isDone);
        assertFalse(answer.get());
    }

    @Test
    public void adRequestSendsTheUserAgent() {
        // The static setting is saved and restored in finally so the change does not leak into
        // other tests.
        String suppressed = AdConfig.getSuppressedParams();
        // A server that does not suppress "ua".
        AdConfig.setSuppressedParams("adid,lat,long");
        try {
            new ValvonexBanner(activity, "home-banner").loadAd(98, ad, null);
            // Any event, success or failure, shows that the request was sent.
            await(() -> !ad.events.isEmpty());
        } finally {
            AdConfig.setSuppressedParams(suppressed);
        }
        String request = server.requests().stream().filter(r -> r.contains("zid=98")).findFirst().get();
        // The ua query parameter must equal the WebView default user agent.
        assertEquals(WebSettings.getDefaultUserAgent(activity), Uri.parse(request).getQueryParameter("ua"));
    }

    @Test
    public void bannerWithoutAdsReportsNoFill() {
        ValvonexBanner banner = new ValvonexBanner(activity, "home-banner");
        // The server has no ads for zone 99, so the first event is NO_FILL and no child is added
        // to the banner.
        banner.loadAd(99, ad, null);
        await(() -> !ad.events.isEmpty());
        assertEquals("failed NO_FILL", ad.events.get(0));
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void interstitialLoadsShowsAndIsDismissed() {
        ValvonexInterstitial interstitial = new ValvonexInterstitial(activity, "recipe-interstitial");
        interstitial.setListener(ad);
        interstitial.loadAd(20, null);
        await(() -> ad.events.contains("loaded"));
        // The received pixel fires on load, before the ad is shown, while used only comes after
        // showAd.
        assertTrue(hit("ad=i1&ev=received"));
        interstitial.showAd();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The interstitial's WebView is added to the activity's content view, so its page is
        // finished from there.
        finishPageLoad(content, "id=\"i1\"");
        await(() -> ad.events.contains("shown"));
        await(() -> hit("ad=i1&ev=used"));
        // The Button in the content view is the close control. Clicking it dismisses the ad, and
        // then both views are removed.
        find(content, Button.class).performClick();
        await(() -> ad.events.contains("dismissed"));
        await(() -> find(content, WebView.class) == null && find(content, Button.class) == null);
    }

    /**
     * A hit is a logged /vrts/track.vap request whose query contains the given text, such as
     * ad=b1&ev=used.
     */
    private boolean hit(String tracker) {
        return server.requests().stream().anyMatch(r -> r.startsWith("/vrts/track.vap?") && r.contains(tracker));
    }

    private void finishPageLoad(ViewGroup parent, String creative) {
        // Waits for a WebView under parent and for its loadDataWithBaseURL call, then checks the
        // HTML holds the creative and the SDK script object. It then calls onPageFinished with the
        // same base URL.
        WebView webView = await(() -> find(parent, WebView.class));
        ShadowWebView.LoadDataWithBaseURL page = await(() -> shadowOf(webView).getLastLoadDataWithBaseURL());
        assertTrue(page.data.contains(creative) && page.data.contains("window.valvonex.sdk"));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page.baseUrl);
    }

    /**
     * Depth-first search that includes the root. It returns the first view of the type, or null,
     * so it serves both for finding views and for checking they are gone.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    // Runs the main looper (and its clock) while the SDK's worker threads go on, until poll gives a value.
    private static <T> T await(Supplier<T> poll) {
        // At most 500 rounds, each 20 ms of looper time plus a 20 ms sleep, so roughly 10 s of
        // wall time before failing.
        for (int i = 0; i < 500; i++) {
            T value = poll.get();
            // Both null and false mean "not yet", so one helper waits for booleans as well as for
            // views or objects.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            // Advancing the looper clock runs posted and delayed tasks, and the sleep gives the
            // worker threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out");
    }
}
