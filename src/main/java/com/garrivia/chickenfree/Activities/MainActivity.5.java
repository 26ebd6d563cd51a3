package com.garrivia.chickenfree.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import com.android.billingclient.api.i_2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.OtherFragments.FeedbackFragment;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.SettingsFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.OtherFragments.privacyPolicy;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.UrlPatterns;
import com.garrivia.chickenfree.imageSubmission.ImageSubmissionFragment;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements d.c.b.c.a.b.c_2, i_2 {

    public static boolean firstCategoryShown = false;
    public static int categoryClickCount = 0;
    public static int adRequestCount = 0;
    ArrayList<String> idList;
    public LinearLayout containerLayout;
    TextView firstText;
    View firstView;
    ImageView firstImage;
    TextView secondText;
    View secondView;
    ImageView secondImage;
    View thirdView;
    ImageView thirdImage;
    TextView thirdText;
    View fourthView;
    public NavController navController;
    private d.c.b.c.a.a.b_2 appUpdateManager;
    public MainHandler mainHandler;
    public MainCallback mainCallback;
    public Toolbar toolbar = null;
    public ArrayList<Recipe> recipeList = null;
    public ArrayList<MealSection> sectionList = null;
    public int currentPosition = 0;
    private d.c.b.c.a.a.a_2 appUpdateInfo = null;
    public TextToSpeech textToSpeech = null;
    public boolean enabled = false;
    boolean loaded = false;

    public class UrlFetchTask extends AsyncTask<Void, Void, Void> {

        final String url;

        public UrlFetchTask(String u) {
            url = u;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("MainActivity", url);
            MainActivity.this.appHelper.getHttpClient().get(url,
                    new NoOpResponseHandler());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        private class NoOpResponseHandler extends AsyncHttpResponseHandler {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        }
    }

    // Routes an in-app link to the screen or action that it names.
    public void openDeepLink(String responseUrl, String title, boolean fromNewIntent) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            String url = responseUrl;
            if (url.contains("recipebox://main")) {
                url = url.replace("recipebox://main", "recipes-app.example");
            }
            String actualTitle = title;
            try {
                if (url.contains("catdisplayname=")) {
                    actualTitle = java.net.URLDecoder.decode(url.split("catdisplayname=")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!url.contains("recipes-app.example")) {
                openUrl(url);
                return;
            }

            if (url.contains("recipes-app.example/recipe/")) {
                String urlParts[] = UrlPatterns.RECIPE.split(url);
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].contains("/")) {

                    Bundle args = new Bundle();
                    Recipe r = new Recipe();

                    r.setShortcode(urlParts[1]);
                    args.putSerializable("recipe", r);
                    String recipeTitle;
                    if (actualTitle != null && !actualTitle.isEmpty()) {
                        r.setRecipeName(actualTitle);
                        recipeTitle = actualTitle;
                    } else {
                        recipeTitle = r.getShortcode();
                    }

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

                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/recipecategory2/")) {
                String urlParts[] = UrlPatterns.CATEGORY2.split(url);
                if (urlParts != null && urlParts.length > 1) {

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
                            String url2 = "https://video-player.example/loopy/player.php?v="
                                    + java.net.URLDecoder.decode(urlParts[1]) + "&hidetoolbar=true";
                            boolean appendParams = !urlParts[1].contains("#noparams");
                            String videoTitle = "";
                            if (actualTitle != null && !actualTitle.isEmpty()) {
                                videoTitle = actualTitle;
                            }

                            args.putString("url", url2);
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
                        ms.setTitle(java.net.URLDecoder.decode(urlParts[1]));
                        if (actualTitle != null && !actualTitle.isEmpty()) {
                            ms.setKey(actualTitle);
                        } else {
                            java.net.URLDecoder.decode(urlParts[1]);
                            ms.setKey(java.net.URLDecoder.decode(urlParts[1]));
                        }
                        args.putSerializable("category", ms);
                        args.putString("type", "search-deeplink");

                        if (BaseValues.allowRefresh) {
                            NavOptions.Builder b = new NavOptions.Builder();
                            b.setEnterAnim(android.R.anim.fade_in);
                            b.setExitAnim(android.R.anim.fade_out);
                            navController.navigate(com.garrivia.glutenfree.R.id.gridFragmentDestination, args, b.build());
                        } else {

                            try {
                                FragmentTransaction ftTransaction = fragmentManager.b();

                                Fragment fragment = new GridFragment();
                                fragment.setArguments(args);
                                ftTransaction.b(com.garrivia.glutenfree.R.id.frame_container,
                                        fragment, ms.getKey());

                                ftTransaction.addToBackStack(ms.getKey());
                                ftTransaction.b();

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
                String urlParts[] = UrlPatterns.SEARCH.split(url);
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].contains("/")) {

                    try {
                        Bundle args = new Bundle();
                        MealSection ms = new MealSection();
                        ms.setTitle(java.net.URLDecoder.decode(urlParts[1]));
                        if (actualTitle != null && !actualTitle.isEmpty()) {
                            ms.setKey(actualTitle);
                        } else {
                            java.net.URLDecoder.decode(urlParts[1]);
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

                            FragmentTransaction ftTransaction = fragmentManager.b();

                            Fragment fragment = new GridFragment();
                            fragment.setArguments(args);
                            ftTransaction.b(com.garrivia.glutenfree.R.id.frame_container,
                                    fragment, ms.getKey());

                            ftTransaction.addToBackStack(ms.getKey());
                            ftTransaction.b();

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
                    Bundle args = new Bundle();

                    String urlPage = urlParts[1];

                    args.putString("url", urlPage);
                    args.putBoolean("referal", true);
                    try {
                        args.putString("title", getString(com.garrivia.glutenfree.R.string.referFriendsTitle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    showUploadDialog(this, urlParts[1]);
                } else {
                    throw new Exception();
                }
            } else if (url.contains("recipes-app.example/openurl2/")) {

                String urlParts[] = UrlPatterns.OPEN_URL2.split(url);
                try {
                    BaseValues.logEvent("Open url 2", urlParts[1], "", false);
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
                    BaseValues.logEvent("Open url externally", urlParts[1], "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlParts != null && urlParts.length > 1) {

                    openUrl(urlParts[1]);

                } else {
                    throw new Exception();
                }

            } else if (url.contains("recipes-app.example/speak/")) {

                String urlParts[] = UrlPatterns.SPEAK.split(url);
                try {
                    BaseValues.logEvent("Voice /speak", urlParts[1], "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlParts != null && urlParts.length > 1) {

                    try {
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
                    BaseValues.logEvent("Voice /listen", urlParts[1], "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlParts != null && urlParts.length > 1) {

                    try {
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
                String mode = "signUp";
                String value = "true";
                bmdl.putString(mode, value);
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
                        fragmentManager.a(null, 1);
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
                backToHome2();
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
                fragment = new FeedbackFragment();
                actualTitle = BaseValues.reviewTitle;
                replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
            } else if (url.contains("recipes-app.example/feedback")) {
                Fragment fragment;
                Bundle bmdl = new Bundle();
                actualTitle = BaseValues.feedbackTitle;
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
                    navController.navigate(com.garrivia.glutenfree.R.id.languageFragmentDestination, null);
                    return;
                } else {
                    Fragment fragment;
                    fragment = new LanguageFragment();
                    actualTitle = BaseValues.languageTitle;
                    replaceFragment(fragment, actualTitle, fragmentManager, fromNewIntent);
                }
            } else if (url.contains("recipes-app.example/premium")) {
                Intent i = new Intent(this, OnBoardingMainActivity.class);
                i.putExtra("fromCardView", "fromCardView");
                startActivity(i);
                Log.d("clickedcard", "ads");
                return;
            } else if (url.contains("recipes-app.example/buyiapremoveads")) {

                    final String keyId = BaseValues.premiumIdRemoveAds;
                    launchLifetimePurchase(keyId);
            } else if (url.contains("recipes-app.example/buylifetime")) {


                    String lifeTimeIapId = BaseValues.prefs.getString("lifeTime_premiumId", "lifetime_premium__iap");

                    final String keyId = lifeTimeIapId;


                    launchLifetimePurchase(keyId);

            } else if (url.contains("recipes-app.example/buypremiummonthly")) {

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
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("recipes-app.example/showinterad")) {
                try {
                    showInterAd("deeplink");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("menu.recipes-app.example")) {
                Fragment fragment;
                Bundle bmdl = new Bundle();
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
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

}
