/*
 * Watches an import page in a WebView and reacts when the page navigates to a result. A redirect
 * containing super/unsupported.php either shows an error layout or, when fallback is on, opens
 * externalUrl in a browser and closes the activity. A redirect containing super/success.php stores
 * the imported recipe's code as a fork and reopens MainActivity on its forks view. Any other
 * navigation away from the starting URL closes the activity. Each outcome is logged as a Forking
 * event, using a code cut from the starting URL.
 */
package com.garrivia.chickenfree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.base.BaseValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ImportWebViewClient extends WebViewClient {
    FragmentActivity activity;
    RelativeLayout layout;
    WebView webView;
    ProgressWheel progressWheel;
    Boolean fallbackToBrowser;
    BaseValues config;
    /**
     * The url field is the starting import address, set once and never updated. Every result is
     * judged and logged against it rather than against the redirect target.
     */
    String externalUrl, url;

    public ImportWebViewClient(FragmentActivity activity, String url,
                               RelativeLayout layout, WebView webView, ProgressWheel progressWheel,
                               Boolean fallbackToBrowser, BaseValues config, String externalUrl) {
        this.activity = activity;
        this.url = url;
        this.layout = layout;
        this.webView = webView;
        this.progressWheel = progressWheel;
        this.fallbackToBrowser = fallbackToBrowser;
        this.config = config;
        this.externalUrl = externalUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hides the wheel when any page finishes, including the result pages.
        progressWheel.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("super/unsupported.php")) {
            if (!fallbackToBrowser) {
                layout.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("success/failure", "failure");
                eventMap.put("url", this.url);
                try {
                    String importUrl = this.url;
                    try {
                        importUrl = this.url.split("\\.php\\?u=")[1].split("&email")[0];
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    BaseValues.trackEvent("Forking", "Import failed", importUrl, true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Toast.makeText(
                            activity,
                            "Unsupported url, redirecting to browser!",
                            Toast.LENGTH_SHORT).show();
                    BaseValues.openChromeUrl(externalUrl, activity);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (url.contains("super/success.php")) {
            try {
                progressWheel.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.GONE);
                // The new fork is the imported recipe's code, read from between ".php?u=" and the
                // next "&", so the forks list joins it to the stored recipe.
                config.recipeDatabase.saveForks(new ArrayList<>(Arrays.asList(this.url.split("\\.php\\?u=")[1].split("&")[0])), 1);
                Intent loadIntent = new Intent(activity, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity has the activities above it cleared,
                // and the intent carries a viewforks deep link and the import title.
                loadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loadIntent.putExtra("deeplinkURL", "recipes-app.example/viewforks");
                loadIntent.putExtra("tag", BaseValues.importTitle);
                activity.finish();
                activity.startActivity(loadIntent);

                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("success/failure", "success");
                eventMap.put("url", this.url);
                try {
                    String importUrl = this.url;
                    try {
                        importUrl = this.url.split("\\.php\\?u=")[1].split("&email")[0];
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    BaseValues.trackEvent("Forking", "Import success", importUrl, true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!this.url.equals(url) && !this.url.equals("about:blank")) {
            try {
                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("success/failure", "unknown");
                eventMap.put("url", this.url);
                try {
                    String importUrl = this.url;
                    try {
                        importUrl = this.url.split("\\.php\\?u=")[1].split("&email")[0];
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    BaseValues.trackEvent("Forking", "Import status unknown", importUrl, true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached when the target equals the starting URL, or when the start is about:blank,
            // so the WebView loads it normally.
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }
}
