package com.valvonex.sdk.task;

import android.content.Context;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ValvonexSdk;
import com.valvonex.sdk.customevent.CustomEventAd;
import com.valvonex.sdk.customevent.CustomEventBanner;
import com.valvonex.sdk.customevent.CustomEventLoader;
import com.valvonex.sdk.customevent.CustomEventLoadListener;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.Logger;
import com.valvonex.sdk.internal.TrackingPixelFirer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tries the ads in list order and succeeds with the first custom event that loads. If the list
 * runs out, including when it is empty, it fails with NO_FILL.
 */
public class BannerMediatorTask extends AsyncWorkTask<CustomEventResult> {

	private Context context;
	private String requestId;
	private List<CustomEventAd> ads = new ArrayList();
	private Map<String, Object> extras = new HashMap();

	public BannerMediatorTask(Context context, String requestId, List<CustomEventAd> ads, Map<String, Object> extras) {
		super();
		this.context = context;
		this.requestId = requestId;
		this.ads = ads;
		this.extras = extras;
		// This limit covers the whole pass over the list. Each ad's load gets its own limit from
		// the ad itself.
		withTimeout(AdConfig.getMediateAdTimeout());
	}

	@Override
	public void doDestroy() {
		this.context = null;
		this.ads = null;
	}

	@Override
	protected void doWork() {
		// Each ad is added before any check, so this holds every ad tried, up to and including the
		// winner. For A, B, C where B loads, it ends as [A, B].
		List<CustomEventAd> triedAds = new ArrayList();
		for (CustomEventAd ad : ads) {
			triedAds.add(ad);

			// do not start mediation until adapters have been initialized
			if (ad.getAdEngine() == null && !ValvonexSdk.getAdaptersInitialized()) {
				// Only mediated ads (those without a direct ad) wait for adapter init. An ad with
				// a direct ad is tried even before adapters are initialized.
				Logger.debug("BannerAdMediatorTask", "Cannot load mediated ad because adapters have not been initialized.  Trying next ad.");
				continue;
			}

			// Only the ClassCastException path keeps this default; every other catch overwrites
			// it.
			String msg = "Cannot load ad because custom event claas does not implement CustomEventBanner.  Trying next ad.";
			try {
				CustomEventBanner event = CustomEventLoader.loadBanner(ad);
				if (event == null) {
					Logger.warn("BannerAdMediatorTask", "Cannot load ad because custom event did not return an instance.  Trying next ad.");
					continue;
				}
				Logger.verbose("BannerAdMediatorTask", "Found custom event class " + event.getClass().getName());

				// Send request to load the ad.  Use a separate task in order to use a different timeout for the load task.
				// If the load task fails or times out, a TaskException is thrown and caught below to move on to the next ad.
				AsyncWorkTask<Void> loadTask = new AsyncWorkTask<Void>() {

					private CustomEventLoadListener loadListener = null;

					@Override
					protected void doDestroy() {
						super.doDestroy();
						loadListener = null;
					}

					@Override
					protected void doWork() {
						loadListener = new CustomEventLoadListener() {
							@Override
							public void onAdLoaded() {
								Logger.verbose("BannerAdMediatorTask", "Custom event onAdLoaded() called");
								setResult(TaskResult.succeeded(null));
							}

							@Override
							public void onAdFailedToLoad(ErrorCode errorCode) {
								Logger.verbose("BannerAdMediatorTask", "Custom event onAdFailedToLoad() called with error code: " + errorCode);
								setResult(TaskResult.failed(errorCode, "Custom event failed to load ad"));
							}
						};
						// This writes into the map the caller passed in, and the same key is
						// rewritten on every attempt.
						extras.put("valvonexRequestId", requestId);

						// fire tracking urls before loading
						TrackingPixelFirer.fireTrackingUrls(ad.getRequestedUrls());

						// request the custom event to load the ad
						try {
							// A synchronous throw from the custom event becomes a failed result
							// instead of escaping the load task.
							event.loadBannerAd(context, loadListener, ad.getAdData(), extras, ad.getExtraData());
						} catch (Exception e) {
							setResult(TaskResult.failed(ErrorCode.CUSTOM_EVENT_ERROR, "Exception calling loadAd() on custom event: " + e.toString()));
						}
					}
				};

				loadTask.withTimeout(ad.getTimeoutMillis());
				loadTask.run();
				TaskResult<Void> loadTaskResult = loadTask.waitForResult();
				// The result is read before destroy, and destroy runs on both outcomes.
				loadTask.destroy();

				if (loadTaskResult.isSuccess()) {
					// do not attempt to load any more ads
					setResult(TaskResult.succeeded(new CustomEventResult(event, ad, triedAds)));
					return;
				} else {
					// throw exception to move on to the next ad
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
				msg = "Cannot load ad because an exception occurred: " + e.toString() + ".  Trying next ad.";
			}
			// The null-instance and adapter-skip paths continue before this line, so they are not
			// logged twice.
			Logger.warn("BannerAdMediatorTask", msg);
		}

		// None of the ads were able to load
		setResult(TaskResult.failed(ErrorCode.NO_FILL, "None of the ads in ad list was able to load"));
	}
}
