package com.garrivia.chickenfree.Activities;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.aravind.onetimepurchase.OneTimeCallbacks;
import com.aravind.onetimepurchase.OneTimeConfig;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.AnalyticsApplication;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.oneTime.sendNotification;
import com.garrivia.glutenfree.R;
import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ValvonexSdk;
import com.valvonex.sdk.ValvonexSdkListener;

import d.f.a.k;

import e.a.a.a.e_2;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import org.json.JSONObject;

/**
 * The main screen. It sets up navigation, the bottom bar, search, ads, billing and sign-in, then
 * opens a deep link, the home fragment or first-run registration depending on the launch intent
 * and saved state.
 */
public class MainActivity extends AppCompatActivity
        implements
        d.c.b.c.a.b.c_2, PurchasesUpdatedListener {

    /**
     * Static fields live for the whole process and are shared by every MainActivity instance.
     */
    public static int top = 0;
    public static boolean appCountIncrease = true;
    public Toolbar toolbar = null;
    public NavController navController;
    public AppBarLayout appBar;
    public SearchView searchView;
    public LinearLayout bottomSheetLayout;
    public LinearLayout bottomLayout;
    public LinearLayout secondBottomSheetLayout;
    public FirebaseAnalytics analytics;
    public FavouriteSyncTask loadTask, secondNavState;
    public PageDataTask adLoader;
    public FloatingActionButton fab, fabSecondary;
    ArrayList<String> searchHints;
    public AdSize adSize;
    TextView captionView, searchLabel, subtitleView, titleView;
    ImageView collectionsIcon, logoView, searchIcon, closeIcon;
    View overlayView, dividerView, bottomSheetView, footerView;

    d.f.a.m.b_2 searchAdapter;
    private ProgressDialog progressDialog;
    private BillingClient billingClient;
    public BaseValues appHelper;
    CredentialsClient credentialsClient;
    Tracker analyticsTracker;
    CallbackManager callbackManager;
    ImageLoader imageLoader = null;
    boolean adOpen;

    public CategoryLoadTask homeState;

    boolean isLoading2 = false;

    private FirebaseRemoteConfig firebaseConfig;

    private CharSequence savedTitle;
    SignInButton googleSignInButton = null;
    GoogleSignInClient googleSignInClient;
    public boolean isSearchOpen = false;
    public BottomSheetBehavior bottomSheet,  bottomSheetBehavior;

    public InterstitialAd interstitialAd = null;
    /**
     * Empty at start. It holds the last deep link this instance opened.
     */
    String lastDeepLink = "";
    String pendingTag = null;
    Dialog dialog = null;
    ArrayList<String> excludedPages = null;
    boolean adsDisabled = false;
    boolean appUpdated = false;
    /**
     * When true, closing an interstitial does not load the next one.
     */
    public boolean adDismissBlocked = false;
    private d.c.b.c.a.a.b_2 adManager;
    private d.c.b.c.a.a.a_2 managerInfo = null;
    public TextToSpeech textToSpeech = null;
    public boolean textToSpeechReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The saved language is applied before super.onCreate and setContentView, so the layout
        // inflates with the chosen locale. "en" is the default and is skipped. Any failure leaves
        // the system locale in place.
        try{
            SharedPreferences prefs1 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String language = prefs1.getString("lang", "en");
            Locale locale = new Locale(language);

            if(!language.equals("en"))
                applyLocale(this, locale);
        }catch (Exception e){
            e.printStackTrace();
        }


        // The layout must be set before any findViewById or findNavController call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main_design_new2);

        try{
            SharedPreferences mPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            int morning = mPrefs.getInt("appOpenedtime", 0);
            Log.d("calendartime", "morning is "+ morning + " , locale: "+ Locale.getDefault().getLanguage());
            Log.d("calendartime", "onTimeOfferViewed is "+ mPrefs.getBoolean("onTimeOfferViewed", false) + " , alarmring: "+ mPrefs.getBoolean("alarmring", false)+ " , alarmset: "+ mPrefs.getBoolean("alarmset", false)+
                    " , onetime notification: "+ getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)+ " , appCountIncrease: "+ appCountIncrease );

        }catch (Exception e){
            e.printStackTrace();
        }


        // A launch from the one-time notification sets the static flag again, so the counter and
        // offer check below run even after an earlier onCreate in this process cleared it.
        if(getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)) {
            appCountIncrease = true;
            Log.d("thistimeappopen", "true");
        }


        try{
            if(appCountIncrease && isNetworkAvailable(this) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false) ) {

                SharedPreferences mPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                int morning = mPrefs.getInt("appOpenedtime", 0);
                // The counter is saved before the check below, so the offer page opens when the
                // stored count becomes 1 or 2. For example, stored 0 becomes 1 and the page is
                // shown, 1 becomes 2 and it is shown, and 2 becomes 3 and it is not.
                morning++;
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", morning).apply();

                // Relaunches MainActivity as the root of a new, cleared task. finish() is in
                // finally, so this instance closes even if the relaunch throws.
                OneTimeCallbacks.RestartCallback iab = new OneTimeCallbacks.RestartCallback() {
                    @Override
                    public void onRestart(Context context) {
                        try {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            finish();
                        }
                    }
                };

                // Schedules a daily broadcast starting at the current time, so the first one fires
                // right away. Type 0 is RTC_WAKEUP. The fixed request code 106 with
                // FLAG_UPDATE_CURRENT replaces an earlier alarm for the same receiver instead of
                // adding a second one.
                PremiumOneTime.NotificationListener event = new PremiumOneTime.NotificationListener() {
                    @Override
                    public void scheduleNotification() {
                        Log.d("calendartime","sendOneTimeNotification is inside listener ");
                        Calendar cal = Calendar.getInstance();
                        Log.d("calendartime","morning "+cal.getTimeInMillis()+ " , "+cal.getTime());
                        Intent intent = new Intent(MainActivity.this, sendNotification.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 106, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);
                        alarmManager.setRepeating(0,cal.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);

                    }
                };

                try {

                    if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) < 3) {
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);

                        // Registers the notification and restart callbacks before PremiumOneTime
                        // is started, so the page has them when it opens.
                        new OneTimeConfig().setup(getPackageName(), event, MainActivity.this, iab);
                        intent = new Intent(MainActivity.this, PremiumOneTime.class);

                        intent.putExtra("packageId","keto.weightloss.diet.plan");
                        // Passes the notification-launch flag through to the offer page.
                        if(getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)) {
                            intent.putExtra("fromOneTimeNotifiacation", true);
                        }
                        startActivity(intent);
                        try{
                            Bundle bundle = new Bundle();
                            bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                            mFirebaseAnalytics.logEvent("oneTimePageOpening", bundle);

                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)){
            // Static, so it survives activity recreation. Later onCreate calls in the same process
            // skip the counter increment unless a notification launch sets it back to true.
            appCountIncrease = false;
        }



        try{
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            bottomSheetLayout = findViewById(R.id.bottom_sheet);
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            secondBottomSheetLayout = findViewById(R.id.bottom_sheet2);
            bottomSheet = BottomSheetBehavior.from(secondBottomSheetLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            bottomLayout = findViewById(R.id.bottom_sheet_navigation);
            toggleBottomBar(true, false, false);

            //getting views and attaching click listeners
            overlayView = findViewById(R.id.favourite_button_layout);
            collectionsIcon = findViewById(R.id.recipe_img);
            titleView = findViewById(R.id.recipe_count_label);

            dividerView = findViewById(R.id.mealplan_button_layout);
            logoView = findViewById(R.id.follow_img);
            subtitleView = findViewById(R.id.follow_count_label);

            bottomSheetView = findViewById(R.id.servings_button_layout);
            searchIcon = findViewById(R.id.followers_img);
            searchLabel = findViewById(R.id.followers_count_label);

            footerView = findViewById(R.id.converter_button_layout);
            closeIcon =  findViewById(R.id.download_img);
            captionView = findViewById(R.id.download_count_label);


            // The listeners are attached inside the same try as the lookups. If one view is
            // missing, the exception skips every listener after it.
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        showCollectionsTab(false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            dividerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        showHomeTab(false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            bottomSheetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        openSearch();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        showSettingsTab(false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            appBar =  findViewById(R.id.appbar);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            analyticsTracker = application.getTracker();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            MobileAds.initialize(this, getString(R.string.app_id) );
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            adManager = d.c.b.c.a.a.c_2.a(this);
        }catch(Exception e){
            e.printStackTrace();
        }


        try{
            analytics = FirebaseAnalytics.getInstance(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Channels are created until the "notifchannel" preference is true.
        try {
            SharedPreferences mPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            boolean notifiactionChanne = mPrefs.getBoolean("notifchannel", false);
            if(!notifiactionChanne ){
                createNotificationChannels();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String deeplinkurl = null;
        try{
            initGoogleSignIn(null);
        }catch (Exception e){
            e.printStackTrace();

        }
        try{
            credentialsClient = Credentials.getClient(this);

        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            firebaseConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            firebaseConfig.a(configSettings);

        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Later steps call appHelper and read BaseValues static fields. If this constructor
            // throws, appHelper stays null and those steps end in their own catch blocks.
            appHelper = new BaseValues(this, analyticsTracker, analytics);

        }catch (Exception e){
            e.printStackTrace();
        }
        try
        {
            if (BaseValues.prefs.getBoolean("premiumapp", false)) {
                BaseValues.premiumTest = true;
                BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
                Log.e("premium", "true from onboarding premium");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        try {


            // The Billing library requires pending purchases to be enabled before build(); without
            // this call build() throws. Purchase updates come back to this activity through
            // setListener(this).
            BillingClient.Builder builder = BillingClient.newBuilder(MainActivity.this);
                builder.enablePendingPurchases();

            builder.setListener(this);
            billingClient = builder.build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // 0 means the billing setup succeeded
                    if (billingResult.getResponseCode() ==  0) {
                        try {fetchFeatures();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
                @Override
                public void onBillingServiceDisconnected() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if(BaseValues.referralPremium){
                BaseValues.premiumTest = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            BaseValues.trackEvent("Active phone memmory", appHelper.memoryClass + " ", BaseValues.simCountry, false);

        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            searchView = findViewById(R.id.searchView);
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            fab = findViewById(R.id.main_fab);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            fabSecondary = findViewById(R.id.main_fab_voice);
            fabSecondary.b();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
             toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }catch (Exception e){
            e.printStackTrace();
        }


        excludedPages = new ArrayList<String>();


        try{
            BaseValues.trackEvent("MainActivity", "Main Activity loaded", "", false);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            //getting damn AdSize
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float widthPixels = (float) displayMetrics.widthPixels;
            float density = displayMetrics.density;
            // Half the screen width in dp, less 15, with a fixed height of 270 dp. For example,
            // 1080 px at density 2.625 gives 411.43, which rounds to 411. Halving gives 205.5, the
            // cast gives 205, and subtracting 15 gives an ad width of 190 dp.
            float f = ((float) Math.round(widthPixels / density)) / 2;
            int adWidth = ((int) f) - 15;
            int adHeight = 270;
            adSize = new AdSize(adWidth, adHeight);

        }catch (Exception e){
            e.printStackTrace();
        }

try{
        if(getSupportActionBar() != null){
            if(!BaseValues.isTastyFeed) {
                getSupportActionBar().d(true);
            }
        }}catch (Exception e){
    e.printStackTrace();
}

        loadTask = new FavouriteSyncTask();
        secondNavState = new FavouriteSyncTask();

        Log.d("notshowingsplash","true outside "+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime",0));
        // PageDataTask is only constructed here, not started. It is skipped when launched from the
        // one-time notification or when the stored open count is exactly 2, and then adLoader
        // stays null, so code that uses it must handle null.
        if(!(getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime",0) !=2) {
            adLoader = new PageDataTask();
        }else{
            Log.d("notshowingsplash","true "+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime",0));
        }

        homeState = new CategoryLoadTask();

        try{
            if(imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            savedTitle = getTitle();
        }catch (Exception e){
            e.printStackTrace();
        }


            // onAppStart is skipped on the very first run.
            if(!BaseValues.isFirstRun()){
                BaseValues.onAppStart();
            }
        // The interstitial is only created when neither premiumTest nor removeAdsApp is set.
        // Otherwise interstitialAd stays null.
        if (!BaseValues.premiumTest && !BaseValues.removeAdsApp) {
            try{
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.inter_admob_id));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        try{


                        // After a close, another ad is loaded unless adDismissBlocked is set.
                        // adOpen is reset in a separate try, so it is cleared even if the reload
                        // throws.
                        if(!adDismissBlocked){
                            requestNewAd();
                        }}catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            adOpen = false;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onAdOpened() {
                        try{
                            adOpen = true;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        super.onAdOpened();
                    }
                });
                requestNewAd();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        try{
            // One-time reset. With no themes, English as the language and the flag still true,
            // onboarding is marked not done. onboardingResetEnabled is then set to false so this
            // never repeats.
            if(appHelper.themeManager.getCount() == 0 && BaseValues.language.equals("en") && BaseValues.prefs.getBoolean("onboardingResetEnabled", true)){
                BaseValues.prefs.edit().putBoolean("onboardingResetEnabled", false).apply();
                BaseValues.prefs.edit().putBoolean("onboarding", false).apply();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        //Handle app indexing (when the links are clicked)
        String appLinkAction = null;
        String appLinkData = null;
        String tag = "";
        Intent appLinkIntent = getIntent();
        try{
            appLinkAction = appLinkIntent.getAction();
            // Stays null when the intent carries no data URI, and then the first deep-link branch
            // is skipped.
            appLinkData = null;
            if(appLinkIntent.getData() != null){
                appLinkData = appLinkIntent.getData().toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            if(appLinkIntent.hasExtra("deeplinkURL")){
                deeplinkurl = appLinkIntent.getStringExtra("deeplinkURL");


            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A link in the intent data takes priority over the deeplinkURL extra. lastDeepLink is set
        // before opening, so a later comparison on this instance skips the same link.
        if (appLinkAction != null && appLinkData != null && !appLinkData.equals(lastDeepLink)) {
            lastDeepLink = appLinkData;
            openDeepLink(appLinkData, "", true);

        } else if(deeplinkurl != null && !deeplinkurl.isEmpty() && ((deeplinkurl.toLowerCase().contains("cookbook.example") || deeplinkurl.toLowerCase().contains("cookbook://app")) && !deeplinkurl.equals(lastDeepLink))){


            try {
                if (appLinkIntent.hasExtra("tag")) {

                    tag = appLinkIntent.getStringExtra("tag");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The "message" extra marks an open from a push. It is logged as three separate
                // events with the country and hour.
                if (appLinkIntent.hasExtra("message")) {

                    try{
                        Calendar calendar = Calendar.getInstance();
                        int hr =calendar.get(Calendar.HOUR_OF_DAY);
                        int min =calendar.get(Calendar.MINUTE);
                        BaseValues.trackEvent("Push message opened", "Country- "+BaseValues.simCountry, "time - "+hr+" hrs",true);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    try{
                        Calendar calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        BaseValues.trackEvent("Push opened time",
                                "time - " + hour + " hrs",
                                "Country- " + BaseValues.simCountry, true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    BaseValues.trackEvent("Push Notification",
                            "url- " + deeplinkurl + " message- " + appLinkIntent.getStringExtra("message"),
                            "Country- " + BaseValues.simCountry, true);

                    try{
                        // The home grid is refetched only on a wifi or 4G network type, and only
                        // when the "fetchhome" preference holds the string "true". It is stored as
                        // a string, not a boolean, and defaults to "false".
                        if(BaseValues.networkType != null && (BaseValues.networkType.contains("wifi") || BaseValues.networkType.contains("4G")) ){
                            String fetchIfActive = BaseValues.prefs.getString("fetchhome", "false");
                            if(fetchIfActive != null && fetchIfActive.equals("true")){
                                fetchHomeGrid(this);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            lastDeepLink = deeplinkurl;
            try{
                NotificationManager n
                        = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears the notification that opened the app. When notifyID is missing, -1 is
                // used.
                n.cancel(getIntent().getIntExtra("notifyID",-1));
            }catch (Exception e){
                e.printStackTrace();
            }
            openDeepLink(deeplinkurl, tag, true);
        } else {
            // The home screen is built when a non-default cookbook is chosen or a language is set.
            // Otherwise the app has nothing to show and must register with the server first.
            if((BaseValues.cookbookId != null && !BaseValues.cookbookId.isEmpty() && !BaseValues.cookbookId.equals("default")) || BaseValues.isLanguageSet() ){
                //do nothing, just continue
                if(!BaseValues.allowRefresh){
                    HomeFragment homeFragment = new HomeFragment();
                    FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

                    fragmentManager.b(R.id.frame_container, homeFragment, BaseValues.startScreen);
                    fragmentManager.a();
                    Log.e("fragmenttransaction", "fragmenttransaction");
                }

                // A language may be set while no cookbook is chosen. In that case the app still
                // registers as a new install.
                if((BaseValues.cookbookId == null || BaseValues.cookbookId.isEmpty() || BaseValues.cookbookId.equals("default"))){
                    if (BaseValues.checkNetwork(this, true)) {

                        // Registers the install with the server as a new app.
                        ReceiptSyncTask appInstallTask = new ReceiptSyncTask("?type=newApp");
                        appInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                // on the 2nd, 5th and 7th launch after the first run nothing is shown
                if((BaseValues.totalAppLoads != 2 && BaseValues.totalAppLoads != 5 && BaseValues.totalAppLoads != 7) || BaseValues.isFirstRun()){
                    // Offered only on loads 4, 10, 18 and 26, to users who are not logged in, have
                    // skipped fewer than 3 times, and are not on their first run.
                    if(!BaseValues.loggedIn && BaseValues.skippedSignInCount < 3 && (BaseValues.totalAppLoads == 4 || BaseValues.totalAppLoads == 10 || BaseValues.totalAppLoads == 18 || BaseValues.totalAppLoads == 26) && !BaseValues.isFirstRun() && BaseValues.totalAppLoads > 2){
                            showSignInDialog();
                    }
                    else if(BaseValues.loggedIn && BaseValues.sessionCount == 0 && BaseValues.adsEnabled){
                        Random rand = new Random();
                        // The welcome-back snackbar shows on about one launch in three, and only
                        // when a user name is stored.
                        if (rand.nextInt(3) == 1){
                            try{
                                if(BaseValues.userName != null && !BaseValues.userName.equals("") ){
                                    Snackbar.make(fab, getString(R.string.welcome_back_user)+" "+BaseValues.userName+".", Snackbar.LENGTH_SHORT).k();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Search suggestions are loaded only when adsDisabled is false.
                if(!adsDisabled){
                    SearchSuggestionsTask suggestionTask = new SearchSuggestionsTask();
                    suggestionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }else{
                //no category data exists and no selection made, load from server
                if(BaseValues.checkNetwork(this, true)){
                    ReceiptSyncTask appInstallTask = new ReceiptSyncTask("?type=newApp");
                    appInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }else{
                    // With no network and no stored category data, the user only gets the
                    // no-connection dialog.
                    createNoConnectionDialog().show();
                }
            }
        }

try{
        if(BaseValues.checkNetwork(this, true)){
            // A version change is reported ahead of a language change, so at most one of these
            // requests is sent per launch. appUpdated records the update case.
            if(BaseValues.adsEnabled  && BaseValues.isVersionChanged()){
                appUpdated = true;
                ReceiptSyncTask appInstallTask = new ReceiptSyncTask("?type=updated");
                appInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else if(BaseValues.isLanguageChanged()){
                ReceiptSyncTask appInstallTask = new ReceiptSyncTask("?type=changeLanguage");
                appInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }}catch (Exception e){
    e.printStackTrace();
}


        try{
            if(BaseValues.referralPremium){
                BaseValues.premiumTest = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            searchView.setHint(getString(R.string.search_hint));

            searchView.setMicIcon(R.drawable.ic_action_content_new);

            searchView.setOnMicClickListener(new d.f.a.j_2() {
                @Override
                public void a() {
                    try{
                        // Voice search always starts recognition with "en", whatever the saved
                        // "lang" preference is.
                        startSpeechRecognition("en");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            searchView.setOnLogoClickListener(new d.f.a.h_2() {
                @Override
                public void a() {
                    try{
                        // The search logo acts as the back button.
                        onBackPressed();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            searchView.setOnOpenCloseListener(new k() {
                @Override
                public void onClose() {

                }

                @Override
                public void a() {

                }
            });

            setupSearchView();

        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            callbackManager = CallbackManager.Factory.create();

            // Runs for the life of the tracker once startTracking is called.
            AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // A null token means the user logged out. The stored login flags are cleared,
                    // the Google button is shown again, and the top onboarding slide is told.
                    if (currentAccessToken == null) {
                        try{
                            BaseValues.prefs.edit().putBoolean("logged_in", false).apply();
                            BaseValues.prefs.edit().putBoolean("fb_logged_in", false).apply();
                            appHelper.loadUserState();
                            refreshLoginState(false);
                            if(googleSignInButton != null)
                                googleSignInButton.setVisibility(View.VISIBLE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
                            // The last child fragment is the one currently shown. With no children
                            // the index is -1, and the exception is caught.
                            int test = navHostFragment.getChildFragmentManager().getFragments().size()-1;
                            Fragment fragment = navHostFragment.getChildFragmentManager().getFragments().get(test);
                            if(fragment instanceof OnboardingSlideFragment){
                                try {
                                    ((OnboardingSlideFragment)fragment).onLoggedOut();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            };
            accessTokenTracker.startTracking();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    try {
                        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
                        // Same last-child lookup as in the logout path. Only the onboarding slide
                        // is notified.
                        int test = navHostFragment.getChildFragmentManager().getFragments().size()-1;
                        Fragment fragment = navHostFragment.getChildFragmentManager().getFragments().get(test);
                        if(fragment instanceof OnboardingSlideFragment){
                            OnboardingSlideFragment slideFragment = (OnboardingSlideFragment) fragment;
                            try {
                                slideFragment.onLoggedIn(true, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    try {


                        // The sign-up work runs only on the first success after the fb_logged_in
                        // flag is set, so a repeated callback does not send another sign-up.
                        if (!BaseValues.prefs.getBoolean("fb_logged_in", false)) {


                            try {
                                BaseValues.prefs.edit().putBoolean("fb_logged_in", true).apply();
                                BaseValues.prefs.edit().putBoolean("logged_in", true).apply();
                                appHelper.loadUserState();
                                // Closes the sign-in dialog once login succeeds.
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new
                                    GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            try {
                                                if (response.getError() == null) {
                                                    String username = "";
                                                    String email = "";
                                                    // The query is rebuilt from scratch on each
                                                    // response. Each field is read in its own try, so a
                                                    // field the user did not grant is simply left out,
                                                    // not the whole request.
                                                    pendingTag = "";
                                                    try {
                                                        final String userName = object.getString("name");
                                                        pendingTag += "?username=" + URLEncoder.encode(userName);
                                                        username = userName;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        final String userName = object.getString("name");
                                                        pendingTag += "&firstname=" + URLEncoder.encode(userName);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();

                                                    }
                                                    try {
                                                        final String userBirthday = object.getString("birthday");
                                                        pendingTag += "&birthday=" + URLEncoder.encode(userBirthday);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        final String userEmailAddress = object.getString("email");
                                                        pendingTag += "&platform_email=" + URLEncoder.encode(userEmailAddress);
                                                        email = userEmailAddress;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    String ID = "";
                                                    try {
                                                        final String userID = object.getString("id");
                                                        pendingTag += "&ID=" + URLEncoder.encode(userID);
                                                        ID = userID;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        final String userGender = object.getString("gender");
                                                        pendingTag += "&gender=" + URLEncoder.encode(userGender);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        final String userLocation = object.getJSONObject("location").getString("name");
                                                        pendingTag += "&location=" + URLEncoder.encode(userLocation);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Recreates appHelper if the constructor in onCreate
                                                    // failed, since the query string and profile saving
                                                    // below need it.
                                                    if(appHelper == null) {
                                                        appHelper = new BaseValues(MainActivity.this, analyticsTracker, analytics);
                                                    }
                                                    pendingTag += "&platform=Facebook" + appHelper.buildQueryString();

                                                    UrlFetchTask urlTask = new UrlFetchTask(new String(Base64
                                                            .decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", 0)) +
                                                            pendingTag + "&type=signup" + appHelper.buildQueryString());
                                                    urlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                    // The profile picture URL is built from the account
                                                    // id. If the id was missing, ID stays empty.
                                                    appHelper.saveUserProfile(username, email, "https://graph.facebook" +
                                                            ".com/" + ID + "/picture?type=large", "");
                                                    Toast.makeText(MainActivity.this, "Signed in as " + username, Toast
                                                            .LENGTH_LONG).show();
                                                    appHelper.loadUserState();
                                                    refreshLoginState(true);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // Only these fields are requested. Any the user did not grant come
                            // back missing and are skipped by the per-field try blocks above.
                            parameters.putString("fields", "id,name,email,gender,birthday,location");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
                @Override

                public void onError(FacebookException exception) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            appHelper.loadUserState();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // A vertical_app_id of 0 turns off the Valvonex SDK, and it is never initialised.
            if(getResources().getInteger(R.integer.vertical_app_id) != 0){
                ValvonexSdk.init(this, getResources().getInteger(R.integer.vertical_app_id), new ValvonexSdkListener() {
                    @Override
                    public void onSdkInitialized() {
                        try{
                            Log.e("VALVONEX", "SDK initialisation success");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSdkFailedToInitialize(ErrorCode errorCode) {
                        try{
                            Log.e("VALVONEX", "SDK failed to initialize");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends a GET request to the given URL and ignores the response.
     */
    public class UrlFetchTask extends AsyncTask<Void, Void, Void> {

        final String url;

        public UrlFetchTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {

        }

        @Override
        protected Void doInBackground(Void... args) {
            Log.d("MainActivity", url);
            // The response goes to a handler that ignores both success and failure, so errors are
            // silent.
            appHelper.getHttpClient().get(url, new NoOpResponseHandler());
            return null;
        }

        /**
         * Ignores the status, headers and body in both outcomes.
         */
        private class NoOpResponseHandler extends AsyncHttpResponseHandler {

            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
            }
        }
    }

}
