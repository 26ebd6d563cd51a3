package com.valvonex.sdk.task;

import android.content.Context;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ValvonexSdk;
import com.valvonex.sdk.customevent.CustomEventAd;
import com.valvonex.sdk.customevent.CustomEventLoader;
import com.valvonex.sdk.customevent.CustomEventInterstitial;
import com.valvonex.sdk.customevent.CustomEventLoadListener;
import com.valvonex.sdk.customevent.CustomEventManager;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.Logger;
import com.valvonex.sdk.internal.TrackingPixelFirer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Same flow as the banner mediator, plus a reservation step. Each custom event is reserved through
 * CustomEventManager before loading. The reservation is kept on success and released on a load
 * failure or an unexpected exception.
 */
public class InterstitialMediatorTask extends AsyncWorkTask<CustomEventResult> {

	private Context context;
	private String requestId;
	private List<CustomEventAd> ads = new ArrayList();
	private Map<String, Object> extras = new HashMap();

	public InterstitialMediatorTask(Context context, String requestId, List<CustomEventAd> ads, Map<String, Object> extras) {
		super();
		this.context = context;
		this.requestId = requestId;
		this.ads = ads;
		this.extras = extras;
		withTimeout(AdConfig.getMediateAdTimeout());
	}

	@Override
	public void doDestroy() {
		this.ads = null;
		this.context = null;
	}

	@Override
	protected void doWork() {
		// Ads are added before any check, so this holds every ad tried, up to and including the
		// winner.
		List<CustomEventAd> triedAds = new ArrayList();
		for (CustomEventAd ad : ads) {
			triedAds.add(ad);

			// do not start mediation until adapters have been initialized
			if (ad.getAdEngine() == null && !ValvonexSdk.getAdaptersInitialized()) {
				Logger.debug("InterstitialAdMediatorTask", "Cannot load mediated ad because adapters have not been initialized.  Trying next ad.");
				continue;
			}

			// Declared outside the try so the catch-all below can unreserve it.
			CustomEventInterstitial event = null;
			String msg = "Cannot load ad because custom event claas does not implement CustomEventInterstitial.  Trying next ad.";
			try {
				event = CustomEventLoader.loadInterstitial(ad);
				if (event == null) {
					Logger.warn("InterstitialAdMediatorTask", "Cannot load ad because custom event did not return an instance.  Trying next ad.");
					continue;
				}
				Logger.verbose("InterstitialAdMediatorTask", "Found custom event class " + event.getClass().getName());

				// Make sure that the custom event is not already reserved by some other ad view
				if (!CustomEventManager.register(event)) {
					Logger.debug("InterstitialAdMediatorTask", "Custom event already reserved.  Trying next ad.");
					// The continue skips the shared warning at the end of the loop.
					continue;
				}
				Logger.verbose("InterstitialAdMediatorTask", "Reserved custom event for " + requestId + " in preparation to load custom event");
				// event is assigned twice, so it is not effectively final. The anonymous load task
				// needs this final copy to capture it.
				final CustomEventInterstitial reservedEvent = event;

				// Send request to load the ad.  Use a separate task in order to use a different timeout for the load task.
				// If the load task fails or times out, a TaskException is thrown and caught below to move on to the next ad.
				AsyncWorkTask<Void> loadTask = new AsyncWorkTask<Void>() {
					@Override
					protected void doWork() {
						final CustomEventLoadListener loadListener = new CustomEventLoadListener() {
							@Override
							public void onAdLoaded() {
								Logger.verbose("InterstitialAdMediatorTask", "Custom event onAdLoaded() called");
								setResult(TaskResult.succeeded(null));
							}

							@Override
							public void onAdFailedToLoad(ErrorCode errorCode) {
								Logger.verbose("InterstitialAdMediatorTask", "Custom event onAdFailedToLoad() called with error code: " + errorCode);
								setResult(TaskResult.failed(errorCode, "Custom event failed to load ad"));
							}
						};
						// This writes into the map the caller passed in.
						extras.put("valvonexRequestId", requestId);

						// fire tracking urls before loading
						TrackingPixelFirer.fireTrackingUrls(ad.getRequestedUrls());

						// request the custom event to load the ad
						try {
							reservedEvent.loadInterstitialAd(context, loadListener, ad.getAdData(), extras, ad.getExtraData());
						} catch (Exception e) {
							// A synchronous throw from the custom event becomes a failed result
							// instead of escaping the load task.
							setResult(TaskResult.failed(ErrorCode.CUSTOM_EVENT_ERROR, "Exception calling loadAd() on custom event: " + e.toString()));
						}
					}
				};

				loadTask.withTimeout(ad.getTimeoutMillis());
				loadTask.run();
				TaskResult<Void> loadTaskResult = loadTask.waitForResult();
				loadTask.destroy();

				if (loadTaskResult.isSuccess()) {
					// Attempt URLs fire on every try, but success URLs fire only for the ad that
					// loaded.
					TrackingPixelFirer.fireTrackingUrls(ad.getReceivedUrls());
					// do not attempt to load any more ads
					setResult(TaskResult.succeeded(new CustomEventResult(event, ad, triedAds)));
					return;
				} else {
					// unreserve the custom event because it has failed to load
					Logger.verbose("InterstitialAdMediatorTask", "Unreserving custom event for " + requestId + " because it failed to load");
					// The reservation is released before throwing, so another ad view can reserve
					// this event.
					CustomEventManager.unregister(event);
					throw new TaskException(loadTaskResult.getErrorCode(), loadTaskResult.getMessage());
				}

			} catch (ClassNotFoundException e) {
				msg = "Cannot load ad because custom event class " + ad.getClassName() + " cannot be found.  Trying next ad.";
			} catch (NoSuchMethodException e) {
				msg = "Cannot load ad because custom event does not implement getInstance().  Trying next ad.";
			} catch (InvocationTargetException e) {
				msg = "Cannot load ad because getInstance() in custom event threw exception.  Trying next ad.";
			} catch (IllegalAccessException e) {
				msg = "Cannot load ad because getInstance() threw IllegalAccessException.  Trying next ad.";
			} catch (ClassCastException e) {
				// msg is already set to the right value
			} catch (Exception e) {
				// If any unexpected exception happens, unreserve the custom event
				msg = "Cannot load ad because an exception occurred: " + e.toString() + ".  Trying next ad.";
				// The TaskException from a failed load also ends up in this catch. The continue
				// keeps the message from being logged a second time below.
				Logger.warn("InterstitialAdMediatorTask", msg);
				CustomEventManager.unregister(event);
				continue;
			}
			Logger.warn("InterstitialAdMediatorTask", msg);
		}

		// None of the ads were able to load
		setResult(TaskResult.failed(ErrorCode.NO_FILL, "None of the ads in ad list was able to load"));
	}
}
