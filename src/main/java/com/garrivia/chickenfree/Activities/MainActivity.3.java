package com.garrivia.chickenfree.Activities;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import com.android.billingclient.api.i_2;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;

import e.a.a.a.e_2;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen activity. It handles offline category downloads, sign-in button state, the photo
 * upload dialog, sharing and in-app update status. Most steps are wrapped in their own try/catch,
 * so one failure only logs and the next step still runs.
 */
public class MainActivity extends AppCompatActivity implements d.c.b.c.a.b.c_2, i_2 {

  ImageLoader imageLoader = null;
  public BaseValues appHelper;
  Dialog dialog = null;

  SignInButton signInButton = null;
  Button actionButton = null;
  private ProgressDialog progressDialog;

  private d.c.b.c.a.a.a_2 adManager = null;

  public LinearLayout contentLayout;
  TextView titleView, captionView, subtitleView;
  ImageView closeIcon, logoView;
  View dividerView, bottomSheetView, overlayView, footerView;

  /**
   * Deletes the offline copy of a category by its title, but the snackbar names the category by
   * its key. If the store calls throw, the snackbar is skipped, but the tracking event below still
   * runs because it has its own try.
   */
  private void removeOfflineCategory(MealSection localSections) {
    try {
      appHelper.cookbookStore.open();
      appHelper.cookbookStore.deleteCategory(localSections.getTitle());
      appHelper.cookbookStore.close();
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
   * Fetches one category's recipe list, stores it as a "category" section, then downloads only the
   * recipes not yet saved. When preload is true, their images are fetched too.
   */
  private void downloadCategory(MealSection cateToDwnload, final boolean preload) {
    try {
      String catJsonUrl =
          new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
              + "?type=category&page="
              + URLEncoder.encode(cateToDwnload.getTitle())
              + appHelper.buildQueryString();
      // Network Check
      if (BaseValues.checkNetwork(MainActivity.this, true)) {
        // A failed request ends in the empty onFailure, so nothing is stored and no message is
        // shown.
        appHelper
            .getAsyncClient()
            .get(
                catJsonUrl,
                new AsyncHttpResponseHandler() {

                  @Override
                  public void onStart() {}

                  @Override
                  public void onSuccess(int statusCode, e_2[] header, byte[] response) {
                    try {
                      String sectionJson = new String(response);
                      JSONObject parentObject = new JSONObject(sectionJson);
                      // Both "recipes" and "recipeCodes" are required. If either is missing,
                      // parsing jumps to the catch and nothing is stored. The "downloaded"
                      // snackbar and tracking event below still run.
                      JSONArray recipes = parentObject.getJSONArray("recipes");
                      JSONArray recipe_codes = parentObject.getJSONArray("recipeCodes");

                      try {
                        // "topChips" is optional. If it is absent, the footer keeps whatever value
                        // the section already had.
                        JSONArray topchips = parentObject.getJSONArray("topChips");
                        if (topchips != null)
                          cateToDwnload.setFooter(topchips.toString()); // save topchips
                      } catch (Exception ex) {
                      }

                      // store category as section
                      cateToDwnload.setHeader(recipes.toString());
                      // The settings store is opened writable here and closed before loadRecipes
                      // is called. loadRecipes opens the store again in its own callback.
                      appHelper.settingsStore.openWritable();
                      appHelper.settingsStore.insertSection(cateToDwnload, "category", BaseValues.language, 0);
                      appHelper.cookbookStore.addCategory(cateToDwnload.getKey(), cateToDwnload.getTitle());
                      ArrayList<String> reipeCodesarray = new ArrayList<>();
                      for (int i = 0; i < recipe_codes.length(); i++) {
                        reipeCodesarray.add(recipe_codes.getString(i));
                      }
                      // A null or empty result means every recipe in the category is already
                      // saved, so no second request is made.
                      String sectionName =
                          appHelper.settingsStore.getUnsavedRecipeCodes(reipeCodesarray); // get not saved recipes
                      appHelper.settingsStore.close();
                      // Get recipes in cat and download those
                      if (sectionName != null && !sectionName.isEmpty()) {
                        if (BaseValues.checkNetwork(MainActivity.this, false)) {
                          // sectionName goes into the URL exactly as returned, with no further
                          // encoding.
                          String sectionJsonUrl =
                              new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                                  + "?type=recipes&page="
                                  + sectionName
                                  + appHelper.buildQueryString();
                          loadRecipes(
                              sectionJsonUrl, preload); // get not downloaded recipes from server
                        }
                      }
                    } catch (Exception ex) {
                      ex.printStackTrace();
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
                      int statusCode, e_2[] headers, byte[] response, Throwable error) {}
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
   * The field is assigned before the no-argument overload runs, so it already holds this result by
   * then.
   */
  private void startUpdateFlow(d.c.b.c.a.a.a_2 result) {

    try {
      logIau("Preparing start update flow...");
      adManager = result;
      startUpdateFlow();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Parses a "recipes" response into Recipe objects and saves them in one batch.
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
                public void onSuccess(int statusCode, e_2[] header, byte[] response) {
                  try {
                    String RecipesString = new String(response);
                    ArrayList<Recipe> recipes = new ArrayList<Recipe>();
                    appHelper.settingsStore.openWritable();
                    JSONObject mainObj = new JSONObject(RecipesString);
                    JSONArray local_recipes = mainObj.getJSONArray("recipes");
                    ArrayList<String> imgsToLoad = new ArrayList<>();
                    // Each recipe has its own try. A bad entry is dropped and the rest of the
                    // batch is still saved.
                    for (int j = 0; j < local_recipes.length(); j++) {
                      try {
                        Recipe singleRecipe = new Recipe();
                        JSONObject jsonrecipe = local_recipes.getJSONObject(j);
                        // a recipe without an id is skipped
                        singleRecipe.setShortcode(jsonrecipe.getString("id"));

                        try {
                          // If name, ingredients or directions is missing, that field stays unset.
                          // If img, duration, serves or calorie is missing, the field is set to
                          // "".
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
                          singleRecipe.setThumbnail(jsonrecipe.getString("img"));
                          // Only recipes that have an "img" value add a URL to the preload list.
                          imgsToLoad.add(jsonrecipe.getString("img"));
                        } catch (Exception ex) {
                          singleRecipe.setThumbnail("");
                          ex.printStackTrace();
                        }
                        try {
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
                    // The store stays open for the whole loop and is closed only after the batch
                    // insert.
                    appHelper.settingsStore.insertRecipes(recipes); // save recipes
                    appHelper.settingsStore.close();
                    // The listener does nothing, so these calls only start the image fetches.
                    // Nothing waits for them or reports their failures.
                    if (preload) {
                      for (int k = 0; k < imgsToLoad.size(); k++) {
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
                    int statusCode, e_2[] headers, byte[] response, Throwable error) {}
              });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The sign-in and action buttons are toggled only while the dialog is showing. The onboarding
   * refresh below runs either way.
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

      // The last fragment in the nav host's child manager is taken as the current screen. If the
      // list is empty, the index is -1 and get() throws, which the outer catch logs.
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
   * API 22 and up use the asynchronous removeAllCookies plus flush. Older versions go through
   * CookieSyncManager, with startSync before the removals and sync after them, so the changes are
   * persisted.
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
   * Both buttons open the image submission activity with the same extras, differing only in
   * "action": btn_upload sends "camera" and btn_cancel sends "gallery".
   */
  public static void showUploadDialog(final Context context, final String shortCode) {
    try {
      final Dialog myDialog = new Dialog(context);
      myDialog.setCancelable(true);
      myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      myDialog.setContentView(R.layout.popupmenu2);
      myDialog.setTitle(context.getString(R.string.uploadPhoto));

      Button btnUpload = (Button) myDialog.findViewById(R.id.btn_upload);
      btnUpload.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              try {
                Intent goBack =
                    new Intent(
                        context,
                        com.garrivia.chickenfree.imageSubmission.MainActivity.class);
                Bundle bb = new Bundle();
                bb.putString("shortCode", shortCode);
                bb.putString("userID", BaseValues.cookbookId);
                bb.putString("action", "camera");
                bb.putString("type", "recipesub");
                goBack.putExtras(bb);
                context.startActivity(goBack);
                myDialog.cancel();
              } catch (Exception ex) {
                ex.printStackTrace();
              }
              try {
                // This event is logged even if starting the activity threw.
                BaseValues.trackEvent("image upload", "camera opened", shortCode, false);
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          });
      // This button does not just dismiss the dialog. It starts the gallery flow.
      Button btnCancel = (Button) myDialog.findViewById(R.id.btn_cancel);
      btnCancel.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              try {
                Intent goBack =
                    new Intent(
                        context,
                        com.garrivia.chickenfree.imageSubmission.MainActivity.class);
                Bundle bb = new Bundle();
                bb.putString("shortCode", shortCode);
                bb.putString("userID", BaseValues.cookbookId);
                bb.putString("action", "gallery");
                bb.putString("type", "recipesub");
                goBack.putExtras(bb);
                context.startActivity(goBack);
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
   * Maps a share target name to its app package. "all" and any unrecognised name both open the
   * system chooser. Names are matched case-sensitively, so "BBM" has to stay upper case.
   */
  public static void shareToApp(Context context, String appName, String urlToShare) {
    try {
      // A null appName makes the switch throw. The outer catch then skips the tracking event.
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
        // The event records appName as passed, including names that fell through to the chooser.
        BaseValues.trackEvent("Referral", "User shared referal url", appName, false);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Turns an update status code into a readable name. Codes 7 to 9 and any other code not listed
   * return "UNKNOWN".
   */
  private String getUpdateStatusName(int status) {
    switch (status) {
      case 1:
        return "PENDING";
      case 2:
        return "DOWNLOADING";
      case 3:
        return "INSTALLING";
      case 4:
        return "INSTALLED";
      case 5:
        return "FAILED";
      case 6:
        return "CANCELED";
      case 10:
        return "REQUIRES_UI_INTENT";
      case 11:
        return "DOWNLOADED";
      default:
        return "UNKNOWN";
    }
  }
}
