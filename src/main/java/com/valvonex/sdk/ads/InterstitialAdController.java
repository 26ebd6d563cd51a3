/*
 * Loads and shows one interstitial for a placement using background tasks. loadAd rejects repeated
 * request IDs, checks the throttler, fetches ad configs for the slot and runs them through a
 * mediation waterfall, keeping the winning custom event. All controllers share two static maps:
 * recent request IDs with their start times, and unused house ads per slot. Each map is guarded by
 * synchronizing on the map itself. showAd must follow a successful load, because it shows the
 * stored custom event; the custom event's callbacks complete a show task, whose listener reports
 * the outcome. destroy releases the custom event and clears references, and the listeners turn an
 * AdDestroyedException into a failure event.
 */
package com.valvonex.sdk.ads;

import android.content.Context;
import android.text.TextUtils;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ValvonexInterstitial;
import com.valvonex.sdk.ValvonexInterstitialListener;
import com.valvonex.sdk.error.AdDestroyedException;
import com.valvonex.sdk.customevent.CustomEventAd;
import com.valvonex.sdk.customevent.CustomEventInterstitial;
import com.valvonex.sdk.customevent.CustomEventManager;
import com.valvonex.sdk.customevent.CustomEventShowListener;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.Logger;
import com.valvonex.sdk.internal.RequestThrottler;
import com.valvonex.sdk.internal.SdkEventDispatcher;
import com.valvonex.sdk.internal.TrackingPixelFirer;
import com.valvonex.sdk.task.AdFetchResult;
import com.valvonex.sdk.task.AdFetchTask;
import com.valvonex.sdk.task.AsyncWorkTask;
import com.valvonex.sdk.task.CustomEventResult;
import com.valvonex.sdk.task.InterstitialMediatorTask;
import com.valvonex.sdk.task.TaskException;
import com.valvonex.sdk.task.TaskListener;
import com.valvonex.sdk.task.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Manages the fetching and showing of interstitial ads.
 */
public class InterstitialAdController {
    /**
     * Request IDs mapped to the time they were accepted. The map is shared by every controller, so
     * an ID is rejected as circular until its entry ages past the load timeout.
     */
    private static final Map<String, Long> requestTimestamps = new HashMap<>();
    /**
     * Unused house ads from earlier fetches, keyed by slot and kept in the order they were added.
     * Every access synchronizes on this map.
     */
    private static Map<Integer, List<CustomEventAd>> houseAdCache = new HashMap<>();

    private Context context;
    private ValvonexInterstitial interstitial;
    private String placementId;
    private AdStateTracker tracker;
    /**
     * Winning custom event from the last successful load. showAd fails with INVALID_STATE while it
     * is null, and destroy or a failed load releases it.
     */
    private CustomEventInterstitial customEvent = null;
    /**
     * Created by showAd and completed by the custom event's show callbacks. It is guarded by lock,
     * and destroy nulls it so that late callbacks drop their result.
     */
    private AsyncWorkTask<Void> showTask = null;
    /**
     * Guards customEvent and showTask across destroy, showAd, the show callbacks and the show
     * task's work.
     */
    private final Object lock = new Object();
    private ValvonexInterstitialListener listener = null;
    /**
     * Config that won the last waterfall. Its used URLs are fired as tracking pixels once a show
     * succeeds.
     */
    private CustomEventAd currentAd = null;
    /**
     * Kept in a field so that the load listener can destroy the mediator task after a failed load.
     */
    private InterstitialMediatorTask loadTask = null;

    public InterstitialAdController(Context context, ValvonexInterstitial interstitial, String placementId) {
        this.context = context;
        this.interstitial = interstitial;
        this.placementId = placementId;

        tracker = new AdStateTracker();
    }

    /**
     * Removes and returns the oldest cached house ad for the slot, or null when none is left.
     * Expired ads are purged first, so an ad past its expiration time is never returned.
     */
    private CustomEventAd pollHouseAd(Integer slot) {
        synchronized (houseAdCache) {
            // purge expired house ads
            purgeExpiredHouseAds();

            if ((houseAdCache.get(slot) != null) && (houseAdCache.get(slot).size() > 0)) {
                Logger.verbose("InterstitialAdController", "Cached house ad available");
                return houseAdCache.get(slot).remove(0);
            }
            return null;
        }
    }

