/*
 * Shows the privacy page or the terms page from the web in a JavaScript-enabled WebView, chosen by
 * intent extras. onCreate builds both URLs with the BaseValues full query and passes them to
 * loadUrlOrRetry. That method checks connectivity first and otherwise shows a no-connection
 * dialog, whose buttons retry or close the screen.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

public class PrivacyAndTerms extends AppCompatActivity {

    /**
     * Builds a non-cancelable dialog. Its Retry button loads the URL if the device is now
     * connected, or else shows another dialog like it. Its Cancel button finishes the activity
     * behind the context. Returns null if building fails.
     */
    private AlertDialog createRetryDialog(final Context context, final String url, final WebView view) {
        AlertDialog result = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet));
            builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        boolean reallyConnected = isNetworkAvailable(context);

                        if (reallyConnected) {
                            view.loadUrl(url);
                        } else {
                            createRetryDialog(context, url, view).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            result = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads the URL at once when connected; otherwise it hands the URL to the retry dialog so it
     * can be loaded later.
     */
    public void loadUrlOrRetry(WebView view, String url, Context context) {
        try {
            boolean reallyConnected = isNetworkAvailable(context);

            if (reallyConnected) {
                view.loadUrl(url);
            } else {
                createRetryDialog(context, url, view).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed check counts as connected, so the load is still tried.
            return true;
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);
        try {
            WebView webView = findViewById(R.id.privacyandtermsWebview);
            Intent intent = getIntent();
            WebSettings webViewSettings = webView.getSettings();
            webViewSettings.setJavaScriptEnabled(true);

            // Both pages get the same query string from BaseValues.buildFullQuery, appended after
            // the page path.
            BaseValues queryParams = new BaseValues(this, null, null);
            String termsUrl = "https://recipes.example/terms.php" + queryParams.buildFullQuery();
            String privacyUrl = "https://recipes.example/privacy.php" + queryParams.buildFullQuery();

            // The extras are only tested for presence. If both are set and the device is
            // connected, the terms page loads last and is the one shown; if neither is set,
            // nothing is loaded.
            if (intent.getStringExtra("privacy") != null) {
                loadUrlOrRetry(webView, privacyUrl, this);
            }

            if (intent.getStringExtra("termsofuse") != null) {
                loadUrlOrRetry(webView, termsUrl, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
