/*
 * Keeps app-wide settings and counters, mostly in static fields, that the constructor loads from a
 * SharedPreferences file named after the package. The constructor must run before the static
 * helpers that use prefs. It also builds the async and sync HTTP clients, opens the database
 * stores, sets up the image loader, sizes list limits from the heap memory class and stores the
 * analytics trackers. Static helpers then read and write the same fields and prefs: session and
 * run counters decide when shouldShowAd returns true, trackEvent sends each event to both
 * analytics services, and the two query builders append device and app state to request URLs.
 */
package com.garrivia.chickenfree.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.database.CollectionStore;
import com.garrivia.chickenfree.database.FollowingStore;
import com.garrivia.chickenfree.database.CookbookStore;
import com.garrivia.chickenfree.database.PushStore;
import com.garrivia.chickenfree.database.RecipeDatabase;
import com.garrivia.chickenfree.database.RecipeStore;
import com.garrivia.glutenfree.R;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.conn.routing.HttpRoute;
import cz.msebera.android.httpclient.conn.routing.HttpRoutePlanner;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Most state is static, so each new instance overwrites the shared values loaded from prefs; the
 * HTTP clients, stores and ad fields belong to the instance.
 */
public class BaseValues {
    public static String inviteImageUrl="http://www.cdn.example/uploads/imgs/cooking-magic.jpg";

    public static boolean analyticsEnabled = true;

    public static boolean defaultEnabled = true;
    public static boolean adsEnabled = true;
    public boolean pendingSync;

    public static boolean removeAdsApp = false;
    public static boolean skipSplashFlag;
    /**
     * This default survives only if the ActivityManager lookup in the constructor throws;
     * otherwise it holds the per-app heap class in megabytes and goes out as the mem query
     * parameter.
     */
    public int memoryClass = 100;
    public Boolean fbLoggedIn = false;
    public Boolean googleLoggedIn = false;

    private static FirebaseAnalytics firebaseAnalytics;

    public static boolean loggedIn;
    public static boolean favouritesChanged;
    public static String userName = "";
    public static String userPicUrl = "";
    public static String coverPicUrl = "";
    public static  String userEmail = "";

    public static boolean cacheFlag = false;

    /**
     * The constructor replaces this with the "cookBkId" pref, whose default is the empty string,
     * and the query builders leave out _id while it is empty.
     */
    public static String cookbookId = "default";

    public static boolean isPhone = true;
    public static boolean adImageLoaded = false;

    public static String versionName="";
    public static String simCountry = "US";
    public static String language = "en";
    public static String inputLanguage = "";
    public static String deviceId = "DefaultID1";
    public static  String email = "";
    public static String packageName = "";
    public static String country = "US";
    public static String appName = "";
    public static String mealPlannerTitle = "";
    public static String imageUploadTitle = "";
    public static String shopListTitle = "en";
    public static String favTilesTitle = "";
    public static String collectionsTitle = "";
    public static String importTitle = "";
    public static String reviewTitle = "";
    public static String languageTitle = "";
    public static String settingsTitle = "";
    public static String privacyPolicyTitle = "";
    public static String feedbackTitle = "";
    public static String scheduleMealPlanTitle = "";
    public static String mealPlanText;

    public static int versionCode = 0;
    public static int sdkVersion = 16;
    public static String appPackage = "";
    public static String referralId = "";
    /**
     * The constructor reloads this from prefs with a default of 5, and saveAdCounts overwrites it,
     * so the 7 here applies only before construction.
     */
    public static int networkAdMaxCount = 7;
    /**
     * Reloaded by the constructor with a default of 12.
     */
    public static int offlineAdMaxCount = 15;
    public static Boolean firstWearNotification = false;
    public static int firstAd = 1;
    public static String monthlyPrice = "";
    public static String annualPrice = "";
    public static String monthlyId = "";
    public static String annualId = "";

    /**
     * Lowered by the constructor: 18 on tablets, 11 when memoryClass is 100 or less; the memory
     * check runs second, so it wins on a low-memory tablet.
     */
    public static int categoryLimit = 21;
    /**
     * Lowered by the constructor: 24 on tablets, 20 when memoryClass is 120 or less; the memory
     * check runs second.
     */
    public static int recipeLoadLimit = 28;
    public static String networkType = "unknown";
    public static boolean enableNativeAd = false;
    public static boolean enableNativeAdCategory = false;
    public static boolean enableNativeAdRecipe = false;

    public static boolean enableValidMediaBanner = false;
    public static boolean enableVerticalBanner = false;
    public static boolean enableNativeAdHome = false;
    public static boolean enableIAU = false;
    public static  String startScreen="home";
    public static boolean enableExitInter = false;
    public static boolean ratingPrompted=false;
    public static String premiumIdRemoveAds = "cookbook_removeads_iap";
    public static String priceRemoveAds = "0";
    public static boolean adsRequested = false;
    public static boolean allowRefresh = true;