    /**
     * Runs the mediator over the ads in list order and blocks until it reports. A failed result is
     * rethrown as a TaskException, so the load's doWork ends with that error.
     */
    private CustomEventResult runWaterfall(List<CustomEventAd> ads, Map<String, Object> extras) throws TaskException {
        loadTask = new InterstitialMediatorTask(context, placementId, ads, extras);
        loadTask.run();
        TaskResult<CustomEventResult> result = loadTask.waitForResult();
        // The mediator is destroyed as soon as its result has been read; the result object is
        // still used below.
        loadTask.destroy();


        if (!result.isSuccess()) {
            throw new TaskException(result);
        }
        return result.getValue();
    }

    /**
     * Blocks on an AdFetchTask for the slot and returns its custom event configs. It passes along
     * whether a cached house ad is already in hand, and a failed fetch is rethrown as a
     * TaskException.
     */
    private List<CustomEventAd> fetchAds(int slot, boolean hasCachedHouseAd) throws TaskException {
        AsyncWorkTask<AdFetchResult> fetchAdsTask = new AdFetchTask(context, AdFormat.INTERSTITIAL, slot, hasCachedHouseAd);
        fetchAdsTask.run();
        TaskResult<AdFetchResult> result = fetchAdsTask.waitForResult();
        fetchAdsTask.destroy();
        if (!result.isSuccess()) {
            throw new TaskException(result);
        }

        return result.getValue().getCustomEventConfigs();
    }

    /**
     * Caches at most one leftover ad per call. The first ad whose engine is VALVONEX is appended
     * to the slot's list, and the return ends the scan. For example, with two untried VALVONEX
     * ads, only the first is kept.
     */
    private void cacheHouseAd(Integer slot, List<CustomEventAd> ads) {
        for (CustomEventAd ad : ads) {
            if (AdSourceType.VALVONEX.equals(ad.getAdEngine())) {
                synchronized (houseAdCache) {
                    Logger.verbose("InterstitialAdController", "Caching unused house ad");

                    if (houseAdCache.get(slot) == null) {
                        houseAdCache.put(slot, new ArrayList<CustomEventAd>());
                    }

                    houseAdCache.get(slot).add(ad);
                    return;
                }
            }
        }
    }

    /**
     * Drops request IDs whose age exceeds the load timeout, so a request that never finished does
     * not block its ID forever. Doubling the lock held by loadAd is allowed because Java monitors
     * are reentrant.
     */
    private void purgeExpiredRequests() {
        synchronized (requestTimestamps) {
            Set<String> keysToRemove = new HashSet<>();
            for (String requestId : requestTimestamps.keySet()) {
                long timestamp = requestTimestamps.get(requestId);
                // With a timeout of, say, 10000 ms, an ID stored 10001 ms ago is removed, while
                // one stored exactly 10000 ms ago is kept.
                if (System.currentTimeMillis() - timestamp  > AdConfig.getLoadAdTimeout()) {
                    keysToRemove.add(requestId);
                }
            }
            // Keys are gathered first and removed afterwards, because removing them while
            // iterating keySet would throw ConcurrentModificationException.
            requestTimestamps.keySet().removeAll(keysToRemove);
        }
    }

    /**
     * Removes every cached house ad whose expiration time is earlier than now. A slot whose list
     * becomes empty stays in the map with an empty list.
     */
    private void purgeExpiredHouseAds() {
        synchronized (houseAdCache) {
            List<CustomEventAd> adsToRemove;
            long now = System.currentTimeMillis();
            for (List<CustomEventAd> adList : houseAdCache.values()) {
                adsToRemove = new ArrayList<>();
                for (CustomEventAd ad : adList) {
                    if (ad.getExpirationTime() < now) {
                        adsToRemove.add(ad);
                    }
                }
                // Removed after the inner scan, so the list is not changed while it is being
                // iterated.
                adList.removeAll(adsToRemove);
            }
        }
    }

    /**
     * Marks the tracker destroyed, unregisters and destroys any held custom event, and clears
     * references. An exception from the custom event is logged instead of propagated, so the
     * fields below are still cleared.
     */
    public void destroy() {
        synchronized (lock) {
            tracker.markDestroyed();

            if (customEvent != null) {
                try {
                    Logger.verbose("InterstitialAdController", "Unreserving custom event for " + placementId + " because ad controller is being destroyed");
                    CustomEventManager.unregister(customEvent);
                    customEvent.destroy();
                } catch (Exception e) {
                    Logger.warn("InterstitialAdController", "Exception calling destroy() on custom event: " + e.toString());
                }
                customEvent = null;
            }

            // With showTask null, the show callbacks skip setResult, because they check it for
            // null.
            showTask = null;
            interstitial = null;
            context = null;
        }
    }

