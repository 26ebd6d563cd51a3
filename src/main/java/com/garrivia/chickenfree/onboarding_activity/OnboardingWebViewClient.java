/*
 * Turns navigation and page-load events from the onboarding WebView into native actions.
 * shouldOverrideUrlLoading first blocks most URLs when offline, then picks an action by URL
 * prefix. Follow links go to followCategory, which calls a remote endpoint and updates the local
 * follow store. Purchase and preference links are URL-decoded and passed to PurchaseUrlHandler.
 * Other links vibrate, open the privacy or terms screen, push prices, load the page, or leave
 * onboarding for MainActivity. Context and activity come from OnBoardingMainActivity's static
 * fields, so those must be set before this client is built.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.base.BaseValues;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class OnboardingWebViewClient extends WebViewClient {
    SharedPreferences prefs;
    BaseValues apiManager;
    Context context;
    Activity activity;
    /**
     * Set to true once a premium page finishes loading; nothing in this class sets it back to
     * false.
     */
    public Boolean premiumShown = false;

    /**
     * Field initializers run before the constructor body, so both helpers are built from
     * OnBoardingMainActivity's static context and activity, not from the constructor arguments.
     * PurchaseUrlHandler reads preferences from that context at once, so the static context must
     * be set by then.
     */
    PurchaseManager billingManager = new PurchaseManager(OnBoardingMainActivity.context, OnBoardingMainActivity.activity);
    PurchaseUrlHandler urlHandler =  new PurchaseUrlHandler(billingManager, OnBoardingMainActivity.context, OnBoardingMainActivity.activity);

    public OnboardingWebViewClient(Context context, Activity activity, SharedPreferences prefs, BaseValues apiManager) {
        // Both fields take the static values; the context and activity arguments are not used.
        this.context = OnBoardingMainActivity.context;
        this.activity = OnBoardingMainActivity.activity;
        this.prefs = prefs;
        this.apiManager = apiManager;
    }

    /**
     * Duration is in milliseconds. Any failure, such as a missing vibrator service, is printed and
     * ignored, so a vibrate link never interrupts navigation.
     */
    private void vibrate(int vibrateTime){
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibrateTime);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a follow or unfollow request for one category. The local follow store changes only if
     * the server reply contains "true". A network failure, or a reply without "true", leaves local
     * state as it was.
     */
    private void followCategory(boolean addFollow, String dbName, String displayName){
        try{
            String followParam = "&follow=true";

            if(!addFollow) {
                followParam = "&follow=false";
            }


            // Both branches build the same query shape. For example, addFollow=false and dbName
            // "soup starters" give "?followCat=false&category=soup+starters&follow=false",
            // followed by apiManager's own query string. URLEncoder.encode without a charset uses
            // the platform default encoding.
            String url="";
            if(addFollow) {
                url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=" + addFollow + "&category=" + URLEncoder.encode(dbName) + followParam + apiManager.buildQueryString();
            }else{
                url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=" + addFollow + "&category=" + URLEncoder.encode(dbName) + followParam + apiManager.buildQueryString();
            }
            // No request is sent when checkNetwork fails, so the follow state is not updated while
            // offline.
            if(BaseValues.checkNetwork(context, true)) {
                apiManager.getAsyncClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try{
                            String toCheckFollowing = new String(response);
                            // The check is a case-insensitive substring match, so any body that
                            // contains "true" anywhere, such as {"status":true}, counts as
                            // success.
                            if (toCheckFollowing.toLowerCase().contains("true")) {
                                // The store is opened just before the write and closed just after
                                // it. Any exception inside the handler is caught and printed.
                                apiManager.pushStore.open();
                                apiManager.pushStore.setFollowing(dbName, displayName, addFollow);
                                apiManager.pushStore.close();
                            }

                        }catch (Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If the connectivity check itself throws, this returns true, so navigation goes ahead when
     * the state cannot be read.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Pushes up to six stored price strings into the page by calling setIAPValues(key, value). A
     * key whose stored value is empty or missing is skipped. For example, "monthly" = "$4.99" runs
     * javascript:setIAPValues('monthly','$4.99'). Each key has its own try block, so one failure
     * does not stop the others.
     */
    void refreshPremiumPrices(WebView view){
        try{
            try{
                String lifePrices = prefs.getString("lifetime", "");
                if (!lifePrices.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('lifetime','" + lifePrices + "')");
                }
                // This log runs even when the lifetime price is empty.
                Log.e("refresh", "refreshing premium prices " + lifePrices);
            }catch (Exception e){e.printStackTrace();}
            try{
                String monthly = prefs.getString("monthly", "");
                if(!monthly.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('monthly','"+monthly+"')");
                }
            }catch (Exception e){e.printStackTrace();}
            try{
                String sixmonth = prefs.getString("6month", "");
                if(!sixmonth.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('6month','" + sixmonth + "')");
                }
            }catch (Exception e){e.printStackTrace();}
            try{
                String spmonth = prefs.getString("monthly_period", "");
                if(!spmonth.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('monthly_period','"+spmonth +"')");
                }
            }catch (Exception e){e.printStackTrace();}
            try{
                String s6month = prefs.getString("6month_period", "");
                if(!s6month.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('6month_period','" + s6month + "')");
                }
            }catch (Exception e){e.printStackTrace();}
            try{
                String s6monthtrial = prefs.getString("6month_trial", "");
                if(!s6monthtrial.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('6month_trial','" + s6monthtrial + "')");
                }
            }catch (Exception e){e.printStackTrace();}
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Either "#slide6" or "premium.html" refreshes prices and sets premiumShown. Only "#slide6"
     * logs the analytics event. That event carries the language preference, which defaults to
     * "en".
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view,url);
        try{
            if(url.contains("#slide6") || url.contains("premium.html")){
                refreshPremiumPrices(view);
                premiumShown = true;
            }
            if(url.contains("#slide6")){
                try{
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingPremiumPageReached",params);
                }catch (Exception e){e.printStackTrace();}
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Every path returns true, so the WebView never loads a URL on its own. The only loads are the
     * explicit view.loadUrl calls below.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        try{
            // Links on riafy.me and bundled asset pages are exempt. Any other link shows the
            // snackbar while offline and goes no further.
            if (!url.startsWith("http://riafy.me/") && !url.startsWith("file:///android_asset/") && !isNetworkAvailable()){
                Snackbar.make(view, "Please check your internet connection!", Snackbar.LENGTH_SHORT).show();
                return true;
            }
            else{
                if (url.startsWith("http://thecookbk.com/follow/")) {
                    Log.d("itcamehere","Clicked url : something");
                    try {
                        // The text after "/follow/" is URL-encoded JSON that needs dbName, Name
                        // and status. For example, {"dbName":"soup","Name":"Soup","status":true}
                        // follows "soup". A missing key or a malformed payload throws, is caught,
                        // and no request is sent.
                        String payloadJSON = URLDecoder.decode(url.split("/follow/")[1], StandardCharsets.UTF_8.name());

                        JSONObject jsonPayload = new JSONObject(payloadJSON);

                        String categoryName = jsonPayload.getString("dbName");
                        String categoryNameToDisplay = jsonPayload.getString("Name");
                        boolean followFlag = jsonPayload.getBoolean("status");

                        followCategory(followFlag, categoryName, categoryNameToDisplay);
                    }catch (Exception e){e.printStackTrace();}
                } else if(url.startsWith("http://riafy.me/changePref")){
                    Log.d("itcamehere","Clicked url : something");
                        try {
                            // The whole URL is decoded before handleUrl splits it on "/". Segment
                            // 3 ("changePref") picks the action and segment 4 carries the payload.
                            String payloadJSON = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                            urlHandler.handleUrl(payloadJSON);
                        }catch (UnsupportedEncodingException ue){ue.printStackTrace();}
                } else if(url.startsWith("http://riafy.me/vibrate")){
                    try {
                        vibrate(100);
                    }catch (Exception e){e.printStackTrace();}
                }else if(url.startsWith("http://riafy.me/premium")){
                    try {
                        String payloadJSON = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                        urlHandler.handleUrl(payloadJSON);
                    }catch (UnsupportedEncodingException ue){ue.printStackTrace();}
                }else if(url.startsWith("http://riafy.me/refresh")){
                    try{
                        refreshPremiumPrices(view);
                    }catch (Exception e){e.printStackTrace();}
                } else if(url.startsWith("http://riafy.me/privacy")){
                    try{
                        Intent openPrivacyAndTerms = new Intent(context, PrivacyAndTerms.class);
                        openPrivacyAndTerms.putExtra("privacy", "privacy");
                        context.startActivity(openPrivacyAndTerms);
                    }catch (Exception e){e.printStackTrace();}
                }
                else if(url.startsWith("http://riafy.me/terms")){
                    try{
                        Intent openPrivacyAndTerms = new Intent(context, PrivacyAndTerms.class);
                        openPrivacyAndTerms.putExtra("termsofuse", "termsofuse");
                        context.startActivity(openPrivacyAndTerms);
                    }catch (Exception e){e.printStackTrace();}
                }
                else if(url.startsWith("http://riafy.me/skip")){
                    try{

                            // premiumapp is recomputed from the three purchase flags, so it is
                            // true if any one of them is set, before onboarding closes.
                            if (prefs.getBoolean("purchased", false) ||
                                    prefs.getBoolean("monthlySubscribed", false) ||
                                    prefs.getBoolean("sixMonthSubscribed", false)) {
                                prefs.edit().putBoolean("premiumapp", true).apply();
                            } else {
                                prefs.edit().putBoolean("premiumapp", false).apply();
                            }

                    }catch (Exception e){e.printStackTrace();}

                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
                    // CLEAR_TOP removes activities above an existing MainActivity. finish() then
                    // closes the onboarding activity.
                    prefs.edit().putBoolean("appOpened",true).apply();
                    Intent gotoShopMain = new Intent(context, MainActivity.class);
                    gotoShopMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoShopMain.putExtra("target", "none");
                    context.startActivity(gotoShopMain);
                    activity.finish();
                }
                else if(!url.contains("riafy")){
                    if (url.contains("skip")) {
                        try {
                            if (prefs.getBoolean("purchased", false) ||
                                    prefs.getBoolean("monthlySubscribed", false) ||
                                    prefs.getBoolean("sixMonthSubscribed", false)) {
                                prefs.edit().putBoolean("premiumapp", true).apply();
                            } else {
                                prefs.edit().putBoolean("premiumapp", false).apply();
                            }
                        }catch (Exception e){e.printStackTrace();}
                        prefs.edit().putBoolean("appOpened",true).apply();
                        Intent gotoShopMain = new Intent(OnBoardingMainActivity.context, MainActivity.class);
                        gotoShopMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        gotoShopMain.putExtra("target", "none");
                        context.startActivity(gotoShopMain);
                        activity.finish();
                        return true;
                    }
                    view.loadUrl(url);
                }
                else {
                    try {
                        String payloadJSON = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                        if (url.startsWith("http://riafy.me/")) {
                            urlHandler.handleUrl(payloadJSON);
                        }
                        Log.d("LOGINclicked::","Clicked url : " + payloadJSON);
                    }catch (UnsupportedEncodingException ue){ue.printStackTrace();}
                    try {
                        if (prefs.getBoolean("purchased", false) ||
                                prefs.getBoolean("monthlySubscribed", false) ||
                                prefs.getBoolean("sixMonthSubscribed", false)) {
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        } else {
                            prefs.edit().putBoolean("premiumapp", false).apply();
                        }
                    }catch (Exception e){e.printStackTrace();}

                    try {
                        String payloadJSON = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                        // The "skip" test uses the decoded URL, so an encoded "skip" also leaves
                        // onboarding.
                        if (payloadJSON.contains("skip")) {
                            prefs.edit().putBoolean("appOpened",true).apply();
                            Intent gotoShopMain = new Intent(OnBoardingMainActivity.context, MainActivity.class);
                            gotoShopMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            gotoShopMain.putExtra("target", "none");
                            context.startActivity(gotoShopMain);
                            activity.finish();
                        }
                    }catch (UnsupportedEncodingException ue){ue.printStackTrace();}
                }
                return true;
            }
        }catch (Exception e){e.printStackTrace();}
        return true;
    }
}
