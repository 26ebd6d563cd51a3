/*
 * Onboarding screen that shows bundled HTML pages in a JavaScript-enabled WebView and decides at
 * start which page to show, or whether to go straight to MainActivity. onCreate builds three asset
 * URLs, sets up prefs and the purchase helper, then calls routeToNextScreen, which picks a page
 * from intent extras and stored flags. Unless the lifetime product is marked purchased, it then
 * asks PurchaseManager for store prices, periods and trial time. Each callback saves its value to
 * SharedPreferences and pushes it into the page through setIAPValues. Page loads go through
 * loadUrlOrRetry, and the back button can skip to MainActivity once the premium page has been
 * shown.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

import java.util.HashMap;
import java.util.Locale;

public class OnBoardingMainActivity extends AppCompatActivity {
    WebView webView;
    PurchaseManager purchaseHelper;
    /**
     * Price cache that only receives the lifetime price, from its callback in routeToNextScreen.
     */
    HashMap<String, String> prices;
    SharedPreferences prefs;
    /**
     * Bundled asset URLs that onCreate builds from the device language and the BaseValues query
     * string; they are null until onCreate sets them.
     */
    String premiumUrl, onboardingUrl, changePrefUrl;
    BaseValues queryParams;
    /**
     * Set to this activity in onCreate; onBackPressed starts MainActivity through it.
     */
    public static Context context;
    OnboardingWebViewClient webClient;
    Button checkInternetButton;
    TextView checkInternetText;
    public static Activity activity;
    /**
     * Copied from the onboardingskip preference in onCreate. Together with the web client's
     * premiumShown, it lets the back button skip to MainActivity.
     */
    Boolean onboardingSkip = false;

    // creates if there is no network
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
                            // A fresh dialog is built here instead of reusing this one, because an
                            // AlertDialog closes itself when one of its buttons is clicked.
                            createRetryDialog(context, url, view).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel finishes the activity behind the context; a context that is not an
                    // Activity fails the cast and is only logged.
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
     * Every page load in this screen comes through here: the URL loads when connected, otherwise
     * the retry dialog keeps the URL and WebView so it can load them later.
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

    /**
     * Reports whether the active network is connected; having no active network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while checking counts as connected, so the caller still tries the load
            // instead of showing the dialog.
            return true;
        }
        return false;
    }


    /**
     * Starts three store price queries, for the lifetime, monthly and six-month products, and
     * saves each answer under the key that matches its label. All of them are skipped once
     * purchased is true. Product IDs come from prefs with built-in defaults. The results arrive
     * through callbacks, so the saved prices appear some time after this method returns.
     */
    public void initPurchases() {

        try {
            if (prefs.getBoolean("purchased", false) == true) {

            } else {

                purchaseHelper.connectAndQueryPrice(this, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_premium__iap"), value -> {

                    try {
                        prefs.edit().putString("lifetime", value).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });


                purchaseHelper.connectAndQueryPrice(this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium"), value -> {

                    try {
                        prefs.edit().putString("monthly", value).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                purchaseHelper.connectAndQueryPrice(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual"), value -> {

                    try {
                        prefs.edit().putString("6month", value).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Chooses what this activity shows, then queries store data and attaches the web client.
     * Intent extras take priority: the value fromCardView opens the premium page and the value
     * changePrefs opens the preference page. Without either, stored flags decide between going to
     * MainActivity and loading the onboarding page.
     */
    public void routeToNextScreen() {
        Log.d("isanythingown", "success" + prefs.getBoolean("purchased", false) + " " +
                prefs.getBoolean("monthlySubscribed", false) + " " + prefs.getBoolean("sixMonthSubscribed", false));
        Intent intent = getIntent();
        // The fromCardView extra wins when both extras are set; changePrefs is read only if it is
        // missing. Only the value is compared: changePrefs="changePrefs" alone reaches the second
        // branch, and so does fromCardView="changePrefs".
        String fromHtmlEntry = intent.getStringExtra("fromCardView");
        if (fromHtmlEntry == null) {
            fromHtmlEntry = intent.getStringExtra("changePrefs");
        }
        Log.d("itsheretogo", "true ," + fromHtmlEntry);
        if (fromHtmlEntry != null && fromHtmlEntry.trim().equals("fromCardView")) {
            loadUrlOrRetry(webView, premiumUrl, this);
            Log.d("itsheretogo", "hahayes premium, " + premiumUrl);

            try {
                Bundle logPrefsSelection = new Bundle();
                // A local handle on the same package-named prefs file hides the field here; it is
                // used only to read the language for the analytics event.
                SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);

                logPrefsSelection.putString("language", prefs.getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("onboardingDirectPremium", logPrefsSelection);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (fromHtmlEntry != null && fromHtmlEntry.trim().equals("changePrefs")) {
            loadUrlOrRetry(webView, changePrefUrl, this);
            Log.d("itsheretogo", "hahayes second, ");

            try {
                // Marks the app as opened, so a later launch without extras takes the MainActivity
                // path below.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("appOpened", true);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                Bundle logPrefsSelection = new Bundle();
                SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                logPrefsSelection.putString("language", prefs.getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("onboardingChangePreference", logPrefsSelection);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {
                Log.d("appisopenedbbb", prefs.getBoolean("appOpened", false) + " running " + prefs.getBoolean("purchased", false));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any one of these four flags counts as a returning user. Example: a first launch with
            // all four false loads the onboarding page; once appOpened is true, the next such
            // launch goes to MainActivity.
            if (prefs.getBoolean("removeads_app", false) == true ||
                    prefs.getBoolean("cookbookPremiumTest", false) == true ||
                    prefs.getBoolean("purchased", false) == true ||
                    prefs.getBoolean("appOpened", false) == true) {
                initPurchases();
                try {
                    // premiumapp is worked out again on each returning launch from the three
                    // ownership flags, so it becomes false again when none of them is set.
                    if (prefs.getBoolean("purchased", false) == true ||
                            prefs.getBoolean("monthlySubscribed", false) == true ||
                            prefs.getBoolean("sixMonthSubscribed", false) == true) {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } else {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("appisopened", prefs.getBoolean("appOpened", false) + "");
                Intent mainActivityIntent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TOP starts MainActivity and closes any activities above an
                // existing instance of it in its task.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivityIntent.putExtra("target", "none");
                this.startActivity(mainActivityIntent);

                // finish does not return, so the price queries and web client setup below still
                // run for this finishing activity.
                this.finish();
            } else {
                initPurchases();
                Log.d("appisopened", prefs.getBoolean("appOpened", false) + " here : " + onboardingUrl);
                // The prices requested by initPurchases are only saved to prefs; the page gets its
                // values from the callbacks below.
                loadUrlOrRetry(webView, onboardingUrl, this);
            }
            Log.d("itsheretogo", "hahayes third, ");
        }


        Log.d("firebasemessagecome", prefs.getBoolean("notification", true) ? "running" : "walking");

        // When the lifetime product is marked purchased, no queries run. Otherwise every value is
        // both stored in prefs and sent to the page.
        if (prefs.getBoolean("purchased", false) == true) {

        } else {

            // getting sixMonth intro price
            purchaseHelper.connectAndQueryPrice(this, "sixmonthIntro",
                    prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india"), new PurchaseManager
                            .PriceCallback() {
                        @Override
                        public void onPriceReceived(String b) {
                            try {
                                // The intro value is split on a colon: for "A:B", actualmonthprice
                                // becomes A and actualIntroprice becomes B. With no colon, reading
                                // split[1] throws; the exception is caught, and only
                                // actualmonthprice is saved.
                                String[] split = b.split(":");
                                if (split[0] != null) {
                                    prefs.edit().putString("actualmonthprice", split[0]).apply();
                                }

                                if (split[1] != null) {
                                    prefs.edit().putString("actualIntroprice", split[1]).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            purchaseHelper.connectAndQueryPrice(this, "lifetime", prefs.getString("lifeTime_premiumId",
                    "lifetime_premium__iap"), new PurchaseManager
                    .PriceCallback() {
                @Override
                public void onPriceReceived(String b) {

                    try {
                        prefs.edit().putString("lifetime", b).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        // Only the lifetime price goes into the prices map; the other callbacks
                        // write only to prefs and the page.
                        prices.put("lifetime", b);

                        // The raw value is placed between single quotes as the second argument of
                        // the page's setIAPValues function, next to the key that names it.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                //This code will always run on the UI thread, therefore is safe to modify UI elements.
                                webView.loadUrl("javascript:setIAPValues('lifetime','" + b + "')");
                            }
                        });

                        Log.d("pricewhensending", "lifetime : " + b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            purchaseHelper.connectAndQueryPrice(this, "monthly", prefs.getString("monthly_premiumId",
                    "monthly_premium"), new PurchaseManager
                    .PriceCallback() {
                @Override
                public void onPriceReceived(String b) {

                    try {
                        prefs.edit().putString("monthly", b).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                //This code will always run on the UI thread, therefore is safe to modify UI elements.
                                webView.loadUrl("javascript:setIAPValues('monthly','" + b + "')");
                            }
                        });

                        Log.d("pricewhensending", "monthly : " + b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            purchaseHelper.connectAndQueryPrice(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual"), new PurchaseManager
                    .PriceCallback() {
                @Override
                public void onPriceReceived(String b) {
                    try {
                        prefs.edit().putString("6month", b).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                //This code will always run on the UI thread, therefore is safe to modify UI elements.
                                webView.loadUrl("javascript:setIAPValues('6month','" + b + "')");
                            }
                        });

                        Log.d("pricewhensending", "6month : " + b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            // for monthly subscription price period
            purchaseHelper.connectAndQueryToken(this, "monthly", prefs.getString("monthly_premiumId",
                    "monthly_premium"), new PurchaseManager
                    .PurchaseTokenCallback() {
                @Override
                public void onPeriodReceived(String b) {

                    try {
                        prefs.edit().putString("monthly_period", b).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                //This code will always run on the UI thread, therefore is safe to modify UI elements.
                                webView.loadUrl("javascript:setIAPValues('monthly_period','" + b + "')");
                                Log.d("datathatsending", "monthly_period : " + b);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // for sixmonth subscription price period
            purchaseHelper.connectAndQueryToken(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual"), new PurchaseManager
                    .PurchaseTokenCallback() {
                @Override
                public void onPeriodReceived(String b) {
                    try {
                        prefs.edit().putString("6month_period", b).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                //This code will always run on the UI thread, therefore is safe to modify UI elements.
                                webView.loadUrl("javascript:setIAPValues('6month_period','" + b + "')");
                                Log.d("datathatsending", "6month_period : " + b);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // intro period getting section
            purchaseHelper.connectAndQueryTime(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual"), new PurchaseManager
                    .PurchaseTimeCallback() {
                @Override
                public void onTimeReceived(String b) {
                    try {
                        prefs.edit().putString("6month_trial", b).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                //This code will always run on the UI thread, therefore is safe to modify UI elements.
                                webView.loadUrl("javascript:setIAPValues('6month_trial','" + b + "')");
                                Log.d("datathatsending", "6month_trial : " + b);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        // The web client is attached only after the first load has been requested and every query
        // has started. Until then webClient is null, and onBackPressed uses plain WebView history.
        webClient = new OnboardingWebViewClient(this, this, prefs, queryParams);
        webView.setWebViewClient(webClient);
    }

    /**
     * Back skips onboarding to MainActivity when the premium page has been shown and the skip
     * preference is on. It also marks appOpened, so later launches without extras bypass
     * onboarding. Otherwise it steps back through WebView history, or hands back to the activity
     * when there is no history left.
     */
    @Override
    public void onBackPressed() {
        try {

            if (webClient != null) {
                if (webClient.premiumShown && onboardingSkip) {
                    try {
                        Log.d("itcamehere", "skip from back button");

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("appOpened", true);
                        editor.apply();
                        Intent mainActivityIntent = new Intent(context, MainActivity.class);
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainActivityIntent.putExtra("target", "none");
                        context.startActivity(mainActivityIntent);

                        this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Ends with the default back handling, so a failure in the checks above does not
            // swallow the back press.
            super.onBackPressed();

        }
    }

    /**
     * Sets up a full-screen window without a title, then builds the URLs and state.
     * routeToNextScreen needs prefs, the purchase helper and the WebView, so it is called last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_onboarding);


        // Below Android 6.0 (API 23), appOpened is set before routing, so on those devices a
        // launch without extras goes to MainActivity instead of the onboarding page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(),
                    Context.MODE_PRIVATE);
            prefs.edit().putBoolean("appOpened", true).apply();
        }


        try {
            queryParams = new BaseValues(this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle logPrefsSelection = new Bundle();
            SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            logPrefsSelection.putString("language", prefs.getString("languageset", "en"));
            FirebaseAnalytics.getInstance(this).logEvent("onboardingPageStarted", logPrefsSelection);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String languageSet = Locale.getDefault().getLanguage();

        // Each URL is the asset page plus lang and the BaseValues query string; on an English
        // device it starts with onboarding.html?lang=en, followed by that string.
        onboardingUrl = "file:///android_asset/onboarding/onboarding.html?lang=" + languageSet + queryParams.buildQueryString();
        premiumUrl = "file:///android_asset/onboarding/premium.html?lang=" + languageSet + queryParams.buildQueryString();
        changePrefUrl = "file:///android_asset/onboarding/changePref.html?lang=" + languageSet + queryParams.buildQueryString();
        try {
            prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);


            prices = new HashMap<>();

            checkInternetButton = findViewById(R.id.checkInternetButton);
            checkInternetText = findViewById(R.id.checkInternetText);

            purchaseHelper = new PurchaseManager(this, this);
            context = this;
            activity = this;
            webView = findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            try {
                // If the read fails, onboardingSkip stays false, so the back button then only
                // moves through the WebView.
                onboardingSkip = prefs.getBoolean("onboardingskip",false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Routing errors are caught so that the activity still shows its layout, even if
                // no page was loaded.
                routeToNextScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