    /**
     * "p" for phones, switched to "t" when the is_phone resource is false; sent as devtype.
     */
    static String deviceType="p";
    /**
     * Starts at 3 so that the first getNetworkType call raises it to 4 and does a real lookup.
     */
    static int networkCheckCounter = 3;
    /**
     * Written only by checkNetwork and read by trackEvent to label hits "online" or "offline".
     */
    private static boolean isOnline = false;

    public static boolean hasNotification = false;

    /**
     * Starts above 5, but checkNetwork still does a real check while isOnline is false, so the
     * first call always reads the system state.
     */
    private static int onlineCheckCount = 6;
    public static boolean isTastyFeed = false;


    Context context;
    AsyncHttpClient asyncClient;
    SyncHttpClient syncClient;
    public RecipeDatabase recipeDatabase;
    public RecipeStore recipeStore;
    public CookbookStore cookbookStore;
    public CollectionStore collectionStore;
    public PushStore pushStore;
    public FollowingStore followingStore;
    public static Tracker tracker;

    public static float rating = 0f;

    /**
     * Maps the share prompt's answer to a new runLimit: 0 (yes) gives -1, 2 (no) gives -2, and
     * both clear repeatedRun; 1 (later) raises the limit and clears the session count. Any other
     * value only saves runLimit again. shouldShowAd treats -1 and -2 as sentinels with their own
     * repeatedRun thresholds.
     */
    public static void updateRunLimit(int choice) {
        if(choice==0) {
            repeatedRun = 0;
            prefs.edit().putInt("repeatedrun", repeatedRun).apply();
            runLimit = -1;
        }
        else if(choice==1) {
            // From a sentinel the limit restarts at 25; otherwise it triples, so 5 becomes 15 and
            // then 45.
            runLimit = runLimit == -1 || runLimit == -2 ? 25 : runLimit * 3;
            BaseValues.resetSessionCount();
        }
        else if(choice==2){
            repeatedRun = 0;
            prefs.edit().putInt("repeatedrun", repeatedRun).apply();
            runLimit = -2;
        }
        // Saved for every choice, so the value loaded by the next constructor matches the one in
        // memory.
        prefs.edit().putInt("runlimit", runLimit).apply();
    }


    public static boolean premiumTest = false;
    public static boolean premiumOptionAvailable = false;
    public static SharedPreferences prefs;
    public static int sessionCount=0;
    /**
     * Loaded from the "runlimit" pref with a default of 5; -1 and -2 are sentinels set by
     * updateRunLimit.
     */
    public static int runLimit = 5;
    public static int favoriteCount = 0;
    /**
     * Raised by incrementSessionCount when sessionCount reaches 6, and cleared by updateRunLimit
     * and by one branch of shouldShowAd.
     */
    public static int repeatedRun=0;
    public static int maxTrials = 5;
    public static int trialsUsed = 0;
    public static int trialLeftPrint = 5;
    public static int totalAppLoads = 0;
    public static int skippedSignInCount;

