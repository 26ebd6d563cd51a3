package com.garrivia.chickenfree.Activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.i_2;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.OtherFragments.NewSettingsFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.glutenfree.R;

import java.util.Random;

/**
 * Hosts the tab bar, search, sign-up and billing entry points. Every screen change goes through
 * the NavController when BaseValues.allowRefresh is set, and otherwise through a manual replace
 * into frame_container. Interstitial pacing uses the static counters below, so their values
 * outlive a recreated activity within the same process.
 */
public class MainActivity extends AppCompatActivity implements d.c.b.c.a.b.c_2, i_2 {
    /**
     * While this stays false, every search triggers an ad attempt and zeroes both pacing counters.
     */
    public static boolean firstCategoryShown = false;
    public static int categoryClickCount = 0;
    /**
     * Counted by showNetworkInterstitialAd and cleared by either ad path.
     */
    public static int adRequestCount = 0;
    static int interstitialShownCount = 0;
    public FirebaseAnalytics analytics;
    d.f.a.m.b_2 navigationHelper;
    public BaseValues appHelper;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    ImageView collectionsIcon;
    TextView titleView;
    View overlayView;
    ImageView logoView;
    TextView subtitleView;
    public BottomSheetBehavior bottomSheetBehavior;
    public BottomSheetBehavior bottomSheet;
    ImageView searchIcon;
    TextView searchLabel;
    private BillingClient billingClient;
    ImageView closeIcon;
    TextView captionView;
    public FloatingActionButton fab;
    public NavController navController;
    public SearchView searchView;
    public FetchTask fetchTask;
    boolean isLoading = false;
    public InterstitialAd interstitialAd = null;
    ImageLoader imageLoader = null;
    public boolean isBottomBarHidden = false;
    private SkuDetails lifetimeProduct = null;
    private SkuDetails billingClient2 = null;
    private SkuDetails annualPurchase = null;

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

