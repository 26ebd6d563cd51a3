package com.garrivia.chickenfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

public class ConnectivityWebViewClient extends WebViewClient {
	Context context;
	String url;
	WebView webView;
	ProgressWheel progressWheel;
	BaseValues config;
	/**
	 * When true, loads proceed without a network and page caching is skipped.
	 */
	boolean allowOffline;

	public ConnectivityWebViewClient(Context context, String url,
									 WebView webView, ProgressWheel progressWheel, boolean allowOffline,
									 BaseValues config
	) {
		this.context = context;
		this.url = url;
		this.webView = webView;
		this.progressWheel = progressWheel;
		this.allowOffline = allowOffline;
		this.config = config;
	}
	/**
	 * Builds a dialog that cannot be cancelled. Retry reloads url when the network check passes or
	 * offline use is allowed, and otherwise builds and shows a fresh dialog. Cancel sends a back
	 * press, so context must be an Activity or the cast fails and is only logged.
	 */
	private AlertDialog createNoConnectionDialog(String message){
		return new AlertDialog.Builder(context)
				.setCancelable(false)
				.setTitle(context.getString(R.string.no_connection))
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.retry),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								try {
									if (BaseValues.checkNetwork(context,true)||allowOffline) {
										progressWheel.setVisibility(View.VISIBLE);
										webView.setVisibility(View.VISIBLE);
										webView.loadUrl(url);
									} else {
										createNoConnectionDialog(context.getString(R.string.no_internet)).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							((Activity)context).onBackPressed();
						}
						catch (Exception e){
							e.printStackTrace();
						}
					}
				})
				.create();
	}

	/**
	 * Left empty, so the wheel is not shown here. It is made visible only by the dialog's retry.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String pageUrl) {
		super.onPageFinished(view, pageUrl);
		try {
			// Runs for every finished page, including pages that failed to load.
			progressWheel.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Caches the finished page's URL. It runs only when the page asks for caching and
			// offline mode is off.
			if(pageUrl.contains("enableappcache=true")&&!allowOffline){
				config.cookbookStore.cacheUrl(pageUrl);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onReceivedError(final WebView webView, WebResourceRequest request, WebResourceError error) {
		try {
			// A failed image, script or other sub-resource leaves the page shown.
			if (!request.isForMainFrame())
				return;
			// Hides the view for every main-frame failure. The snackbar below appears only when
			// the network check fails, so with a network present the view stays hidden and no
			// message is shown.
			webView.setVisibility(View.INVISIBLE);

			if (!BaseValues.checkNetwork(context,true)) {
				Snackbar snackbar = Snackbar.make(webView, context.getString(R.string.no_internet), Snackbar.LENGTH_LONG);
				snackbar.setAction(context.getString(R.string.retry), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							if (BaseValues.checkNetwork(context,true)) {
								// Reloads the WebView's own current URL, not the url field.
								webView.loadUrl(webView.getUrl());
								webView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				snackbar.show();
			}
		} catch (Exception e) {
			// Falls back to the default handling only when the code above throws.
			super.onReceivedError(webView, request, error);
			e.printStackTrace();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Recorded before any check so that retry uses the latest target, even for links handed
		// off below.
		this.url = url;
		try {
			if(url!=null
					&&(url.contains("recipes-app.example")||url.contains("recipebox://main"))
					&&!url.contains("food.recipes-app.example")&&!url.contains("/openurl/")
					&&(url.contains("/activatesearch")||url.contains("/activateVoiceSearch"))) {
				// Voice search logs the event first and then clicks the microphone image inside
				// the search view.
				if(url.contains("/activateVoiceSearch")){
					try {
						BaseValues.trackEvent("Voice assistant", " open deeplink- "+url, "Language- "+BaseValues.language+" Country- "+BaseValues.simCountry, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						((MainActivity)context).searchView.onClick(((MainActivity)context).searchView.findViewById(R.id.search_imageView_mic));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					try {
						((MainActivity)context).setSearchVisible(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						BaseValues.trackEvent("Voice assistant", " open deeplink- "+url, "Language- "+BaseValues.language+" Country- "+BaseValues.simCountry, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			else if(url!=null
					&&(url.contains("recipes-app.example")||url.contains("recipebox://main"))
					&&!url.contains("food.recipes-app.example")&&!url.contains("/openurl/")&&context!=null){
				((MainActivity)context).openDeepLink(url,"",false);
				// This covers any other app link that is not a search request.
				return true;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// Returning true stops the load while offline. The false returned by the default handler
		// lets the WebView load the URL itself.
		if (!BaseValues.checkNetwork(context,true)&&!allowOffline){
			progressWheel.setVisibility(View.INVISIBLE);
			createNoConnectionDialog(context.getString(R.string.no_internet)).show();

			webView.setVisibility(View.INVISIBLE);

			return true;
		}
		else{
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

}
