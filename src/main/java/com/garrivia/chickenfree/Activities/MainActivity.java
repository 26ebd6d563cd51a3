/*
 * Hosts the app's main screen and serves as the hub that other screens call back into. It routes
 * in-app links to screens, runs searches, switches the bottom-bar tabs, and handles Google and
 * Facebook sign-in, Play Billing purchases, interstitial ads, in-app updates and speech. Each
 * screen change takes one of two paths: through navController when BaseValues.allowRefresh is set,
 * or through fragment transactions into R.id.frame_container otherwise. onCreate wires the views
 * and services, routes the launch intent and starts the background tasks. The billing setup chains
 * fetchFeatures, the price tasks and the purchase checks. Results of started activities return
 * through onActivityResult by request code.
 */
package com.garrivia.chickenfree.Activities;
import android.animation.Animator;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.aravind.onetimepurchase.OneTimeCallbacks;
import com.aravind.onetimepurchase.OneTimeConfig;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.garrivia.chickenfree.AnalyticsApplication;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.OtherFragments.FeedbackFragment;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.SearchFragment;
import com.garrivia.chickenfree.OtherFragments.SettingsFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.OtherFragments.privacyPolicy;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.UrlPatterns;
import com.garrivia.chickenfree.imageSubmission.ImageSubmissionFragment;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.chickenfree.onboarding_activity.oneTime.sendNotification;
import com.garrivia.glutenfree.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lapism.searchview.Search;
import com.lapism.searchview.database.SearchHistoryTable;
import com.lapism.searchview.widget.SearchAdapter;
import com.lapism.searchview.widget.SearchItem;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.ValvonexSdk;
import com.valvonex.sdk.ValvonexSdkListener;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the update manager's install-state listener between onResume and onPause, and as the
 * purchase listener of the billing client built in onCreate, so onStateUpdate and
 * onPurchasesUpdated arrive here.
 */
public class MainActivity extends AppCompatActivity implements InstallStateUpdatedListener, PurchasesUpdatedListener {

    private static final String TAG = "MainActivity";
    /**
     * Request codes must stay distinct from each other, from REQUEST_SIGN_IN (0) and from 612, because
     * onActivityResult tells results apart only by code; they also have to fit in 16 bits for
     * androidx activities, as 23511 does.
     */
    private static final int RC_UPDATE = 1, RC_HINT = 23411, RC_SAVE = 23511, RC_READ = 2311, SPEECH_REQUEST_CODE = 2198;
    private final static int REQUEST_INVITE = 612;
    private static final int REQUEST_SIGN_IN = 0;
    public AppBarLayout appBar;
    /**
     * History entries read by SearchSuggestionsTask; excluded pages are removed before they become
     * suggestion rows.
     */
    ArrayList<String> idList;
    /**
     * Layout of the first bottom sheet; onCreate wraps it in bottomSheetBehavior, which
     * setTopSheetExpanded drives.
     */
    public LinearLayout bottomSheetLayout;
    /**
     * Layout of the second sheet, wrapped in bottomSheet for setSecondSheetExpanded.
     */
    public LinearLayout secondBottomSheetLayout;
    /**
     * Search tab area of the bottom bar; its click calls openSearch.
     */
    View bottomSheetView;
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Last title handed to setTitle; onCreate seeds it from getTitle.
     */
    private CharSequence savedTitle;
    public Toolbar toolbar = null;
    /**
     * Shared helper built in onCreate. onResume, ReceiptSyncTask.onPreExecute and the Facebook
     * profile callback rebuild it when it is null. It supplies the HTTP clients, the query strings
     * appended to every request and the local stores.
     */
    public BaseValues appHelper;
    public boolean isLoading2 = false;
    public boolean isLoading = false;
    public PageDataTask pageDataTask;
    /**
     * Loads the onboarding category icons into categoryList; onCreate executes it once.
     */
    public CategoryLoadTask categoryLoadTask;
    public FavouriteSyncTask spareFavouriteSyncTask;
    /**
     * An AsyncTask instance can run only once, so the one created in onCreate is executed there
     * and not reused.
     */
    public FavouriteSyncTask favouriteSyncTask;
    /**
     * Anchor view for every Snackbar in this class.
     */
    public FloatingActionButton fab;
    /**
     * Secondary button, hidden as soon as onCreate finds it.
     */
    public FloatingActionButton fabSecondary;
    public BottomSheetBehavior bottomSheet;
    /**
     * True while an interstitial is on screen: onAdOpened sets it and onAdClosed clears it.
     */
    boolean adOpen;
    /**
     * Bottom navigation bar; toggleBottomBar animates it and the tab methods fade it down.
     */
    public LinearLayout bottomLayout;
    /**
     * Drives every screen change when BaseValues.allowRefresh is true; it stays null if the lookup
     * in onCreate failed.
     */
    public NavController navController;
    public SearchView searchView;

    /**
     * True from onPause until the next onResume. PageDataTask shows its splash dialog only while
     * this is false, so an image that finishes loading while paused does not open the dialog.
     */
    public boolean isInitialized = false;


    /**
     * Shared loader from ImageLoader.getInstance in onCreate. loadRecipes and fetchFeatures use it
     * to prefetch images; the splash dialog and the drawer header use it to display them.
     */
    ImageLoader imageLoader = null;

    /**
     * Sign-in dialog built by showSignInDialog, and null until then. The Google and Facebook
     * sign-in callbacks dismiss it when it is showing.
     */
    Dialog dialog = null;
    /**
     * Category opens counted toward BaseValues.offlineAdMaxCount. It is static, so the count
     * survives a new activity instance in the same process. Each ad method resets it together with
     * adRequestCount.
     */
    public static int categoryClickCount = 0;

    /**
     * Set once showInterstitialAd actually shows an ad, and cleared in onDestroy. Until then, each
     * category open also tries the first-category interstitial.
     */
    public static boolean firstCategoryShown = false;

    /**
     * Requests counted toward BaseValues.networkAdMaxCount by showNetworkInterstitialAd.
     */
    public static int adRequestCount = 0;
    /**
     * Number of interstitials shown by the two threshold methods in this process.
     */
    static int interstitialShownCount = 0;
    public static boolean isAdFreeMode = false;
    public static boolean isPurchased = false;
    public static boolean isFirstSession = true;
    /**
     * Buttons of the sign-in dialog, null until showSignInDialog builds them; updateSignInButtons
     * swaps which one is visible.
     */
    SignInButton signInButton = null;
    Button actionButton = null;
    /**
     * onCreate sets it to an empty list; SearchSuggestionsTask replaces it with the pages to leave
     * out of the search history.
     */
    ArrayList<String> excludedPages = null;
    /**
     * Suggestion rows rebuilt on each SearchSuggestionsTask run and handed to the search view's
     * adapter.
     */
    ArrayList<SearchItem> searchItems = null;

    /**
     * Set after SearchSuggestionsTask finishes, even when it had no rows to install.
     */
    boolean isSearchOpen = false;
    /**
     * onCreate sets this when it reports a version change. PageDataTask then sends appUpdated=1
     * once and clears it.
     */
    boolean appUpdated = false;


    /**
     * Bottom bar state for toggleBottomBar, which acts only when the requested state differs from
     * this flag or when force is given.
     */
    public boolean isBottomBarHidden = false;
    /**
     * When true, closing an interstitial does not request the next one.
     */
    public boolean adDismissBlocked = false;
    /**
     * Facebook login callback hub; onActivityResult forwards every result to it, whatever the
     * request code.
     */
    CallbackManager callbackManager;
    /**
     * Watches the Facebook access token; a null current token is treated as a logout.
     */
    AccessTokenTracker accessTokenTracker;
    /**
     * Label of the collections tab. The tab methods set it to full or half opacity together with
     * collectionsIcon.
     */
    TextView titleView;
    /**
     * Label of the home tab, paired with logoView for the tab opacities.
     */
    TextView subtitleView;
    /**
     * Label of the settings tab, paired with closeIcon for the tab opacities.
     */
    TextView captionView;
    /**
     * Collections tab area; its click calls showCollectionsTab.
     */
    View overlayView;
    /**
     * Settings tab area; its click calls showSettingsTab.
     */
    View footerView;
    /**
     * Home tab area; its click calls showHomeTab with false, which also navigates home.
     */
    View dividerView;
    /**
     * Rebuilt by initGoogleSignIn. onCreate calls that with no account; onCredentialRetrieved
     * calls it with the retrieved account name.
     */
    GoogleSignInClient googleSignInClient;
    /**
     * Menu kept by onCreateOptionsMenu. It is null before that, and then setSearchVisible cannot
     * open the search item.
     */
    Menu optionsMenu;
    ImageView logoView;
    ImageView collectionsIcon;
    ImageView searchIcon;
    ImageView closeIcon;
    TextView searchLabel;
    /**
     * Credentials client. It saves the signed-in Google account, reads stored credentials in
     * smartLogin, builds the hint picker and turns off auto sign-in on signOut.
     */
    CredentialsClient credentialsClient;
    /**
     * Receives the result of each acknowledgePurchase call from handlePurchase; the result is not
     * inspected.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
        }
    };
    /**
     * Created on first use by showProgressDialog and reused afterwards.
     */
    private ProgressDialog progressDialog;
    /**
     * SKU details InAppPriceTask stores for the remove-ads product. launchLifetimePurchase starts
     * its billing flow and does nothing while this is null.
     */
    private SkuDetails lifetimeProduct = null;
    /**
     * SKU details of the monthly subscription, stored by SubscriptionPriceTask.
     * launchSubscriptionPurchase picks them for ids containing monthly.
     */
    private SkuDetails billingClient2 = null;
    /**
     * Firebase Analytics instance from onCreate, used for the purchase, search and share events.
     */
    public FirebaseAnalytics analytics;
    /**
     * Remote Config instance set up in onCreate and read by fetchRemoteConfig.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Tracker from the application object, passed into every BaseValues built here.
     */
    Tracker analyticsTracker;
    /**
     * Ad size computed once in onCreate from the screen width.
     */
    public AdSize adSize;
    /**
     * Limits the hint picker to one showing: requestHintLogin sets this when it starts the picker,
     * and signOut sets it to stop later prompts. While it is true, onCreate also skips
     * SearchSuggestionsTask.
     */
    boolean signInPromptUsed = false;
    /**
     * onCreate creates this only when neither premium nor ad removal is active at that moment.
     * Otherwise it stays null, and the ad methods that touch it fail inside their try blocks.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * SKU details of the annual subscription, stored by SubscriptionPriceTask.
     * launchSubscriptionPurchase picks them for ids containing yearly.
     */
    private SkuDetails annualPurchase = null;
    public ArrayList<Recipe> favoriteRecipes = null;

    /**
     * Categories with icons from CategoryLoadTask, replaced by a fresh list each time its request
     * succeeds.
     */
    public ArrayList<MealSection> categoryList = null;


    public int selectedIndex = 0;
    /**
     * Last link opened from onCreate; an intent carrying the same link again is not routed a
     * second time.
     */
    String lastDeepLink = "";
    /**
     * History table behind the search view's suggestions, created lazily by setupSearchView or
     * showSuggestions.
     */
    SearchHistoryTable searchHistoryTable;
    /**
     * Query string built during a Google or Facebook sign-in and sent with the signup request.
     */
    String signupQuery = null;
    /**
     * Play Billing client built and connected in onCreate, with this activity as its purchase
     * listener.
     */
    private BillingClient billingClient;

    /**
     * Play Core update manager. It is null if its creation in onCreate failed; onResume and
     * onPause check for that.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Update info held between checkForAppUpdate and startUpdateFlow; cleared when no flexible
     * update is on offer.
     */
    private AppUpdateInfo pendingUpdate = null;
    /**
     * Engine built by initTextToSpeech; onDestroy shuts it down and clears it.
     */
    public TextToSpeech textToSpeech = null;
    /**
     * When true at onResume, the flag is cleared and an exit prompt is shown.
     */
    public boolean isSpeaking = false;

    /**
     * Last request made by smartLogin for Google account credentials.
     */
    CredentialRequest credentialRequest;
    /**
     * Lets startSignInResolution start the credential resolution once; this class only ever sets
     * it to true.
     */
    boolean signInResolutionStarted = false;

    public static int top = 0;
    /**
     * Static switch for counting app opens toward the one-time offer. It is true at first load,
     * forced true when the app is launched from the one-time notification, and set false in
     * onCreate once the introductoryshow preference is true.
     */
    public static boolean appCountIncrease = true;


