/*
 * Loads and shows one banner for a ValvonexBanner. A background task fetches ad configurations,
 * then mediates and presents them one pass at a time until a show succeeds or none remain. Two
 * static maps are shared by all controllers: request ids seen within the load timeout, used to
 * reject circular requests, and per-slot house ads left unused after a success, which later loads
 * reuse. The task moves the AdStateTracker through load attempted, loaded and show attempted. Its
 * listener then marks showing or failed and notifies the banner listener.
 */
package com.valvonex.sdk.ads;

import android.content.Context;
import android.text.TextUtils;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ValvonexBanner;
import com.valvonex.sdk.ValvonexBannerListener;
import com.valvonex.sdk.customevent.CustomEventAd;
import com.valvonex.sdk.customevent.CustomEventBanner;
import com.valvonex.sdk.error.AdDestroyedException;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.Logger;
import com.valvonex.sdk.internal.RequestThrottler;
import com.valvonex.sdk.internal.SdkEventDispatcher;
import com.valvonex.sdk.internal.TrackingPixelFirer;
import com.valvonex.sdk.task.AdFetchResult;
import com.valvonex.sdk.task.AdFetchTask;
import com.valvonex.sdk.task.AsyncWorkTask;
import com.valvonex.sdk.task.BannerMediatorTask;
import com.valvonex.sdk.task.CustomEventResult;
import com.valvonex.sdk.task.ShowBannerTask;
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

public class BannerAdController {
    /**
     * Maps each request id to the time it started. Entries older than the load timeout are purged
     * before each check.
     */
    private static Map<String, Long> requestTimestamps = new HashMap<>();
    /**
     * Maps each slot id to house ads kept for later loads, oldest first. Access is guarded by the
     * map's own lock.
     */
    private static Map<Integer, List<CustomEventAd>> cachedHouseAds = new HashMap<>();
    private String adUnitId;
    private ValvonexBanner banner;
    private Context context;
    /**
     * loadTask, presentTask and customEvent are written by the worker, reset by the listener on
     * failure and torn down by destroy.
     */
    private AsyncWorkTask<Void> loadTask = null;
    private ShowBannerTask presentTask = null;
    private AdStateTracker adState;
    private CustomEventBanner customEvent = null;
    /**
     * Server refresh period from the latest fetch. It stays null until a fetch succeeds, and is
     * passed to the banner even when the load fails afterwards.
     */
    private Long refreshInterval = null;

    public BannerAdController(ValvonexBanner creator, String adUnitId) {
        this.context = creator.getContext();
        this.adUnitId = adUnitId;
        this.banner = creator;
        // A fresh tracker per controller. Because the tracker allows one load attempt, each
        // controller loads at most once.
        this.adState = new AdStateTracker();
    }

