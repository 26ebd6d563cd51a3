/*
 * Handles an install-referrer broadcast. When the referrer carries a utm_source, it reports the
 * source, the device id and any extra query string from BaseValues in a fire-and-forget GET to a
 * URL decoded from a Base64 constant. It then passes the same intent to the Google Analytics
 * campaign receiver. A missing referrer throws inside the outer try, which logs it and skips both
 * the request and the forwarding.
 */
package com.garrivia.chickenfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.base.BaseValues;

import cz.msebera.android.httpclient.Header;

public class CTReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String referrer = intent.getStringExtra("referrer");
			// If construction fails, config stays null, and the buildQueryString call below throws
			// and is caught, so the request goes out without the extra query.
			BaseValues config = null;
			try {
				config = new BaseValues(context,null,null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if( referrer.contains("utm_source=")||referrer.contains("utm_source%3D")){
				// Only the key text is stripped, so the rest of the referrer is kept. For example,
				// "utm_source=abc&utm_medium=x" becomes "abc&utm_medium=x", and after "&src=" that
				// also adds a utm_medium parameter.
				String source = referrer.replace("utm_source=","").replace("utm_source%3D","");
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				BaseValues.route(client.getHttpClient());
				String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9yZWZlcnJhbC9yZWZlcnJhbC5waHA=",Base64.DEFAULT))+"?devid="+BaseValues.deviceId+"&src="+source;
				try {
					url+= config.buildQueryString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both handlers are empty, so the response and any failure are ignored.
				client.get(url, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});
			}
			// This runs for every referrer, with or without a utm_source, unless something above
			// threw first.
			CampaignTrackingReceiver campaignReceiver = new CampaignTrackingReceiver();
			campaignReceiver.onReceive(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