            snackbar.k();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null query throws at trim and is caught by the outer handler, so nothing opens and no
     * counters move. Deep-link searches skip analytics and pass type "search-deeplink" so the grid
     * can tell them apart.
     */
    public void showSearchResults(final String query, final boolean sectionSearch, final boolean deepLink){
        try {
            String searchKey = query.trim();

            searchView.b();

            // Log the search term unless it came from a deep link
            try {
                if(!deepLink) {
                    Bundle mFirebaseAnalyticsBundle = new Bundle();
                    mFirebaseAnalyticsBundle.putString("search_term", searchKey);

                    analytics.logEvent("search", mFirebaseAnalyticsBundle);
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
                // The trimmed term is both the key and, in the manual path, the fragment tag and
                // back stack name. Repeating the same search pushes another entry under the same
                // name.
                sec.setKey(searchKey);
                bundle.putSerializable("category", sec);

                // Sending a flag that it is a search action, so the gridfragment can perform appropriate function
                if(deepLink)
                    bundle.putString("type", "search-deeplink");
                else
                    bundle.putString("type", "search");

                // This same two-way switch between graph navigation and manual transactions
                // appears in every method that opens a screen.
                if(BaseValues.allowRefresh) {
                    // Opening the grid fragment with the search results
                    NavOptions.Builder navBuilder = new NavOptions.Builder();
                    navBuilder.a(android.R.anim.fade_in);
                    navBuilder.b(android.R.anim.fade_out);
                    navController.navigate(R.id.gridFragmentDestination, bundle, navBuilder.build());
                }else{
                    GridFragment gridFragment = new GridFragment();
                    gridFragment.setArguments(bundle);
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.b();
                    transaction.b(R.id.frame_container, gridFragment, sec.getKey());
                    transaction.addToBackStack(sec.getKey());
                    transaction.b();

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
                // If opening the results fails, the method leaves before the click-based ad
                // pacing, so a failed search never counts as a category click.
                return;
            }

            // To show interstitial Ad after clicking a category button
            try {
                // To show the offline interstitial ad after clicking an category button
                try {
                    // Offline pacing runs before network pacing on every category open, and
                    // whichever threshold is reached first resets both counters. With
                    // offlineAdMaxCount 3 and networkAdMaxCount 5, the third open fires the
                    // offline path and zeroes both counts; the network call then leaves
                    // adRequestCount at 1, so 5 is never reached. With equal thresholds only the
                    // offline path fires, and the smaller threshold always wins.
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
     * With show true, bottomLayout fades out and becomes GONE only when the 400 ms animation ends.
     * With show false it fades in and becomes VISIBLE. The flag stops the same transition from
     * replaying; force bypasses that check.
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

                // Away from the home destination, and unless home is true, only the flag changes
                // and the layout is left as it is.
                if(home || navController.a().d() == R.id.homeFragmentDestination) {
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

                    // Visibility is set right after the fade-in starts rather than when it ends,
                    // so the view is on screen for the whole animation.
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any failure while querying connectivity, including a null context, reports the device as
     * online. No active network, or one that is not connected, reports offline.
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
     * The helper is created on first use and reused afterwards. Returns false only when building
     * or delivering the suggestion throws.
     */
    public boolean showSuggestions(String term) {

        try {
            if(navigationHelper == null)
                navigationHelper = new d.f.a.m.b_2(this);

            com.lapism.searchview.widget.b_2 result = new com.lapism.searchview.widget.b_2(this);
            result.b(term);
            navigationHelper.a(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The selected tab's icon and label are drawn at alpha 1.0 and the other three pairs at 0.5. A
     * null fromHome throws while unboxing; that is caught, the pulse is skipped, and the alphas
     * are still applied.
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
     * The type is matched case-insensitively by substring, and "monthly" is tested first, so a
     * string containing both picks the monthly product. An unknown type, a null type, or product
     * details that are not yet loaded launch nothing.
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
     * Highlights the settings tab and then hides the bottom bar with a 250 ms slide-out. When the
     * manual path is taken it uses the fixed tag "Settings", so each visit adds another back stack
     * entry under that name.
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
                navController.navigate(R.id.settingsFragmentDestination, null);
            }else{
                NewSettingsFragment newSettingsFragment = new NewSettingsFragment();
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.b();
                transaction.b(R.id.frame_container, newSettingsFragment, "Settings");
                transaction.addToBackStack("Settings");
                transaction.a();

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

    void launchLifetimePurchase(String subscriptionType){
        try {
            // No flow starts until the lifetime product details have been loaded.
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
     * User details are reloaded into BaseValues before any of them are read. Profile and cover
     * images are replaced only when their URL is non-empty, so an empty URL leaves the previous
     * picture in place. If any of the views is absent, the lookup fails, the exception is caught,
     * and the remaining updates are skipped.
     */
    public void refreshLoginState(boolean login) {
        try {
            appHelper.loadUserDetails();

            ImageView userPic = (ImageView) findViewById(R.id.userProfile_pic);
            ImageView userIndicator = (ImageView) findViewById(R.id.loginIndicator);
            ImageView imageView4 = (ImageView) findViewById(R.id.userCoverPic);
            TextView email = (TextView) findViewById(R.id.userEmail_txt);
            TextView name = (TextView) findViewById(R.id.username_txt);

            if(login){
                email.setText(BaseValues.userEmail);
                name.setText(BaseValues.userName);

                if(BaseValues.userPicUrl != null && !BaseValues.userPicUrl.isEmpty())
                    imageLoader.displayImage(BaseValues.userPicUrl, userPic);

                if(BaseValues.coverPicUrl != null && !BaseValues.coverPicUrl.isEmpty())
                    imageLoader.displayImage(BaseValues.coverPicUrl, imageView4);

                userIndicator.setImageResource(R.drawable.login_indicator);
            }else{
                // The logged-out state resets every field to its default and shows the login
                // prompt in the email slot.
                name.setText("");
                email.setText(getString(R.string.click_to_login));
                userPic.setImageResource(R.mipmap.ic_launcher);
                imageView4.setImageResource(R.drawable.sidebar_wallpaper);
                userIndicator.setImageResource(R.drawable.logout_indicator);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens collections through the same grid-style bundle as search, with type "collections" and
     * a localized title that also serves as the key.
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
            sec.setTitle(getString(R.string.collections));
            sec.setKey(getString(R.string.collections));
            bundle.putSerializable("category", sec);

            bundle.putString("type", "collections");

            if(BaseValues.allowRefresh){
                NavOptions.Builder navBuilder = new NavOptions.Builder();
                navBuilder.a(android.R.anim.fade_in);
                navBuilder.b(android.R.anim.fade_out);
                navController.navigate(R.id.collectionFragmentDestination, bundle, navBuilder.build());
            }else{
                CollectionsFragment fragment = new CollectionsFragment();
                fragment.setArguments(bundle);
                 FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.b();
                transaction.b(R.id.frame_container, fragment, "Collections");
                transaction.addToBackStack("Collections");
                transaction.a();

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
     * Passing true collapses the sheet and false expands it.
     */
    public void setTopSheetExpanded(boolean collapse){
        try {
            if(collapse)
                bottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);
            else
                bottomSheetBehavior.e(BottomSheetBehavior.STATE_EXPANDED);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on every path, so callers cannot use the result to tell whether an ad
     * appeared. Premium users return before the counter moves, so switching to premium does not
     * carry an ad debt. With networkAdMaxCount 4, the fourth non-premium call is the one that
     * tries to show.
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

                // The counters are already zeroed when no ad is loaded, so a failed attempt costs
                // a full cycle. The only recovery is the request for the next ad.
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
                        // The logged count is the threshold, not the number of ads shown.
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
     * Same convention as setTopSheetExpanded, applied to the second sheet.
     */
    public void setSecondSheetExpanded(boolean collapse) {
        try {
            if(collapse)
                bottomSheet.e(BottomSheetBehavior.STATE_COLLAPSED);
            else
                bottomSheet.e(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same contract as the network path but counted per category click. With offlineAdMaxCount 3,
     * the calls run 1, 2, then 3, which fires and resets to 0.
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

    public void openSignUp(){
        try {
            Bundle bundle = new Bundle();
            // The flag is passed as the string "true", not as a boolean.
            bundle.putString("signUp", "true");

            if(BaseValues.allowRefresh){
                NavOptions.Builder navBuilder = new NavOptions.Builder();
                navBuilder.a(android.R.anim.fade_in);
                navBuilder.b(android.R.anim.fade_out);
                navController.navigate(R.id.onboardingFragmentDestination, bundle, navBuilder.build());
            }else{
                OnboardingSlideFragment fragment = new OnboardingSlideFragment();
                fragment.setArguments(bundle);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.b();
                transaction.b(R.id.frame_container, fragment, getString(R.string.log_in));
                transaction.addToBackStack("siginUp");
                transaction.a();

                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any URL that contains the in-app scheme anywhere is ignored here and nothing else is done
     * with it. A null URL throws and is caught. NEW_TASK lets the viewer start in its own task.
     */
    public void openUrl(String urlString){
        try {
            // In-app deep links are not handed to the browser
            if (!urlString.contains("cookbook://app")) {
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
     * Fallback route to the home screen. In the manual path the whole back stack is cleared, and
     * home is added without a back stack entry.
     */
    public void backToHome2(){
        try {
            Log.e("MainActivity", "Worst case backToHome()");

            if(BaseValues.allowRefresh){
                navController.navigate(R.id.homeFragmentDestination, null);
            }else {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.b();

                try {
                    // A null name with the inclusive flag pops every entry, so back navigation
                    // cannot return to earlier screens.
                    getSupportFragmentManager().a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Custom animations apply only to operations added after this call, so this must
                // come before the replace.
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

                // The home fragment is tagged with BaseValues.startScreen, so lookups by that tag
                // find it.
                transaction.b(R.id.frame_container, new HomeFragment(), BaseValues.startScreen);
                transaction.a();

                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
