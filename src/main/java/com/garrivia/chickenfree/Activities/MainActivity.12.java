package com.garrivia.chickenfree.Activities;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lapism.searchview.widget.SearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements d.c.b.c.a.b.c_2, i_2{
    /**
     * These counters and the flag are static, so every MainActivity instance in the process shares
     * them and they outlive a recreated activity.
     */
    public static boolean firstCategoryShown = false;
    public static int categoryClickCount = 0;
    public static int adRequestCount = 0;
    public BaseValues appHelper;
    ArrayList<String> idList;
    public LinearLayout contentLayout;
    TextView titleView;
    View dividerView;
    ImageView logoView;
    TextView subtitleView;
    public BottomSheetBehavior bottomSheetBehavior;
    View footerView;
    TextView captionView;
    public NavController navController;
    public SearchView searchView;
    public FavouriteSyncTask loadTask;
    public boolean isInitialized = false;
    public Toolbar toolbar = null;
    public boolean isLoading = false;
    /**
     * Stays null until assigned; the splash dialog calls displayImage on it, and a null here ends
     * up in the outer catch of onPostExecute, so no dialog appears.
     */
    ImageLoader imageLoader = null;
    private j_2 billingClient2 = null;


    // Shows the splash promo dialog over the home screen and routes clicks on it.
    @SuppressWarnings("ConstantConditions")
    public class PageDataTask extends AsyncTask<Void, Void, Void> {


        /**
         * These defaults apply to any field left unset: no text, no action, a cancelable dialog
         * and no extra track event.
         */
        String message = "";
        String actionType = "";
        String actionUrl = "";
        String actionTarget = "";
        String image = "";
        String button = "";
        /**
         * Boxed, so a null here throws when unboxed in the home check; the outer catch swallows
         * that and no dialog is shown.
         */
        Boolean homeOnly = false;
        boolean hideDisplay = false;
        /**
         * Kept as a string: only the exact value "false" makes the dialog non-cancelable.
         */
        String cancelable = "true";
        String track = "";

        @Override
        protected void onPostExecute(Void result) {
            try {
                NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().a(R.id.main_content_fragment);
                // The last entry of the child list is taken as the visible fragment. An empty list
                // gives get(-1), which throws into the outer catch and shows nothing.
                int currentPos = navHostFragment.getChildFragmentManager().p().size() - 1;
                Fragment currentFragment = (navHostFragment).getChildFragmentManager().p().get(currentPos);
                // The dialog is built only when homeOnly is true and the top fragment is
                // HomeFragment. In every other case, including homeOnly false, the method returns
                // after the optional update check.
                if (!(homeOnly && (currentFragment instanceof HomeFragment))) {
                    try {
                        // Both conditions must hold here, while the dismiss listener below runs
                        // the check when either one holds.
                        if (BaseValues.packageName.equals("com.garrivia.cookbook") && BaseValues.enableIAU) {
                            checkForAppUpdate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                final Dialog dialog = new Dialog(MainActivity.this);
                try {
                    // Clears the window's default background so only the flash_dialog layout is
                    // drawn.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Null, "true" or anything else, including "False", leaves the dialog
                    // cancelable. A failure while setting it also falls back to cancelable.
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
                    // Runs after every close path, because cancel() on the close button and on the
                    // actions also dismisses the dialog. This makes each exit a point for the
                    // update check.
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
                    // Must run before setContentView below; Android rejects window features
                    // requested after content is set.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.setContentView(R.layout.flash_dialog);


                // The views come from flash_dialog. If any is missing, the null reaches the outer
                // catch and the dialog is dropped before show().
                final ImageView dialogButton = dialog.findViewById(R.id.flashButton);
                final ImageView imageView = dialog.findViewById(R.id.imageFlash);
                final TextView textFlash = dialog.findViewById(R.id.textFlash);
                final TextView buttonText = dialog.findViewById(R.id.buttonText);
                final View layoutText = dialog.findViewById(R.id.txtLayout);
                ImageView closeButton = dialog.findViewById(R.id.flashClose);
                textFlash.setText(message);
                buttonText.setText(button);

                try {
                    // With hideDisplay, only the image and close button stay visible, and the
                    // image alone carries the click action.
                    if (hideDisplay) {
                        textFlash.setVisibility(View.GONE);
                        buttonText.setVisibility(View.GONE);
                        layoutText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is shown only from onLoadingComplete, so a failed or cancelled image
                // load means no dialog.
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
                            // The top fragment is checked again because the user may have
                            // navigated away while the image was loading.
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().a(R.id.main_content_fragment);
                            int currentPos = navHostFragment.getChildFragmentManager().p().size() - 1;
                            Fragment currentFragment = (navHostFragment).getChildFragmentManager().p().get(currentPos);
                            if (currentFragment instanceof HomeFragment) {
                                try {
                                    // The show is skipped once isInitialized is true, but the
                                    // "shown" events below are still tracked in that case.
                                    if (!isInitialized) {
                                        dialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.trackEvent("Splash dialog shown", message, "AppVersion: " + BaseValues.versionName, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    // The second event is sent only for a non-empty track value;
                                    // the first is always sent.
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
                // One listener serves both the button and the image, so tapping either does the
                // same thing.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Each step has its own try so a failure in persistence or tracking
                            // never stops the action dispatch below.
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
                        // Null, empty or the literal "null" does nothing, and the dialog stays
                        // open. Matching is case-insensitive; an unknown type also leaves it open.
                        if (actionType != null && !actionType.equals("null") && !actionType.isEmpty()) {
                            if (actionType.toLowerCase().equals("display")) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (actionType.toLowerCase().equals("url")) {

                                // The dialog is cancelled whether or not a URL was given or the
                                // view intent could start.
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
                                        // Any exception from here through the switch skips the
                                        // code after it and leaves the dialog open.
                                        FragmentTransaction transaction = getSupportFragmentManager().b();

                                        if (actionTarget.contains("cookbook://app")) {
                                            actionTarget = actionTarget.replace("cookbook://app", "thecookbk.com");
                                        }
                                        if (actionTarget.contains("thecookbk.com")) {
                                            openDeepLink(actionTarget, "", false);
                                        } else {
                                            // Exact, case-sensitive match. An unknown target
                                            // navigates nowhere but still reaches transaction.a()
                                            // and the cancel below.
                                            switch (actionTarget) {
                                                case "shopping": {
                                                    Fragment shoppingFragment = new ShoppingList();
                                                    transaction.b(R.id.frame_container, shoppingFragment, getString(R.string.shop_list_title));
                                                    searchView.setVisibility(View.GONE);
                                                    toolbar.setVisibility(View.GONE);
                                                    // If c() returns null here, the exception skips
                                                    // transaction.a() and the cancel. Only the language
                                                    // case guards against that.
                                                    c().a(getString(R.string.shop_list_title));
                                                    transaction.a("shoppingList");
                                                    break;
                                                }
                                                case "favourites": {
                                                    Fragment gridFragment = new GridFragment();
                                                    Bundle bundle = new Bundle();
                                                    MealSection category = new MealSection();
                                                    category.setName(getString(R.string.fav_tiles));
                                                    category.setTitle(getString(R.string.fav_tiles));
                                                    bundle.putSerializable("category", category);
                                                    bundle.putString("type", "favourites");
                                                    gridFragment.setArguments(bundle);


                                                    try {
                                                        c().a(category.getTitle());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                    // With allowRefresh, navigation goes through
                                                    // navController with fades and the transaction gets
                                                    // no entry. Otherwise the grid is placed in
                                                    // frame_container under the category title.
                                                    if (BaseValues.allowRefresh) {
                                                        NavOptions.Builder create = new NavOptions.Builder();
                                                        create.a(android.R.anim.fade_in);
                                                        create.b(android.R.anim.fade_out);
                                                        navController.a(R.id.gridFragmentDestination, bundle, create.a());
                                                    } else {
                                                        transaction.b(R.id.frame_container, gridFragment, getString(R.string.fav_tiles));
                                                        transaction.a(category.getTitle());
                                                    }
                                                    try {
                                                        // Nothing here sets firstCategoryShown, so this
                                                        // branch repeats until it is set elsewhere. Each
                                                        // pass resets both counters after the ad call.
                                                        if (!firstCategoryShown) {

                                                            showInterstitialAd("First category");
                                                            adRequestCount = 0;
                                                            categoryClickCount = 0;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The network ad is tried only if the offline call
                                                    // returns without throwing.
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
                                                    category.setName(getString(R.string.import_fragment_title));
                                                    category.setTitle(getString(R.string.import_fragment_title));
                                                    bundle.putSerializable("category", category);
                                                    bundle.putString("type", "forks");
                                                    gridFragment.setArguments(bundle);
                                                    c().a(getString(R.string.import_fragment_title));
                                                    if (BaseValues.allowRefresh) {
                                                        // Unlike favourites, this navigation passes no
                                                        // NavOptions, so no fade is applied.
                                                        navController.a(R.id.gridFragmentDestination, bundle);
                                                    } else {
                                                        transaction.b(R.id.frame_container, gridFragment, getString(R.string.import_fragment_title));
                                                        transaction.a(category.getTitle());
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
                                                    transaction.b(R.id.frame_container, mealPlanner, getString(R.string.mealplanner_title));
                                                    c().a(getString(R.string.mealplanner_title));
                                                    searchView.setVisibility(View.GONE);
                                                    toolbar.setVisibility(View.GONE);
                                                    transaction.a("mealPlanner");
                                                    break;
                                                }


                                                case "settings": {
                                                    Fragment settingsFragment = new com.garrivia.chickenfree.OtherFragments.SettingsFragment();
                                                    transaction.b(R.id.frame_container, settingsFragment, getString(R.string.action_settings));
                                                    c().a(getString(R.string.action_settings));
                                                    searchView.setVisibility(View.GONE);
                                                    toolbar.setVisibility(View.GONE);
                                                    transaction.a("settings");
                                                    break;
                                                }


                                                case "language": {
                                                    Fragment languageFragment = new LanguageFragment();
                                                    transaction.b(R.id.frame_container, languageFragment, getString(R.string.language_title));
                                                    searchView.setVisibility(View.GONE);
                                                    toolbar.setVisibility(View.GONE);
                                                    if (c() != null)
                                                        c().a(getString(R.string.language_title));
                                                    transaction.a(getString(R.string.language_title));
                                                    break;
                                                }
                                                case "review": {
                                                    try {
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

                                        // Reached for every target, including deep links and
                                        // review, where nothing was added to the transaction.
                                        transaction.a();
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
                                    // With no target, the "inapp" action only closes the dialog.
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
                // Listeners are attached after displayImage, but the dialog cannot be seen until
                // loading completes, so no click can arrive before they exist.
                dialogButton.setOnClickListener(onClickListener);
                imageView.setOnClickListener(onClickListener);
            } catch (Exception e) {
                // Any failure in building the dialog ends here silently, and the screen continues
                // without it.
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        }

    }

}