    /**
     * Starts a background load limited by the load timeout, and loadAd returns at once. On success
     * the listener stores the custom event and fires loaded; on failure it releases any custom
     * event and mediator task and fires failed-to-load. A null or empty requestId is replaced with
     * a random UUID.
     */
    public void loadAd(final int slot, final Map<String, Object> extras, final String requestId) {
        // construct async task for loading interstitial ad
        AsyncWorkTask<CustomEventInterstitial> loadAdTask = new AsyncWorkTask<CustomEventInterstitial>() {
            @Override
            protected void doWork() throws AdDestroyedException, TaskException {
                tracker.markLoadAttempted();

                // use provided request ID if it isn't empty, otherwise generate one
                final String id = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;

                // ensure we don't process the same request more than once
                synchronized (requestTimestamps) {
                    // remove old (and stuck) requests
                    purgeExpiredRequests();

                    // The check and the put run under one lock, so two concurrent loads that share
                    // an ID cannot both pass. The second one fails with CIRCULAR_REQUEST.
                    if (requestTimestamps.get(id) != null) {
                        throw new TaskException(ErrorCode.CIRCULAR_REQUEST, "Request failed because circular request was detected");
                    }
                    requestTimestamps.put(id, System.currentTimeMillis());
                }

                // check if request should be throttled
                if (!RequestThrottler.acquirePermit()) {
                    // The ID stays recorded even when the request is throttled, so a retry with
                    // the same ID inside the timeout is rejected as circular.
                    throw new TaskException(ErrorCode.THROTTLED, "Request failed due to throttling");
                }

                // poll for a cached house ad if one is available
                CustomEventAd cachedHouseAd = pollHouseAd(slot);

                // fetch ads for slot
                List<CustomEventAd> ads = fetchAds(slot, cachedHouseAd != null);

                // assign request ID and expiration time to all ads
                for (CustomEventAd ad : ads) {
                    ad.setRequestId(id);
                    // This expiration is what purgeExpiredHouseAds checks later if the ad ends up
                    // in houseAdCache.
                    ad.setExpirationTime(System.currentTimeMillis() + AdConfig.getMaxAdCacheTime());
                }

                // append cached house ad to end of list to give it lower priority than other ads
                if (cachedHouseAd != null) {
                    Logger.verbose("InterstitialAdController", "Appending cached house ad to the end of ad list");
                    // The cached ad takes the new request ID but keeps its original expiration
                    // time.
                    cachedHouseAd.setRequestId(id);
                    ads.add(cachedHouseAd);
                }

                CustomEventResult result = runWaterfall(ads, extras);

                currentAd = result.getConfig();

                // Removing every config the waterfall tried leaves only untried ads, from which
                // cacheHouseAd may keep one house ad for the next load.
                for (CustomEventAd triedAd : result.getConfigs()) {
                    ads.remove(triedAd);
                }

                // cache any unused house ads
                cacheHouseAd(slot, ads);

                setResult(TaskResult.succeeded((CustomEventInterstitial) result.getCustomEvent()));
            }
        };

        TaskListener<CustomEventInterstitial> loadAdTaskListener = new TaskListener<CustomEventInterstitial>() {
            @Override
            public void onTaskResult(TaskResult<CustomEventInterstitial> result) {
                // The load task is destroyed first, whatever the result.
                loadAdTask.destroy();

                try {
                    // markLoaded runs for both outcomes, and a failure is then also marked failed.
                    tracker.markLoaded();

                    if (result.isSuccess()) {
                        customEvent = result.getValue();
                        SdkEventDispatcher.dispatchInterstitialLoaded(listener, interstitial);
                    } else {
                        tracker.markFailed();

                        // Releasing an earlier custom event here makes a later showAd fail with
                        // INVALID_STATE instead of showing a stale ad.
                        if (customEvent != null) {
                            customEvent.destroy();
                            customEvent = null;
                        }
                        if (loadTask != null){
                            loadTask.destroy();
                            loadTask = null;
                        }

                        SdkEventDispatcher.dispatchInterstitialFailedToLoad(listener, interstitial, result.getErrorCode());
                    }
                } catch (AdDestroyedException e) {
                    Logger.warn("InterstitialAdController", "Cannot fire ad loaded event: " + e.getMessage());
                    SdkEventDispatcher.dispatchInterstitialFailedToLoad(listener, interstitial, e.getErrorCode());
                }
            }
        };

        // execute the task
        loadAdTask.withTimeout(AdConfig.getLoadAdTimeout()).withListener(loadAdTaskListener).run();
    }