    /**
     * Each step has its own try, so an exception in one step, such as prefs still being null
     * before construction, does not skip the later steps.
     */
    public static void saveAdCounts(int networkMax, int offlineMax, int firstAdValue) {
        try {
            Log.e("adcounts", networkMax + " " + offlineMax + " " + firstAdValue);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            offlineAdMaxCount = offlineMax;
            networkAdMaxCount = networkMax;
            prefs.edit().putInt("networkAdMaxCount", networkAdMaxCount).apply();
            prefs.edit().putInt("offlineAdMaxCount", offlineAdMaxCount).apply();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            firstAd = firstAdValue;
            // The key "firtsAd" must match the one the constructor reads, or the saved value is
            // never loaded.
            prefs.edit().putInt("firtsAd", firstAdValue).apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            // A value of 0 marks the first category as already shown in MainActivity, the same
            // rule the constructor applies on load.
            if (firstAdValue == 0)
                MainActivity.firstCategoryShown = true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean referralPremium = false;
    public static String referralValidity = "01-01-2011";

    public String adImage = "" , adText= "",adDeeplink = "";
    public String adPackage = "" ;
    public static boolean pendingFlag;
    public static boolean initialized;

    public static Boolean firstFork = false;

    public static Boolean firstPersonalItem = false;


    /**
     * The pref is written first, so if prefs is null the exception is caught and the field keeps
     * its old value.
     */
    public static void setFirstFork(Boolean value) {
        try {
            prefs.edit().putBoolean("first_fork", value).apply();
            firstFork = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancelable three-button share prompt; no, later and yes call updateRunLimit with 2,
     * 1 and 0 in turn.
     */
    public static void showShareDialog(final Activity activity) {
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setTitle(activity.getString(R.string.share_title));
        alert.setMessage(activity.getString(R.string.share_promt));
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.share_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseValues.updateRunLimit(2);
                HashMap<String, String> params = new HashMap<>();
                params.put("Prompt","no");
            }
        });
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.share_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseValues.updateRunLimit(1);
                HashMap<String, String> params = new HashMap<>();
                params.put("Prompt","Later");
            }
        });
        alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseValues.updateRunLimit(0);
                HashMap<String, String> params = new HashMap<>();
                params.put("Prompt","Yes");
                // The shared text is the invite URL resource with referralId appended, which is
                // empty until the "referalid" pref has been loaded.
                MainActivity.shareAppChooser(activity, activity.getString(R.string.share_url_with_invite)+ referralId);
                try {
                    BaseValues.trackEvent("App shared", "App shared", BaseValues.appName, false);
                }

                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Dismissing the dialog without a button runs none of the handlers, so runLimit and
        // repeatedRun stay as they are.
        alert.setCancelable(true);
        alert.show();
    }
    /**
     * Tries a browser package named in the code first; if startActivity throws, for example
     * because that package is not installed, it tries a second browser component with the URL both
     * as data and as an "args" extra. If that also throws, nothing opens and both exceptions are
     * only printed.
     */
    public static  void openChromeUrl(String url, Context context) {
        try {
            Intent chromeIntent = new Intent(Intent.ACTION_VIEW);
            chromeIntent.setData(Uri.parse(url));
            chromeIntent.setPackage("com.android.chrome");

            context.startActivity(chromeIntent);
        } catch (Exception e){
            e.printStackTrace();
            try {
                Intent intent = new Intent("android.intent.action.MAIN",null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName("org.mozilla.firefox",
                        "org.mozilla.firefox.App"));
                intent.setAction("org.mozilla.gecko.BOOKMARK");
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("args", "--url="+url);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }


    public String festivalImage = "", festivalAppIcon = "";
    public String festivalText;
    public String festivalColor;
    public String startDate;
    public String endDate;

    /**
     * Sends nothing to the tracker while it is null, but the analytics blocks still run. With
     * isScreen set, a screen view is sent first, then the event hit.
     */
    public static void trackEvent(String tag, String action, String label, boolean isScreen) {
        if (tracker  != null) {
            try {
                BaseValues.tracker.setAppName(BaseValues.appName);
                // Uses the cached isOnline from the last checkNetwork call, not a fresh lookup.
                String netType = BaseValues.isOnline ? "online" : "offline";
                if (isScreen) {
                    try {
                        BaseValues.tracker.setScreenName(tag);
                        // Sends the screen view with package, language and network state as custom
                        // dimensions; if building or sending fails, the catch sends a plain screen
                        // view instead.
                        BaseValues.tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(0, BaseValues.appPackage).setCustomDimension(1, BaseValues.language).setCustomDimension(2, netType).build());
                    }
                    catch (Exception e){
                        BaseValues.tracker.setScreenName(tag);
                        BaseValues.tracker.send(new HitBuilders.ScreenViewBuilder().build());
                        e.printStackTrace();
                    }
                }
                // Sent whether or not isScreen is true, so a screen call yields two hits.
                BaseValues.tracker.send(new HitBuilders.EventBuilder().setCategory(tag).setAction(action).setLabel(label).build());
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        try {
            // Logs two events per call, a standard select-content event and a "share_image" event
            // carrying tag, action and label, before the third event below.
            if(firebaseAnalytics!=null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tag);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, tag);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


                bundle = new Bundle();
                bundle.putString("TAG", tag);
                bundle.putString("ACTION", action);
                bundle.putString("LABEL", label);
                firebaseAnalytics.logEvent("share_image", bundle);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            if(firebaseAnalytics!=null) {
                // The event name is the tag with spaces replaced by underscores, so "App shared"
                // is logged as "App_shared". A null tag throws here, and only this block is
                // skipped.
                String eventName = tag.replaceAll(" ", "_");
                Bundle bundle = new Bundle();
                bundle.putString("action", action);
                bundle.putString("label", label);
                firebaseAnalytics.logEvent(eventName, bundle);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Order matters: prefs must be assigned before any pref read and before route(), which reads
     * BACKEND_ADDRESS, and the clients must exist before setRequestHeaders at the end. Most steps
     * sit in their own try, so one failing lookup leaves the defaults for that step and the rest
     * still run.
     */
    public BaseValues(Context context , Tracker tracker, FirebaseAnalytics firebaseAnalytics) {
        try {
            this.context = context;
        }
        catch (Exception e){
            e.printStackTrace();
        }


        if (!initialized) {
            initialized = true;
        }

        BaseValues.packageName = context.getPackageName();
        // Assigns the shared static prefs; every static helper that touches prefs throws until an
        // instance has been built.
        prefs=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int tutorial = prefs.getInt("tutorial", 0);
        cookbookId = prefs.getString("cookBkId", "");
        try {
            if(context.getPackageName().equals("com.garrivia.tastyfeed"))
                isTastyFeed = true;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Assigns the static analytics handle through the instance reference; trackEvent skips
            // its analytics blocks while it is null.
            this.firebaseAnalytics = firebaseAnalytics;
        }
        catch (Exception ignored){}

        inviteImageUrl= prefs.getString("invite_imgurl", "http://cdn.example/uploads/imgs/cooking-magic.jpg");

        enableNativeAd = prefs.getBoolean("enableNativeAd",false);
        enableNativeAdHome = prefs.getBoolean("enableNativeAdHome", true);
        enableIAU = prefs.getBoolean("enableIAU", false);
        boolean sliderEnable  =prefs.getBoolean("sliderEnable", false);
        enableValidMediaBanner = prefs.getBoolean("enableValidMediaBanner", false);
        enableVerticalBanner = prefs.getBoolean("enableVerticalBanner", false);
        enableExitInter = prefs.getBoolean("enableExitInter", false);
        enableNativeAdCategory = prefs.getBoolean("enableNativeAdCategory",false);
        enableNativeAdRecipe = prefs.getBoolean("enableNativeAdRecipe",false);
        runLimit =  prefs.getInt("runlimit", 5);
        // The pref default of 8 replaces the field's initial 5.
        maxTrials = prefs.getInt("maxtrials", 8);
        trialsUsed = prefs.getInt("trialsUsed", 0);
        trialLeftPrint = prefs.getInt("trialLeftPrint", 5);
        favoriteCount = prefs.getInt("favcount1", 0);
        repeatedRun = prefs.getInt("repeatedrun", 0);
        final int splashId = prefs.getInt("splash_id",0);
        totalAppLoads = prefs.getInt("total_appload", 0);
        offlineAdMaxCount = prefs.getInt("offlineAdMaxCount", 12);
        // Reads the same misspelled key that saveAdCounts writes.
        firstAd = prefs.getInt("firtsAd", 1);
        if(firstAd==0)
            try {
                MainActivity.firstCategoryShown = true;
            }
            catch (Exception e){
                e.printStackTrace();
            }
        networkAdMaxCount = prefs.getInt("networkAdMaxCount", 5);

        String pushMessage = prefs.getString("push_message", "none");
        boolean gcm_bool = prefs.getBoolean("gcm_bool", false);

        premiumTest = prefs.getBoolean("cookbookPremiumTest", false);

        removeAdsApp = prefs.getBoolean("removeads_app", false);
        premiumOptionAvailable = prefs.getBoolean("cookbookPremiumOptionAvailable", false);
        boolean imageuploaded  = prefs.getBoolean("imageuploaded", false);

        // Defaults to true when the pref has never been written; setFirstFork changes it.
        firstFork = prefs.getBoolean("first_fork", true);

        firstWearNotification = prefs.getBoolean("firstWearNotification", true);

        prefs.getBoolean("firstPersonalItem",true);

        monthlyPrice = prefs.getString("monthlyPrice","-");
        annualPrice = prefs.getString("annualPrice","-");

        annualId = prefs.getString("annualID","-");
        monthlyId = prefs.getString("monthlyID","-");

        // Both clients time out after 30 seconds, and route() may redirect each of their
        // underlying clients to the host:port in the BACKEND_ADDRESS pref.
        asyncClient = new AsyncHttpClient();
        asyncClient.setTimeout(30000);
        syncClient = new SyncHttpClient();
        syncClient.setTimeout(30000);
        route(asyncClient.getHttpClient());
        route(syncClient.getHttpClient());

        rating = prefs.getFloat("rating",0f);
        language = prefs.getString("lang", "en");

        referralId = prefs.getString("referalid","");
        referralPremium = prefs.getBoolean("referalpremium",false);
        referralValidity = prefs.getString("referalpremiumvalidity","01-01-2011");
        adDeeplink = prefs.getString("adDeeplink","");
        adImage = prefs.getString("adImg", "");
        adText = prefs.getString("adText","");
        adPackage = prefs.getString("adPackage","");
        festivalAppIcon = prefs.getString("festivalAppIcon", "");
        festivalImage = prefs.getString("festivalImg", "");
        prefs.getString("festivalText", "");
        prefs.getString("festivalColor", "");
        prefs.getString("startDate", "");
        prefs.getString("endDate", "");
        boolean festivalSplash = prefs.getBoolean("festivalSplash", false);
        sdkVersion = Build.VERSION.SDK_INT;
        premiumIdRemoveAds = prefs.getString("premiumID_IAP_removeads", "cookbook_removeads_iap");
        priceRemoveAds = prefs.getString("priceIAP_removeads","0");
        String macroPrice = prefs.getString("macroPrice_removeads", "0");
        try {
            if(prefs.getBoolean("premiumapp",false)) {
                premiumTest = true;
                prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
                Log.e("premium", "true from onboarding premium");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            ratingPrompted = false;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Expires the referral premium: today is formatted and parsed back so that both dates lack
        // a time of day, and the flag is cleared and saved only when today is strictly after the
        // validity date. If parsing throws, the exception is caught and the flag stays as loaded.
        if(referralPremium) {
            try {
                Calendar calendar1 = Calendar.getInstance();
                SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");

                Date premiumValidiy = format1.parse(referralValidity);
                String curDate = format1.format(calendar1.getTime());
                Date currentDate = format1.parse(curDate);

                if(currentDate.after(premiumValidiy)) {
                    referralPremium = false;
                    prefs.edit().putBoolean("referalpremium", false).apply();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        try {
            if (referralPremium) {
                premiumTest = true;
            }
        }
        catch (Exception e){
            e.printStackTrace();

        }



        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        email = loadEmail(context);
        appPackage = context.getPackageName();

        try {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // A stored "simcountry101" value other than the default "en" is used as is; otherwise the
        // SIM or network country is read, which can be null.
        simCountry = prefs.getString("simcountry101", "en").equals("en")?BaseValues.getSimCountry(context):prefs.getString("simcountry101", "en");
        inputLanguage = Locale.getDefault().getLanguage();
        try{
            isPhone = context.getResources().getBoolean(R.bool.is_phone);
            if(!isPhone)
                deviceType="t";
        }
        catch (Exception e){
            e.printStackTrace();
        }
        mealPlannerTitle = context.getString(R.string.mealplanner_title);
        imageUploadTitle = context.getString(R.string.imageupload_title);
        shopListTitle = context.getString(R.string.shop_list_title);
        appName = context.getString(com.valvonex.sdk.R.string.app_name);
        favTilesTitle = context.getString(R.string.fav_tiles);
        collectionsTitle = context.getString(R.string.collections);
        reviewTitle = context.getString(R.string.review_title);
        languageTitle = context.getString(R.string.language_title);
        context.getString(R.string.premium_title);
        settingsTitle = context.getString(R.string.menu_settings);
        feedbackTitle = context.getString(R.string.feedback_title);
        importTitle = context.getString(R.string.title_import);
        privacyPolicyTitle  = context.getString(R.string.privacy_policy);
        scheduleMealPlanTitle = context.getString(R.string.schedule_meal_plan);




        // A new instance starts with all stores null, so each is created and opened here. They
        // share one try, so an exception stops every store after the failing one.
        try {
            if(recipeDatabase==null){
                recipeDatabase  =new RecipeDatabase(context);
                recipeDatabase.open();
            }
            if(recipeStore==null) {
                recipeStore = new RecipeStore(context);
                recipeStore.open();
            }
            if(cookbookStore==null) {
                cookbookStore = new CookbookStore(context);
                cookbookStore.open();
            }

            if(collectionStore==null) {
                collectionStore = new CollectionStore(context);
                collectionStore.open();
            }
            if(pushStore==null) {
                pushStore = new PushStore(context);
                pushStore.open();
            }
            if(followingStore==null){
                followingStore = new FollowingStore(context);
                followingStore.open();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            // initImageLoader must finish before the ImageLoader.getInstance().loadImage call
            // below.
            if (!imageLoaderInitialized) {
                initImageLoader(context);
            }
            loadUserState();

        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Preloads the promo image only when both the image URL and the deeplink are
            // non-empty. adImageLoaded becomes true only on a successful load; a failure or cancel
            // leaves it false.
            if (adImage != null && adDeeplink != null && !adImage.isEmpty() && !adDeeplink.isEmpty()) {
                final ImageLoadingListener listener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            BaseValues.adImageLoaded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                };
                ImageLoader.getInstance().loadImage(adImage, listener);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();

            // Example: a phone with memoryClass 96 gets categoryLimit 11 and recipeLoadLimit 20; a
            // tablet with 192 gets 18 and 24; a tablet with 110 gets 18 and 20.
            memoryClass = activityManager.getMemoryClass();
            Log.d("BaseValues", "memoryClass:" + Integer.toString(memoryClass));
            if(!context.getResources().getBoolean(R.bool.is_phone))
                categoryLimit = 18;
            if(memoryClass<=100)
                categoryLimit = 11;
            if(!context.getResources().getBoolean(R.bool.is_phone))
                recipeLoadLimit = 24;
            if(memoryClass<=120)
                recipeLoadLimit = 20;
            boolean lowRam = memoryInfo.lowMemory;
        }
        catch (Exception e){
            e.printStackTrace();
        }


        try {
            BaseValues.tracker = tracker;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Goes through getNetworkType's counter, so this call may return the cached value
            // without a lookup.
            networkType = getNetworkType(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setRequestHeaders(context);
    }

    /**
     * A stored value of 1 means nothing has been recorded yet: the first call stores versionCode
     * and returns false. Later calls return true once per version change, for example stored 12
     * with versionCode 13 returns true and stores 13, so the next call returns false.
     */
    public static boolean isVersionChanged() {
        boolean changed = false;
        try {
            int latestVersion = prefs.getInt("latestVersion",1);
            if(latestVersion==1){
                prefs.edit().putInt("latestVersion",versionCode).apply();

            }
            else if(latestVersion==versionCode){
                changed = false;
            }
            else{
                changed = true;
                prefs.edit().putInt("latestVersion", versionCode).apply();
            }
        }

        catch (Exception e){
            e.printStackTrace();
        }
        return changed;
    }

    // Unless forced, a known online state is reused for several calls before checking again.
    public static boolean checkNetwork(Context context, boolean force) {
        // Stays true if the system lookup throws, and on the cached path it matches isOnline,
        // which must already be true for that path to run.
        boolean isReach = true;
        try {
            if(force || (onlineCheckCount<5 || !BaseValues.isOnline)){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isReach = activeNetwork != null && activeNetwork.isConnected();
            BaseValues.isOnline = isReach;
            BaseValues.onlineCheckCount = 0;
            }
            else{
                BaseValues.onlineCheckCount = BaseValues.onlineCheckCount + 1;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return isReach;
    }

    // The network type is only looked up again on every third call; otherwise the cached value is returned.
    public static String getNetworkType(Context context) {
        try {
            // Counts calls; the counter resets to 0 on each lookup, so with the initial 3 the
            // sequence is lookup, cached, cached, lookup.
            networkCheckCounter= networkCheckCounter +1;
            if(networkCheckCounter>=3){
                networkCheckCounter = 0;

                // Stays "unknown" with no active network or a type other than Wi-Fi or mobile;
                // unrecognized mobile types give "Unknown" with a capital U.
                String netType = "unknown";
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                try {
                    if (activeNetwork != null) {
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            netType ="wifi";
                        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                            TelephonyManager teleMan =
                                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            int mobileNetworkType = teleMan.getNetworkType();
                            switch (mobileNetworkType) {
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    netType = "2G";
                                    break;

                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    netType = "3G";
                                    break;

                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    netType = "3G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    netType = "4G";
                                    break;
                                default:
                                    netType= "Unknown";
                            }
                        }
                    }
                    networkType = netType;
                }
                catch (Exception e){
                    e.printStackTrace();
                    // If classifying fails, the previous cached value is returned and the counter
                    // is not rolled back.
                    return networkType;
                }
                return netType;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Reached on the calls that skip the lookup, and when the outer try throws.
        return networkType;
    }


    public static int getSessionCount(){
        return sessionCount;
    }

    public static void resetSessionCount() {
        sessionCount=0;
    }

    public static void setCookbookId(String cookbookId) {
        BaseValues.cookbookId = cookbookId;
        prefs.edit().putString("cookBkId", BaseValues.cookbookId).apply();
    }

    /**
     * Returns a lowercase two-letter ISO code such as "us", from the SIM first and then from the
     * network. The network is not consulted on CDMA phones, and null is returned when neither
     * gives two letters or when a lookup throws.
     */
    private static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Marks the language as chosen the first time, then saves and applies the new code in prefs
     * and memory.
     */
    public static void setLanguage(String lang) {
        if(!isLanguageSet()) {
            prefs.edit().putBoolean("language_set", true).apply();
        }
        BaseValues.prefs.edit().putString("lang", lang).apply();
        BaseValues.language = lang;
    }




    /**
     * Reads "firstrun" with a default of true; shown code never writes it.
     */
    public static Boolean isFirstRun() {
        return prefs.getBoolean("firstrun", true);
    }

    public static Boolean isLanguageSet() {
        return prefs.getBoolean("language_set", false);
    }

    /**
     * Caches images in memory and on disk, fades them in over 800 ms, downloads on 3 threads with
     * 5 s connect and 20 s read timeouts, and limits the disk cache to 90,000,000 bytes. On
     * success it sets imageLoaderInitialized.
     */
    public void initImageLoader(Context context) {
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .build();
            File cacheDir = StorageUtils.getCacheDirectory(context);
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options)

                    .threadPoolSize(3)

                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 20 * 1000)) // connectTimeout
                    // (5
                    // s),
                    // readTimeout
                    // (20s)
                    .diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90000000L)).build();

            ImageLoader.getInstance().init(imageLoaderConfiguration);
            imageLoaderInitialized = true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    boolean imageLoaderInitialized = false;

    /**
     * Clears the static email and returns an empty string, so every query's email parameter is
     * empty.
     */
    private static String loadEmail(Context context) {
        try {
            email = "";
            return "";
        }
        catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Builds the query from the id and the ingredient list, with apostrophes and commas removed
     * before URL encoding. Example: localId "42" with "salt, pepper" gives
     * "&code=42&ingredients=salt+pepper", plus "&delete=1" when ingredientsAdded is false. The
     * base URL is decoded from the constant and the common parameters come from buildQueryString.
     * The response is ignored, and a null list throws an exception that is caught.
     */
    public void reportUsage(Context context, String localId, String usedList, boolean ingredientsAdded) {
        try {
            String url = "&code=" + localId;
            usedList = usedList.replaceAll("'", "").replaceAll(",", "");
            url += "&ingredients=" + URLEncoder.encode(usedList);
            if (!ingredientsAdded) {
                url += "&delete=1";
            }
            url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9dXNhZ2VfZGF0YV91cmw=", Base64.DEFAULT)) + url + this.buildQueryString();
            this.asyncClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget GET on the async client; success and failure are both ignored.
     */
    public void fetchUrl(String url) {
        try {
            this.asyncClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Pref holding "host:port" of the backend to use instead of the addresses the code names. */
    public static final String BACKEND_ADDRESS = "backend_address";

    /**
     * Where BACKEND_ADDRESS is set, every request of the client goes to that host:port over plain
     * HTTP, keeping its path, query and Host header. Unset, the client is left as it is.
     */
    public static void route(HttpClient client) {
        // Returns early when prefs is null, so a static call made before construction leaves the
        // client unchanged.
        String address = prefs == null ? "" : prefs.getString(BACKEND_ADDRESS, "");
        if (address.isEmpty())
            return;
        // Splits at the last colon, so "backend:8080" gives host "backend" and port 8080. A value
        // without a colon makes substring throw, a non-numeric port makes parseInt throw, and a
        // client that is not a DefaultHttpClient fails the cast; none of these is caught here.
        int colon = address.lastIndexOf(':');
        final HttpRoute route = new HttpRoute(new HttpHost(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))));
        ((DefaultHttpClient) client).setRoutePlanner(new HttpRoutePlanner() {
            public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
                return route;
            }
        });
    }

    /**
     * Adds one header to each client whose name and value both come from the same string resource.
     */
    private void setRequestHeaders(Context context) {
        this.asyncClient.addHeader(context.getString(R.string.dummy), context.getString(R.string.dummy));
        this.syncClient.addHeader(context.getString(R.string.dummy), context.getString(R.string.dummy));
    }

    /**
     * Saves the four profile values, then calls loadUserState. apply() updates the in-memory prefs
     * at once, so the reload already sees the new values.
     */
    public void saveUserProfile(String name, String email, String url,String coverPicUrl) {
        prefs.edit().putString("user_name", name).apply();
        prefs.edit().putString("user_email", email).apply();
        prefs.edit().putString("user_pic_url", url).apply();
        prefs.edit().putString("user_cover_pic", coverPicUrl).apply();
        loadUserState();
    }
    public static void onAppStart() {
    }

    /**
     * Starts with '?' for a URL without a query; buildQueryString carries the same parameters
     * starting with '&'. Both must stay in step, and each call advances getNetworkType's counter.
     */
    public String buildFullQuery() {
        String query = "?";
        // _id is left out while cookbookId is empty, and the premium and remove-ads flags are
        // added only when true. Example: cookbookId "abc" with premiumTest true starts
        // "?_id=abc&data=1&email=...".
        if(BaseValues.cookbookId!=null && !BaseValues.cookbookId.isEmpty())
            query+="_id="+BaseValues.cookbookId+"&";
        if(premiumTest)
            query+="data=1&";
        if(removeAdsApp)
            query+="rads=1&";
        // Only the network type and the three prices are URL-encoded; the other values go in raw.
        // lang comes from the pref, not the language field.
        query += "email=" + BaseValues.email + "&appname=" + BaseValues.appPackage + "&country=" + BaseValues.country + "&devid=" + BaseValues.deviceId +
                "&simcountry=" + BaseValues.simCountry + "&version=" + BaseValues.versionName + "&versioncode="+BaseValues.versionCode+ "&lang=" + prefs.getString("lang","en") + "&inputlang=" + BaseValues.inputLanguage + "&network="+ URLEncoder.encode(BaseValues.getNetworkType(context)) +
                "&catlimit=" + BaseValues.categoryLimit +"&loadcount="+ BaseValues.totalAppLoads+"&devtype="+BaseValues.deviceType+"&osver="+BaseValues.sdkVersion+"&mem="+this.memoryClass+
                "&mprice="+URLEncoder.encode(BaseValues.monthlyPrice)+"&yprice="+URLEncoder.encode(BaseValues.annualPrice)+"&radsprice="+URLEncoder.encode(BaseValues.priceRemoveAds);
        return query;
    }

    /**
     * Same parameters and rules as buildFullQuery, each starting with '&', for appending to a URL
     * that already has a query.
     */
    public String buildQueryString() {
        String query = "";
        if(BaseValues.cookbookId!=null && !BaseValues.cookbookId.isEmpty())
            query+="&_id="+BaseValues.cookbookId;
        if(premiumTest)
            query+="&data=1";
        if(removeAdsApp)
            query+="&rads=1";
        query += "&email=" + BaseValues.email + "&appname=" + BaseValues.appPackage + "&country=" + BaseValues.country + "&devid=" + BaseValues.deviceId + "&simcountry=" + BaseValues.simCountry +
                "&version=" + BaseValues.versionName + "&versioncode="+BaseValues.versionCode+ "&lang=" + prefs.getString("lang","en") + "&inputlang=" + BaseValues.inputLanguage +
                "&network="+ URLEncoder.encode(BaseValues.getNetworkType(context)) +  "&catlimit=" + BaseValues.categoryLimit+
                "&loadcount="+ BaseValues.totalAppLoads+"&devtype="+ BaseValues.deviceType+"&osver="
                +BaseValues.sdkVersion+"&mem="+this.memoryClass+"&mprice="+URLEncoder.encode(BaseValues.monthlyPrice)+"&yprice="+URLEncoder.encode(BaseValues.annualPrice)+"&radsprice="+URLEncoder.encode(BaseValues.priceRemoveAds);
        return query;
    }

    public AsyncHttpClient getAsyncClient() {
        return asyncClient;
    }

    public SyncHttpClient getSyncClient() {
        return syncClient;
    }


    /**
     * Counts up from the stored value rather than the field, so the saved count and the field
     * agree after each call.
     */
    public static void incrementFavoriteCount() {
        try {
            favoriteCount = prefs.getInt("favcount1", 0) + 1;
            prefs.edit().putInt("favcount1", favoriteCount).apply();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * repeatedRun rises only when sessionCount becomes exactly 6, so at most once until
     * resetSessionCount starts a new count.
     */
    public static void incrementSessionCount() {
        try {
            sessionCount = sessionCount + 1;
            if (sessionCount == 6) {
                repeatedRun = repeatedRun + 1;
                prefs.edit().putInt("repeatedrun", repeatedRun).apply();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void incrementTrialsUsed() {
        trialsUsed+=1;
        prefs.edit().putInt("trialsUsed", trialsUsed).apply();
    }

    /**
     * Stops at zero, so the stored count never goes negative.
     */
    public static void decrementTrials() {
        if(trialLeftPrint>0) {
            trialLeftPrint-=1;
            prefs.edit().putInt("trialLeftPrint", trialLeftPrint).apply();
        }
    }

    /**
     * The checks are tried in order and the first match wins. Example: favoriteCount 3, runLimit 5
     * and sessionCount 5 match the first check. With repeatedRun 5 and runLimit 5, the second
     * check matches and also clears repeatedRun. runLimit -1 needs repeatedRun 12 and -2 needs 14.
     * A sessionCount of 40 or more returns true whatever the other counts are.
     */
    public static boolean shouldShowAd() {
        boolean shouldShow = false;
        if (favoriteCount >= 3 && runLimit != -1 && runLimit != -2 && (sessionCount >= runLimit))
            shouldShow = true;
        else if(repeatedRun>=5 && runLimit!=-1 && runLimit!=-2 && runLimit==5) {
            shouldShow = true;
            repeatedRun = 0;
            prefs.edit().putInt("repeatedrun", repeatedRun).apply();
        }
        else if(repeatedRun>=12 && runLimit==-1)
            shouldShow = true;
        else if(repeatedRun>=14 && runLimit==-2)
            shouldShow = true;
        else if(sessionCount >= 40)
            shouldShow = true;

        return shouldShow;
    }

    /**
     * "fav" is true only with no favourites and the tip pref still set; "search" needs both search
     * prefs set. Any other tag yields false, and a null tag throws inside the try, which also
     * yields false.
     */
    public static boolean shouldShowTip(String tipTag) {
        boolean shouldShow = false;
        try {
            switch (tipTag) {
                case "fav":
                    if (favoriteCount == 0 && prefs.getBoolean("showFavTip", true))
                        shouldShow = true;

                    break;
                case "search":
                    if (prefs.getBoolean("SearchNotOpened", true) && prefs.getBoolean("showSearchTip", true))
                        shouldShow = true;
                    break;
                case "comments":
                    if (prefs.getBoolean("commentsNotOpened", true) && prefs.getBoolean("showCommentsTip", true))
                        shouldShow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouldShow;
    }

    /**
     * Compares language with the last recorded one, which defaults to "en". Example: stored "en"
     * with language "fr" returns true and stores "fr", so the next call returns false.
     */
    public static  boolean isLanguageChanged() {
        boolean changed = false;
        try {
            if(prefs.getString("latestLanguage","en").equals(language))
                changed = false;
            else {
                changed = true;
                prefs.edit().putString("latestLanguage", BaseValues.language).apply();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return changed;
    }
    /**
     * Returns null if the service lookup throws before the object is created; the constructor
     * reads it inside a try.
     */
    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
        }
       catch (Exception e){
            e.printStackTrace();
        }
        return memoryInfo;
    }

    /**
     * Copies the saved login flags, profile strings and skipped sign-in count into the static
     * fields and the two instance login flags; each has a default when unset.
     */
    public void loadUserState() {
        try {
            loggedIn = prefs.getBoolean("logged_in",false);
            fbLoggedIn = prefs.getBoolean("fb_logged_in",false);
            googleLoggedIn = prefs.getBoolean("google_logged_in",false);
            userName = prefs.getString("user_name" , "");
            userEmail = prefs.getString("user_email" , "");
            coverPicUrl  = prefs.getString("user_cover_pic" , "");
            userPicUrl = prefs.getString("user_pic_url","");
            skippedSignInCount = prefs.getInt("skipped_signin" , 0);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