    /**
     * Purges expired ads first, then removes and returns the oldest ad for the slot, so a cached
     * ad is used at most once. Returns null when none remain.
     */
    private CustomEventAd takeCachedHouseAd(Integer slotId) {
        synchronized (cachedHouseAds) {
            purgeExpiredHouseAds();
            if (cachedHouseAds.get(slotId) != null && cachedHouseAds.get(slotId).size() > 0) {
                Logger.verbose("BannerAdController", "Cached house ad available");
                return cachedHouseAds.get(slotId).remove(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Caches only the first VALVONEX ad in the list and then returns. Other leftover ads are
     * dropped.
     */
    private void cacheHouseAd(Integer slotId, List<CustomEventAd> unusedCustomEventAds) {
        for (CustomEventAd unusedAd : unusedCustomEventAds) {
            if (AdSourceType.VALVONEX.equals(unusedAd.getAdEngine())) {
                synchronized (cachedHouseAds) {
                    Logger.verbose("BannerAdController", "Caching unused house ad");
                    if (cachedHouseAds.get(slotId) == null) {
                        cachedHouseAds.put(slotId, new ArrayList<CustomEventAd>());
                    }
                    cachedHouseAds.get(slotId).add(unusedAd);
                    return;
                }
            }
        }
    }

    /**
     * Called from doWork while the requestTimestamps lock is already held, which works because
     * Java locks are reentrant. Example: with a 10000 ms timeout, an id stamped at 0 ms blocks a
     * repeat at 5000 ms but is gone by 12000 ms.
     */
    private void purgeExpiredRequests() {
        synchronized (requestTimestamps) {
            Set<String> expired = new HashSet<String>();
            for (String requestId : requestTimestamps.keySet()) {
                long requestTime = requestTimestamps.get(requestId);
                if (System.currentTimeMillis() - requestTime > AdConfig.getLoadAdTimeout()) {
                    expired.add(requestId);
                }
            }
            requestTimestamps.keySet().removeAll(expired);
        }
    }

    private void purgeExpiredHouseAds() {
        synchronized (cachedHouseAds) {
            long now = System.currentTimeMillis();
            for (List<CustomEventAd> cachedAdList : cachedHouseAds.values()) {
                List<CustomEventAd> expired = new ArrayList<CustomEventAd>();
                for (CustomEventAd cachedAd : cachedAdList) {
                    // Only the stored expiration time counts, and a house ad keeps the time set
                    // when it was first fetched.
                    if (cachedAd.getExpirationTime() < now) {
                        expired.add(cachedAd);
                    }
                }
                cachedAdList.removeAll(expired);
            }
        }
    }

    /**
     * Drops the context and banner references first, then destroys the custom event, the present
     * task and the load task. Each field is nulled, so a repeated call does nothing more.
     */
    public void destroy() {
        context = null;
        banner = null;
        if (customEvent != null) {
            customEvent.destroy();
            customEvent = null;
        }
        if (presentTask != null) {
            presentTask.destroy();
            presentTask = null;
        }
        if (loadTask != null) {
            loadTask.destroy();
            loadTask = null;
        }
    }

    /**
     * requestId lets the circular-request check recognize a repeat. slotId selects both the server
     * slot and the house-ad cache entry.
     */
    public void loadBanner(final int slotId, ValvonexBannerListener listener, Map<String, Object> targetingData, String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            // no request id given, so generate one
            requestId = UUID.randomUUID().toString();
        }

        // A final copy is needed for capture by the anonymous task and listener below.
        final String localRequestId = requestId;

        // Holds the mediator task and the working ad list so doDestroy can release them if the
        // load is torn down.
        loadTask = new AsyncWorkTask<Void>() {
            private BannerMediatorTask mediatorTask = null;
            private List<CustomEventAd> ads = new ArrayList<>();
            private CustomEventAd customEventAd = null;

            @Override
            protected void doDestroy() {
                super.doDestroy();
                if (mediatorTask != null) {
                    mediatorTask.destroy();
                    mediatorTask = null;
                }
                customEventAd = null;
                ads.clear();
            }

            @Override
            protected void doWork() throws AdDestroyedException, TaskException {
                TaskResult<?> result;
                // Throws if the SDK is not initialized or this controller already tried a load,
                // ending the work before any request is recorded.
                adState.markLoadAttempted();

                // Checking and stamping under one lock keeps two loads with the same id from both
                // passing.
                synchronized (requestTimestamps) {
                    purgeExpiredRequests();
                    if (requestTimestamps.get(localRequestId) != null) {
                        throw new TaskException(ErrorCode.CIRCULAR_REQUEST, "Request failed because circular request was detected");
                    }
                    requestTimestamps.put(localRequestId, System.currentTimeMillis());
                }

                // The request id stays stamped even when throttled, so a retry with the same id
                // within the timeout is rejected as circular.
                if (!RequestThrottler.acquirePermit()) {
                    throw new TaskException(ErrorCode.THROTTLED, "Request failed due to throttling");
                }

                // check to see if we have a previously unused (and unexpired) house ad
                CustomEventAd cachedHouseAd = takeCachedHouseAd(slotId);

                // the fetch task is told whether a cached house ad is available
                AsyncWorkTask<AdFetchResult> adFetchTask = new AdFetchTask(context, AdFormat.BANNER, slotId, null != cachedHouseAd);
                adFetchTask.run();
                TaskResult<AdFetchResult> fetchResult = adFetchTask.waitForResult();
                adFetchTask.destroy();
                if (!fetchResult.isSuccess()) {
                    throw new TaskException(fetchResult);
                }

                // cachedHouseAd will be merged with the ads from the server
                ads.addAll(fetchResult.getValue().getCustomEventConfigs());
                refreshInterval = fetchResult.getValue().getBannerRefreshMillis();
                for (CustomEventAd fetchedAd : ads) {
                    fetchedAd.setRequestId(localRequestId);
                    // Each fetched ad gets the request id and an expiration, which is checked once
                    // the ad sits in the house-ad cache.
                    fetchedAd.setExpirationTime(System.currentTimeMillis() + AdConfig.getMaxAdCacheTime());
                }

                if (cachedHouseAd != null) {
                    // the cached house ad is added as the last ad in the list so that it
                    // is only tried after the fetched ads
                    Logger.verbose("BannerAdController", "Appending cached house ad to the end of ad list");
                    cachedHouseAd.setRequestId(localRequestId);
                    ads.add(cachedHouseAd);
                }

                // mark as loaded.  this is more a representational state change as its not
                // exposed externally until we show the ad
                adState.markLoaded();

                // technically loaded but we also have the same semantics of load and show.
                // two separate states are used to simplify the state machine
                adState.markShowAttempted();
                result = null;
                // Each pass mediates over the ads still untried. Example: with A, B and house ad
                // H, suppose the mediator tries A and B and picks B, but B fails to show. Both are
                // removed and the next pass offers only H.
                while (!hasResult() && ads.size() > 0) {
                    mediatorTask = new BannerMediatorTask(context, adUnitId, ads, targetingData);
                    mediatorTask.run();
                    TaskResult<CustomEventResult> mediatorResult = mediatorTask.waitForResult();
                    mediatorTask.destroy();
                    mediatorTask = null;

                    // A mediation failure ends the whole load rather than moving on to another
                    // pass.
                    if (!mediatorResult.isSuccess()) {
                        throw new TaskException(mediatorResult);
                    }

                    customEvent = (CustomEventBanner)mediatorResult.getValue().getCustomEvent();
                    customEventAd = mediatorResult.getValue().getConfig();

                    for (CustomEventAd triedAd : mediatorResult.getValue().getConfigs()) {
                        ads.remove(triedAd);
                    }

                    presentTask = new ShowBannerTask(customEvent, banner, listener);
                    presentTask.run();
                    result = presentTask.waitForResult();

                    // On success the untried leftovers may seed the house-ad cache, and tracking
                    // URLs fire only for the ad that was shown.
                    if (result.isSuccess()) {
                        cacheHouseAd(slotId, ads);
                        TrackingPixelFirer.fireTrackingUrls(customEventAd.getUsedUrls());
                        TrackingPixelFirer.fireTrackingUrls(customEventAd.getReceivedUrls());
                        break;
                    }

                    // A failed show tears down its task and custom event so the next pass starts
                    // clean.
                    if (presentTask != null) {
                        presentTask.destroy();
                        presentTask = null;
                    }
                    if (customEvent != null) {
                        customEvent.destroy();
                        customEvent = null;
                    }
                }
                // result stays null when the list was empty from the start, which also yields
                // NO_FILL.
                if (result != null && result.isSuccess()) {
                    setResult(TaskResult.succeeded(null));
                } else {
                    setResult(TaskResult.failed(ErrorCode.NO_FILL, "No ads left to try"));
                }
            }
        };

        TaskListener<Void> taskListener = new TaskListener<Void>() {
            @Override
            public void onTaskResult(TaskResult<Void> result) {
                // The load task is destroyed first, which releases its mediator and ad list,
                // before the outcome is reported.
                loadTask.destroy();
                try {
                    if (refreshInterval != null) {
                        banner.updateRefreshIntervalFromServer(refreshInterval);
                    }
                    // markShowing and markFailed throw if the ad was destroyed in the meantime,
                    // and the catch below reports that as a failure.
                    if (result.isSuccess()) {
                        adState.markShowing();
                        SdkEventDispatcher.dispatchBannerLoaded(listener, banner);
                    } else {
                        adState.markFailed();
                        if (customEvent != null) {
                            customEvent.destroy();
                            customEvent = null;
                        }
                        if (presentTask != null) {
                            presentTask.destroy();
                            presentTask = null;
                        }
                        SdkEventDispatcher.dispatchBannerFailed(listener, banner, result.getErrorCode());
                    }
                } catch (AdDestroyedException e) {
                    // The failure carries the state error's code, not the (successful) result's.
                    Logger.warn("BannerAdController", "Cannot fire ad loded event: " + e.getMessage());
                    SdkEventDispatcher.dispatchBannerFailed(listener, banner, e.getErrorCode());
                }
            }
        };

        // Uses the same load timeout that expires stored request ids.
        loadTask.withTimeout(AdConfig.getLoadAdTimeout());
        loadTask.withListener(taskListener);
        loadTask.run();
    }
}
