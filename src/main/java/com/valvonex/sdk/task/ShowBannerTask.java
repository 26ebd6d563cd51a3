/*
 * Asks a custom banner event to show its ad inside the given banner, and finishes when the event
 * reports the outcome through its show listener, within the configured show-ad timeout. Success or
 * failure comes only from the onAdShown and onAdFailedToShow callbacks. Expansion, collapse and
 * click are passed on to the SDK dispatcher together with the banner listener, and dismissal is
 * only logged.
 */
package com.valvonex.sdk.task;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ValvonexBanner;
import com.valvonex.sdk.ValvonexBannerListener;
import com.valvonex.sdk.customevent.CustomEventBanner;
import com.valvonex.sdk.customevent.CustomEventShowListener;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.Logger;
import com.valvonex.sdk.internal.SdkEventDispatcher;

public class ShowBannerTask extends AsyncWorkTask<Void> {

	private CustomEventBanner customEvent;
	private ValvonexBannerListener listener;
	private ValvonexBanner banner;

	public ShowBannerTask(CustomEventBanner customEvent, ValvonexBanner banner, ValvonexBannerListener listener) {
		super();
		this.customEvent = customEvent;
		this.banner = banner;
		this.listener = listener;
		withTimeout(AdConfig.getShowAdTimeout());
	}

	@Override
	protected void doDestroy() {
		// Clearing these fields makes a later doWork fail with INVALID_STATE instead of calling
		// into the event.
		super.doDestroy();
		this.customEvent = null;
		this.banner = null;
		this.listener = null;
	}

	@Override
	protected void doWork() throws TaskException {
		// Send request to show the ad.  Times out according to the timeout for this task
		if (banner == null || customEvent == null) throw new TaskException(ErrorCode.INVALID_STATE, "Cannot show ad because it is already destroyed");
		// The task completes when either of the first two callbacks calls setResult; the other
		// four callbacks never set a result.
		final CustomEventShowListener showListener = new CustomEventShowListener() {

			@Override
			public void onAdShown() {
				setResult(TaskResult.succeeded(null));
			}

			@Override
			public void onAdFailedToShow(ErrorCode errorCode) {
				setResult(TaskResult.failed(errorCode, "Custom event failed to show ad"));
			}

			@Override
			public void onAdExpanded() {
				Logger.verbose("ShowBannerAdTask", "Custom event onAdExpanded() called");
				SdkEventDispatcher.dispatchBannerExpanded(listener, banner);
			}

			@Override
			public void onAdCollapsed() {
				Logger.verbose("ShowBannerAdTask", "Custom event onAdCollapsed() called");
				SdkEventDispatcher.dispatchBannerCollapsed(listener, banner);
			}

			@Override
			public void onAdClicked() {
				Logger.verbose("ShowBannerAdTask", "Custom event onAdClicked() called");
				SdkEventDispatcher.dispatchBannerClicked(listener, banner);
			}

			@Override
			public void onAdDismissed() {
				Logger.verbose("ShowBannerAdTask", "Custom event onAdDismissed() called");
			}
		};

		// request the custom event to show the ad
		try {
			// An exception thrown here at call time becomes CUSTOM_EVENT_ERROR; otherwise the
			// result waits for a listener callback.
			customEvent.showBannerAd(banner, showListener);
		} catch (Exception e) {
			throw new TaskException(ErrorCode.CUSTOM_EVENT_ERROR, "Exception calling showAd() on custom event: " + e.toString());
		}
	}
}