    /**
     * Dismisses only a dialog that exists and is showing, so it does nothing before
     * showProgressDialog or after an earlier dismissal.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the install status reaches DOWNLOADED, from checkForAppUpdate and from
     * onStateUpdate. The indefinite length keeps the bar up until the user acts or another
     * Snackbar replaces it.
     */
    private void showUpdateReadySnackbar() {
        try {
            // Anchored to the floating action button; choosing RELOAD calls completeUpdate, with
            // any error there logged.
            Snackbar snackbar =
                    Snackbar.make(
                            fab,
                            "An update has just been downloaded.",
                            Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RELOAD", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        completeUpdate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            snackbar.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the update manager for update info; the listeners below run later on success or
     * failure. PageDataTask calls this after its splash decision, either at once or when the
     * splash dialog is dismissed.
     */
    private void checkForAppUpdate() {
        try {
            // The task completes asynchronously; its listeners run on the main thread.
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

            appUpdateInfoTask.addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) info -> {
                try {
                    logIau(
                            String.format(
                                    "Package Name: %s\nCurrent version code: %s\nAvailable version code: %s\nUpdate availability: %s\nCurrent install status: %s",
                                    info.packageName(),
                                    286,
                                    info.availableVersionCode(),
                                    getUpdateAvailabilityName(info.updateAvailability()),
                                    info.installStatus()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only an available update that may be installed as FLEXIBLE starts a flow.
                    // Anything else drops pendingUpdate, so stale info is not used later.
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        startUpdateFlow(info);
                    } else {
                        clearPendingUpdate();
                    }
                    // Checked separately from the availability above, so an update downloaded in
                    // an earlier session still offers RELOAD.
                    if (info.installStatus() == InstallStatus.DOWNLOADED) {
                        showUpdateReadySnackbar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // A failed lookup is only logged; no retry follows.
            appUpdateInfoTask.addOnFailureListener((OnFailureListener) error -> {
                try {
                    logIau("getAppUpdateInfo() failed!\n" + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the next interstitial unless one is already loaded or loading, so repeated calls do
     * not stack requests. Premium and ad-removal users get no request. When interstitialAd is
     * null, the check throws and the outer catch logs it.
     */
    private void requestNewAd() {
        try {
            Log.e("ad", "request new ad called");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!BaseValues.premiumTest && !BaseValues.removeAdsApp) {
                if (!interstitialAd.isLoaded()) {
                    if (!interstitialAd.isLoading()) {
                        try {
                            // Each listed device hash is served test ads instead of live ones.
                            AdRequest adRequest =new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE")
                                    .addTestDevice("B6F742756756B0113FF3E110AAC6CA7A")
                                    .addTestDevice("8327FE9633D668905C88C94D719BFB2A")
                                    .addTestDevice("17D7369F087C5A35001D25B61855A221")
                                    .addTestDevice("5686C25138A6981581E105FB6132E594")
                                    .addTestDevice("4A2811467F200ABFDD19FC95BEFA22A2")
                                    .addTestDevice("ED2199A29E80F539D0C6E8326DE15153")
                                    .addTestDevice("42643BD134BD10555171BA29BA1F1E1")
                                    .addTestDevice("BAFA8ADD62B540569C5DA6C94B36C27B")
                                    .addTestDevice("873B432580CE0F050DA4FAE11A041C65")
                                    .addTestDevice("F1986DC6C1801896BEFB10665EEA2383")
                                    .addTestDevice("AE8A476A37DE5A2BD6A0EE2F5232C4B3")
                                    .build();

                            // The load result is not listened for here; the listener set in
                            // onCreate handles only the open and close events.
                            interstitialAd.loadAd(adRequest);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void clearPendingUpdate() {
        try {
            pendingUpdate = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a shared indeterminate dialog. silentSignIn shows it while a sign-in is pending, and
     * dismissProgressDialog closes it.
     */
    private void showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Please wait...");
            }
            progressDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts the flexible update flow for pendingUpdate. Its result comes back to onActivityResult
     * under RC_UPDATE, where a non-OK code is logged. An exception from the call is logged with
     * its message.
     */
    private void startUpdateFlow() {
        try {
            if (pendingUpdate == null) {
                logIau("Missing intent to start the flow!");
            }

            try {
                logIau("Starting update flow...");
                // A flexible update downloads in the background while the app stays usable; it is
                // installed only when completeUpdate is called.
                appUpdateManager.startUpdateFlowForResult(pendingUpdate, AppUpdateType.FLEXIBLE,  this, RC_UPDATE);

            } catch (Exception ex) {
                logIau("Sending pending intent failed:" + ex.getMessage());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the primary locale: the first entry of the locale list from API 24 on, the single
     * locale field before that. It returns null only when reading throws.
     */
    private static Locale getConfigurationLocale(Configuration config) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return config.getLocales().get(0);
            } else {
                return config.locale;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


/**
 * Builds a chooser of every app that accepts a plain-text ACTION_SEND, with one labeled intent per
 * app, and orders the entries. Example: matches arrive as a mail app, a Bluetooth app, then a
 * messaging app. The list grows as [mail], then [bluetooth, mail], then [bluetooth, messaging,
 * mail]. The first entry becomes the main intent and the rest become initial intents. With no
 * usable match, nothing is launched.
 */
public   static void shareAppChooser(Context c,String shareText){
   try {
       Resources resources = c.getResources();
       Intent emailIntent = new Intent();
       emailIntent.setAction(Intent.ACTION_SEND);
       emailIntent.setType("text/plain");
       final PackageManager pm = c.getPackageManager();
       // Lists every activity that can take the plain-text send intent.
       final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
       final List<LabeledIntent> intentList = new ArrayList<>();
       for (int i = 0; i < matches.size(); i++) {
           ResolveInfo resInfo = matches.get(i);
           String packageName = resInfo.activityInfo.packageName;
           // Packages whose names contain any of these three substrings are left out entirely.
           if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc")) {
           } else {
               Intent intent = new Intent();
               // Each intent targets one exact activity through its component, so its chooser
               // entry opens that app directly.
               intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));

               intent.setAction(android.content.Intent.ACTION_SEND);
               if (packageName.contains("facebook") || packageName.contains("twitter")) {
                   intent.setType("text/plain");
                   intent.putExtra(Intent.EXTRA_TEXT, shareText);
               } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                   // Mail clients get a fixed subject line and the message/rfc822 type in addition
                   // to the text.
                   intent.setAction(Intent.ACTION_SEND);
                   intent.putExtra(Intent.EXTRA_TEXT, shareText);
                   intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                   intent.setType("message/rfc822");
               } else{
                   try {
                       intent.setType("text/plain");
                   } catch (Exception e) {
                       intent.setType("text/plain");
                       e.printStackTrace();
                   }
                   intent.putExtra(Intent.EXTRA_TEXT, shareText);

               }

               // Bluetooth goes first, messengers right after the first entry
               if(packageName.contains("bluetooth")){
                   LabeledIntent labeledIntent= new LabeledIntent(intent, packageName, resInfo.loadLabel(pm), resInfo.icon);
                   intentList.add(0,labeledIntent);
               }else if (intentList.size()>0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                   // Messengers go to position 1, right behind the first entry. The size check in
                   // the condition keeps add(1) from throwing on an empty list, so a messenger met
                   // first is simply appended.
                   LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, resInfo.loadLabel(pm), resInfo.icon);
                   intentList.add(1,labeledIntent);
               } else {
                   LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, resInfo.loadLabel(pm), resInfo.icon);
                   intentList.add(labeledIntent);
               }
           }
       }
       // An empty list throws here; the catch logs it and no chooser opens.
       Intent mainIntent = intentList.get(0);
       // Then create the title, remove from list and add the rest
       Intent chooserIntent = Intent.createChooser(mainIntent, resources.getString(R.string.share_Recipe));
       // The main intent is removed so it does not appear twice.
       intentList.remove(0);
       // EXTRA_INITIAL_INTENTS places these entries ahead of the system's own targets.
       chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
       // A context that is not an activity makes this start throw unless FLAG_ACTIVITY_NEW_TASK is
       // set; the catch only logs it.
       c.startActivity(chooserIntent);
   }catch(Exception e){
       e.printStackTrace();
   }

}


/**
 * Sends text straight to one package, or opens a system chooser when packageName is the value
 * share. An app that is not installed raises ActivityNotFoundException, which is only logged;
 * there is no fallback to the chooser.
 */
public static  void shareToPackage(Context c,String packageName,String shareText){
   try {
       Intent shareIntent = new Intent();
       shareIntent.setAction(Intent.ACTION_SEND);
       shareIntent.putExtra(Intent.EXTRA_TEXT,shareText);
       shareIntent.setType("text/plain");
       try {
           // share is a reserved value here, not a package name.
           if (packageName.equals("share")){
               c.startActivity(
                       Intent.createChooser(
                               shareIntent,
                               "Share Lune"));
           }
           else {
               shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               // setPackage limits resolution to that app, so no other handler is offered.
               shareIntent.setPackage(packageName);
               c.startActivity(shareIntent);
           }

       } catch (ActivityNotFoundException ex) {
           ex.printStackTrace();
       }

   } catch (Exception e) {
       e.printStackTrace();

   }

}





    /**
     * Switches the app's resources to newLocale, but only when the current locale differs from it
     * and its language is English. Example: current English with newLocale French changes the
     * default and the configuration; a current German locale is left as it is. onCreate calls this
     * before super.onCreate, so the layout is inflated in the new locale.
     */
    public static void applyLocale(Context context, Locale newLocale) {
        try {
            Resources res = context.getResources();
            // Change locale settings in the app.
            Configuration conf = res.getConfiguration();
            Locale locale = getConfigurationLocale(conf);
            if (locale != null && !locale.equals(newLocale)) {
                if (locale.getLanguage().equals(new Locale("en").getLanguage())){
                    Locale.setDefault(newLocale);
                    Configuration configuration = new Configuration(conf);
                    // setLocale exists from API 17; below that the copied configuration keeps its
                    // old locale, and only the JVM default changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        configuration.setLocale(newLocale);
                    }
                    res.updateConfiguration(configuration, res.getDisplayMetrics());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows fragment in R.id.frame_container with a fade and the given tag. It uses commit, so a
     * call made after the state is saved throws and is only logged. Example: a first link opened
     * with add_to_backstack true on an empty stack is not added, so Back then reaches
     * super.onBackPressed instead of an earlier screen.
     */
    public static  void replaceFragment(Fragment fragment,String tag,FragmentManager fm,boolean add_to_backstack){
        try {
            FragmentTransaction ft = fm.beginTransaction();
            try{
                // The animations are set in their own try, so a failure there still lets the
                // replacement go through.
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }catch (Exception e){
                e.printStackTrace();
            }

            ft.replace(R.id.frame_container, fragment,tag);

            // Skipped only when the flag is set and the back stack is still empty
            if(add_to_backstack && fm.getBackStackEntryCount()==0) {

            }
            else{
                ft.addToBackStack(tag);
            }

            ft.commit();

            Log.e("fragmenttransaction","fragmenttransaction");
        }catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Screens in R.id.frame_container sit over the navigation host, so Back removes the top one of
     * them first, popped by its id: a plain popBackStack() would pop the navigation host (the
     * primary navigation fragment) instead. With none there, the navigation host pops.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        else
            super.onBackPressed();
    }

    /**
     * Acts on one purchase from onPurchasesUpdated. A PURCHASED one is acknowledged if needed,
     * then sorted by its SKU text into premium or ad removal. Each of those paths reports the
     * receipt through ReceiptSyncTask, sets and stores its flag, and logs analytics. A PENDING
     * purchase only gets a notice. Purchases in any other state are ignored.
     */
    private void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                try {
                    // Play Billing expects each purchase to be acknowledged; already acknowledged
                    // ones are skipped, so later updates do not send the call again.
                    if (!purchase.isAcknowledged()) {
                        // Acknowledge the purchase
                        AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder =
                                AcknowledgePurchaseParams.newBuilder();
                        acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The SKU is tested by substrings below, so the product id's wording decides which
                // path runs.
                String subs = purchase.getSku();
                if (subs != null && !subs.isEmpty()) {
                    // The premium test runs before the removeads test, so a SKU matching both is
                    // treated as premium. A 6month SKU also contains month and enters here. The
                    // branches below still label it yearly, because the first of them requires
                    // monthly.
                    if (subs.contains("monthly") || subs.contains("annual") || subs.contains("yearly") || subs.contains("month") ||
                            subs.contains("6month") || subs.equals("lifetime_premium__iap")) {
                        try {
                            String purchaseToken = purchase.getPurchaseToken();
                            String orderid = "unknown";
                            try {
                                orderid = purchase.getOrderId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String status = "unknown";
                            try {
                                status = "" + purchase.getPurchaseState();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Receipt fields are URL-encoded one by one; a field whose getter
                            // threw keeps the value unknown.
                            String uri = "?type=premium&subsciptionid=" + URLEncoder.encode(subs) +
                                    "&purchasetoken=" + URLEncoder.encode(purchaseToken) +
                                    "&purchaseState=" + URLEncoder.encode(status) +
                                    "&orderId=" + URLEncoder.encode(orderid);
                            // Adds the subscription kind: monthly for monthly SKUs, yearly for
                            // annual, yearly or 6month SKUs, and nothing for the lifetime id.
                            if (subs.contains("monthly")) {
                                uri = uri.concat("&subscription=monthly");
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                    FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccessMonthly", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (subs.contains("annual") || subs.contains("yearly") || subs.contains("6month")) {
                                uri = uri.concat("&subscription=yearly");
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                    FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccess6MonthAnnual", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (subs.equals("lifetime_premium__iap")) {
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                    FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccessLifetime", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // ReceiptSyncTask sends this query. Its onPostExecute sees
                            // type=premium and shows the welcome dialog, whose OK restarts through
                            // SplashScreen.
                            ReceiptSyncTask receipt = new ReceiptSyncTask(uri);
                            receipt.execute();
                            // The flag is set in memory and persisted together, so the next launch
                            // also starts as premium.
                            BaseValues.premiumTest = true;
                            BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
                            try {
                                Log.e("premium", "true from handle purchase");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.trackEvent("User purchased premium", subs, BaseValues.simCountry + " " + BaseValues.email, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("product_id", subs);
                                // Stays 0 when no rule below matches, or when the stored price
                                // string does not parse as a whole number, which the inner catch
                                // absorbs.
                                Long value = 0L;

                                try {
                                    if (subs.contains("monthly")) {
                                        bundle.putString("product_name", "monthly premium cookbook");
                                        value = Long.valueOf(BaseValues.monthlyPrice);
                                    } else if (subs.contains("annual") || subs.contains("yearly") || subs.contains("6month")) {
                                        bundle.putString("product_name", "yearly premium cookbook");
                                        value = Long.valueOf(BaseValues.annualPrice);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The same value is reported as both the value and the price
                                // parameter.
                                bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
                                bundle.putLong(FirebaseAnalytics.Param.PRICE, value);
                                bundle.putString(FirebaseAnalytics.Param.CURRENCY, BaseValues.simCountry);
                                bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
                                // Logged through the analytics field from onCreate; the language
                                // events above fetch their own instance instead.
                                analytics.logEvent("iap", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (subs != null && !subs.isEmpty() && subs.contains("removeads")) {
                        // Reached only for SKUs that failed every premium test above and contain
                        // removeads; these unlock ad removal instead of premium.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccessRemoveAds", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String purchaseToken = purchase.getPurchaseToken();
                            String orderid = "unknown";
                            try {
                                orderid = purchase.getOrderId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String status = "unknown";
                            try {
                                status = "" + purchase.getPurchaseState();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String uri = "?type=premium&subsciptionid=" + URLEncoder.encode(subs) +
                                    "&purchasetoken=" + URLEncoder.encode(purchaseToken) +
                                    "&purchaseState=" + URLEncoder.encode(status) +
                                    "&orderId=" + URLEncoder.encode(orderid);
                            if (subs.contains("monthly")) {
                                uri = uri.concat("&subscription=monthly");
                            } else if (subs.contains("annual") || subs.contains("yearly") || subs.contains("6month")) {
                                uri = uri.concat("&subscription=yearly");
                            } else if (subs.contains("removeads") || subs.contains("removeads")) {
                                // For these SKUs only the removeads value can be appended, because
                                // this branch runs only after every monthly and yearly test above
                                // has failed.
                                uri = uri.concat("&subscription=removeads");
                            }

                            ReceiptSyncTask receipt = new ReceiptSyncTask(uri);
                            receipt.execute();
                            // The query now holds subscription=removeads, which makes
                            // ReceiptSyncTask's onPostExecute show the non-cancelable ad-removal
                            // dialog.
                            BaseValues.removeAdsApp = true;
                            BaseValues.prefs.edit().putBoolean("removeads_app", true).apply();
                            try {
                                BaseValues.trackEvent("User purchased removeads", subs, BaseValues.simCountry + " " + BaseValues.email, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("product_id", subs);
                                // Takes the number from BaseValues.priceRemoveAds only if that
                                // string parses; otherwise it stays 0.
                                Long value = 0L;

                                try {
                                    if (subs.contains("removeads")) {
                                        bundle.putString("product_name", "removeads");
                                        value = Long.valueOf(BaseValues.priceRemoveAds);
                                    }
                                    if (subs.contains("monthly")) {
                                        bundle.putString("product_name", "monthly premium cookbook");
                                        value = Long.valueOf(BaseValues.monthlyPrice);
                                    } else if (subs.contains("annual") || subs.contains("yearly") || subs.contains("6month")) {
                                        bundle.putString("product_name", "yearly premium cookbook");
                                        value = Long.valueOf(BaseValues.annualPrice);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
                                bundle.putLong(FirebaseAnalytics.Param.PRICE, value);
                                bundle.putString(FirebaseAnalytics.Param.CURRENCY, BaseValues.simCountry);
                                bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
                                analytics.logEvent("iap", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                try {

                    // A pending purchase grants nothing here; the dialog below only explains the
                    // wait.
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("purchasePending", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The dialog cannot be cancelled; its OK button only closes it.
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get " +
                                "activated once its marked as complete by Google play. " +
                                "Please contact Google Play team for further support.")
                        .setPositiveButton(getString(com.garrivia.glutenfree.R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .create()
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends a GET request and ignores the response
    public class UrlFetchTask extends AsyncTask<Void, Void, Void> {
        final String url;

        public UrlFetchTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

        @Override
        protected Void doInBackground(Void... strings) {
            Log.d("MainActivity", url);
            NoOpResponseHandler defaultHandler = new NoOpResponseHandler();
            // The request is issued from the task's background thread, and the handler ignores
            // both outcomes.
            appHelper.getSyncClient().get(url, defaultHandler);
            return null;
        }

        private class NoOpResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }
    }


    /**
     * Registers a Google account with the server and updates local state; a null account does
     * nothing. Each parameter is added in its own try, so a missing value drops only that
     * parameter. Afterwards the profile is saved, the sign-in dialog closed, a toast shown and the
     * drawer header refreshed.
     */
    private void registerGoogleAccount(GoogleSignInAccount account) {
        if (account != null) {
            try {
                // signupQuery is shared with the Facebook flow, so it is reset before building.
                signupQuery = "";
                signupQuery = signupQuery + "?platform=" + "Google";
                try {
                    signupQuery = signupQuery + "&ID=" + URLEncoder.encode(account.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String name = "";
                try {
                    name = account.getDisplayName();
                    // The display name fills both username and firstname.
                    signupQuery = signupQuery + "&username=" + URLEncoder.encode(name);
                    signupQuery = signupQuery + "&firstname=" + URLEncoder.encode(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String imgUrl = "";
                try {
                    // An account without a photo makes this throw, leaving imgUrl empty.
                    imgUrl = account.getPhotoUrl().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String email = "";
                try {
                    email = account.getEmail();
                    signupQuery = signupQuery + "&platform_email=" + URLEncoder.encode(email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    signupQuery = signupQuery + "&gender=" + URLEncoder.encode("unknown");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // email carries BaseValues.email, while platform_email above carries the
                    // account's own address.
                    signupQuery = signupQuery + "&email=" + URLEncoder.encode(BaseValues.email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // country comes from the configured locale; location below comes from
                    // BaseValues.simCountry.
                    signupQuery = signupQuery + "&country=" + URLEncoder.encode(getResources().getConfiguration().locale.getCountry());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    signupQuery = signupQuery + "&appname=" + URLEncoder.encode(getPackageName()) + "&location=" + BaseValues.simCountry;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The request address is decoded from a Base64 constant at run time. The signup
                // request runs on the thread pool and its response is ignored.
                new UrlFetchTask(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", Base64.DEFAULT)) + signupQuery + "&type=signup" + appHelper.buildQueryString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                appHelper.saveUserProfile(name, email, imgUrl, "");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(this, "Signed in as " + name, Toast.LENGTH_LONG).show();
                // State is reloaded after the profile is saved, so refreshLoginState shows the new
                // name and picture.
                appHelper.loadUserState();
                refreshLoginState(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the UI that resolves a failed credential request. smartLogin passes RC_READ, so the
     * outcome returns to onActivityResult under that code.
     */
    private void startSignInResolution(ResolvableApiException resolvable, int requestCode) {
        try {
            try {
                Log.e("signin", requestCode + " resolveResult");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(com.garrivia.glutenfree.R.id.main_content_fragment);
                // The top screen is the last child of the navigation host; an empty child list
                // throws on index -1, and the catch logs it.
                int topIndex = navHost.getChildFragmentManager().getFragments().size() - 1;
                Fragment topFragment = navHost.getChildFragmentManager().getFragments().get(topIndex);

                // The resolution is started only once, and only while onboarding is on top
                if (!signInResolutionStarted && topFragment instanceof OnboardingSlideFragment) {
                    try {
                        Log.e("MainActivity", "STATUS: Failed to send resolution.");
                        signInResolutionStarted = true;
                        // The flag was set first, so a failed start still uses up the single
                        // attempt.
                        resolvable.startResolutionForResult(this, requestCode);
                    } catch (IntentSender.SendIntentException exp) {
                        Log.e("MainActivity", "Failed to send resolution.", exp);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a finished Google sign-in task from onActivityResult or silentSignIn. getResult
     * throws ApiException on failure, and the final catch then shows the signed-out buttons. On
     * success the login flags are stored, an onboarding screen on top is told, the account is
     * registered and it is saved with the credentials client.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {

        try {
            Log.e("signin", "started - handleSignInResultNew");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account == null) {
                try {
                    // Falls back to the account the client already knows.
                    account = GoogleSignIn.getLastSignedInAccount(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Log.e("signin", account + " handleSignInResultNew");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (account != null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Both flags are written before loadUserState, so the reloaded state sees the
                // login.
                BaseValues.prefs.edit().putBoolean("logged_in", true).apply();
                BaseValues.prefs.edit().putBoolean("google_logged_in", true).apply();
                appHelper.loadUserState();
                try {
                    NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(com.garrivia.glutenfree.R.id.main_content_fragment);
                    int topIndex = navHost.getChildFragmentManager().getFragments().size() - 1;
                    Fragment topFragment = navHost.getChildFragmentManager().getFragments().get(topIndex);
                    if (topFragment instanceof OnboardingSlideFragment) {
                        try {
                            ((OnboardingSlideFragment) topFragment).onLoggedIn(true, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // registerGoogleAccount also reloads state and refreshes the drawer header.
                registerGoogleAccount(account);
                // Passing true makes an open dialog show OK instead of the sign-in button.
                updateSignInButtons(true, account);
                // The credential holds only the account email as id and the Google account type,
                // without a password, so smartLogin can request it later.
                Credential signedCredential = new Credential.Builder(account.getEmail())
                        .setAccountType("https://accounts.google.com")
                        .setName(account.getDisplayName())
                        .setProfilePictureUri(account.getPhotoUrl())
                        .build();
                credentialsClient.save(signedCredential).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            Log.d("MainActivity", "SAVE: OK");
                            return;
                        }

                        Exception e = task.getException();
                        // A save that needs user approval launches that approval; the answer
                        // returns to onActivityResult under RC_SAVE and is only logged there.
                        if (e instanceof ResolvableApiException) {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            try {
                                rae.startResolutionForResult(MainActivity.this, RC_SAVE);
                            } catch (IntentSender.SendIntentException exp) {
                                Log.e("MainActivity", "Failed to send resolution.", exp);
                            }
                        }
                    }
                });
            } else {
                updateSignInButtons(false, null);
            }


        } catch (Exception e) {
            // Any failure, including the ApiException from getResult, leaves the buttons in the
            // signed-out state.
            updateSignInButtons(false, null);
        }
    }


  /**
   * Deletes the offline category (FollowingStore, the offline screen's list) by its id, the dbname
   * downloadCategory stored it under. If the store call throws, the snackbar is skipped, but the
   * tracking event below still runs because it has its own try.
   */
  private void removeOfflineCategory(MealSection localSections) {
    try {
      appHelper.followingStore.deleteFollowingById(localSections.getTitle());
      showSnackbar(
          localSections.getKey() + " " + getString(R.string.has_been_deleted),
          false,
          null,
          null,
          null);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    try {
      BaseValues.trackEvent("Offline", "Offline cat deleted", localSections.getTitle(), false);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Makes a category available offline. With the network up, the category request is sent; on
   * success the recipe list is stored as the category's header and the category is recorded in
   * followingStore. Only recipes not yet stored are requested, through loadRecipes, and preload
   * decides whether their images are fetched too. Offline, only a snackbar is shown; a failed
   * request shows nothing.
   */
  private void downloadCategory(MealSection cateToDwnload, final boolean preload) {
    try {
      // The address is decoded from a Base64 constant, and the URL-encoded title becomes the page
      // value.
      String catJsonUrl =
          new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
              + "?type=category&page="
              + URLEncoder.encode(cateToDwnload.getTitle())
              + appHelper.buildQueryString();
      // Network Check
      if (BaseValues.checkNetwork(MainActivity.this, true)) {
        appHelper
            .getAsyncClient()
            .get(
                catJsonUrl,
                new AsyncHttpResponseHandler() {

                  @Override
                  public void onStart() {}

                  @Override
                  public void onSuccess(int statusCode, Header[] header, byte[] response) {
                    try {
                      String sectionJson = new String(response);
                      JSONObject parentObject = new JSONObject(sectionJson);
                      // Both "recipes" and "recipeCodes" are required. If either is missing,
                      // parsing jumps to the catch, nothing is stored and the "downloaded"
                      // snackbar and tracking event below are skipped.
                      JSONArray recipes = parentObject.getJSONArray("recipes");
                      JSONArray recipe_codes = parentObject.getJSONArray("recipeCodes");

                      try {
                        // topChips is optional; when present it is kept in the category's footer.
                        JSONArray topchips = parentObject.getJSONArray("topChips");
                        if (topchips != null)
                          cateToDwnload.setFooter(topchips.toString()); // save topchips
                      } catch (Exception ex) {
                      }

                      // store category as section
                      cateToDwnload.setHeader(recipes.toString());
                      // The recipe database is opened writable here and closed before loadRecipes
                      // is called. loadRecipes opens the store again in its own callback.
                      appHelper.recipeDatabase.open();
                      // The category is saved under the current BaseValues.language.
                      appHelper.recipeDatabase.saveCategory(cateToDwnload, "category", BaseValues.language, 0);
                      // removeOfflineCategory deletes from followingStore by this same title.
                      appHelper.followingStore.insertFollowing(cateToDwnload.getTitle(), cateToDwnload.getKey(), null, "category");
                      ArrayList<String> reipeCodesarray = new ArrayList<>();
                      // The codes are collected as strings for the missing-recipe lookup.
                      for (int i = 0; i < recipe_codes.length(); i++) {
                        reipeCodesarray.add(recipe_codes.getString(i));
                      }
                      String sectionName =
                          appHelper.recipeDatabase.getMissingRecipeCodes(reipeCodesarray); // get not saved recipes
                      appHelper.recipeDatabase.close();
                      // Get recipes in cat and download those
                      if (sectionName != null && !sectionName.isEmpty()) {
                        if (BaseValues.checkNetwork(MainActivity.this, false)) {
                          String sectionJsonUrl =
                              new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                                  + "?type=recipes&page="
                                  + sectionName
                                  + appHelper.buildQueryString();
                          // The recipes load asynchronously; the downloaded snackbar below does
                          // not wait for them.
                          loadRecipes(
                              sectionJsonUrl, preload); // get not downloaded recipes from server
                        }
                      }
                    } catch (Exception ex) {
                      ex.printStackTrace();
                      return;
                    }

                    try {
                      showSnackbar(
                          cateToDwnload.getKey()
                              + " "
                              + getString(R.string.downloaded),
                          false,
                          null,
                          "",
                          "");
                    } catch (Exception ex) {
                      ex.printStackTrace();
                    }
                    try {
                      BaseValues.trackEvent(
                          "Offline", "Cat made offline", cateToDwnload.getKey(), false);
                    } catch (Exception ex) {
                      ex.printStackTrace();
                    }
                  }

                  @Override
                  public void onRetry(int retryNo) {}

                  @Override
                  public void onFailure(
                      int statusCode, Header[] headers, byte[] response, Throwable error) {}
                });
      } else {
        try {
          showSnackbar(
              getString(R.string.go_online_to_download), false, null, null, null);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Stores result as pendingUpdate, then starts the flow with it.
   */
  private void startUpdateFlow(AppUpdateInfo result) {

    try {
      logIau("Preparing start update flow...");
      pendingUpdate = result;
      startUpdateFlow();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Downloads recipes from incomingUrl and stores them. Each entry of the recipes array becomes a
   * Recipe: a missing optional field gets a default, and an entry that fails is skipped on its
   * own. All parsed recipes are saved in one call. When preload is true, every image URL seen is
   * then requested from the image loader.
   */
  private void loadRecipes(String incomingUrl, final boolean preload) {
    try {
      appHelper
          .getAsyncClient()
          .get(
              incomingUrl,
              new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onSuccess(int statusCode, Header[] header, byte[] response) {
                  try {
                    String recipesJson = new String(response);
                    ArrayList<Recipe> recipes = new ArrayList<Recipe>();
                    // The database is opened before parsing and closed after saveRecipes.
                    appHelper.recipeDatabase.open();
                    JSONObject mainObj = new JSONObject(recipesJson);
                    JSONArray local_recipes = mainObj.getJSONArray("recipes");
                    ArrayList<String> imgsToLoad = new ArrayList<>();
                    for (int j = 0; j < local_recipes.length(); j++) {
                      try {
                        Recipe singleRecipe = new Recipe();
                        JSONObject jsonrecipe = local_recipes.getJSONObject(j);
                        // a recipe without an id is skipped
                        singleRecipe.setShortcode(jsonrecipe.getString("id"));

                        try {
                          singleRecipe.setRecipeName(jsonrecipe.getString("name"));
                        } catch (Exception ex) {
                          ex.printStackTrace();
                        }
                        try {
                          singleRecipe.setIngredientsJson(jsonrecipe.getString("ingredients"));
                        } catch (Exception ex) {
                          ex.printStackTrace();
                        }
                        try {
                          singleRecipe.setInstructionsJson(jsonrecipe.getString("directions"));
                        } catch (Exception ex) {
                          ex.printStackTrace();
                        }
                        try {
                          // Only recipes with an img value join the prefetch list; the others get
                          // an empty thumbnail.
                          singleRecipe.setThumbnail(jsonrecipe.getString("img"));
                          imgsToLoad.add(jsonrecipe.getString("img"));
                        } catch (Exception ex) {
                          singleRecipe.setThumbnail("");
                          ex.printStackTrace();
                        }
                        try {
                          // duration is stored as the serving value, and serves as the serving
                          // count below.
                          singleRecipe.setServing(jsonrecipe.getString("duration"));
                        } catch (Exception ex) {
                          singleRecipe.setServing("");
                          ex.printStackTrace();
                        }

                        try {
                          singleRecipe.setServingCount(jsonrecipe.getString("serves"));
                        } catch (Exception ex) {
                          singleRecipe.setServingCount("");
                          ex.printStackTrace();
                        }

                        try {
                          // The calorie value goes through checkNullString; when it is absent, an
                          // empty string is passed.
                          singleRecipe.checkNullString(jsonrecipe.getString("calorie"));
                        } catch (Exception ex) {
                          singleRecipe.checkNullString("");
                          ex.printStackTrace();
                        }
                        recipes.add(singleRecipe);

                      } catch (Exception ex) {
                        ex.printStackTrace();
                      }
                    }
                    appHelper.recipeDatabase.saveRecipes(recipes); // save recipes
                    appHelper.recipeDatabase.close();
                    if (preload) {
                      for (int k = 0; k < imgsToLoad.size(); k++) {
                        // Each image is requested with a listener that ignores every outcome.
                        imageLoader.loadImage(
                            imgsToLoad.get(k),
                            new ImageLoadingListener() {
                              @Override
                              public void onLoadingStarted(String imageUri, View view) {}

                              @Override
                              public void onLoadingFailed(
                                  String imageUri, View view, FailReason failReason) {}

                              @Override
                              public void onLoadingComplete(
                                  String imageUri, View view, Bitmap loadedImage) {}

                              @Override
                              public void onLoadingCancelled(String imageUri, View view) {}
                            });
                      }
                    }
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }
                }

                @Override
                public void onRetry(int retryNo) {}

                @Override
                public void onFailure(
                    int statusCode, Header[] headers, byte[] response, Throwable error) {}
              });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Swaps the dialog buttons only while the sign-in dialog is showing, then asks an onboarding
   * screen on top of the navigation host to refresh its sign-in view.
   */
  private void updateSignInButtons(boolean signedIn, GoogleSignInAccount account) {
    try {
      if (dialog != null && dialog.isShowing()) {
        if (signedIn) {
          signInButton.setVisibility(View.GONE);
          actionButton.setVisibility(View.VISIBLE);
        } else {
          signInButton.setVisibility(View.VISIBLE);
          actionButton.setVisibility(View.GONE);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    try {
      // On Login update onboarding screen;
      NavHostFragment navHostFragment =
              (NavHostFragment)
                      getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);

      int childPosition = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
      Fragment currentFragment = navHostFragment.getChildFragmentManager().getFragments().get(childPosition);
      if (currentFragment instanceof OnboardingSlideFragment) {
        try {
          ((OnboardingSlideFragment) currentFragment).refreshSignInState();
        }catch (Exception ex){
          ex.printStackTrace();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Offers Google sign-in; actionButton closes the dialog once signed in. Closing it without
   * signing in counts as one skip ("skipped_signin").
   */
  private void showSignInDialog() {
    try {
      // The dialog's layout is built in code, with the sign-in button above the OK button.
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);
      signInButton = new SignInButton(this);
      signInButton.setOnClickListener(v -> startSignIn());
      actionButton = new Button(this);
      actionButton.setText(R.string.ok_button);
      // dismiss does not run the cancel listener, so closing with OK is not counted as a skip;
      // Back or a touch outside cancels the dialog and is counted.
      actionButton.setOnClickListener(v -> dialog.dismiss());
      layout.addView(signInButton);
      layout.addView(actionButton);
      dialog = new Dialog(this);
      dialog.setTitle(R.string.log_in);
      dialog.setContentView(layout);
      // The stored count is BaseValues.skippedSignInCount plus one; the field itself is not
      // changed here. Example: a field value of 2 stores 3.
      dialog.setOnCancelListener(d -> BaseValues.prefs.edit().putInt("skipped_signin", BaseValues.skippedSignInCount + 1).apply());
      dialog.show();
      // The dialog starts in the signed-out layout, with the sign-in button visible.
      updateSignInButtons(false, null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Removes every cookie from the WebView cookie store; onDestroy calls it. From API 22 it uses
   * removeAllCookies and flush, and below that the older CookieSyncManager path.
   */
  public static void clearCookies(Context context) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
      } else {
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
        cookieSyncMngr.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieSyncMngr.stopSync();
        cookieSyncMngr.sync();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Offers a photo upload for the recipe with shortCode. Both buttons start the imageSubmission
   * MainActivity with the same extras except action: camera for btn_upload and gallery for
   * btn_cancel. The dialog closes only when the start succeeds, but the tracking event runs either
   * way.
   */
  public static void showUploadDialog(final Context context, final String shortCode) {
    try {
      final Dialog myDialog = new Dialog(context);
      myDialog.setCancelable(true);
      myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      myDialog.setContentView(R.layout.popupmenu2);
      myDialog.setTitle(context.getString(R.string.uploadPhoto));

      // popupmenu2 must contain both buttons; if one is missing, setting its listener throws and
      // the dialog is not shown.
      Button btnUpload = (Button) myDialog.findViewById(R.id.btn_upload);
      btnUpload.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              try {
                Intent uploadIntent =
                    new Intent(
                        context,
                        com.garrivia.chickenfree.imageSubmission.MainActivity.class);
                Bundle extras = new Bundle();
                extras.putString("shortCode", shortCode);
                extras.putString("userID", BaseValues.cookbookId);
                extras.putString("action", "camera");
                extras.putString("type", "recipesub");
                uploadIntent.putExtras(extras);
                context.startActivity(uploadIntent);
                myDialog.cancel();
              } catch (Exception ex) {
                ex.printStackTrace();
              }
              try {
                BaseValues.trackEvent("image upload", "camera opened", shortCode, false);
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          });
      Button btnCancel = (Button) myDialog.findViewById(R.id.btn_cancel);
      btnCancel.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              try {
                Intent uploadIntent =
                    new Intent(
                        context,
                        com.garrivia.chickenfree.imageSubmission.MainActivity.class);
                Bundle extras = new Bundle();
                extras.putString("shortCode", shortCode);
                extras.putString("userID", BaseValues.cookbookId);
                extras.putString("action", "gallery");
                extras.putString("type", "recipesub");
                uploadIntent.putExtras(extras);
                context.startActivity(uploadIntent);
                myDialog.cancel();
              } catch (Exception ex) {
                ex.printStackTrace();
              }
              try {
                BaseValues.trackEvent("image upload", "gallery opened", shortCode, false);
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          });
      myDialog.show();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Maps the short app name from a share link to one fixed package and shares urlToShare with it.
   * The name all, or any unknown name, opens the chooser from shareAppChooser. The referral event
   * is tracked afterwards, whatever happened.
   */
  public static void shareToApp(Context context, String appName, String urlToShare) {
    try {
      switch (appName) {
        case "whatsapp":
          shareToPackage(context, "com.whatsapp", urlToShare);
          break;
        case "facebook":
          shareToPackage(context, "com.facebook.katana", urlToShare);
          break;
        case "instagram":
          shareToPackage(context, "com.instagram.android", urlToShare);
          break;
        case "messenger":
          shareToPackage(context, "com.facebook.orca", urlToShare);
          break;
        case "line":
          shareToPackage(context, "jp.naver.line.android", urlToShare);
          break;
        case "wechat":
          shareToPackage(context, "com.tencent.mm", urlToShare);
          break;
        case "telegram":
          shareToPackage(context, "org.telegram.messenger", urlToShare);
          break;
        case "imo":
          shareToPackage(context, "com.imo.android.imoim", urlToShare);
          break;
        case "viber":
          shareToPackage(context, "com.viber.voip", urlToShare);
          break;
        case "snapchat":
          shareToPackage(context, "com.snapchat.android", urlToShare);
          break;
        case "hangout":
          shareToPackage(context, "com.google.android.talk", urlToShare);
          break;
        case "skype":
          shareToPackage(context, "com.skype.raider", urlToShare);
          break;
        case "BBM":
          shareToPackage(context, "com.bbm", urlToShare);
          break;
        case "tumbler":
          shareToPackage(context, "com.tumblr", urlToShare);
          break;
        case "twitter":
          shareToPackage(context, "com.twitter.android", urlToShare);
          break;
        case "kick":
          shareToPackage(context, "kik.android", urlToShare);
          break;
        case "pinterest":
          shareToPackage(context, "com.pinterest", urlToShare);
          break;
        case "vk":
          shareToPackage(context, "com.vkontakte.android", urlToShare);
          break;
        case "flicker":
          shareToPackage(context, "com.yahoo.mobile.client.android.flickr", urlToShare);
          break;
        case "plus":
          shareToPackage(context, "com.google.android.apps.plus", urlToShare);
          break;
        case "gmail":
          shareToPackage(context, "com.google.android.gm", urlToShare);
          break;
        case "all":
          shareAppChooser(context, urlToShare);
          break;
        default:
          shareAppChooser(context, urlToShare);
          break;
      }
      try {
        BaseValues.trackEvent("Referral", "User shared referal url", appName, false);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Readable names for install states, used only in update log lines.
   */
  private String getInstallStatusName(int status) {
    switch (status) {
      case InstallStatus.PENDING:
        return "PENDING";
      case InstallStatus.DOWNLOADING:
        return "DOWNLOADING";
      case InstallStatus.INSTALLING:
        return "INSTALLING";
      case InstallStatus.INSTALLED:
        return "INSTALLED";
      case InstallStatus.FAILED:
        return "FAILED";
      case InstallStatus.CANCELED:
        return "CANCELED";
      case InstallStatus.REQUIRES_UI_INTENT:
        return "REQUIRES_UI_INTENT";
      case InstallStatus.DOWNLOADED:
        return "DOWNLOADED";
      default:
        return "UNKNOWN";
    }
  }


	/**
	 * Fetches the home page data and stores it when its version is new, sending the stored version
	 * as hversion. Example: with 12 stored, a response with version 12 stores nothing, while
	 * version 13 saves home and categories and requests the recipes not yet stored. Returns true
	 * once the request is queued, not when it succeeds.
	 */
	private boolean fetchHomeGrid(final Context mainContext) {
		try {
			final String homeVersion = appHelper.recipeDatabase.getHomeVersion(BaseValues.language);

			final String cat_url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?" + "page=home" + "&type=" + "home";
			// Without a stored version, the hversion parameter is left out.
			final String cat_url_final = homeVersion != null && !homeVersion.isEmpty() ? cat_url + "&hversion=" + homeVersion + this.appHelper.buildQueryString() : cat_url + this.appHelper.buildQueryString();

			appHelper.getAsyncClient().get(cat_url_final, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onRetry(int retryNo) {
					// called when request is retried
				}

				@Override
				public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
					try {
						final String response = new String(responseBody);
						ArrayList<MealSection> meals = new ArrayList<>();
						final JSONObject homePage = new JSONObject(response);
						// version is required; a response without it stores nothing.
						final String version = homePage.getString("version");
						// A null stored version always counts as new.
						if ((homeVersion == null || !version.equals(homeVersion))) {
							final JSONObject home = homePage.getJSONObject("home");
							JSONArray categories = homePage.getJSONArray("category");
							JSONArray recipes = homePage.getJSONArray("recipelist");

							for (int i = 0; i < categories.length(); i++) {
								final JSONObject cat = categories.getJSONObject(i);
								MealSection meal = new MealSection();
								try {
									// A category missing any of its three fields is skipped.
									meal.setTitle(cat.getString("category"));
									meal.setKey(cat.getString("name"));
									meal.setRecipesJson(cat.getString("recipes"));
									meals.add(meal);
								} catch (Exception eq) {
									eq.printStackTrace();
								}
							}

							// Home and then the categories are saved before the recipe codes are
							// compared.
							MainActivity.this.appHelper.recipeDatabase.saveHome(home, version, BaseValues.language);
							MainActivity.this.appHelper.recipeDatabase.saveCategories(meals);

							ArrayList<String> recipes_id_list = new ArrayList<>(0);
							for (int i = 0; i < recipes.length(); i++) {
								recipes_id_list.add(recipes.getString(i));
							}
							String recipe_page = MainActivity.this.appHelper.recipeDatabase.getMissingRecipeCodes(recipes_id_list);
							if (!recipe_page.isEmpty()) {
								final String recipes_url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + recipe_page + MainActivity.this.appHelper.buildQueryString();
								// false: these recipes are stored without prefetching images.
								loadRecipes(recipes_url, false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(final int statusCode, final Header[] headers, final byte[] errorResponse, final Throwable e) {
				}
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Readable names for availability codes, used in the update log line.
	 */
	private String getUpdateAvailabilityName(final int availability) {
		try {
			switch (availability) {
				case UpdateAvailability.UPDATE_NOT_AVAILABLE:
					return "UPDATE_NOT_AVAILABLE";
				case UpdateAvailability.UPDATE_AVAILABLE:
					return "UPDATE_AVAILABLE";
				case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
					return "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS";
				default:
					return "UNKNOWN";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "UNKNOWN";
	}

	/**
	 * Rebuilds the Google sign-in client, asking for the email address, and rebuilds the
	 * credentials client. With actId the client is tied to that account name, so silentSignIn uses
	 * the account picked from stored credentials.
	 */
	private void initGoogleSignIn(String actId) {
		try {
			GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();
			if (actId != null) {
				try {
					optionsBuilder.setAccountName(actId);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			credentialsClient = Credentials.getClient(this);
			googleSignInClient = GoogleSignIn.getClient(this, optionsBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps an exception from showInterstitialAd from reaching the deep-link caller.
	 */
	private void showInterstitialAdSafely(String locationKey) {
		try {
			showInterstitialAd(locationKey);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void logIau(String message) {
		try {
			Log.e("IAU", message);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * QUEUE_FLUSH drops anything still being spoken. A null engine or empty text is only logged.
	 */
	private void speakText(String text) {
		try {
			Log.e("tts text", text);
			if (textToSpeech != null && text != null && !text.isEmpty()) {
				textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
			} else {
				Log.e("tts", "tts is null");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks the update manager to install the downloaded flexible update; both outcomes are only
	 * logged.
	 */
	private void completeUpdate() {
		try {
			logIau("Update completion requested...");
			Task<Void> t = this.appUpdateManager.completeUpdate();
			t.addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					try {
						MainActivity.this.logIau("completeUpdate(): successful request");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			t.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					try {
						MainActivity.this.logIau("completeUpdate() failed\n" + e);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Works out the premium state. The premiumapp preference wins outright. Otherwise the cached
	 * subscriptions are queried, and a PURCHASED one marks premium; with none, the flag is cleared
	 * and stored as false. Referral premium then forces the in-memory flag on.
	 * SubscriptionPriceTask calls this after its subscription query.
	 */
	private void checkPremiumStatus() {
		try {
			if (BaseValues.prefs.getBoolean("premiumapp", false)) {
				BaseValues.premiumTest = true;
				BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
				Log.e("premium","true from onboarding premium");
			} else {
				try {
					boolean isPremium = false;
					// queryPurchases returns the Play Store's cached purchases without a network
					// request.
					final List<Purchase> premiumSubs = this.billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
					if (premiumSubs != null) {
						for (Purchase premiumSub : premiumSubs) {
							// Pending and other non-purchased entries are skipped.
							if (premiumSub.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
								continue;
							}

							final String productId = premiumSub.getSku();
							if (premiumSub.getPurchaseState() == 1 && productId != null && !productId.isEmpty() && productId.contains("monthly")) {
								try {
									BaseValues.premiumTest = true;
									BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
									Log.e("premium","true from confirm premium monthly");
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							} else if (premiumSub.getPurchaseState() == 1 && productId != null && !productId.isEmpty() && (productId.contains("annual") || productId.contains("yearly") || productId.contains("6month"))) {
								try {
									BaseValues.premiumTest = true;
									BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
									Log.e("premium","true from confirm premium yearly");
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
							// any purchased subscription found marks the user as premium
							try {
								BaseValues.premiumTest = true;
								BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
								Log.e("premium","true from confirm premium common");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							try {
								BaseValues.trackEvent("Premium user open the app", BaseValues.simCountry, BaseValues.userEmail, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
							isPremium = true;
						}
					}


					// With no purchased subscription, the flag is cleared both in memory and in
					// preferences.
					if (!isPremium) {
						Log.e("premium","false since !premium");
						BaseValues.premiumTest = false;
						BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", false).apply();
						try {
							this.analytics.setUserProperty("premiumUser", "true");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							this.analytics.setUserProperty("premiumUser", "false");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (BaseValues.referralPremium) {
				// Referral premium changes only the in-memory flag; the stored preference keeps
				// what was written above.
				BaseValues.premiumTest = true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Checks cached in-app purchases after InAppPriceTask's query. A purchased removeads product
	 * shows a welcome dialog when the in-memory flag was still off, and the dialog's OK restarts
	 * through SplashScreen. With no purchased product, the flag is cleared and stored as false.
	 */
	private void checkInAppPurchases() {
		try {
			boolean isRemoved = false;
			final List<Purchase> premiumSubs = this.billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
			// A null purchase list throws here and is logged, leaving the flags as they were.
			for (final Purchase premiumSub : premiumSubs) {
				if (premiumSub.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
					continue;
				}

				final String productId = premiumSub.getSku();
				if (premiumSub.getPurchaseState() == 1 && productId != null && !productId.isEmpty() && productId.contains("removeads")) {
					try {
						// Only a change from off to on shows the dialog, so a launch where the
						// flag is already on shows nothing.
						if (!BaseValues.removeAdsApp) {
							BaseValues.removeAdsApp = true;
							new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(getString(R.string.welcome_premium_IAP))
									.setMessage(getString(R.string.welcome_premium_message_IAP)).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										final Intent mStartActivity = new Intent(MainActivity.this, SplashScreen.class);
										mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
										mStartActivity.putExtra("target", "none");
										finish();
										MainActivity.this.startActivity(mStartActivity);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}).create().show();
						}
						// Set again after the dialog check, so the flag is stored even when the
						// dialog was skipped.
						BaseValues.removeAdsApp = true;
						BaseValues.prefs.edit().putBoolean("removeads_app", true).apply();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				try {
					BaseValues.removeAdsApp = true;
					BaseValues.prefs.edit().putBoolean("removeads_app", true).apply();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					BaseValues.trackEvent("Premium user open the app", BaseValues.simCountry, "PREMIUM", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isRemoved = true;

			}
			if (!isRemoved) {
				BaseValues.removeAdsApp = false;
				BaseValues.prefs.edit().putBoolean("removeads_app", false).apply();
				try {
					this.analytics.setUserProperty("premiumUser", "true");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the four notification channels on API 26 and up, each in its own try, so one failure
	 * does not stop the others.
	 */
	private void createNotificationChannels() {
		try {
			// The marker is written first, so onCreate does not call this again even if a channel
			// below fails.
			this.getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("notifchannel", true).apply();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final String channelId = "CookingTips";
				final String channelName = "Cooking tips";
				final String channelDescription = "Weekely cooking advice";
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
				channel.setDescription(channelDescription);
				NotificationManager notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(channel);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final String channelId = "RecipeSuggestions";
				final String channelName = "Recipe Suggestions";
				final String channelDescription = "Get recipes based on your preferences";
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
				channel.setDescription(channelDescription);
				NotificationManager notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(channel);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final String channelId = "MealPlan";
				final String channelName = "Meal Plan";
				final String channelDescription = "Notifications based on your meal and diet plans.";
				// MealPlan is the only channel created with high importance.
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
				channel.setDescription(channelDescription);
				NotificationManager notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(channel);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final String channelId = "Others";
				final String channelName = "Others";
				final String channelDescription = "All other notifications";
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
				channel.setDescription(channelDescription);
				NotificationManager notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(channel);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Signs in without UI. A task that has already completed successfully is handled at once.
	 * Otherwise, including a task that already failed, the progress dialog is shown and the
	 * listener handles the result, running as soon as it is added if the task is done.
	 */
	private void silentSignIn() {
		try {
			Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
			if (task.isComplete() && task.isSuccessful()) {
				handleSignInResult(task);
			} else {
				showProgressDialog();
				task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(Task<GoogleSignInAccount> task) {
						try {
							dismissProgressDialog();
							handleSignInResult(task);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Billing callback for purchase changes. A code of 0 is the OK response; with a purchase list,
	 * a success event is logged and each purchase goes to handlePurchase. Other codes, such as a
	 * cancelled flow, do nothing.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		try {
			if (billingResult.getResponseCode() == 0 && purchases != null) {
				try {
					Bundle analyticsBundle = new Bundle();
					analyticsBundle.putString("language", this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
					FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccess", analyticsBundle);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Purchases are handled in list order.
				for (Purchase purchase : purchases) {
					handlePurchase(purchase);
				}
			} else {
				billingResult.getResponseCode();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uses a stored credential to sign in, but only while an onboarding screen is on top and the
	 * credential is a Google account. The client is rebuilt for that account id, then a silent
	 * sign-in follows. It is called from the hint and read results and from smartLogin.
	 */
	public void onCredentialRetrieved(Credential credential) {
		try {
			Log.e("signin", credential + " onCredentialRetrieved");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			NavHostFragment navHostMainContent = (NavHostFragment) MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
			// The top screen is the last child of the navigation host; an empty list throws here,
			// and the outer catch logs it.
			Fragment frg = navHostMainContent.getChildFragmentManager().getFragments().get(navHostMainContent.getChildFragmentManager().getFragments().size() - 1);
			if (frg instanceof OnboardingSlideFragment && credential != null) {
				final String accountType = credential.getAccountType();
				if (accountType != null && accountType.equals(IdentityProviders.GOOGLE)) {
					try {
						initGoogleSignIn(credential.getId());
						silentSignIn();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Install-state callback, registered in onResume and removed in onPause; a DOWNLOADED state
	 * offers the reload snackbar.
	 */
	@Override
	public void onStateUpdate(InstallState state) {
		try {
			logIau("State: " + getInstallStatusName(state.installStatus()) + ", error code: " + state.installErrorCode());
			if (state.installStatus() == InstallStatus.DOWNLOADED) {
				showUpdateReadySnackbar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides the toolbar with INVISIBLE, which keeps its space, and shows the search view. With
	 * openSearch true it also opens the view on the search menu item. Before the menu exists,
	 * optionsMenu is null and that step throws after the views have already switched.
	 */
	public void setSearchVisible(Boolean openSearch) {
		try {
			this.toolbar.setVisibility(View.INVISIBLE);
			this.searchView.setVisibility(View.VISIBLE);
			if (openSearch) {
				final MenuItem item = this.optionsMenu.findItem(R.id.action_search);
				if (item != null) {
					this.searchView.open(item);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


    // Routes an in-app link to the screen or action that it names.
    public void openDeepLink(String responseUrl, String title, boolean fromNewIntent) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            String url = responseUrl;
            // The custom-scheme prefix is rewritten to the app host, so every branch below matches
            // both forms. Example: the prefix followed by /recipe/abc becomes the host followed by
            // /recipe/abc.
            if (url.contains("recipebox://main")) {
                url = url.replace("recipebox://main", "recipes-app.example");
            }
            String actualTitle = title;
            try {
                // A catdisplayname parameter overrides title with everything after the marker,
                // URL-decoded, including any parameters that follow it. Example:
                // Soups%20%26%20Stews becomes Soups & Stews.
                if (url.contains("catdisplayname=")) {
                    actualTitle = java.net.URLDecoder.decode(url.split("catdisplayname=")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A scheme is added only for parsing, so a bare host path still yields a host. The app
            // host or any subdomain continues; any other host, or none, goes to openUrl and
            // leaves. Branches below test substrings in order, so a marker contained in another
            // must come later: listennew is tested before listen. A subdomain link whose path
            // matches an earlier marker takes that branch, not the menu one.
            String host = Uri.parse(url.contains("://") ? url : "https://" + url).getHost();
            if (host == null || !(host.equals("recipes-app.example") || host.endsWith(".recipes-app.example"))) {
                openUrl(url);
                return;
            }

            if (url.contains("recipes-app.example/recipe/")) {
                // urlParts[1] is the text after the recipe marker. A missing part, or one holding
                // a further slash, throws to the outer catch, which opens nothing.
                String urlParts[] = UrlPatterns.RECIPE.split(url);
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].contains("/")) {

                    Bundle args = new Bundle();
                    Recipe r = new Recipe();

                    r.setShortcode(urlParts[1]);
                    args.putSerializable("recipe", r);
                    String recipeTitle;
                    // A passed or decoded title names the recipe; otherwise the shortcode becomes
                    // the fragment tag.
                    if (actualTitle != null && !actualTitle.isEmpty()) {
                        r.setRecipeName(actualTitle);
                        recipeTitle = actualTitle;
                    } else {
                        recipeTitle = r.getShortcode();
                    }

                    // allowRefresh chooses the navigation graph. Otherwise the fragment goes into
                    // frame_container through replaceFragment, where fromNewIntent decides whether
                    // it gets a back-stack entry.
                    if (BaseValues.allowRefresh) {
                        NavOptions.Builder b = new NavOptions.Builder();
                        b.setEnterAnim(android.R.anim.fade_in);
                        b.setExitAnim(android.R.anim.fade_out);
                        navController.navigate(com.garrivia.glutenfree.R.id.recipeFragmentDestination, args, b.build());
                   } else {

                        Fragment fragment = new RecipeFragment();
                        fragment.setArguments(args);
                        replaceFragment(fragment, recipeTitle, fragmentManager, fromNewIntent);
                    }
                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/recipecategory/")) {
                String urlParts[] = UrlPatterns.CATEGORY.split(url);
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].contains("/")) {

                    Bundle args = new Bundle();
                    MealSection ms = new MealSection();
                    ms.setTitle(java.net.URLDecoder.decode(urlParts[1]));
                    args.putSerializable("category", ms);
                    args.putString("type", "category");

                    String categoryTitle;
                    if (actualTitle != null && !actualTitle.isEmpty()) {
                        ms.setKey(actualTitle);
                        categoryTitle = actualTitle;
                    } else {
                        // Without a title, the app name serves as both the screen title and the
                        // key.
                        categoryTitle = BaseValues.appName;
                        ms.setKey(BaseValues.appName);
                    }
                    if (BaseValues.allowRefresh) {
                        NavOptions.Builder b = new NavOptions.Builder();
                        b.setEnterAnim(android.R.anim.fade_in);
                        b.setExitAnim(android.R.anim.fade_out);
                        navController.navigate(com.garrivia.glutenfree.R.id.gridFragmentDestination, args, b.build());
                    } else {
                        Fragment fragment = new GridFragment();
                        fragment.setArguments(args);
                        replaceFragment(fragment, categoryTitle, fragmentManager, fromNewIntent);
                    }

                    try {
                        // Until an interstitial has been shown once, each category open tries the
                        // first-category ad. Both counters are reset whether or not it showed.
                        if (!firstCategoryShown) {
                            showInterstitialAd("First category");
                            adRequestCount = 0;
                            categoryClickCount = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Each category open then feeds both threshold counters. Example with
                        // offline threshold 4 and network threshold 3: the first two opens raise
                        // both counters. The third open brings the network count to 3, which fires
                        // and resets both, so only the lower threshold ever fires.
                        showOfflineInterstitialAd("category ad");
                        try {
                            showNetworkInterstitialAd("category ad");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/recipecategory2/")) {
                String urlParts[] = UrlPatterns.CATEGORY2.split(url);
                if (urlParts != null && urlParts.length > 1) {

                    // The part holds a title, then a display name. Example: soups/Hearty%20Soups
                    // gives title soups and key Hearty%20Soups, with the key left undecoded; with
                    // no slash, the key is BaseValues.appName. A part ending at its slash splits
                    // into one element, and reading index 1 then throws to the outer catch.
                    String catSplit[] = new String[10];
                    if (urlParts[1].contains("/")) {
                        catSplit = urlParts[1].split("/");
                    } else {
                        catSplit[0] = urlParts[1];
                        catSplit[1] = BaseValues.appName;
                    }
                    Bundle args = new Bundle();
                    MealSection ms = new MealSection();
                    ms.setTitle(java.net.URLDecoder.decode(catSplit[0]));
                    String categoryTitle = catSplit[1];

                    args.putSerializable("category", ms);
                    args.putString("type", "category");

                    if (categoryTitle != null && !categoryTitle.isEmpty()) {
                        ms.setKey(categoryTitle);
                    } else {
                        categoryTitle = BaseValues.appName;
                        ms.setKey(BaseValues.appName);
                    }

                    // In this branch the ads are tried before navigating, unlike the category
                    // branch above.
                    try {
                        if (!firstCategoryShown) {
                            showInterstitialAd("First category");
                            adRequestCount = 0;
                            categoryClickCount = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        showOfflineInterstitialAd("category ad");
                        try {
                            showNetworkInterstitialAd("category ad");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    if (BaseValues.allowRefresh) {
                        NavOptions.Builder b = new NavOptions.Builder();
                        b.setEnterAnim(android.R.anim.fade_in);
                        b.setExitAnim(android.R.anim.fade_out);
                        navController.navigate(com.garrivia.glutenfree.R.id.gridFragmentDestination, args, b.build());
                    } else {
                        Fragment fragment = new GridFragment();
                        fragment.setArguments(args);
                        replaceFragment(fragment, categoryTitle, fragmentManager, fromNewIntent);
                    }
                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/makeoffline/")) {
                String urlParts[] = UrlPatterns.MAKE_OFFLINE.split(url);
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].contains("/")) {

                    // A trailing &downloadimages=true turns on image prefetch and is cut from the
                    // title. Example: vegan&downloadimages=true becomes vegan, with images.
                    boolean downloadImages = false;
                    try {
                        if (urlParts[1].contains("&downloadimages=true")) {
                            downloadImages = true;
                            urlParts[1] = urlParts[1].split("&downloadimages=true")[0];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    MealSection ms = new MealSection();
                    ms.setTitle(java.net.URLDecoder.decode(urlParts[1]));
                    if (actualTitle != null && !actualTitle.isEmpty()) {
                        ms.setKey(actualTitle);
                    } else {
                        ms.setKey(urlParts[1]);
                    }

                    // Without a passed title, the raw undecoded part becomes the name shown in the
                    // snackbar.
                    downloadCategory(ms, downloadImages);
                } else {
                    throw new Exception();
                }
          } else if (url.contains("recipes-app.example/deleteoffline/")) {
                String urlParts[] = UrlPatterns.DELETE_OFFLINE.split(url);
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].contains("/")) {

                    MealSection ms = new MealSection();
                    ms.setTitle(java.net.URLDecoder.decode(urlParts[1]));
                    if (actualTitle != null && !actualTitle.isEmpty()) {
                        ms.setKey(actualTitle);
                    } else {
                        ms.setKey(urlParts[1]);
                    }

                    // removeOfflineCategory deletes by the decoded title, the same value the
                    // makeoffline branch stores.
                    removeOfflineCategory(ms);
                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/youtubeplayer/")) {
                String urlParts[] = UrlPatterns.YOUTUBE_PLAYER.split(url);
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].contains("/")) {

                    try {
                        if (urlParts != null && urlParts.length > 1) {
                            Bundle args = new Bundle();
                            // The decoded video id goes into the player address. A #noparams
                            // marker in the raw part turns off the params flag that
                            // WebViewFragment reads, and the marker itself stays in the address.
                            String playerUrl = "https://video-player.example/loopy/player.php?v="
                                    + java.net.URLDecoder.decode(urlParts[1]) + "&hidetoolbar=true";
                            boolean appendParams = !urlParts[1].contains("#noparams");
                            String videoTitle = "";
                            if (actualTitle != null && !actualTitle.isEmpty()) {
                                videoTitle = actualTitle;
                            }

                            args.putString("url", playerUrl);
                            args.putBoolean("params", appendParams);
                            args.putString("title", videoTitle);
                            if (BaseValues.allowRefresh) {
                                NavOptions.Builder b = new NavOptions.Builder();
                                b.setEnterAnim(android.R.anim.fade_in);
                                b.setExitAnim(android.R.anim.fade_out);
                                navController.navigate(com.garrivia.glutenfree.R.id.webViewFragmentDestination, args, b.build());
                            } else {
                                Fragment fragment = new WebViewFragment();
                                fragment.setArguments(args);
                                replaceFragment(fragment, videoTitle, fragmentManager, fromNewIntent);
                            }
                        } else {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/recipesearch/")) {
                String urlParts[] = UrlPatterns.SEARCH.split(url);
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].contains("/")) {


                    try {
                        Bundle args = new Bundle();
                        MealSection ms = new MealSection();
                        // The decoded query serves as the title and, without a passed title, as
                        // the key too.
                        ms.setTitle(java.net.URLDecoder.decode(urlParts[1]));
                        if (actualTitle != null && !actualTitle.isEmpty()) {
                            ms.setKey(actualTitle);
                        } else {
                            ms.setKey(java.net.URLDecoder.decode(urlParts[1]));
                        }
                        args.putSerializable("category", ms);
                        // search-deeplink is also the type showSearchResults uses for link
                        // searches. The native branch below differs only in passing type search
                        // and in splitting on a plain string.
                        args.putString("type", "search-deeplink");

                        if (BaseValues.allowRefresh) {
                            NavOptions.Builder b = new NavOptions.Builder();
                            b.setEnterAnim(android.R.anim.fade_in);
                            b.setExitAnim(android.R.anim.fade_out);
                            navController.navigate(com.garrivia.glutenfree.R.id.gridFragmentDestination, args, b.build());
                        } else {

                            try {
                                FragmentTransaction ftTransaction = fragmentManager.beginTransaction();

                                Fragment fragment = new GridFragment();
                                fragment.setArguments(args);
                                // commitAllowingStateLoss does not throw after the state is saved,
                                // but the change can then be lost on restore.
                                ftTransaction.replace(com.garrivia.glutenfree.R.id.frame_container,
                                        fragment, ms.getKey());

                                ftTransaction.addToBackStack(ms.getKey());
                                ftTransaction.commitAllowingStateLoss();

                                Log.e("fragmenttransaction", "fragmenttransaction");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            if (!firstCategoryShown) {
                                showInterstitialAd("First category");
                                adRequestCount = 0;
                                categoryClickCount = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            showOfflineInterstitialAd("category ad");
                            try {
                                showNetworkInterstitialAd("category ad");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    throw new Exception();
                }
            }else if (url.contains("recipes-app.example/catlist/")) {
                String urlParts[] = UrlPatterns.CATLIST.split(url);
                if (urlParts == null || urlParts.length <= 1 || urlParts[1].contains("/")) {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/recipesearchnative/")) {
                // Splits on the literal marker. Example: a path ending in
                // recipesearchnative/green%20curry gives green%20curry, decoded to green curry for
                // both title and key.
                String urlParts[] = url.split("recipesearchnative/");
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].contains("/")) {

                    try {
                        Bundle args = new Bundle();
                        MealSection ms = new MealSection();
                        ms.setTitle(java.net.URLDecoder.decode(urlParts[1]));
                        if (actualTitle != null && !actualTitle.isEmpty()) {
                            ms.setKey(actualTitle);
                        } else {
                            ms.setKey(java.net.URLDecoder.decode(urlParts[1]));
                        }
                        args.putSerializable("category", ms);
                        args.putString("type", "search");

                        if (BaseValues.allowRefresh) {
                            NavOptions.Builder b = new NavOptions.Builder();
                            b.setEnterAnim(android.R.anim.fade_in);
                            b.setExitAnim(android.R.anim.fade_out);
                            navController.navigate(com.garrivia.glutenfree.R.id.gridFragmentDestination, args, b.build());
                        } else {

                            FragmentTransaction ftTransaction = fragmentManager.beginTransaction();

                            Fragment fragment = new GridFragment();
                            fragment.setArguments(args);
                            ftTransaction.replace(com.garrivia.glutenfree.R.id.frame_container,
                                    fragment, ms.getKey());

                            ftTransaction.addToBackStack(ms.getKey());
                            ftTransaction.commitAllowingStateLoss();

                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }

                        try {
                            if (!firstCategoryShown) {
                                showInterstitialAd("First category");
                                adRequestCount = 0;
                                categoryClickCount = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            showOfflineInterstitialAd("category ad");
                            try {
                                showNetworkInterstitialAd("category ad");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/referralurl/")) {
                String urlParts[] = UrlPatterns.REFERRAL_URL.split(url);
                if (urlParts != null && urlParts.length > 1) {
                    // The title is put twice; the later putString with pageTitle is the value the
                    // screen receives.
                    Bundle args = new Bundle();

                    // Everything after the marker is the page address, kept raw.
                    String urlPage = urlParts[1];

                    args.putString("url", urlPage);
                    args.putBoolean("referal", true);
                    try {
                        args.putString("title", getString(com.garrivia.glutenfree.R.string.referFriendsTitle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A #noparams marker anywhere in the remaining part clears the params flag.
                    boolean appendParams = !urlParts[1].contains("#noparams");
                    String pageTitle = BaseValues.appName;
                    if (actualTitle != null && !actualTitle.isEmpty()) {
                        pageTitle = actualTitle;
                    }
                    args.putBoolean("params", appendParams);
                    args.putString("title", pageTitle);

                    if (BaseValues.allowRefresh) {
                        NavOptions.Builder b = new NavOptions.Builder();
                        b.setEnterAnim(android.R.anim.fade_in);
                        b.setExitAnim(android.R.anim.fade_out);
                        navController.navigate(com.garrivia.glutenfree.R.id.webViewFragmentDestination, args, b.build());
                    } else {
                        Fragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        replaceFragment(fragment, pageTitle, fragmentManager, fromNewIntent);
                    }

                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/share/")) {
                String urlParts[] = UrlPatterns.SHARE.split(url);
                if (urlParts != null && urlParts.length > 1) {

                    // The part holds a target name, a slash, then the text to share. Example:
                    // all/abc gives target all and text abc. A part without a slash shares nothing
                    // and raises no error.
                    String firstPart[] = urlParts[1].split("/");

                    if (firstPart != null && firstPart.length > 1) {
                        String share_to = firstPart[0];
                        String imageUrl = urlParts[1].replace(firstPart[0] + "/", "");
                        shareToApp(this, share_to, imageUrl);
                    }
                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/appinvites")) {
                try {
                    // inviteFriends starts the invite flow; its result comes back under
                    // REQUEST_INVITE.
                    inviteFriends();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("recipes-app.example/openurl/")) {
                String urlParts[] = UrlPatterns.OPEN_URL.split(url);
                if (urlParts != null && urlParts.length > 1) {
                    Bundle args = new Bundle();

                    String urlPage = urlParts[1];
                    boolean appendParams = !urlParts[1].contains("#noparams");
                    String pageTitle = BaseValues.appName;
                    if (actualTitle != null && !actualTitle.isEmpty()) {
                        pageTitle = actualTitle;
                    }
                    args.putString("url", urlPage);
                    args.putBoolean("params", appendParams);
                    args.putString("title", pageTitle);

                    if (BaseValues.allowRefresh) {
                        NavOptions.Builder b = new NavOptions.Builder();
                        b.setEnterAnim(android.R.anim.fade_in);
                        b.setExitAnim(android.R.anim.fade_out);
                        navController.navigate(com.garrivia.glutenfree.R.id.webViewFragmentDestination, args, b.build());
                    } else {
                        Fragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        replaceFragment(fragment, pageTitle, fragmentManager, fromNewIntent);
                    }


                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/uploadrecipeimage/")) {
                String urlParts[] = UrlPatterns.UPLOAD_RECIPE_IMAGE.split(url);
                if (urlParts != null && urlParts.length > 1) {
                    // The remaining part is passed on as the recipe short code.
                    showUploadDialog(this, urlParts[1]);
                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/openurl2/")) {

                String urlParts[] = UrlPatterns.OPEN_URL2.split(url);
                try {
                    // The event is tracked before the length check. A missing part throws inside
                    // this try, and the check below then throws to the outer catch.
                    BaseValues.trackEvent("Open url 2", urlParts[1], "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlParts != null && urlParts.length > 1) {
                    Bundle args = new Bundle();

                    String urlPage = urlParts[1];
                    boolean appendParams = !urlParts[1].contains("#noparams");
                    String pageTitle = BaseValues.appName;
                    if (actualTitle != null && !actualTitle.isEmpty()) {
                        pageTitle = actualTitle;
                    }
                    args.putString("url", urlPage);
                    args.putBoolean("params", appendParams);
                    args.putString("title", pageTitle);

                    if (BaseValues.allowRefresh) {
                        NavOptions.Builder b = new NavOptions.Builder();
                        b.setEnterAnim(android.R.anim.fade_in);
                        b.setExitAnim(android.R.anim.fade_out);
                        navController.navigate(com.garrivia.glutenfree.R.id.webViewFragmentDestination, args, b.build());
                    } else {
                        Fragment fragment = new WebViewFragment();
                        fragment.setArguments(args);
                        replaceFragment(fragment, pageTitle, fragmentManager, fromNewIntent);
                    }

                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/openurlexternally/")) {

                String urlParts[] = UrlPatterns.OPEN_URL_EXTERNALLY.split(url);
                try {
                    BaseValues.trackEvent("Open url externally", urlParts[1], "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlParts != null && urlParts.length > 1) {

                    // The remaining part is opened in an outside app through openUrl.
                    openUrl(urlParts[1]);

                } else {
                    throw new Exception();
                }

            } else if (url.contains("recipes-app.example/speak/")) {

                String urlParts[] = UrlPatterns.SPEAK.split(url);
                try {
                    BaseValues.trackEvent("Voice /speak", urlParts[1], "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlParts != null && urlParts.length > 1) {

                    try {
                        // The decoded remaining part is read aloud through speakText.
                        String speakKey = java.net.URLDecoder.decode(urlParts[1]);
                        speakText(speakKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    throw new Exception();
                }

            } else if (url.contains("recipes-app.example/listennew/")) {

                String urlParts[] = UrlPatterns.LISTEN_NEW.split(url);
                try {
                    BaseValues.trackEvent("Voice /listen", urlParts[1], "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlParts != null && urlParts.length > 1) {

                    try {
                        // The remaining part becomes the recognizer language. Without one,
                        // startSpeechRecognition gets en, which selects the device locale.
                        startSpeechRecognition(urlParts[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        startSpeechRecognition("en");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if (url.contains("recipes-app.example/listen")) {
                try {
                    startSpeechRecognition("en");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("recipes-app.example/imageuploads")) {
                // This screen always opens through a fragment transaction, even with allowRefresh,
                // and gets the remaining part as its image URL when there is one.
                String urlParts[] = UrlPatterns.IMAGE_UPLOADS.split(url);
                Fragment fragment = new ImageSubmissionFragment();
                String pageTitle = BaseValues.imageUploadTitle;
                if (urlParts != null && urlParts.length > 1) {
                    Bundle args = new Bundle();

                    String urlPage = urlParts[1];
                    boolean appendParams = !urlParts[1].contains("#noparams");
                    args.putString("imageurl", urlPage);
                    args.putBoolean("params", appendParams);
                    fragment.setArguments(args);
                }
                replaceFragment(fragment, pageTitle, fragmentManager, fromNewIntent);
            } else if (url.contains("recipes-app.example/mealplan")) {
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.mealPlanFragmentDestination, null, b.build());
                    return;
                } else {
                    Fragment fragment = new MealPlannerFragment();
                    actualTitle = BaseValues.mealPlannerTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else if (url.contains("recipes-app.example/onboarding")) {
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.onboardingFragmentDestination, null, b.build());
                    return;
                } else {
                    Fragment fragment = new OnboardingSlideFragment();
                    actualTitle = BaseValues.mealPlannerTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else if (url.contains("recipes-app.example/signinpage")) {
                Fragment fragment;

                Bundle bmdl = new Bundle();
                // OnboardingSlideFragment receives signUp as the string true.
                bmdl.putString("signUp", "true");
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.onboardingFragmentDestination, bmdl, b.build());
                    return;
                } else {
                    fragment = new OnboardingSlideFragment();
                    fragment.setArguments(bmdl);
                    actualTitle = BaseValues.mealPlannerTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }

            } else if (url.contains("recipes-app.example/homepage")) {
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.homeFragmentDestination, null, b.build());
                    return;
                } else {
                    try {
                        // Clears the whole back stack before showing the home screen.
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        Fragment fragment = new HomeFragment();
                        actualTitle = BaseValues.appName;
                        replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (url.contains("recipes-app.example/shoppinglist")) {
                Fragment fragment;
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.shoppingFragmentDestination, null, b.build());
                    return;
                } else {
                    fragment = new ShoppingList();
                    actualTitle = BaseValues.shopListTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else if (url.contains("recipes-app.example/openhome")) {
                // backToHome decides between the graph and fragment transactions; in fragment mode
                // it also clears the back stack.
                backToHome();
            } else if (url.contains("recipes-app.example/favourites")) {
                Fragment fragment;
                Bundle bmdl = new Bundle();

                MealSection ms = new MealSection();
                ms.setTitle(BaseValues.favTilesTitle);
                ms.setKey(BaseValues.favTilesTitle);
                bmdl.putSerializable("category", ms);
                bmdl.putString("type", "favourites");
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.gridFragmentDestination, bmdl, b.build());
                } else {
                    fragment = new GridFragment();
                    fragment.setArguments(bmdl);
                    actualTitle = BaseValues.favTilesTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }

                try {
                    if (!firstCategoryShown) {
                        showInterstitialAd("First category");
                        adRequestCount = 0;
                        categoryClickCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    showOfflineInterstitialAd("category ad");
                    try {
                        showNetworkInterstitialAd("category ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (url.contains("recipes-app.example/viewCollections")) {
                Fragment fragment;
                Bundle bmdl = new Bundle();
                MealSection ms = new MealSection();
                ms.setTitle(BaseValues.collectionsTitle);
                ms.setKey(BaseValues.collectionsTitle);
                bmdl.putSerializable("category", ms);
                bmdl.putString("type", "collections");
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.collectionFragmentDestination, bmdl, b.build());
                } else {
                    fragment = new CollectionsFragment();
                    fragment.setArguments(bmdl);
                    actualTitle = BaseValues.collectionsTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else if (url.contains("recipes-app.example/review")) {
                try {
                    Uri uri = null;
                    Intent i = null;
                    // The store page is opened through the market scheme; the toast appears even
                    // when no app can open it.
                    uri = Uri.parse("market://details?id=" + getPackageName());
                    i = new Intent(Intent.ACTION_VIEW, uri);
                    Toast.makeText(MainActivity.this, getString(com.garrivia.glutenfree.R.string.review_on_play), Toast.LENGTH_LONG).show();
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app can open the store page; ignored.
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("recipes-app.example/gatedreview")) {
                Fragment fragment;
                // gatedreview always uses a fragment transaction, even when allowRefresh is set.
                fragment = new FeedbackFragment();
                actualTitle = BaseValues.reviewTitle;
                replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
            } else if (url.contains("recipes-app.example/feedback")) {
                Fragment fragment;
                Bundle bmdl = new Bundle();
                actualTitle = BaseValues.feedbackTitle;
                // The feedback screen gets an empty url with the feedback flag set.
                String urlPage = "";
                bmdl.putBoolean("feedback", true);
                bmdl.putString("url", urlPage);
                bmdl.putString("title", actualTitle);
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.webViewFragmentDestination, bmdl, b.build());
                } else {
                    fragment = new WebViewFragment();
                    fragment.setArguments(bmdl);
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else if (url.contains("recipes-app.example/changelanguage")) {
                if (BaseValues.allowRefresh) {
                    // These graph navigations use no fade animations, unlike most others.
                    navController.navigate(com.garrivia.glutenfree.R.id.languageFragmentDestination, null);
                    return;
                } else {
                    Fragment fragment;
                    fragment = new LanguageFragment();
                    actualTitle = BaseValues.languageTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else if (url.contains("recipes-app.example/premium")) {
                // Opens the onboarding activity with the fromCardView extra, on top of this one.
                Intent i = new Intent(this, OnBoardingMainActivity.class);
                i.putExtra("fromCardView", "fromCardView");
                startActivity(i);
                Log.d("clickedcard", "ads");
                return;
            } else if (url.contains("recipes-app.example/buyiapremoveads")) {

                    final String keyId = BaseValues.premiumIdRemoveAds;
                    // launchLifetimePurchase starts the flow for the SKU details InAppPriceTask
                    // stored, once they have loaded.
                    launchLifetimePurchase(keyId);
            } else if (url.contains("recipes-app.example/buylifetime")) {


                    // The lifetime id is read from preferences with a fixed default; the flow
                    // itself uses the details InAppPriceTask loaded.
                    String lifeTimeIapId = BaseValues.prefs.getString("lifeTime_premiumId", "lifetime_premium__iap");

                    final String keyId = lifeTimeIapId;


                    launchLifetimePurchase(keyId);

            } else if (url.contains("recipes-app.example/buypremiummonthly")) {

                    // launchSubscriptionPurchase picks the monthly or annual details by words
                    // contained in this id.
                    launchSubscriptionPurchase(BaseValues.monthlyId);

            } else if (url.contains("recipes-app.example/buypremiumannual")) {

                    launchSubscriptionPurchase(BaseValues.annualId);

            } else if (url.contains("recipes-app.example/settings")) {
                if (BaseValues.allowRefresh) {
                    navController.navigate(com.garrivia.glutenfree.R.id.settingsFragmentDestination, null);
                    return;
                } else {
                    Fragment fragment;
                    fragment = new SettingsFragment();
                    actualTitle = BaseValues.settingsTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else if (url.contains("recipes-app.example/viewforks")) {
                Fragment fragment;

                Bundle bmdl = new Bundle();

                MealSection ms = new MealSection();
                ms.setTitle(BaseValues.importTitle);
                ms.setKey(BaseValues.importTitle);
                bmdl.putSerializable("category", ms);
                bmdl.putString("type", "forks");
                if (BaseValues.allowRefresh) {
                    navController.navigate(com.garrivia.glutenfree.R.id.gridFragmentDestination, bmdl);
                } else {
                    fragment = new GridFragment();
                    fragment.setArguments(bmdl);
                    actualTitle = BaseValues.importTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }

                try {
                    if (!firstCategoryShown) {
                        showInterstitialAd("First category");
                        adRequestCount = 0;
                        categoryClickCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    showOfflineInterstitialAd("category ad");
                    try {
                        showNetworkInterstitialAd("category ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("recipes-app.example/login")) {
            } else if (url.contains("recipes-app.example/privacypolicy")) {
                if (BaseValues.allowRefresh) {
                    navController.navigate(com.garrivia.glutenfree.R.id.privacyPolicyFragmentDestination, null);
                    return;
                } else {
                    Fragment fragment;
                    fragment = new privacyPolicy();
                    actualTitle = BaseValues.privacyPolicyTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else if (url.contains("recipes-app.example/goback")) {
                try {
                    // goback runs the same Back handling as the device button.
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("recipes-app.example/showinterad")) {
                try {
                    showInterstitialAdSafely("deeplink");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("menu.recipes-app.example")) {
                Fragment fragment;
                Bundle bmdl = new Bundle();
                // Links on the menu subdomain load whole in the web view under a fixed title,
                // without the params flag.
                actualTitle = "menu.recipes-app.example";
                bmdl.putString("url", url);
                bmdl.putString("title", actualTitle);
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.webViewFragmentDestination, bmdl, b.build());
                } else {
                    fragment = new WebViewFragment();
                    fragment.setArguments(bmdl);
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else {
                Fragment fragment;
                Bundle bmdl = new Bundle();
                // Any other link on the app host loads in the web view with params on, titled with
                // the app name when no title was given.
                bmdl.putString("url", url);
                if (actualTitle == null || actualTitle.isEmpty()) {
                    actualTitle = BaseValues.appName;
                }
                bmdl.putString("title", actualTitle);
                bmdl.putBoolean("params", true);
                if (BaseValues.allowRefresh) {
                    NavOptions.Builder b = new NavOptions.Builder();
                    b.setEnterAnim(android.R.anim.fade_in);
                    b.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(com.garrivia.glutenfree.R.id.webViewFragmentDestination, bmdl, b.build());
                } else {
                    fragment = new WebViewFragment();
                    fragment.setArguments(bmdl);
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            }
        } catch (Exception e) {
            // Malformed links land here and are only logged, leaving the current screen as it is.
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }


    /**
     * Shows a long Snackbar anchored on fab. With an action, tapping resultTxt shows fragment
     * through replaceFragment with add_to_backstack false, so that screen is always put on the
     * back stack.
     */
    public void showSnackbar(final String msg, final boolean withAction, final Fragment fragment, final String resultTxt, final String tag){
        try {
            Snackbar snackbar = null;

            if (withAction) {
                snackbar = Snackbar
                        .make(fab, msg, Snackbar.LENGTH_LONG)
                        .setAction(resultTxt, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    replaceFragment(fragment, tag, getSupportFragmentManager(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            else{
                snackbar = Snackbar
                        .make(fab, msg, Snackbar.LENGTH_LONG);
            }

            snackbar.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a search and opens its results. Searches typed or picked by the user are logged, saved
     * to the recipe store and added to the suggestion table; link searches skip all three. The
     * grid receives a category named after the trimmed query. If opening the results throws, the
     * method returns before the threshold ads.
     */
    public void showSearchResults(final String query, final boolean sectionSearch, final boolean deepLink){
        try {
            // The trimmed query is the title, the key and the fragment tag of the results.
            String searchKey = query.trim();

            searchView.close();

            // Log the search term unless it came from a deep link
            try {
                if(!deepLink) {
                    Bundle mFirebaseAnalyticsBundle = new Bundle();
                    mFirebaseAnalyticsBundle.putString("search_term", searchKey);

                    // Firebase search event carrying the trimmed term.
                    analytics.logEvent("search", mFirebaseAnalyticsBundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Keep the search for the search screen and the bar's suggestions, unless it came from a deep link
            try {
                if(!deepLink) {
                    appHelper.recipeStore.addSearch(searchKey);
                    showSuggestions(searchKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opening the search results as category
            try {

                // Creating a sectionmodel for the search results with the search value as the key
                Bundle bundle = new Bundle();
                MealSection sec = new MealSection();
                sec.setTitle(searchKey);
                sec.setKey(searchKey);
                bundle.putSerializable("category", sec);

                // Sending a flag that it is a search action, so the gridfragment can perform appropriate function
                if(deepLink)
                    bundle.putString("type", "search-deeplink");
                else
                    bundle.putString("type", "search");

                if(BaseValues.allowRefresh) {
                    // Opening the grid fragment with the search results
                    NavOptions.Builder navBuilder = new NavOptions.Builder();
                    navBuilder.setEnterAnim(android.R.anim.fade_in);
                    navBuilder.setExitAnim(android.R.anim.fade_out);
                    navController.navigate(R.id.gridFragmentDestination, bundle, navBuilder.build());
                }else{
                    GridFragment gridFragment = new GridFragment();
                    gridFragment.setArguments(bundle);
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.replace(R.id.frame_container, gridFragment, sec.getKey());
                    transaction.addToBackStack(sec.getKey());
                    transaction.commitAllowingStateLoss();

                    Log.e("fragmenttransaction", "fragmenttransaction");
                }


                // Show an interstitial ad for the first category opened
                try {
                    if(!firstCategoryShown) {
                        showInterstitialAd("First category");
                        adRequestCount = 0;
                        categoryClickCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // To show interstitial Ad after clicking a category button
            try {
                // To show the offline interstitial ad after clicking an category button
                try {
                    showOfflineInterstitialAd("category ad");
                    // To show the online interstitial ad after clicking an category button
                    try {
                        showNetworkInterstitialAd("category ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the bottom bar. With show true, and only when isBottomBarHidden or force is set,
     * the bar fades out and is set GONE when the fade ends. With show false, and only when the
     * flag is clear or force is set, it fades in and becomes visible on the home destination or
     * when home is true. Example: onCreate's call with the flag clear changes nothing.
     */
    public void toggleBottomBar(boolean show, boolean force, boolean home){
        try{
            if(show && (isBottomBarHidden || force)){
                isBottomBarHidden = false;

                try {
                    YoYo.with(Techniques.FadeOut)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        // GONE is set only when the fade ends, so the animation is
                                        // seen first.
                                        bottomLayout.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            })
                            .duration(400)
                            .playOn(bottomLayout);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if(!show && (!isBottomBarHidden || force)){
                isBottomBarHidden = true;

                // A null current destination throws here and is logged; the flag has already been
                // set.
                if(home || navController.getCurrentDestination().getId() == R.id.homeFragmentDestination) {
                    try {
                        YoYo.with(Techniques.FadeIn)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .duration(400)
                                .playOn(bottomLayout);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Made visible right away so the fade-in can be seen.
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports an active, connected network. If the lookup throws, it reports true, so an error
     * counts as being online.
     */
    public boolean isNetworkAvailable(Context con) {
        try {
            ConnectivityManager cm = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null, otherwise check if we are connected
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Adds term to the search view's history table; returns false only when that throws.
     */
    public boolean showSuggestions(String term) {

        try {
            if(searchHistoryTable == null)
                searchHistoryTable = new SearchHistoryTable(this);

            SearchItem result = new SearchItem(this);
            result.setTitle(term);
            searchHistoryTable.addItem(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The selected tab's icon and label are drawn at alpha 1.0 and the other three pairs at 0.5. A
     * null fromHome throws while unboxing; that is caught, the pulse and the way home are
     * skipped, and the alphas are still applied. A tap (fromHome false) goes back to home.
     */
    public void showHomeTab(Boolean fromHome){
        try {
            if(!fromHome) {
                try {
                    YoYo.with(Techniques.Pulse)
                            .duration(200)
                            .playOn(logoView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A tap goes home through backToHome.
                backToHome();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            logoView.setAlpha(1.0f);
            subtitleView.setAlpha(1.0f);

            collectionsIcon.setAlpha(0.5f);
            titleView.setAlpha(0.5f);

            searchIcon.setAlpha(0.5f);
            searchLabel.setAlpha(0.5f);

            closeIcon.setAlpha(0.5f);
            captionView.setAlpha(0.5f);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the subscription purchase for an id containing monthly or yearly, compared in lower
     * case, using the SKU details SubscriptionPriceTask stored. Example: an id like
     * premium_monthly picks the monthly details. An id with neither word, or details not yet
     * loaded, launches nothing. Results arrive in onPurchasesUpdated.
     */
    public void launchSubscriptionPurchase(String subscriptionType){
        SkuDetails purchaseDetail = null;
        try {
            if (subscriptionType.toLowerCase().contains("monthly"))
                purchaseDetail = billingClient2;
            else if (subscriptionType.toLowerCase().contains("yearly"))
                purchaseDetail = annualPurchase;

            if (purchaseDetail != null) {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(purchaseDetail);
                BillingFlowParams billingFlowParams = builder.build();

                billingClient.launchBillingFlow(this, billingFlowParams);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the settings tab selected and opens settings. The bar then plays a fade-down
     * animation, but its visibility does not change.
     */
    public void showSettingsTab(Boolean fromHome){
        try {
            YoYo.with(Techniques.Pulse)
                    .duration(200)
                    .playOn(closeIcon);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            closeIcon.setAlpha(1.0f);
            captionView.setAlpha(1.0f);

            logoView.setAlpha(0.5f);
            subtitleView.setAlpha(0.5f);

            searchIcon.setAlpha(0.5f);
            searchLabel.setAlpha(0.5f);

            collectionsIcon.setAlpha(0.5f);
            titleView.setAlpha(0.5f);

            if(BaseValues.allowRefresh){
                // Settings opens without fade animations in graph mode.
                navController.navigate(R.id.settingsFragmentDestination, null);
            }else{
                SettingsFragment newSettingsFragment = new SettingsFragment();
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.frame_container, newSettingsFragment, "Settings");
                transaction.addToBackStack("Settings");
                // commit after the state is saved throws, and the outer catch logs it.
                transaction.commit();

                Log.e("fragmenttransaction", "fragmenttransaction");
            }

            try {
                YoYo.with(Techniques.FadeOutDown)
                        .duration(250)
                        .playOn(bottomLayout);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Launches the billing flow for lifetimeProduct, the details InAppPriceTask stores; before
     * they load, nothing happens. Results arrive in onPurchasesUpdated.
     */
    void launchLifetimePurchase(String subscriptionType){
        try {
            if(lifetimeProduct != null) {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(lifetimeProduct);
                BillingFlowParams billingFlowParams = builder.build();

                billingClient.launchBillingFlow(this, billingFlowParams);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reloads user state and fills the drawer header: the name, email and pictures when login is
     * true, the placeholders and logged-out indicator otherwise. Missing views throw and are
     * logged.
     */
    public void refreshLoginState(boolean login) {
        try {
            appHelper.loadUserState();

            // The drawer views are looked up again on every call.
            ImageView userPic = findViewById(R.id.userProfile_pic);
            ImageView userIndicator = findViewById(R.id.loginIndicator);
            ImageView coverPic = findViewById(R.id.userCoverPic);
            TextView email = findViewById(R.id.userEmail_txt);
            TextView name = findViewById(R.id.username_txt);

            if(login){
                email.setText(BaseValues.userEmail);
                name.setText(BaseValues.userName);

                // A picture is loaded only when its URL is present; otherwise the view keeps its
                // previous image.
                if(BaseValues.userPicUrl != null && !BaseValues.userPicUrl.isEmpty())
                    imageLoader.displayImage(BaseValues.userPicUrl, userPic);

                if(BaseValues.coverPicUrl != null && !BaseValues.coverPicUrl.isEmpty())
                    imageLoader.displayImage(BaseValues.coverPicUrl, coverPic);

                userIndicator.setImageResource(R.drawable.login_indicator);
            }else{
                name.setText("");
                email.setText(getString(R.string.click_to_login));
                userPic.setImageResource(R.mipmap.ic_launcher);
                coverPic.setImageResource(R.drawable.sidebar_wallpaper);
                userIndicator.setImageResource(R.drawable.logout_indicator);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the collections tab selected and opens the collections screen, with the translated
     * collections title as its category.
     */
    public void showCollectionsTab(Boolean fromHome){
        try {
            YoYo.with(Techniques.Pulse)
                    .duration(200)
                    .playOn(collectionsIcon);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            collectionsIcon.setAlpha(1.0f);
            titleView.setAlpha(1.0f);

            logoView.setAlpha(0.5f);
            subtitleView.setAlpha(0.5f);

            searchIcon.setAlpha(0.5f);
            searchLabel.setAlpha(0.5f);

            closeIcon.setAlpha(0.5f);
            captionView.setAlpha(0.5f);


            Bundle bundle = new Bundle();
            MealSection sec = new MealSection();
            // Title and key use the translated string, so they change with the language.
            sec.setTitle(getString(R.string.collections));
            sec.setKey(getString(R.string.collections));
            bundle.putSerializable("category", sec);

            bundle.putString("type", "collections");

            if(BaseValues.allowRefresh){
                NavOptions.Builder navBuilder = new NavOptions.Builder();
                navBuilder.setEnterAnim(android.R.anim.fade_in);
                navBuilder.setExitAnim(android.R.anim.fade_out);
                navController.navigate(R.id.collectionFragmentDestination, bundle, navBuilder.build());
            }else{
                CollectionsFragment fragment = new CollectionsFragment();
                fragment.setArguments(bundle);
                 FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.frame_container, fragment, "Collections");
                transaction.addToBackStack("Collections");
                transaction.commit();

                Log.e("fragmenttransaction", "fragmenttransaction");
            }

            try {
                YoYo.with(Techniques.FadeOutDown)
                        .duration(250)
                        .playOn(bottomLayout);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * true collapses the first sheet and false expands it.
     */
    public void setTopSheetExpanded(boolean collapse){
        try {
            if(collapse)
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            else
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one request toward BaseValues.networkAdMaxCount. Reaching it resets both counters and
     * shows the loaded interstitial, or requests one when none is loaded. Example with threshold
     * 3: the first two calls only count, and the third shows. Premium or ad-removal users return
     * at once without counting. Always returns false.
     */
    public boolean showNetworkInterstitialAd(String adRequestSource){

        // If pro user, dont show ads
        if (BaseValues.premiumTest || BaseValues.removeAdsApp) {
            return false;
        }

        try {
            adRequestCount += 1;

            // Show an ad only once the request count reaches the threshold
            if (adRequestCount >= BaseValues.networkAdMaxCount) {
                adRequestCount = 0;
                categoryClickCount = 0;

                new Random().nextInt(18);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialShownCount++;

                    try {
                        BaseValues.trackEvent("Inter ad shown", adRequestSource, BaseValues.simCountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Analytics event for the interstitial ad
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                        // count reports the threshold in force, not the running count.
                        bundle.putString("count", "" + BaseValues.networkAdMaxCount);

                        FirebaseAnalytics measureAnalitics = FirebaseAnalytics.getInstance(this);
                        measureAnalitics.logEvent("networkInterShown", bundle);
                    }catch (Exception e){
                        e.printStackTrace();

                    }

                    try {
                        Log.e("interad", "network");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    try {
                        requestNewAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * true collapses the second sheet and false expands it.
     */
    public void setSecondSheetExpanded(boolean collapse) {
        try {
            if(collapse)
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            else
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one category open toward BaseValues.offlineAdMaxCount. On reaching it, it resets both
     * counters and shows or requests an interstitial, like showNetworkInterstitialAd. Premium or
     * ad-removal users return at once. Always returns false.
     */
    public boolean showOfflineInterstitialAd(String adRequestSource){

        // If pro user, dont show ads
        if (BaseValues.premiumTest || BaseValues.removeAdsApp){
            return false;
        }
        try {
            categoryClickCount += 1;

            // Show an ad only once the click count reaches the threshold
            if (categoryClickCount >= BaseValues.offlineAdMaxCount){
                categoryClickCount = 0;
                adRequestCount = 0;

                int offlineRandom = new Random().nextInt(10);

                // Run the network check on roughly one in ten ads
                if(offlineRandom == 5 &&  BaseValues.premiumOptionAvailable){
                    try {
                        BaseValues.checkNetwork(this, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialShownCount++;

                    try {
                        BaseValues.trackEvent("Inter ad shown", adRequestSource, BaseValues.simCountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Analytics event for the interstitial ad
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                        bundle.putString("count", "" + BaseValues.offlineAdMaxCount);

                        FirebaseAnalytics measureAnalitics = FirebaseAnalytics.getInstance(this);
                        measureAnalitics.logEvent("offlineInterShown", bundle);
                    }catch (Exception e){
                        e.printStackTrace();

                    }


                    try {
                        Log.e("interad", "offline");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    try {
                        requestNewAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Opens onboarding in sign-up mode. The fragment path tags the screen with the log-in title
     * and adds it to the back stack.
     */
    public void openSignUp(){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("signUp", "true");

            if(BaseValues.allowRefresh){
                NavOptions.Builder navBuilder = new NavOptions.Builder();
                navBuilder.setEnterAnim(android.R.anim.fade_in);
                navBuilder.setExitAnim(android.R.anim.fade_out);
                navController.navigate(R.id.onboardingFragmentDestination, bundle, navBuilder.build());
            }else{
                OnboardingSlideFragment fragment = new OnboardingSlideFragment();
                fragment.setArguments(bundle);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.frame_container, fragment, getString(R.string.log_in));
                transaction.addToBackStack("siginUp");
                transaction.commit();

                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands a URL to an outside app in a new task. Custom-scheme links are skipped, and a missing
     * handler is only logged.
     */
    public void openUrl(String urlString){
        try {
            // In-app deep links are not handed to the browser
            if (!urlString.contains("recipebox://main")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns to the home screen. In fragment mode the whole back stack is popped, and a
     * HomeFragment tagged BaseValues.startScreen replaces frame_container without a back-stack
     * entry, so Back from home then reaches super.onBackPressed.
     */
    public void backToHome(){
        try {
            Log.e("MainActivity", "Worst case backToHome()");

            if(BaseValues.allowRefresh){
                navController.navigate(R.id.homeFragmentDestination, null);
            }else {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();

                try {
                    // The pop is queued before the commit below, so it runs first.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

                transaction.replace(R.id.frame_container, new HomeFragment(), BaseValues.startScreen);
                transaction.commit();

                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts speech input. A null, empty or en query uses the device default locale with a prompt;
     * any other value is passed as the language tag, without a prompt. Results return under
     * SPEECH_REQUEST_CODE. When no recognizer is installed, a toast says speech is not supported.
     */
    public void startSpeechRecognition(String query) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            if (query == null || query.isEmpty() || query.equals("en")) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
            } else {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, query);
            }

            try {
                startActivityForResult(intent, SPEECH_REQUEST_CODE);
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

    /**
     * Shows the first-run language picker. The language is reset to en and firstrun cleared, then
     * the picker opens with firstRunLang true. In fragment mode it replaces frame_container
     * without a back-stack entry and hides the toolbar and search view.
     */
    public void showLanguageScreen() {
        try {
            try {
                BaseValues.setLanguage("en");
                BaseValues.prefs.edit().putBoolean("firstrun", false).apply();
                getSupportActionBar().setTitle(getString(R.string.language_title));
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
                final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();

                try {
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    toolbar.setVisibility(View.GONE);
                    searchView.setVisibility(View.GONE);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                fragmentTransaction.replace(
                        R.id.frame_container,
                        languageFragment,
                        getString(R.string.language_title));
                // commitAllowingStateLoss lets the picker open even if the state was already
                // saved.
                fragmentTransaction.commitAllowingStateLoss();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries an interstitial for trigger. Any trigger containing first logs firstInterShown,
     * whether or not an ad appears. Without premium or ad removal and with a loaded ad, it shows
     * the ad, sets firstCategoryShown and returns true. Otherwise it requests an ad and returns
     * false.
     */
    public boolean showInterstitialAd(String trigger) {
        try {
            try {
                Log.e("interad", trigger);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            try {
                // Matched in lower case, so both First category and first count.
                if (trigger != null && trigger.toLowerCase().contains("first")) {
                    final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                    final SharedPreferences deviceInfo = getSharedPreferences(getPackageName(), MODE_PRIVATE);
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
            // The generate request returns a refKey, which is kept in preferences and in memory.
            if (BaseValues.referralId.isEmpty()) {
                appHelper.getAsyncClient().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9yZWZlcnJhbC9yZWZlcnJhbC5waHA=",
                        Base64.DEFAULT)) + "?devid=" + BaseValues.deviceId + "&generate" + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            String result = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing refKey throws and is logged; the id stays empty, so the
                            // next run asks again.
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
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            } else {
                // Premium users skip the install check.
                if (BaseValues.premiumTest)
                    return;
                appHelper.getAsyncClient().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9yZWZlcnJhbC9yZWZlcnJhbC5waHA=", Base64.DEFAULT)) + "?check=" + BaseValues.referralId + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            String result = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(result);
                            try {
                                // installs arrives as a string and is parsed; installMax arrives
                                // as a number. A missing or non-numeric value skips every tier.
                                int installs = Integer.parseInt(jsonObject.getString("installs"));
                                int maxRequired = jsonObject.getInt("installMax");
                                // Tiers: at least installMax plus 10 installs grants lifetime
                                // referral premium. At least installMax grants one month, but only
                                // while referralValidity still holds the fixed initial value
                                // compared below. Example with installMax 5: 15 installs give
                                // lifetime, 7 give a month, 4 give nothing.
                                if (installs >= maxRequired) {
                                    //Lifetime premium
                                    boolean showDialog = false;
                                    if (installs >= maxRequired + 10) {
                                        showDialog = true;
                                        BaseValues.referralPremium = true;
                                        // Lifetime referral premium is stored with a fixed
                                        // validity string.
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
                                            // The month runs 30 days from now and is stored in the
                                            // day, short month name and year pattern.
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

                                    // OK finishes this activity and restarts through SplashScreen
                                    // with target none.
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
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Fetches Remote Config, cached for an hour, or not at all in developer mode. On success it
     * activates the values and copies two of them. retry_limit becomes BaseValues.maxTrials when
     * it parses to a non-zero number; an empty or bad value leaves maxTrials alone.
     * invite_image_url is kept when it is not empty.
     */
    public void fetchRemoteConfig() {
        try {
            long cacheExpiration = 3600;
            if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }

            mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                try {
                                    mFirebaseRemoteConfig.activateFetched();
                                    String imgUrl = null;
                                    int retryLimit = 0;
                                    try {
                                        retryLimit = Integer.parseInt(mFirebaseRemoteConfig.getString("retry_limit"));
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                    try {
                                        imgUrl = mFirebaseRemoteConfig.getString("invite_image_url");
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                    try {
                                        mFirebaseRemoteConfig.getString("enable_native_ad");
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

    /**
     * Loads premium features and product ids once billing is connected. A oneliner of none or
     * empty turns the premium option off. Feature images are prefetched, the ids stored, and the
     * raw response saved when it lists features. SubscriptionPriceTask then queries prices for the
     * ids just stored.
     */
    public void fetchFeatures() {
        try {
            appHelper.getAsyncClient().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvaWFwLnBocD90eXBlPWZlYXR1cmVz",
                    Base64.DEFAULT)) + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        try {
                            JSONObject result = new JSONObject(new String(responseBody));
                            String oneliner = result.getString("oneliner");
                            if (oneliner == null || oneliner.isEmpty() || oneliner.equals("none")) {
                                // Turning the option off also disables the occasional network
                                // check in showOfflineInterstitialAd.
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
                            // month and year share one try, so a missing year still keeps the new
                            // month id; removeads has its own try.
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
                                // The raw response is cached per language only when it lists
                                // features.
                                appHelper.cookbookStore.saveFeatures(new String(responseBody), BaseValues.language);
                            }

                            try {
                                // Started last, so the price queries use the ids stored above.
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
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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

    /**
     * Refreshes the search keywords when the server version differs from the stored one. Example:
     * with 0 stored, hversion 0 is sent. A reply of 0 changes nothing; a reply of 4 stores 4,
     * replaces the keywords and rebuilds suggestions when the list is not empty. The version is
     * written before the keywords, so a failure while storing them still records the new version.
     */
    public void fetchSearchKeywords() {
        int currentVersion = BaseValues.prefs.getInt("searchKeywordsVersion", 0);
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvc2VhcmNocHJlZGljdGlvbnMucGhw", Base64.DEFAULT)) +
                "?hversion=" + currentVersion + appHelper.buildQueryString();
        appHelper.getAsyncClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject response = new JSONObject(new String(responseBody));
                    // hversion is required; a reply without it changes nothing.
                    int hversion = response.getInt("hversion");
                    if (hversion == currentVersion)
                        return;

                    BaseValues.prefs.edit().putInt("searchKeywordsVersion", hversion).apply();
                    JSONArray values = response.getJSONArray("keys");
                    ArrayList<String> keywords = new ArrayList<>();
                    for (int i = 0; i < values.length(); i++) {
                        keywords.add(values.getString(i));
                    }
                    // Keywords are replaced, not merged.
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }


    /**
     * Shows the Google account hint picker, at most once while signInPromptUsed stays false and
     * only with onboarding on top. The chosen account returns under RC_HINT.
     */
    public void requestHintLogin() {
        if (signInPromptUsed)
            return;

        try {
            Log.e("signin", signInPromptUsed + " hintLogin");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NavHostFragment navHostFragment =
                    (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            int topIndex = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
            Fragment fragment = navHostFragment.getChildFragmentManager().getFragments().get(topIndex);
            if (fragment instanceof OnboardingSlideFragment) {
                // Set before the picker starts, so a failed start does not allow a second try.
                signInPromptUsed = true;
                HintRequest hintRequest = new HintRequest.Builder()
                        .setHintPickerConfig(new CredentialPickerConfig.Builder()
                                .setShowCancelButton(true)
                                .build())
                        .setAccountTypes(IdentityProviders.GOOGLE)
                        .build();

                // The picker lists Google accounts and shows a cancel button.
                PendingIntent intent = credentialsClient.getHintPickerIntent(hintRequest);
                try {

                    startIntentSenderForResult(intent.getIntentSender(), RC_HINT, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "Could not start hint picker Intent", e);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the text-to-speech engine on the application context. On init, English uses the
     * device locale and any other language uses its lower-case code; the outcome is only logged.
     * Pitch and rate are set right after construction, before init has reported.
     */
    public void initTextToSpeech() {
        try {
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    String status = "Initilization Failed!";
                    int result = 0;
                    if (i == TextToSpeech.SUCCESS) {
                        try {
                            if (BaseValues.language.equals("en")) {
                                result = textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                result = textToSpeech.setLanguage(new Locale(BaseValues.language.toLowerCase()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Either failure code leaves the engine in place, and speakText still
                        // calls it.
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            status = "This Language is not supported";
                        } else {
                            status = "Initilization Success!";
                        }
                    }
                    try {
                        Log.e("TTS", status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            textToSpeech.setPitch(1.17F);
            textToSpeech.setSpeechRate(0.86F);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a non-cancelable offline dialog. Retry checks the network again and either shows a
     * fresh dialog or sends the newApp report, whose completion opens the language picker when no
     * language is set. Exit finishes the activity.
     */
    public AlertDialog createNoConnectionDialog() {
        return new AlertDialog.Builder(MainActivity.this)
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!BaseValues.checkNetwork(MainActivity.this, true)) {
                            // A new dialog is built for each failed retry.
                            createNoConnectionDialog().show();
                        } else {
                            // The newApp report runs on the thread pool.
                            new ReceiptSyncTask("?type=newApp").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            MainActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
    }

    /**
     * Each request code is checked on its own; the Facebook callback manager and super receive
     * every result regardless.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A failed or cancelled update flow is only logged.
        if (requestCode == RC_UPDATE) {
            if (resultCode != RESULT_OK) {
                try {
                    logIau("Update flow failed! Result code: " + resultCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            try {
                List<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The first entry is the recognizer's best match; an empty list throws and is
                // logged.
                String spokenText = result.get(0);
                NavHostFragment navHostFragment =
                        (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
                int size = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
                Fragment fragment = navHostFragment.getChildFragmentManager().getFragments().get(size);
                // A web view on top takes the spoken text. Otherwise the text runs as a user
                // search, tracked after the results open.
                if (fragment != null && fragment instanceof WebViewFragment)
                    ((WebViewFragment) fragment).handleVoiceSearch(spokenText);
                else if (searchView != null) {
                    // the voice search is only tracked once the results were shown
                    try {
                        showSearchResults(spokenText, true, false);
                        try {
                            BaseValues.trackEvent("Voice Search", spokenText, "Language- " + BaseValues.language + " " + "Country- " + BaseValues.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == RC_SAVE) {
            try {
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "SAVE: OK");
                } else {
                    Log.e(TAG, "SAVE: Canceled by user");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == RC_HINT) {
            try {
                if (resultCode == RESULT_OK) {
                    // Obtain the selected account from the hint result
                    Credential credentials = data.getParcelableExtra(Credential.EXTRA_KEY);
                    // A picked hint with an id goes on to onCredentialRetrieved.
                    if (credentials.getId() != null) {
                        Log.e("onCredentialRetrieved()", "from hint result");
                        onCredentialRetrieved(credentials);
                    }
                } else {
                    Log.e(TAG, "Hint Read: NOT OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (requestCode == RC_READ) {
                try {
                    if (resultCode == RESULT_OK) {
                        // A credential read after resolution goes to onCredentialRetrieved.
                        Credential parcelableExtra = data.getParcelableExtra(Credential.EXTRA_KEY);
                        Log.e("onCredentialRetrieved()", "from read credentials");
                        onCredentialRetrieved(parcelableExtra);
                    } else {
                        // If no saved credential could be read, this falls back to the hint
                        // picker, but only before it has run.
                        Log.e(TAG, "Credential Read: NOT OK");
                        if (!signInPromptUsed)
                            requestHintLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (requestCode == REQUEST_SIGN_IN) {
            try {
                // The interactive Google sign-in result is read from the returned intent.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // facebook
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Each sent invitation id is logged as a share event.
                    for (String id : AppInviteInvitation.getInvitationIds(
                            resultCode, data)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("app_invitation_id", id);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "http://cookbook.example/home");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_invite");
                        analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        try {
            // super runs last, so fragments also receive the result.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for the configuration changes the activity declares it handles itself; beyond
     * super, it only logs.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Log.e("changed", "config changed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the activity in a fixed order. The locale comes before inflation, then the one-time
     * offer, views and tab listeners, services, appHelper and billing, and the interstitial. Next
     * it routes the launch intent as a link or a normal start, reports version or language changes
     * and starts the background tasks. Finally it wires search, Facebook login and the partner
     * SDK. Most steps sit in their own try, so one failure does not stop the rest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        try{
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            // The locale comes from the lang preference; en leaves resources as they are.
            String language = prefs.getString("lang", "en");
            Locale locale = new Locale(language);

            if(!language.equals("en"))
                applyLocale(this, locale);
        }catch (Exception e){
            e.printStackTrace();
        }


        // super.onCreate follows the locale change, so the layout below is inflated in that
        // locale.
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


        // A launch from the one-time notification counts as an open again.
        if(getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)) {
            appCountIncrease = true;
            Log.d("thistimeappopen", "true");
        }


        try{
            // Counting an open needs counting enabled, a network, introductoryshow set and no
            // premiumapp. Example: a stored count of 0 becomes 1 and the offer opens; a count of 2
            // becomes 3 and it does not.
            if(appCountIncrease && isNetworkAvailable(this) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false) ) {

                SharedPreferences mPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                int morning = mPrefs.getInt("appOpenedtime", 0);
                // The incremented count is stored before the limit below is checked.
                morning++;
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", morning).apply();

                // Restart hook for the offer setup: it starts a fresh MainActivity in a cleared
                // task and always finishes this one.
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

                // Schedules a daily repeating broadcast to sendNotification, starting now.
                // FLAG_UPDATE_CURRENT with the same request code reuses the PendingIntent, so a
                // new schedule replaces the earlier alarm.
                PremiumOneTime.NotificationListener event = new PremiumOneTime.NotificationListener() {
                    @Override
                    public void scheduleNotification() {
                        Log.d("calendartime","sendOneTimeNotification is inside listener ");
                        Calendar cal = Calendar.getInstance();
                        Log.d("calendartime","morning "+cal.getTimeInMillis()+ " , "+cal.getTime());
                        Intent intent = new Intent(MainActivity.this, sendNotification.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 106, intent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);
                        alarmManager.setRepeating(0,cal.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);

                    }
                };

                try {

                    if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) < 3) {
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);

                        // The offer setup receives the package name, the notification listener and
                        // the restart hook before the offer activity starts.
                        new OneTimeConfig().setup(getPackageName(), event, MainActivity.this, iab);
                        intent = new Intent(MainActivity.this, PremiumOneTime.class);

                        intent.putExtra("packageId","keto.weightloss.diet.plan");
                        // The notification extra is passed on to the offer screen.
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

        // Once introductoryshow is set, later creations in this process stop counting opens.
        if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)){
            appCountIncrease = false;
        }



        try{
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            bottomSheetLayout = findViewById(R.id.bottom_sheet);
            // BottomSheetBehavior.from throws when the view has no bottom-sheet behavior in its
            // coordinator layout; the catch logs that.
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
            // With the bar not flagged hidden, this call changes nothing.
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


            // The four tab areas are collections, home, search and settings, each wired to its own
            // method.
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
            // The application object is cast to reach its tracker.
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
            appUpdateManager = AppUpdateManagerFactory.create(this);
        }catch(Exception e){
            e.printStackTrace();
        }


        try{
            analytics = FirebaseAnalytics.getInstance(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            SharedPreferences mPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            boolean notifiactionChanne = mPrefs.getBoolean("notifchannel", false);
            // Channels are created once per install, gated by the notifchannel preference.
            if(!notifiactionChanne ){
                createNotificationChannels();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String deeplinkurl = null;
        try{
            // Sign-in starts with no preferred account.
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
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Remote Config runs with default settings.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);

        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Most later steps use appHelper or BaseValues, so the helper is built here, before
            // them.
            appHelper = new BaseValues(this, analyticsTracker, analytics);

        }catch (Exception e){
            e.printStackTrace();
        }
        try
        {
            // A premium flag from onboarding applies at once, before billing has answered.
            if (BaseValues.prefs.getBoolean("premiumapp", false)) {
                BaseValues.premiumTest = true;
                BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
                Log.e("premium", "true from onboarding premium");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        try {


            BillingClient.Builder builder = BillingClient.newBuilder(MainActivity.this);
                // build requires pending purchases to be enabled; they then reach handlePurchase
                // in the PENDING state.
                builder.enablePendingPurchases();

            // This activity receives purchase updates through onPurchasesUpdated.
            builder.setListener(this);
            billingClient = builder.build();
            // The connection is asynchronous; fetchFeatures, and through it the price and purchase
            // checks, run only after a successful setup.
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
            fabSecondary.hide();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
             toolbar = findViewById(R.id.toolbar);
            // The toolbar becomes the support action bar, which setTitle and the options menu rely
            // on.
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
            float widthPixels = displayMetrics.widthPixels;
            float density = displayMetrics.density;
            // Half the screen width in dp, less 15. Example: 1080 pixels at density 3 is 360 dp,
            // which gives an ad 165 wide and 270 high.
            float halfWidthDp = ((float) Math.round(widthPixels / density)) / 2;
            int adWidth = ((int) halfWidthDp) - 15;
            int adHeight = 270;
            adSize = new AdSize(adWidth, adHeight);

        }catch (Exception e){
            e.printStackTrace();
        }

try{
        if(getSupportActionBar() != null){
            // The up arrow is shown unless the tasty feed layout is active.
            if(!BaseValues.isTastyFeed) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }}catch (Exception e){
    e.printStackTrace();
}

        favouriteSyncTask = new FavouriteSyncTask();
        spareFavouriteSyncTask = new FavouriteSyncTask();

        Log.d("notshowingsplash","true outside "+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime",0));
        // PageDataTask is constructed here and started after the update report below. It is
        // skipped when launched from the one-time notification or when the stored open count is
        // exactly 2, and then pageDataTask stays null, so code that uses it must handle null.
        if(!(getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime",0) !=2) {
            pageDataTask = new PageDataTask();
        }else{
            Log.d("notshowingsplash","true "+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime",0));
        }

        categoryLoadTask = new CategoryLoadTask();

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


            // onAppStart runs only on launches after the first run.
            if(!BaseValues.isFirstRun()){
                BaseValues.onAppStart();
            }
        // The interstitial is created only for users without premium or ad removal at this point.
        if (!BaseValues.premiumTest && !BaseValues.removeAdsApp) {
            try{
                // The ad unit id comes from the inter_admob_id string.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.inter_admob_id));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        try{


                        // Each closed ad requests the next one unless adDismissBlocked is set.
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
                // The first ad is requested right away.
                requestNewAd();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        try{
            // One-time reset: with no followed items, the English language and the reset still
            // enabled, the reset is disabled and the onboarding flag cleared.
            if(appHelper.pushStore.getFollowingTotal() == 0 && BaseValues.language.equals("en") && BaseValues.prefs.getBoolean("onboardingResetEnabled", true)){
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
            appLinkData = null;
            // Link data is read only when present; a plain launch leaves it null.
            if(appLinkIntent.getData() != null){
                appLinkData = appLinkIntent.getData().toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            if(appLinkIntent.hasExtra("deeplinkURL")){
                // deeplinkURL is used only when the intent carries no link data.
                deeplinkurl = appLinkIntent.getStringExtra("deeplinkURL");


            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Link data in the intent wins when it differs from the last link opened. Otherwise a
        // deeplinkURL extra on the app host or custom scheme is used, and failing both, this is a
        // normal start.
        if (appLinkAction != null && appLinkData != null && !appLinkData.equals(lastDeepLink)) {
            lastDeepLink = appLinkData;
            // With fromNewIntent true, a fragment screen opened first on an empty back stack gets
            // no back-stack entry.
            openDeepLink(appLinkData, "", true);

        } else if(deeplinkurl != null && !deeplinkurl.isEmpty() && ((deeplinkurl.toLowerCase().contains("recipes-app.example") || deeplinkurl.toLowerCase().contains("recipebox://main")) && !deeplinkurl.equals(lastDeepLink))){


            try {
                // A tag extra becomes the screen title.
                if (appLinkIntent.hasExtra("tag")) {

                    tag = appLinkIntent.getStringExtra("tag");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A message extra marks a push notification: open events are tracked, and on wifi
                // or 4G the home data is prefetched when fetchhome is the string true.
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
            // Recorded before routing, so the same link is not opened twice.
            lastDeepLink = deeplinkurl;
            try{
                NotificationManager n
                        = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification that carried the link is removed; without notifyID, the id -1
                // is used.
                n.cancel(getIntent().getIntExtra("notifyID",-1));
            }catch (Exception e){
                e.printStackTrace();
            }
            openDeepLink(deeplinkurl, tag, true);
        } else {
            // A real cookbook id or a chosen language means the app is set up. Otherwise this is a
            // new install: the server is asked for an id, or the offline dialog appears.
            if((BaseValues.cookbookId != null && !BaseValues.cookbookId.isEmpty() && !BaseValues.cookbookId.equals("default")) || BaseValues.isLanguageSet() ){
                //do nothing, just continue
                if(!BaseValues.allowRefresh){
                    HomeFragment homeFragment = new HomeFragment();
                    FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

                    // The home screen is added as the first fragment, without a back-stack entry.
                    fragmentManager.replace(R.id.frame_container, homeFragment, BaseValues.startScreen);
                    fragmentManager.commit();
                    Log.e("fragmenttransaction", "fragmenttransaction");
                }

                // default counts as no id, so a failed registration is retried here.
                if((BaseValues.cookbookId == null || BaseValues.cookbookId.isEmpty() || BaseValues.cookbookId.equals("default"))){
                    if (BaseValues.checkNetwork(this, true)) {

                        ReceiptSyncTask appInstallTask = new ReceiptSyncTask("?type=newApp");
                        appInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                // on the 2nd, 5th and 7th launch after the first run nothing is shown
                if((BaseValues.totalAppLoads != 2 && BaseValues.totalAppLoads != 5 && BaseValues.totalAppLoads != 7) || BaseValues.isFirstRun()){
                    // The sign-in prompt appears on launches 4, 10, 18 and 26 for users who are
                    // not logged in and have skipped it fewer than three times. Example: the
                    // fourth launch after one skip shows it.
                    if(!BaseValues.loggedIn && BaseValues.skippedSignInCount < 3 && (BaseValues.totalAppLoads == 4 || BaseValues.totalAppLoads == 10 || BaseValues.totalAppLoads == 18 || BaseValues.totalAppLoads == 26) && !BaseValues.isFirstRun() && BaseValues.totalAppLoads > 2){
                            showSignInDialog();
                    }
                    else if(BaseValues.loggedIn && BaseValues.sessionCount == 0 && BaseValues.adsEnabled){
                        Random rand = new Random();
                        // For logged-in users with ads enabled and sessionCount 0, about one
                        // launch in three greets the user by name.
                        if (rand.nextInt(3) == 1){
                            try{
                                if(BaseValues.userName != null && !BaseValues.userName.equals("") ){
                                    Snackbar.make(fab, getString(R.string.welcome_back_user)+" "+BaseValues.userName+".", Snackbar.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Search suggestions are loaded only when signInPromptUsed is false.
                if(!signInPromptUsed){
                    SearchSuggestionsTask suggestionTask = new SearchSuggestionsTask();
                    suggestionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }else{
                //no category data exists and no selection made, load from server
                if(BaseValues.checkNetwork(this, true)){
                    ReceiptSyncTask appInstallTask = new ReceiptSyncTask("?type=newApp");
                    appInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }else{
                    createNoConnectionDialog().show();
                }
            }
        }

try{
        if(BaseValues.checkNetwork(this, true)){
            // A version change is reported when ads are enabled; otherwise a language change is.
            // appUpdated is set before PageDataTask runs, so the task can pass it on.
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
            // pageDataTask is null when it was skipped above.
            if(pageDataTask != null) pageDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // These tasks run on the thread pool alongside one another.
            categoryLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            favouriteSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            initTextToSpeech();
            fetchRemoteConfig();
            checkReferral();
            fetchSearchKeywords();
        }catch (Exception e){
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

            searchView.setOnMicClickListener(new Search.OnMicClickListener() {
                @Override
                public void onMicClick() {
                    try{
                        // The mic passes en, which selects the device locale.
                        startSpeechRecognition("en");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            searchView.setOnLogoClickListener(new Search.OnLogoClickListener() {
                @Override
                public void onLogoClick() {
                    try{
                        // The search view's logo acts as Back.
                        onBackPressed();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            searchView.setOnOpenCloseListener(new Search.OnOpenCloseListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onOpen() {

                }
            });

            setupSearchView();

        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            callbackManager = CallbackManager.Factory.create();

            // Runs from startTracking until onDestroy stops it.
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // A null token means logged out: the login flags are cleared and the UI and
                    // any onboarding screen updated.
                    if (currentAccessToken == null) {
                        try{
                            BaseValues.prefs.edit().putBoolean("logged_in", false).apply();
                            BaseValues.prefs.edit().putBoolean("fb_logged_in", false).apply();
                            appHelper.loadUserState();
                            refreshLoginState(false);
                            if(signInButton != null)
                                signInButton.setVisibility(View.VISIBLE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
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
                // On Facebook login success an onboarding screen is told first; the profile is
                // fetched only if fb_logged_in was not already set.
                @Override
                public void onSuccess(LoginResult loginResult) {
                    try {
                        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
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


                        if (!BaseValues.prefs.getBoolean("fb_logged_in", false)) {


                            try {
                                // The flags are set before the profile request returns, so a later
                                // login success skips the request.
                                BaseValues.prefs.edit().putBoolean("fb_logged_in", true).apply();
                                BaseValues.prefs.edit().putBoolean("logged_in", true).apply();
                                appHelper.loadUserState();
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Graph request for the fields listed below. Each field is added to
                            // signupQuery in its own try, so a missing one only drops that
                            // parameter.
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new
                                    GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            try {
                                                // Only an error-free response updates the profile.
                                                if (response.getError() == null) {
                                                    String username = "";
                                                    String email = "";
                                                    signupQuery = "";
                                                    try {
                                                        final String userName = object.getString("name");
                                                        signupQuery += "?username=" + URLEncoder.encode(userName);
                                                        username = userName;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        final String userName = object.getString("name");
                                                        signupQuery += "&firstname=" + URLEncoder.encode(userName);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();

                                                    }
                                                    try {
                                                        final String userBirthday = object.getString("birthday");
                                                        signupQuery += "&birthday=" + URLEncoder.encode(userBirthday);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        final String userEmailAddress = object.getString("email");
                                                        signupQuery += "&platform_email=" + URLEncoder.encode(userEmailAddress);
                                                        email = userEmailAddress;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    String ID = "";
                                                    try {
                                                        final String userID = object.getString("id");
                                                        signupQuery += "&ID=" + URLEncoder.encode(userID);
                                                        ID = userID;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        final String userGender = object.getString("gender");
                                                        signupQuery += "&gender=" + URLEncoder.encode(userGender);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        // location is a nested object; only its name is
                                                        // sent.
                                                        final String userLocation = object.getJSONObject("location").getString("name");
                                                        signupQuery += "&location=" + URLEncoder.encode(userLocation);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // appHelper can be null here when its construction
                                                    // in onCreate failed.
                                                    if(appHelper == null) {
                                                        appHelper = new BaseValues(MainActivity.this, analyticsTracker, analytics);
                                                    }
                                                    signupQuery += "&platform=Facebook" + appHelper.buildQueryString();

                                                    UrlFetchTask urlTask = new UrlFetchTask(new String(Base64
                                                            .decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", Base64.DEFAULT)) +
                                                            signupQuery + "&type=signup" + appHelper.buildQueryString());
                                                    urlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                    // The profile picture address is built from the user
                                                    // id.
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
            // User state is loaded once more after login tracking is set up.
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
    @Override
    public void setTitle(CharSequence title) {
        try {
            // The title is stored before the null check, so it is kept even when there is no action bar.
            savedTitle = title;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(savedTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the onboarding category icons and fills categoryList on success; entries missing
     * category, name or img are skipped.
     */
    public class CategoryLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void aVoid) {
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The address is decoded from a Base64 constant.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvb25ib2FyZGluZ0ljb25zLnBocD90eXBlPWhvbWUmcGFnZT1ob21l", Base64.DEFAULT));
                appHelper.getSyncClient().get(MainActivity.this, url + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            // A fresh list is assigned before parsing, so a reply that fails to
                            // parse leaves categoryList empty.
                            categoryList = new ArrayList<>();
                            String returnedData = new String(bytes);
                            JSONArray array = new JSONArray(returnedData);
                            try {
                                for (int ii = 0; ii < array.length(); ii++) {
                                    JSONObject jo = array.getJSONObject(ii);
                                    MealSection section = new MealSection();
                                    try {
                                        section.setTitle(jo.getString("category"));
                                        section.setKey(jo.getString("name"));
                                        section.setNotes(jo.getString("img"));
                                        categoryList.add(section);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Inflates the tasty or the grid menu and keeps the menu, so setSearchVisible can open its
     * search item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            if (!BaseValues.isTastyFeed) {
                getMenuInflater().inflate(R.menu.menu_grid, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_grid_tasty, menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            optionsMenu = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Closes the helper's stores and resets state that outlives this instance: the static home
     * flags, firstCategoryShown and the ads flag. It also clears cookies, stops the Facebook token
     * tracker and shuts down text-to-speech.
     */
    @Override
    public void onDestroy() {
        try {
            BaseValues.adsEnabled = true;
            appHelper.recipeDatabase.close();
            appHelper.recipeStore.close();
            appHelper.cookbookStore.close();
            appHelper.pushStore.close();
            appHelper.collectionStore.close();
            HomeFragment.isActive = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            firstCategoryShown = false;
            clearCookies(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            HomeFragment.cachedState = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            accessTokenTracker.stopTracking();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
                textToSpeech = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    /**
     * Home acts as Back, search shows the search bar without opening it, and settings opens
     * settings; other items go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            }
            if (id == R.id.action_search) {
                try {
                    setSearchVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            }
            if (id == R.id.settings_option) {
                try {
                    if (BaseValues.allowRefresh) {
                        navController.navigate(R.id.settingsFragmentDestination, null);
                    } else {
                        SettingsFragment fragment = new SettingsFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment, getString(R.string.action_settings));
                        getSupportActionBar().setTitle(getString(R.string.action_settings));
                        searchView.setVisibility(View.GONE);
                        toolbar.setVisibility(View.GONE);
                        fragmentTransaction.addToBackStack("settings");
                        try {
                            BaseValues.trackEvent("options", "Settings", BaseValues.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            fragmentTransaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception reports the item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // Pausing stops the splash dialog from showing until the next onResume.
        try {
            isInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (appUpdateManager != null) {
                // Paired with the registerListener(this) call in onResume; each resume registers and each pause
                // undoes it.
                appUpdateManager.unregisterListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 331:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
        }
    }
    /**
     * Rebuilds appHelper if it is null, registers for install states and allows the splash dialog
     * again. If speech was flagged active, an exit prompt appears.
     */
    @Override
    protected void onResume() {
        try {
            if (appHelper == null) {
                appHelper = new BaseValues(this, analyticsTracker, analytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (appUpdateManager != null) {
                appUpdateManager.registerListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            isInitialized = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isSpeaking) {
                isSpeaking = false;
                // The prompt cannot be cancelled; Exit finishes the activity and Cancel closes the
                // prompt.
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.sure_to_exit)
                        .setPositiveButton(getString(R.string.exit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            MainActivity.this.finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            dialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Starts the app invite flow; results come back under REQUEST_INVITE and are logged per
     * invitation.
     */
    public void inviteFriends() {
        try {
            // The invite carries a link to the home page and the image from
            // BaseValues.inviteImageUrl.
            Intent intent = new AppInviteInvitation.IntentBuilder("Invite your friends")
                    .setMessage("Found this awesome cooking app")
                    .setDeepLink(Uri.parse("http://recipes-app.example/homepage"))

                    .setCustomImage(Uri.parse(BaseValues.inviteImageUrl))
                    .setCallToActionText("Download now")
                    .build();
            startActivityForResult(intent, REQUEST_INVITE);
            try {
                BaseValues.trackEvent("AppInvite", "User clicked on app invite", BaseValues.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the search tab selected and opens the search screen; the bar only plays a fade-down
     * animation.
     */
    public void openSearch() {
        try {
            YoYo.with(Techniques.Pulse).duration(200).playOn(searchIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (BaseValues.allowRefresh) {
                navController.navigate(R.id.searchFragmentDestination, null);
            } else {

                SearchFragment searchFragment = new SearchFragment();
                FragmentManager searchFragmentManager = getSupportFragmentManager();
                FragmentTransaction searchFragmentTransaction = searchFragmentManager.beginTransaction();
                searchFragmentTransaction.replace(R.id.frame_container, searchFragment, "Search");
                searchFragmentTransaction.addToBackStack("Search");
                searchFragmentTransaction.commit();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
            searchIcon.setAlpha(1.0f);
            searchLabel.setAlpha(1.0f);

            logoView.setAlpha(0.5f);
            subtitleView.setAlpha(0.5f);
            collectionsIcon.setAlpha(0.5f);
            titleView.setAlpha(0.5f);
            closeIcon.setAlpha(0.5f);
            captionView.setAlpha(0.5f);
            try {
                YoYo.with(Techniques.FadeOutDown).duration(250).playOn(bottomLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Creates the history table if needed, and makes a submitted query close the view and run
     * showSearchResults as a user search.
     */
    protected void setupSearchView() {
        try {
            if (searchHistoryTable == null) {
                searchHistoryTable = new SearchHistoryTable(MainActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (searchView != null) {
                searchView.setHint(R.string.search_hint);
                searchView.setOnQueryTextListener(new Search.OnQueryTextListener() {

                    @Override
                    public void onQueryTextChange(CharSequence query) {
                        try {
                            query.toString().trim().isEmpty();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onQueryTextSubmit(CharSequence query) {
                        try {
                            // The view is closed before the results open; showSearchResults closes
                            // it again.
                            searchView.close();
                            showSearchResults(query.toString(), false, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the Google sign-in UI; the result returns under REQUEST_SIGN_IN.
     */
    public void startSignIn() {
        try {
            Intent i = googleSignInClient.getSignInIntent();
            startActivityForResult(i, REQUEST_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Signs out of Facebook and Google; the Google completion clears the login flags and refreshes
     * the UI.
     */
    public void signOut() {
        try {
            // Ends the Facebook login too; the cleared token tells the AccessTokenTracker.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The listener is bound to this activity, so it is dropped if the activity stops
            // first.
            googleSignInClient.signOut().addOnCompleteListener(
                    MainActivity.this,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@androidx.annotation.NonNull Task<Void> task) {
                            try {
                                BaseValues.prefs.edit().putBoolean("logged_in", false).apply();
                                BaseValues.prefs.edit().putBoolean("google_logged_in", false).apply();
                                appHelper.loadUserState();
                                refreshLoginState(false);
                                updateSignInButtons(false, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            try {
                // This runs at once, without waiting for sign-out, so stored credentials are not
                // used to sign back in automatically. signInPromptUsed is set only if the call did not
                // throw.
                credentialsClient.disableAutoSignIn();
                signInPromptUsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the credentials client for a stored Google credential. A credential goes to
     * onCredentialRetrieved, and a resolvable failure goes to startSignInResolution with RC_READ.
     * Other failures are only logged.
     */
    public void smartLogin() {
        try {
            Log.e("signin", "smartlogin");
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            // Only Google account credentials are requested.
            credentialRequest = new CredentialRequest.Builder().setAccountTypes(IdentityProviders.GOOGLE).build();
            credentialsClient.request(credentialRequest).addOnCompleteListener(new OnCompleteListener<CredentialRequestResponse>() {
                @Override
                public void onComplete(Task<CredentialRequestResponse> task) {
                    try {
                        // On success the retrieved credential goes straight to
                        // onCredentialRetrieved and nothing else runs.
                        if (task.isSuccessful()) {
                            // Auto sign-in success.
                            Log.e("onCredentialRetrieved()", "from smartlogin");
                            onCredentialRetrieved(task.getResult().getCredential());
                            return;
                        }

                        // Handle unsuccessful request.
                        Exception e = task.getException();
                        if (e instanceof ResolvableApiException) {
                            // The request needs UI to be resolved.
                            Log.e("onCredentialRetrieved()", "resolve from smartlogin");
                            ResolvableApiException rae = (ResolvableApiException) e;
                            startSignInResolution(rae, RC_READ);
                        } else if (e instanceof ApiException) {
                            Log.e("MainActivity", "Unsuccessful credential request.", e);
                            Log.e("onCredentialRetrieved()", "exception from smartlogin");
                            ApiException apiException = (ApiException) e;
                            int code = apiException.getStatusCode();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the splash promo dialog over the home screen and routes clicks on it.
    @SuppressWarnings("ConstantConditions")
    public class PageDataTask extends AsyncTask<Void, Void, Void> {


        /**
         * Raw splash response, filled by the request callback inside doInBackground.
         */
        String response = "";
        String message = "";
        String actionType = "";
        String actionUrl = "";
        String actionTarget = "";
        String image = "";
        String button = "";
        /**
         * True when the chosen splash is new or marked unlimited; the dialog is built only then,
         * and only over the home screen.
         */
        Boolean homeOnly = false;
        /**
         * Set when the splash's displayflag is false, which hides the text and the button label.
         */
        boolean hideDisplay = false;
        String unlimited = "false";
        /**
         * The splash's dismiss value; false makes the dialog non-cancelable.
         */
        String cancelable = "true";
        /**
         * Extra label tracked with the shown and clicked events when present.
         */
        String track = "";

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String url="https://splash-host.example/splash.php";

                // The splash request carries the full query from appHelper.
                url+=appHelper.buildFullQuery();

                // The first launch sends pass=1 once and clears the flag; later launches send
                // appUpdated=1 after a reported version change.
                if(BaseValues.prefs.getBoolean("firstAppLaunch", true)) {
                    url += "&pass=1";
                    BaseValues.prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
                else if(appUpdated)
                {
                    url+="&appUpdated=1";
                    appUpdated=false;
                }

                // The response is parsed right after get returns, so this relies on onSuccess
                // having already run. If it has not, response is still empty, parsing throws and
                // no splash is chosen.
                appHelper.getSyncClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        response = new String(responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }
                });

                // pick the first splash not yet shown, or one marked unlimited
                JSONObject sample=null;
                try {
                    // Each entry of the splashes array needs a message; unlimited is optional.
                    JSONArray array = new JSONObject(response).getJSONArray("splashes");
                    for (int i = 0; i < array.length(); i++) {
                        String value = array.getJSONObject(i).getString("message");

                        String unlimitedCheck = null;

                        try {
                            unlimitedCheck = array.getJSONObject(i).getString("unlimited");
                        }
                        catch (Exception unlimitedCheckEx) {

                        }

                        // cookbookStore holds the messages of splashes already clicked, so a
                        // clicked splash is skipped unless it is unlimited. Example: with A
                        // clicked and B new, B is chosen.
                        boolean cookbookRecipesEmpty = !appHelper.cookbookStore.contains(value);

                        if (cookbookRecipesEmpty || (unlimitedCheck != null && unlimitedCheck.equals("true"))) {
                            sample = array.getJSONObject(i);
                            break;
                        }
                    }
                }catch (Exception jsonException) { // fall back to the single "splash" object
                    jsonException.printStackTrace();
                    sample=new JSONObject(response).getJSONObject("splash");
                }
                // message, image, button and type are required; a missing one aborts and leaves
                // homeOnly false.
                message=sample.getString("message");
                image = sample.getString("image");

                button = sample.getString("button");
                actionType=sample.getString("type");

                try {
                    hideDisplay = sample.getString("displayflag").equals("false");
                } catch (Exception e) {
                }

                try {
                    track = sample.getString("track");
                } catch (Exception e) {
                }

                if(actionType!=null && !actionType.equals("null") && !actionType.isEmpty())
                {
                    // url splashes keep an address and inapp splashes a target; other types keep
                    // neither.
                    if(actionType.toLowerCase().equals("url"))
                        actionUrl=sample.getString("url");

                    else if(actionType.toLowerCase().equals("inapp"))
                        actionTarget=sample.getString("fragment");
                }

                try {
                    unlimited = sample.getString("unlimited");
                } catch (Exception e) {
                    unlimited = "false";
                }

                try {
                    cancelable = sample.getString("dismiss");
                } catch (Exception e) {
                    cancelable = "true";
                }

                try {

                    if (!appHelper.cookbookStore.contains(message) || (unlimited != null && unlimited.equals("true")))
                    {
                        homeOnly = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            catch(Exception ex)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground returns.
            try {
                NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
                int currentPos = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
                Fragment currentFragment = (navHostFragment).getChildFragmentManager().getFragments().get(currentPos);
                // Without a fresh splash over the home screen, no dialog is built. The update
                // check runs instead, but only for the package name compared here and with
                // enableIAU on.
                if (!(homeOnly && (currentFragment instanceof HomeFragment))) {
                    try {
                        if (BaseValues.packageName.equals("com.garrivia.cookbook") && BaseValues.enableIAU) {
                            checkForAppUpdate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // With a dialog, the update check waits until the dialog is dismissed.
                final Dialog dialog = new Dialog(MainActivity.this);
                try {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (cancelable != null && cancelable.equals("false")) {
                        dialog.setCancelable(false);
                    } else {
                        dialog.setCancelable(true);
                    }
                } catch (Exception e) {
                    dialog.setCancelable(true);
                    e.printStackTrace();
                }

                try {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            try {
                                if (BaseValues.packageName.equals("com.garrivia.cookbook") || BaseValues.enableIAU) {
                                    try {
                                        checkForAppUpdate();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // flash_dialog must hold the views found below; a missing one throws, and no
                // dialog appears.
                dialog.setContentView(R.layout.flash_dialog);


                final ImageView dialogButton = dialog.findViewById(R.id.flashButton);
                final ImageView imageView = dialog.findViewById(R.id.imageFlash);
                final TextView textFlash = dialog.findViewById(R.id.textFlash);
                final TextView buttonText = dialog.findViewById(R.id.buttonText);
                final View layoutText = dialog.findViewById(R.id.txtLayout);
                ImageView closeButton = dialog.findViewById(R.id.flashClose);
                textFlash.setText(message);
                buttonText.setText(button);

                try {
                    if (hideDisplay) {
                        textFlash.setVisibility(View.GONE);
                        buttonText.setVisibility(View.GONE);
                        layoutText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is shown only after the image loads, while home is still on top and
                // the activity is not paused; an image that fails never shows it.
                imageLoader.displayImage(image, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
                            int currentPos = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
                            Fragment currentFragment = (navHostFragment).getChildFragmentManager().getFragments().get(currentPos);
                            if (currentFragment instanceof HomeFragment) {
                                try {
                                    if (!isInitialized) {
                                        dialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Tracked whenever home is on top, even if the dialog was held
                                    // back because the activity was paused.
                                    BaseValues.trackEvent("Splash dialog shown", message, "AppVersion: " + BaseValues.versionName, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    if (track != null && !track.isEmpty()) {
                                        BaseValues.trackEvent("Splash dialog shown - track", track, "AppVersion: " + BaseValues.versionName, false);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Closing does not save the message, so the same splash can appear
                            // again.
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            BaseValues.trackEvent("Splash dialog Cancelled", message, "AppVersion: " + BaseValues.versionName, false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The message is saved in preferences and in cookbookStore, so this
                            // splash is skipped next time unless it is unlimited.
                            BaseValues.prefs.edit().putString("messageSplash", message).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            appHelper.cookbookStore.saveMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            BaseValues.trackEvent("Splash dialog clicked", message, "AppVersion: " + BaseValues.versionName, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (track != null && !track.isEmpty()) {
                                BaseValues.trackEvent("Splash dialog clicked - track", track, "AppVersion: " + BaseValues.versionName, false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (actionType != null && !actionType.equals("null") && !actionType.isEmpty()) {
                            // display only closes the dialog, url opens its address in an outside
                            // app, and inapp routes to a screen.
                            if (actionType.toLowerCase().equals("display")) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (actionType.toLowerCase().equals("url")) {

                                // An empty address just closes the dialog.
                                if (actionUrl != null && !actionUrl.isEmpty()) {
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(actionUrl));
                                        startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (actionType.toLowerCase().equals("inapp")) {
                                if (actionTarget != null && !actionTarget.isEmpty()) {
                                    try {
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                                        if (actionTarget.contains("recipebox://main")) {
                                            actionTarget = actionTarget.replace("recipebox://main", "recipes-app.example");
                                        }
                                        if (actionTarget.contains("recipes-app.example")) {
                                            // App links go through openDeepLink with fromNewIntent
                                            // false, so a fragment screen is added to the back
                                            // stack.
                                            openDeepLink(actionTarget, "", false);
                                        } else {
                                            // Exact, case-sensitive match. An unknown target
                                            // navigates nowhere but still reaches transaction.commit()
                                            // and the cancel below.
                                            switch (actionTarget) {
                                                case "shopping": {
                                                    Fragment shoppingFragment = new ShoppingList();
                                                    transaction.replace(R.id.frame_container, shoppingFragment, getString(R.string.shop_list_title));
                                                    searchView.setVisibility(View.GONE);
                                                    toolbar.setVisibility(View.GONE);
                                                    // If there is no action bar here, the exception skips
                                                    // transaction.commit() and the cancel. Only the language
                                                    // case guards against that.
                                                    getSupportActionBar().setTitle(getString(R.string.shop_list_title));
                                                    transaction.addToBackStack("shoppingList");
                                                    break;
                                                }
                                                case "favourites": {
                                                    Fragment gridFragment = new GridFragment();
                                                    Bundle bundle = new Bundle();
                                                    MealSection category = new MealSection();
                                                    category.setKey(getString(R.string.fav_tiles));
                                                    category.setTitle(getString(R.string.fav_tiles));
                                                    bundle.putSerializable("category", category);
                                                    bundle.putString("type", "favourites");
                                                    gridFragment.setArguments(bundle);


                                                    try {
                                                        getSupportActionBar().setTitle(category.getTitle());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                    // In graph mode the transaction stays empty, and its
                                                    // commit changes nothing.
                                                    if (BaseValues.allowRefresh) {
                                                        NavOptions.Builder create = new NavOptions.Builder();
                                                        create.setEnterAnim(android.R.anim.fade_in);
                                                        create.setExitAnim(android.R.anim.fade_out);
                                                        navController.navigate(R.id.gridFragmentDestination, bundle, create.build());
                                                    } else {
                                                        transaction.replace(R.id.frame_container, gridFragment, getString(R.string.fav_tiles));
                                                        transaction.addToBackStack(category.getTitle());
                                                    }
                                                    try {
                                                        if (!firstCategoryShown) {

                                                            showInterstitialAd("First category");
                                                            adRequestCount = 0;
                                                            categoryClickCount = 0;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        showOfflineInterstitialAd("category ad");
                                                        try {
                                                            showNetworkInterstitialAd("category ad");
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                }
                                                case "fork": {
                                                    Fragment gridFragment = new GridFragment();
                                                    Bundle bundle = new Bundle();
                                                    MealSection category = new MealSection();
                                                    category.setKey(getString(R.string.import_fragment_title));
                                                    category.setTitle(getString(R.string.import_fragment_title));
                                                    bundle.putSerializable("category", category);
                                                    bundle.putString("type", "forks");
                                                    gridFragment.setArguments(bundle);
                                                    getSupportActionBar().setTitle(getString(R.string.import_fragment_title));
                                                    if (BaseValues.allowRefresh) {
                                                        navController.navigate(R.id.gridFragmentDestination, bundle);
                                                    } else {
                                                        transaction.replace(R.id.frame_container, gridFragment, getString(R.string.import_fragment_title));
                                                        transaction.addToBackStack(category.getTitle());
                                                    }
                                                    try {
                                                        if (!firstCategoryShown) {
                                                            showInterstitialAd("First category");
                                                            adRequestCount = 0;
                                                            categoryClickCount = 0;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        showOfflineInterstitialAd("category ad");
                                                        try {
                                                            showNetworkInterstitialAd("category ad");
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                }

                                                case "mealplan": {
                                                    Fragment mealPlanner = new MealPlannerFragment();
                                                    transaction.replace(R.id.frame_container, mealPlanner, getString(R.string.mealplanner_title));
                                                    getSupportActionBar().setTitle(getString(R.string.mealplanner_title));
                                                    searchView.setVisibility(View.GONE);
                                                    toolbar.setVisibility(View.GONE);
                                                    transaction.addToBackStack("mealPlanner");
                                                    break;
                                                }


                                                case "settings": {
                                                    Fragment settingsFragment = new com.garrivia.chickenfree.OtherFragments.SettingsFragment();
                                                    transaction.replace(R.id.frame_container, settingsFragment, getString(R.string.action_settings));
                                                    getSupportActionBar().setTitle(getString(R.string.action_settings));
                                                    searchView.setVisibility(View.GONE);
                                                    toolbar.setVisibility(View.GONE);
                                                    transaction.addToBackStack("settings");
                                                    break;
                                                }


                                                case "language": {
                                                    Fragment languageFragment = new LanguageFragment();
                                                    transaction.replace(R.id.frame_container, languageFragment, getString(R.string.language_title));
                                                    searchView.setVisibility(View.GONE);
                                                    toolbar.setVisibility(View.GONE);
                                                    if (getSupportActionBar() != null)
                                                        getSupportActionBar().setTitle(getString(R.string.language_title));
                                                    transaction.addToBackStack(getString(R.string.language_title));
                                                    break;
                                                }
                                                case "review": {
                                                    try {
                                                        // The store page opens through the market scheme;
                                                        // when no store app exists, the launch is dropped.
                                                        Uri uri = Uri.parse("market://details?id=" + MainActivity.this.getPackageName());
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                        Toast.makeText(MainActivity.this, getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                                                        try {
                                                            startActivity(intent);
                                                        } catch (ActivityNotFoundException ignored) {
                                                        }
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                    break;
                                                }

                                            }

                                        }

                                        // Committed for every inapp target, even when the
                                        // transaction is empty.
                                        transaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                        try {
                                            dialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    }
                };
                dialogButton.setOnClickListener(onClickListener);
                imageView.setOnClickListener(onClickListener);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        }

    }

    /**
     * Sends a user or purchase report: the query is appended to an address decoded from a Base64
     * constant, followed by appHelper's query string and the screen type. A newApp reply carries
     * the cookbook id. onPostExecute then opens the language picker or a premium dialog, as the
     * query asks.
     */
    public class ReceiptSyncTask extends AsyncTask<Void, Void, Void> {
        String query;

        public ReceiptSyncTask(String q){
            query = q;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The address is decoded from a Base64 constant.
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", Base64.DEFAULT)) + query;

            url += appHelper.buildQueryString();
            url += "&devicetype=" + getString(R.string.screen_type);
            appHelper.getSyncClient().get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                        // Only newApp replies are parsed; other queries ignore the response.
                        if (query != null && query.equals("?type=newApp")) {
                        try {
                            JSONObject cookbookDetails = new JSONObject(new String(responseBody));
                            // _id is stored through BaseValues.setCookbookId.
                            String cookbookId = cookbookDetails.getString("_id");

                            BaseValues.setCookbookId(cookbookId);
                        } catch (Exception e) {
                            // A parse failure stores default, which onCreate treats as no id, so
                            // the next launch registers again.
                            BaseValues.setCookbookId("default");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                }
            });

            return null;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before the request, so appHelper exists when
            // doInBackground builds the address.
            try {
                if (appHelper == null) {
                    appHelper = new BaseValues(MainActivity.this, analyticsTracker, analytics);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {


                // A new install with no language set goes to the language picker.
                if(query != null && query.equals("?type=newApp") && !BaseValues.isLanguageSet()){
                    showLanguageScreen();
                }
                // Ad-removal queries get a non-cancelable dialog and other premium queries a
                // cancelable one; both restart through SplashScreen on OK.
                if (query != null && query.contains("type=premium") && (query.contains("subscription=removeads"))) {

                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                            .setTitle(R.string.welcome_premium_IAP).setMessage(R.string.welcome_premium_message_IAP)
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent mainScreenIntent = new Intent(MainActivity.this, SplashScreen.class);
                                        mainScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mainScreenIntent.putExtra("target", "none");
                                        finish();

                                        startActivity(mainScreenIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }).create();
                    dialog.show();

                } else if (query != null && query.contains("type=premium")) {

                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setCancelable(true)
                            .setTitle(R.string.welcome_premium).setMessage(R.string.welcome_premium_message)
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent mainScreenIntent = new Intent(MainActivity.this, SplashScreen.class);
                                        mainScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mainScreenIntent.putExtra("target", "none");
                                        finish();

                                        startActivity(mainScreenIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }).create();
                    dialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the search history off the main thread, removes excluded pages and builds suggestion
     * rows; onPostExecute installs them as the search view's adapter when there are any.
     */
    public class SearchSuggestionsTask extends AsyncTask<Void, Void, Void> {
        SearchAdapter searchAdapter;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The store is opened only for these two reads.
                appHelper.recipeStore.open();
                excludedPages = appHelper.recipeStore.getExcludedPages();
                idList = appHelper.recipeStore.getSearchHistory();
                appHelper.recipeStore.close();
                // A fresh list on each run, so the suggestions follow the current history.
                searchItems = new ArrayList<>();
                if (idList != null && idList.size() != 0) {
                    SearchItem searchItem = null;
                    try {
                        if (excludedPages != null)
                            idList.removeAll(excludedPages);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int ln = 0; ln < idList.size(); ln++) {
                        searchItem = new SearchItem(MainActivity.this);
                        searchItem.setIcon1Resource(android.R.drawable.ic_menu_recent_history);
                        searchItem.setTitle(idList.get(ln));

                        searchItems.add(searchItem);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // With no rows, any adapter already on the view stays in place.
                if (searchItems != null && searchItems.size() > 0) {
                    searchAdapter = new SearchAdapter(MainActivity.this);
                    searchAdapter.setSuggestionsList(searchItems);
                    searchAdapter.setOnSearchItemClickListener(new SearchAdapter.OnSearchItemClickListener() {
                        @Override
                        public void onSearchItemClick(int position, CharSequence title, CharSequence subtitle) {
                            try {
                                String value = title.toString();
                                // A picked suggestion runs as a user search, so it is logged and
                                // saved again.
                                showSearchResults(value, false, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Replaces any adapter an earlier run set.
                    searchView.setAdapter(searchAdapter);
                }
                isSearchOpen = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background reads, so the query listener is set
            // first.
            setupSearchView();
        }
    }

    /**
     * doInBackground does nothing; the remove-ads product query starts in onPostExecute on the
     * main thread. checkInAppPurchases follows whatever the answer.
     */
    public class InAppPriceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                List<String> skuList = new ArrayList<>();

                // Only the remove-ads id is queried.
                skuList.add(BaseValues.premiumIdRemoveAds);

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                // Specify a list of product ids.
                params.setSkusList(skuList);

                // Specify the type of product.
                params.setType(BillingClient.SkuType.INAPP);

                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult p0, List<SkuDetails> p1) {
                        try {
                            if (p0.getResponseCode() == BillingClient.BillingResponseCode.OK && p1 != null) {
                                for (SkuDetails purchase : p1) {
                                    String purchaseSku = purchase.getSku();
                                    String purchasePrice = purchase.getPrice();
                                    // getPriceAmountMicros is the price times one million.
                                    // Example: a price of 2.99 gives 2990000.
                                    String macroPrice =String.valueOf(purchase.getPriceAmountMicros());
                                    if (purchaseSku.equals(BaseValues.premiumIdRemoveAds)) {
                                        BaseValues.priceRemoveAds = purchasePrice;
                                        BaseValues.prefs.edit().putString("priceIAP_removeads", purchasePrice).apply();

                                        // The micros value goes into BaseValues.mealPlanText as
                                        // well as into preferences.
                                        BaseValues.mealPlanText = macroPrice;
                                        BaseValues.prefs.edit().putString("macroPrice_removeads", macroPrice).apply();


                                        lifetimeProduct = purchase;
                                    }
                                }
                            }
                            // Runs even when the query failed, so the purchase state is still
                            // checked.
                            try {
                                checkInAppPurchases();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Queries the monthly and annual subscription details with the ids fetchFeatures stored,
     * keeping their prices and details, then runs checkPremiumStatus. InAppPriceTask starts right
     * after this query is sent, without waiting for the answer.
     */
    public class SubscriptionPriceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                List<String> skuList = new ArrayList<>();

                skuList.add(BaseValues.monthlyId);

                skuList.add(BaseValues.annualId);

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                // Specify a list of product ids.
                params.setSkusList(skuList);

                // Specify the type of product.
                params.setType(BillingClient.SkuType.SUBS);

                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult p0, List<SkuDetails> p1) {
                        try {
                            if (p0.getResponseCode() == BillingClient.BillingResponseCode.OK && p1 != null) {
                                for (SkuDetails purchase : p1) {
                                    String purchaseSku = purchase.getSku();
                                    String purchasePrice = purchase.getPrice();
                                    // A returned SKU matching neither id is ignored.
                                    if (purchaseSku.equals(BaseValues.monthlyId)) {
                                        BaseValues.monthlyPrice = purchasePrice;
                                        BaseValues.prefs.edit().putString("monthlyPrice", purchasePrice).apply();
                                        billingClient2 = purchase;
                                    } else if (purchaseSku.equals(BaseValues.annualId)) {
                                        BaseValues.annualPrice = purchasePrice;
                                        BaseValues.prefs.edit().putString("annualPrice", purchasePrice).apply();
                                        annualPurchase = purchase;
                                    }
                                }
                            }

                            try {
                                checkPremiumStatus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                new InAppPriceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Sends favourite changes not yet synced: one request for favourited codes with favstatus=1
     * and one for removed ones with favstatus=0. Each success marks its group synced; a failure
     * leaves the group for the next run.
     */
    public class FavouriteSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {



                appHelper.recipeDatabase.open();
                // 1 reads favourited codes and 0 removed ones; the database is closed before the
                // requests go out.
                String favouritedCodes = appHelper.recipeDatabase.getUnsyncedFavourites(1);
                String unfavouritedCodes = appHelper.recipeDatabase.getUnsyncedFavourites(0);
                appHelper.recipeDatabase.close();

                if (favouritedCodes != null && !favouritedCodes.isEmpty()) {
                    // The codes are sent as the page value, to an address decoded from a Base64
                    // constant.
                    appHelper.getSyncClient().get(
                            new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=setFavourite&page=" + favouritedCodes + "&favstatus=1" + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // Do nothing
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    try {
                                        appHelper.recipeDatabase.open();
                                        appHelper.recipeDatabase.markFavouritesSynced(1);
                                        appHelper.recipeDatabase.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }

                if (unfavouritedCodes != null && !unfavouritedCodes.isEmpty()) {
                    appHelper.getSyncClient().get(
                            new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=setFavourite&page=" + unfavouritedCodes + "&favstatus=0" + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // Do nothing
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    appHelper.recipeDatabase.open();
                                    appHelper.recipeDatabase.markFavouritesSynced(0);
                                    appHelper.recipeDatabase.close();
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
