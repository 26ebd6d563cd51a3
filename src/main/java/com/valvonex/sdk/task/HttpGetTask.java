/*
 * Sends an HTTP GET to a base URL with the given parameters added as query parameters, and returns
 * the whole response body as the task result. A non-200 status or any exception becomes a
 * TaskException carrying an ErrorCode. The connection is disconnected after each request and again
 * when the task is destroyed.
 */
package com.valvonex.sdk.task;

import android.net.Uri;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.internal.AdConfig;
import com.valvonex.sdk.internal.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpGetTask extends AsyncWorkTask<String> {

	private String url = null;
	private Map<String, Object> params = new HashMap();
	private HttpURLConnection connection = null;

	public HttpGetTask(String url, Map<String, Object> params) {
		super();
		// The task timeout is 500 ms past the configured HTTP timeout; for example, 10000 gives
		// 10500.
		withTimeout(AdConfig.getHttpTimeout() + 500);
		this.url = url;
		// A null map keeps the empty default, so no query parameters are added to the URL.
		if (params != null) this.params = params;
	}

	@Override
	protected void doDestroy() {
		super.doDestroy();
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	@Override
	protected void doWork() throws TaskException {
		// Build the entire URL with parameters
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (String name : params.keySet()) {
			// Null values are sent as the literal text null rather than being dropped.
			builder.appendQueryParameter(name, (params.get(name) != null) ? params.get(name).toString() : "null");
		}
		Uri uri = builder.build();

		BufferedReader reader = null;
		try {
			Logger.verboseIfDebug("HttpGetTask", "Uri is " + uri.toString());
			connection = (HttpURLConnection)(new URL(uri.toString()).openConnection());
			connection.setConnectTimeout((int) getTimeout());
			connection.setReadTimeout((int)getTimeout());
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new TaskException(ErrorCode.SERVER_ERROR, "HTTP GET returned with response code " + code);
			}

			// Read response
			StringBuilder response = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line = "";
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, so a body with the two lines a and b yields
				// "a\nb\n".
				response.append(line).append('\n');
			}
			Logger.verboseIfDebug("HttpGetTask", "Response body: " + response.toString());
			setResult(TaskResult.succeeded(response.toString()));

		} catch (MalformedURLException e) {
			throw new TaskException(ErrorCode.INTERNAL_SDK, "Malformed URL: " + e.toString());
		} catch (IOException e) {
			throw new TaskException(ErrorCode.SERVER_ERROR, "IO exception: " + e.toString());
		} catch (Exception e) {
			// A TaskException reaching this catch, such as the non-200 one, is rethrown unchanged
			// rather than being turned into UNKNOWN.
			if (e instanceof TaskException) {
				throw e;
			} else {
				throw new TaskException(ErrorCode.UNKNOWN, "Exception sending HTTP GET: " + e.toString());
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) connection.disconnect();
		}
	}
}