    public void setListener(ValvonexInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the loaded custom event from a background task limited by the show timeout. The custom
     * event reports back through showListener, whose onAdShown or onAdFailedToShow sets the task's
     * result. The task listener then fires tracking pixels and the shown event, or the
     * failed-to-show event.
     */
    public void showAd() {
        synchronized (lock) {
            CustomEventShowListener showListener = new CustomEventShowListener() {
                @Override
                public void onAdClicked() {
                    Logger.verbose("InterstitialAdController", "Custom event onAdClicked() called");
                    SdkEventDispatcher.dispatchInterstitialClicked(listener, interstitial);
                }

                // Collapse and expand are only logged; no event reaches the app listener.
                @Override
                public void onAdCollapsed() {
                    Logger.verbose("InterstitialAdController", "Custom event onAdCollapsed() called");
                }

                @Override
                public void onAdDismissed() {
                    Logger.verbose("InterstitialAdController", "Custom event onAdDismissed() called");
                    try {
                        tracker.markDismissed();
                        SdkEventDispatcher.dispatchInterstitialDismissed(listener, interstitial);
                    } catch (AdDestroyedException e) {
                        Logger.warn("InterstitialAdController", "Cannot fire ad dismissed event because ad is already destroyed.");
                    }
                }

                @Override
                public void onAdExpanded() {
                    Logger.verbose("InterstitialAdController", "Custom event onAdExpanded() called");
                }

                @Override
                public void onAdFailedToShow(ErrorCode errorCode) {
                    Logger.verbose("InterstitialAdController", "Custom event onAdFailedToShow() called with error code: " + errorCode);
                    synchronized (InterstitialAdController.this.lock) {
                        // showTask is null once destroy has run, and then the failure is dropped.
                        if (showTask != null) {
                            showTask.setResult(TaskResult.<Void>failed(errorCode, "Custom event failed to show ad"));
                        }
                    }
                }

                @Override
                public void onAdShown() {
                    Logger.verbose("InterstitialAdController", "Custom event onAdShown() called");
                    synchronized (InterstitialAdController.this.lock) {
                        if (showTask != null) {
                            showTask.setResult(TaskResult.<Void>succeeded(null));
                        }
                    }
                }
            };

            showTask = new AsyncWorkTask<Void>() {
                @Override
                protected void doWork() throws AdDestroyedException, TaskException {
                    tracker.markShowAttempted();
                    synchronized (InterstitialAdController.this.lock) {
                        // fail if custom event is already destroyed
                        if (customEvent == null) {
                            throw new TaskException(ErrorCode.INVALID_STATE, "Cannot show ad because it is already destroyed");
                        }

                        try {
                            // Called while holding lock. A custom event that calls onAdShown on
                            // this same thread re-enters lock, which Java's reentrant monitors
                            // allow.
                            customEvent.showInterstitialAd(showListener);
                        } catch (Exception e) {
                            throw new TaskException(ErrorCode.CUSTOM_EVENT_ERROR, "Exception calling showAd() on custom event: " + e.toString());
                        }
                    }
                }
            };

            showTask.withListener(new TaskListener() {
                @Override
                public void onTaskResult(TaskResult result) {
                    // showTask is null if destroy ran in the meantime, and then only the events
                    // below are dispatched.
                    if (showTask != null) {
                        showTask.destroy();
                    }

                    try {
                        // markShowing runs before the result is checked, for both outcomes.
                        tracker.markShowing();
                        // Tracking pixels fire only after a successful show, and they come from
                        // the config chosen by the last load.
                        if (result.isSuccess()) {
                            // fire tracking pixels
                            TrackingPixelFirer.fireTrackingUrls(currentAd.getUsedUrls());

                            SdkEventDispatcher.dispatchInterstitialShown(listener, interstitial);
                        } else {
                            tracker.markFailed();
                            SdkEventDispatcher.dispatchInterstitialFailedToShow(listener, interstitial, result.getErrorCode());
                        }
                    } catch (AdDestroyedException e) {
                        Logger.warn("InterstitialAdController", "Cannot show ad: " + e.getMessage());
                        SdkEventDispatcher.dispatchInterstitialFailedToShow(listener, interstitial, e.getErrorCode());
                    }
                }
            });

            showTask.withTimeout(AdConfig.getShowAdTimeout());

            // fire task to execute on background thread
            showTask.run();
        }
    }
}
