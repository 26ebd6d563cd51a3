package com.garrivia.chickenfree.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.u;
import androidx.navigation.NavController;
import com.android.billingclient.api.i_2;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;
import e.a.a.a.e_2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends c_2 implements d.c.b.c.a.b.c_2,
        i_2 {
    public static boolean firstCategoryShown = false;
    public BaseValues appHelper;
    ArrayList<String> idList;
    boolean adOpen;
    public LinearLayout contentLayout;
    View bottomSheetView, footerView, dividerView;
    ImageView logoView, searchIcon;
    TextView subtitleView;
    private ProgressDialog progressDialog;
    private com.google.firebase.remoteconfig.c_2 remoteConfig;
    private com.android.billingclient.api.c_2 billingClient;
    public BottomSheetBehavior bottomSheet;
    public NavController navController;
    public SearchView searchView;
    public Toolbar toolbar = null;
    boolean adsDisabled = false;
    public InterstitialAd interstitialAd = null;
    String pendingTarget = null;
    ImageLoader imageLoader = null;
    public FavouriteSyncTask loadTask;
    boolean billingReady = false;

    public void speakText(String query) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            if (query == null || query.isEmpty() || query.equals("en")) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
            } else {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, query);
            }

            try {
                startActivityForResult(intent, 2198);
            } catch (Exception ignored) {
                try {
                    Toast.makeText(MainActivity.this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                    ignored.printStackTrace();
                } catch (Exception logException) {
                    logException.printStackTrace();
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    public void showLanguageScreen() {
        try {
            try {
                BaseValues.setLanguage("en");
                BaseValues.prefs.edit().putBoolean("firstrun", false).apply();
                c().a(getString(R.string.language_title));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Bundle languagemGBundle = new Bundle();
            languagemGBundle.putString("firstRunLang", "true");

            if (BaseValues.allowRefresh) {
                navController.navigate(R.id.languageFragmentDestination, languagemGBundle);
            } else {
                Fragment languageFragment = new LanguageFragment();
                languageFragment.setArguments(languagemGBundle);
                final u fragmentTransaction = getSupportFragmentManager()
                        .b();

                try {
                    fragmentTransaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                    toolbar.setVisibility(View.GONE);
                    searchView.setVisibility(View.GONE);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                fragmentTransaction.b(
                        R.id.frame_container,
                        languageFragment,
                        getString(R.string.language_title));
                fragmentTransaction.b();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showInterstitialAd(String trigger) {
        try {
            try {
                Log.e("interad", trigger);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            try {
                if (trigger != null && trigger.toLowerCase().contains("first")) {
                    final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                    final SharedPreferences deviceInfo = getSharedPreferences(getPackageName(), 0);
                    Bundle params = new Bundle();
                    params.putString("language", deviceInfo.getString("languageset",
                            "en"));
                    firebaseAnalytics.logEvent("firstInterShown", params);
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            if (!BaseValues.premiumTest && !BaseValues.removeAdsApp && interstitialAd.isLoaded()) {
                interstitialAd.show();
                firstCategoryShown = true;
                try {
                    BaseValues.trackEvent("Inter ad shown", trigger, BaseValues.simCountry, false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return true;
            } else {
                requestNewAd();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    // Without a stored referral key one is requested; otherwise the installs made through
    // the key are checked and referral premium is granted once enough are reached.
    public void checkReferral() {
        try {
            if (BaseValues.referralId.isEmpty()) {
                appHelper.getAsyncClient().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9yZWZlcnJhbC9yZWZlcnJhbC5waHA=",
                        Base64.DEFAULT)) + "?devid=" + BaseValues.deviceId + "&generate" + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {

                        try {
                            String result = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(result);
                            String refKey = jsonObject.getString("refKey");
                            if (refKey != null && !refKey.isEmpty()) {
                                BaseValues.prefs.edit().putString("referalid", refKey).apply();
                                BaseValues.referralId = refKey;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            } else {
                if (BaseValues.premiumTest)
                    return;
                appHelper.getAsyncClient().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9yZWZlcnJhbC9yZWZlcnJhbC5waHA=", Base64.DEFAULT)) + "?check=" + BaseValues.referralId + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {

                        try {
                            String result = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(result);
                            try {
                                int installs = Integer.parseInt(jsonObject.getString("installs"));
                                int maxRequired = jsonObject.getInt("installMax");
                                if (installs >= maxRequired) {
                                    //Lifetime premium
                                    boolean showDialog = false;
                                    if (installs >= maxRequired + 10) {
                                        showDialog = true;
                                        BaseValues.referralPremium = true;
                                        BaseValues.prefs.edit().putBoolean("referalpremium", true).apply();
                                        BaseValues.prefs.edit().putString("referalpremiumvalidity", "01-01-2030").apply();
                                        try {
                                            BaseValues.trackEvent("Referral", "User got lifetime referral", BaseValues.simCountry, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        //One month
                                        if (BaseValues.referralValidity.equals("01-01-2011")) {
                                            showDialog = true;
                                            BaseValues.referralPremium = true;
                                            BaseValues.prefs.edit().putBoolean("referalpremium", true).apply();
                                            Calendar now = Calendar.getInstance();
                                            now.add(Calendar.DATE, 30);
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                            String validity = dateFormat.format(now.getTime());
                                            BaseValues.prefs.edit().putString("referalpremiumvalidity", validity).apply();
                                            try {
                                                BaseValues.trackEvent("Referral", "User got 1 month referral", BaseValues.simCountry, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    if (showDialog) {
                                        new AlertDialog.Builder(MainActivity.this)
                                                .setCancelable(false)
                                                .setTitle(R.string.welcome_premium)
                                                .setMessage(R.string.welcome_premium_message)
                                                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        try {
                                                            Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            intent.putExtra("target", "none");
                                                            finish();
                                                            startActivity(intent);
                                                        } catch (Exception ignored) {
                                                            ignored.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .create().show();
                                    }


                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void fetchRemoteConfig() {
        try {
            long cacheExpiration = 3600;
            if (remoteConfig.b().a().c()) {
                cacheExpiration = 0;
            }

            remoteConfig.a(cacheExpiration).addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                try {
                                    remoteConfig.a();
                                    String imgUrl = null;
                                    int retryLimit = 0;
                                    try {
                                        retryLimit = Integer.parseInt(remoteConfig.a("retry_limit"));
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                    try {
                                        imgUrl = remoteConfig.a("invite_image_url");
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                    try {
                                        remoteConfig.a("enable_native_ad");
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                    if (retryLimit != 0) {
                                        try {
                                            BaseValues.maxTrials = retryLimit;
                                            BaseValues.prefs.edit().putInt("maxtrials", retryLimit).apply();
                                        } catch (Exception ignored) {
                                            ignored.printStackTrace();
                                        }
                                    }

                                    try {
                                        if (imgUrl != null && !imgUrl.isEmpty()) {
                                            BaseValues.inviteImageUrl = imgUrl;
                                            BaseValues.prefs.edit().putString("invite_imgurl", imgUrl).apply();
                                        }
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fetchFeatures() {
        try {
            appHelper.getAsyncClient().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvaWFwLnBocD90eXBlPWZlYXR1cmVz",
                    Base64.DEFAULT)) + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        try {
                            JSONObject result = new JSONObject(new String(responseBody));
                            String oneliner = result.getString("oneliner");
                            if (oneliner == null || oneliner.isEmpty() || oneliner.equals("none")) {
                                BaseValues.premiumOptionAvailable = false;
                                BaseValues.prefs.edit().putBoolean("cookbookPremiumOptionAvailable", false).apply();
                            } else {
                                BaseValues.premiumOptionAvailable = true;
                                BaseValues.prefs.edit().putBoolean("cookbookPremiumOptionAvailable", true).apply();
                            }
                            JSONArray data = result.getJSONArray("features");
                            ArrayList<String> images = new ArrayList<>(), features = new ArrayList<>(), subtitles = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject feature = data.getJSONObject(i);

                                images.add(feature.getString("img"));
                                imageLoader.loadImage(feature.getString("img"),
                                        new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view,
                                                                        FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri,
                                                                          View view, Bitmap loadedImage) {
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                            }
                                        });
                                features.add(feature.getString("text"));
                                subtitles.add(feature.getString("sub"));
                            }

                            JSONObject ids = result.getJSONObject("ids");
                            try {
                                BaseValues.monthlyId = ids.getString("month");
                                BaseValues.prefs.edit().putString("monthlyID", ids.getString("month")).apply();
                                BaseValues.annualId = ids.getString("year");
                                BaseValues.prefs.edit().putString("annualID", ids.getString("year")).apply();
                                try {
                                    BaseValues.premiumIdRemoveAds = ids.getString("removeads");
                                    BaseValues.prefs.edit().putString("premiumID_IAP_removeads", ids.getString("removeads")).apply();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (data.length() > 0) {
                                appHelper.cookbookStore.saveFeatures(new String(responseBody), BaseValues.language);
                            }

                            try {
                                new SubscriptionPriceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onRetry(int retryNo) {
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void fetchSearchKeywords() {
        int currentVersion = BaseValues.prefs.getInt("searchKeywordsVersion", 0);
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvc2VhcmNocHJlZGljdGlvbnMucGhw", Base64.DEFAULT)) +
                "?hversion=" + currentVersion + appHelper.buildQueryString();
        appHelper.getAsyncClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                try {
                    JSONObject response = new JSONObject(new String(responseBody));
                    int hversion = response.getInt("hversion");
                    if (hversion == currentVersion)
                        return;

                    BaseValues.prefs.edit().putInt("searchKeywordsVersion", hversion).apply();
                    JSONArray values = response.getJSONArray("keys");
                    ArrayList<String> keywords = new ArrayList<>();
                    for (int i = 0; i < values.length(); i++) {
                        keywords.add(values.getString(i));
                    }
                    appHelper.recipeStore.clearKeywords();
                    appHelper.recipeStore.addKeywords(keywords);
                    if (keywords.size() != 0) {
                        new SearchSuggestionsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
