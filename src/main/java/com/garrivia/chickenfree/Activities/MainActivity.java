package com.garrivia.chickenfree.Activities;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;

import com.android.billingclient.api.g_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements d.c.b.c.a.b.c_2, i_2 {
    public AppBarLayout appBar;
    ArrayList<String> idList;
    public LinearLayout bottomSheet;
    public LinearLayout bottomSheetContent;
    View bottomSheetView;
    public BottomSheetBehavior bottomSheetBehavior;
    private CharSequence savedTitle;
    public Toolbar toolbar = null;
    public BaseValues appHelper;
    public boolean isLoading2 = false;
    public boolean isLoading = false;
    public PageDataTask adLoader;
    public CategoryLoadTask homeState;
    public FavouriteSyncTask secondNavState;
    public FavouriteSyncTask loadTask;
    public FloatingActionButton fab;
    public FloatingActionButton secondaryFab;
    public BottomSheetBehavior bottomSheet2;
    boolean adOpen;
    public LinearLayout bottomLayout;
    public NavController navController;
    public SearchView searchView;

    public boolean isInitialized = false;


    ImageLoader imageLoader = null;

    SignInButton googleSignInButton = null;
    Dialog dialog = null;
    /**
     * These counters and flags down to isFirstSession are static, so they are shared by every
     * MainActivity instance and persist for the life of the process.
     */
    public static int categoryClickCount = 0;

    public static boolean firstCategoryShown = false;

    public static int adRequestCount = 0;
    static int interstitialShownCount = 0;
    public static boolean isAdFreeMode = false;
    public static boolean isPurchased = false;
    public static boolean isFirstSession = true;
    SignInButton signInButton = null;
    Button actionButton = null;
    ArrayList<String> excludedPages = null;
    ArrayList<com.lapism.searchview.widget.b_2> searchItems = null;

    boolean isSearchOpen = false;
    boolean appUpdated = false;


    public boolean isBottomBarHidden = false;
    public boolean adDismissBlocked = false;
    CallbackManager callbackManager;
    TextView titleView;
    TextView subtitleView;
    TextView captionView;
    View overlayView;
    View footerView;
    View dividerView;
    GoogleSignInClient googleSignInClient;
    Menu optionsMenu;
    ImageView logoView;
    ImageView collectionsIcon;
    ImageView searchIcon;
    ImageView closeIcon;
    TextView searchLabel;
    CredentialsClient credentialsClient;
    com.android.billingclient.api.b_2 purchaseListener = new com.android.billingclient.api.b_2() {
        @Override
        public void a(g_2 result) {


        }
    };
    private ProgressDialog progressDialog;
    private j_2 lifetimeProduct = null;
    private j_2 billingClient2 = null;
    public FirebaseAnalytics analytics;
    private com.google.firebase.remoteconfig.c_2 mFirebaseRemoteConfig;

    Tracker analyticsTracker;
    public AdSize adSize;
    boolean adsDisabled = false;
    public InterstitialAd interstitialAd = null;
    private j_2 annualPurchase = null;
    public ArrayList<Recipe> favoriteRecipes = null;

    public ArrayList<MealSection> categoryList = null;


    public int selectedIndex = 0;
    String lastDeepLink = "";
    d.f.a.m.b_2 navigationHelper;
    String pendingTag = null;
    private com.android.billingclient.api.c_2 billingClient;

    private d.c.b.c.a.a.b_2 appUpdateManager;
    private d.c.b.c.a.a.a_2 pendingUpdate = null;
    public TextToSpeech textToSpeech = null;
    public boolean isSpeaking = false;

    CredentialRequest credentialRequest;
    boolean billingReady = false;

    /**
     * Does nothing when the dialog was never created or is already hidden, so it can be called
     * unconditionally.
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

    private void showUpdateReadySnackbar() {
        try {
            // Anchored to the floating action button; choosing RELOAD calls completeUpdate2, with
            // any error there logged.
            Snackbar snackbar =
                    Snackbar.a(
                            fab,
                            "An update has just been downloaded.",
                            -2);
            snackbar.a("RELOAD", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        completeUpdate2();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            snackbar.k();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkForAppUpdate() {
        try {
            d.c.b.c.a.e.d_2<d.c.b.c.a.a.a_2> appUpdateInfoTask = appUpdateManager.b();

            appUpdateInfoTask.a((d.c.b.c.a.e.b_2<d.c.b.c.a.a.a_2>) info -> {
                try {
                    // The current version code in this log is the literal 286, not read from the
                    // installed package.
                    logIau(
                            String.format(
                                    "Package Name: %s\nCurrent version code: %s\nAvailable version code: %s\nUpdate availability: %s\nCurrent install status: %s",
                                    info.c(),
                                    Integer.valueOf(286),
                                    Integer.valueOf(info.a()),
                                    getUpdateStatusName2(info.d()),
                                    Integer.valueOf(info.b())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Whenever this condition fails, pendingUpdate is cleared, so a value recorded
                    // by an earlier check does not survive a check that no longer offers an
                    // update.
                    if (info.d() == 2 && info.b(0)) {
                        onUpdateAvailable(info);
                    } else {
                        clearPendingUpdate();
                    }
                    // Checked independently of the branch above, so the snackbar can appear
                    // whether or not an update was just recorded as available.
                    if (info.b() == 11) {
                        showUpdateReadySnackbar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // On failure only a log line is written; pendingUpdate keeps whatever value it had.
            appUpdateInfoTask.a((d.c.b.c.a.e.a_2) error -> {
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

    private void requestNewAd() {
        try {
            Log.e("ad", "request new ad called");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // No ad is requested in premium-test or ad-removed builds, nor while one is already
            // loaded or loading, so repeated calls do not stack requests. A null interstitialAd
            // throws here and is caught below.
            if (!BaseValues.premiumTest && !BaseValues.removeAdsApp) {
                if (!interstitialAd.isLoaded()) {
                    if (!interstitialAd.isLoading()) {
                        try {
                            AdRequest adRequest =new AdRequest.Builder().addTestDevice("624561B039B3271B8717DF4031474C4F")
                                    .addTestDevice("B65E0FCC3F509731222CC2D5D310F060")
                                    .addTestDevice("832C2B9D8AA8ECB6A2590A50BE97FEFD")
                                    .addTestDevice("179112BA35838C8BCEE8AB872DD52ADD")
                                    .addTestDevice("567F2552E858C7847A1BB65A7B2C28C9")
                                    .addTestDevice("4A4C3AE335A745AD3483CDA1D6B65E37")
                                    .addTestDevice("ED41449328AFB68C61C1AE003FDAA8F7")
                                    .addTestDevice("42643BD134BD10555171BA29BA1F1E1")
                                    .addTestDevice("BA47E88F3C68F1F8FFAAEEAF844B2189")
                                    .addTestDevice("87B79949E01F09689C727EE74289BA9E")
                                    .addTestDevice("F11DD8CFB079E2679CC1C904F753CDC5")
                                    .addTestDevice("AECF3F67B6CE5E91E6B46EE8E52A1546")
                                    .build();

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

    private void showProgressDialog() {
        try {
            // Created once and reused; later calls only show the existing dialog.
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

    private void startUpdateFlow() {
        try {
            // A null pendingUpdate is only logged; the call below still runs, and any exception
            // from it is logged and swallowed.
            if (pendingUpdate == null) {
                logIau("Missing intent to start the flow!");
            }

            try {
                logIau("Starting update flow...");
                appUpdateManager.a(pendingUpdate, 0,  this, 1);

            } catch (Exception ex) {
                logIau("Sending pending intent failed:" + ex.getMessage());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private static Locale getConfigurationLocale(Configuration config) {
        try {
            // From API 24 the configuration holds a locale list and its first entry is the user's
            // top preference; older releases expose a single field. Returns null if either read
            // throws.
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
 * Shows a share chooser with one explicit, labelled intent per matching app, ordered Bluetooth
 * first, then messengers, then the rest in query order. Any failure is logged and nothing is
 * shown.
 */
public   static void shareAppChooser(Context c,String shareText){
   try {
       Resources resources = c.getResources();
       Intent emailIntent = new Intent();
       emailIntent.setAction(Intent.ACTION_SEND);
       emailIntent.setType("text/plain");
       final PackageManager pm = c.getPackageManager();
       // Only activities that accept a plain-text ACTION_SEND are offered; each is then rebuilt as
       // an explicit intent for its own component.
       final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
       final List<LabeledIntent> intentList = new ArrayList<>();
       for (int i = 0; i < matches.size(); i++) {
           ResolveInfo resInfo = matches.get(i);
           String packageName = resInfo.activityInfo.packageName;
           // Handlers whose package name contains any of these substrings are left out of the
           // chooser entirely.
           if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc")) {
           } else {
               Intent intent = new Intent();
               intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));

               intent.setAction(android.content.Intent.ACTION_SEND);
               if (packageName.contains("facebook") || packageName.contains("twitter")) {
                   intent.setType("text/plain");
                   intent.putExtra(Intent.EXTRA_TEXT, shareText);
               } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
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
                   // A later Bluetooth match would likewise take index 0 and push the earlier one
                   // down.
                   LabeledIntent labeledIntent= new LabeledIntent(intent, packageName, resInfo.loadLabel(pm), resInfo.icon);
                   intentList.add(0,labeledIntent);
               }else if (intentList.size()>0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                   LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, resInfo.loadLabel(pm), resInfo.icon);
                   intentList.add(1,labeledIntent);
               } else {
                   LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, resInfo.loadLabel(pm), resInfo.icon);
                   intentList.add(labeledIntent);
               }
           }
       }
       // The first entry becomes the chooser's base intent and is then removed from the list so it
       // is not offered twice. If every handler was filtered out, the list is empty, get(0)
       // throws, the outer catch logs it and no chooser opens.
       Intent mainIntent = intentList.get(0);
       // Then create the title, remove from list and add the rest
       Intent chooserIntent = Intent.createChooser(mainIntent, resources.getString(R.string.share_Recipe));
       intentList.remove(0);
       chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
       c.startActivity(chooserIntent);
   }catch(Exception e){
       e.printStackTrace();
   }

}


public static  void shareToPackage(Context c,String packageName,String shareText){
   try {
       Intent shareIntent = new Intent();
       shareIntent.setAction(Intent.ACTION_SEND);
       shareIntent.putExtra(Intent.EXTRA_TEXT,shareText);
       shareIntent.setType("text/plain");
       try {
           // The literal "share" is not a package name; it opens a general chooser instead of
           // targeting one app.
           if (packageName.equals("share")){
               c.startActivity(
                       Intent.createChooser(
                               shareIntent,
                               "Share Lune"));
           }
           else {
               shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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





    public static void applyLocale(Context context, Locale newLocale) {
        try {
            Resources res = context.getResources();
            // Change locale settings in the app.
            Configuration conf = res.getConfiguration();
            Locale locale = getConfigurationLocale(conf);
            // The locale is changed only when the current one differs from newLocale and its
            // language is English; any other current language is left as is. A null from
            // getConfigurationLocale means no change.
            if (locale != null && !locale.equals(newLocale)) {
                if (locale.getLanguage().equals(new Locale("en").getLanguage())){
                    // This sets the process-wide default Locale, which also affects formatting
                    // outside this Resources object.
                    Locale.setDefault(newLocale);
                    // A copy is edited so the live configuration object is untouched until
                    // updateConfiguration applies the new one.
                    Configuration configuration = new Configuration(conf);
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
     * Swaps the fragment in R.id.frame_container under the given tag. Errors are logged and
     * swallowed, so the caller cannot tell whether the swap happened.
     */
    public static  void replaceFragment(Fragment fragment,String tag,FragmentManager fm,boolean add_to_backstack){
        try {
            FragmentTransaction ft = fm.b();
            // The fade resources are applied in their own try so a failure there does not stop the
            // rest of the transaction.
            try{
                ft.a(android.R.anim.fade_in, android.R.anim.fade_out);
            }catch (Exception e){
                e.printStackTrace();
            }

            ft.b(R.id.frame_container, fragment,tag);

            // Skipped only when the flag is set and the back stack is still empty
            if(add_to_backstack && fm.n()==0) {

            }
            else{
                ft.a(tag);
            }

            ft.a();

            Log.e("fragmenttransaction","fragmenttransaction");
        }catch (Exception e) {
            e.printStackTrace();
        }


    }







}
