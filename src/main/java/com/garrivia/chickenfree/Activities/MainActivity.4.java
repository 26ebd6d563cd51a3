package com.garrivia.chickenfree.Activities;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.glutenfree.R;

import e.a.a.a.e_2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements d.c.b.c.a.b.c_2, PurchasesUpdatedListener {

	public Toolbar toolbar = null;
	public AppBarLayout appBar;
	public SearchView searchView;
	public LinearLayout rootLayout;
	public FavouriteSyncTask secondNavState;
	public CategoryLoadTask homeState;
	public PageDataTask adLoader;
	public BottomSheetBehavior bottomSheet;
	public boolean isLoading2 = false;
	public InterstitialAd interstitialAd = null;
	public BaseValues appHelper;
	public TextToSpeech textToSpeech = null;
	public AdSize adSize;
	public FirebaseAnalytics analytics;
	GoogleSignInClient googleSignInClient;
	CredentialsClient credentialsClient;
	ArrayList<String> idList;
	TextView titleView, subtitleView;
	View dividerView, bottomSheetView, footerView;
	ImageView searchIcon;
	Menu optionsMenu;
	d.f.a.m.b_2 navigationHelper;
	private ProgressDialog progressDialog;
	private BillingClient billingClient;
	private d.c.b.c.a.a.b_2 appUpdateManager;

	private boolean fetchHomeGrid(final Context mainContext) {
		try {
			final String homeVersion = appHelper.settingsStore.getSavedVersion(BaseValues.language);

			final String cat_url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?" + "page=home" + "&type=" + "home";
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
				public void onSuccess(final int statusCode, e_2[] headers, byte[] responseBody) {
					try {
						final String response = new String(responseBody);
						ArrayList<MealSection> meals = new ArrayList<>();
						final JSONObject homePage = new JSONObject(response);
						final String version = homePage.getString("version");
						if ((homeVersion == null || !version.equals(homeVersion))) {
							final JSONObject home = homePage.getJSONObject("home");
							JSONArray categories = homePage.getJSONArray("category");
							JSONArray recipes = homePage.getJSONArray("recipelist");

							for (int i = 0; i < categories.length(); i++) {
								final JSONObject cat = categories.getJSONObject(i);
								MealSection meal = new MealSection();
								try {
									meal.setCategory(cat.getString("category"));
									meal.setName(cat.getString("name"));
									meal.setRecipes(cat.getString("recipes"));
									meals.add(meal);
								} catch (Exception eq) {
									eq.printStackTrace();
								}
							}

							MainActivity.this.appHelper.settingsStore.saveHome(home, version, BaseValues.language);
							MainActivity.this.appHelper.settingsStore.saveCategories(meals);

							ArrayList<String> recipes_id_list = new ArrayList<>(0);
							for (int i = 0; i < recipes.length(); i++) {
								recipes_id_list.add(recipes.getString(i));
							}
							String recipe_page = MainActivity.this.appHelper.settingsStore.buildRecipePage(recipes_id_list);
							if (!recipe_page.isEmpty()) {
								final String recipes_url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + recipe_page + MainActivity.this.appHelper.buildQueryString();
								loadRecipes(recipes_url, false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(final int statusCode, final e_2[] headers, final byte[] errorResponse, final Throwable e) {
				}
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private String getUpdateStatusName2(final int updateStatus) {
		try {
			switch (updateStatus) {
				case 1:
					return "UPDATE_NOT_AVAILABLE";
				case 2:
					return "UPDATE_AVAILABLE";
				case 3:
					return "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS";
				default:
					return "UNKNOWN";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "UNKNOWN";
	}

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

	private void completeUpdate2() {
		try {
			logIau("Update completion requested...");
			d.c.b.c.a.e.d_2<Void> t = this.appUpdateManager.a();
			t.a(new d.c.b.c.a.e.b_2<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					try {
						MainActivity.this.logIau("completeUpdate(): successful request");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			t.a(new d.c.b.c.a.e.a_2() {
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

	private void checkPremiumStatus() {
		try {
			if (BaseValues.prefs.getBoolean("premiumapp", false)) {
				BaseValues.premiumTest = true;
				BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
				Log.e("premium","true from onboarding premium");
			} else {
				try {
					boolean isPremium = false;
					final List<Purchase> premiumSubs = this.billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
					if (premiumSubs != null) {
						for (Purchase premiumSub : premiumSubs) {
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
				BaseValues.premiumTest = true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void checkInAppPurchases() {
		try {
			boolean isRemoved = false;
			final List<Purchase> premiumSubs = this.billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
			for (final Purchase premiumSub : premiumSubs) {
				if (premiumSub.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
					continue;
				}

				final String productId = premiumSub.getSku();
				if (premiumSub.getPurchaseState() == 1 && productId != null && !productId.isEmpty() && productId.contains("removeads")) {
					try {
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

	private void createNotificationChannels() {
		try {
			this.getSharedPreferences(getPackageName(), 0).edit().putBoolean("notifchannel", true).apply();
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

	public void handleCredential(Credential credential) {
		try {
			Log.e("signin", credential + " onCredentialRetrieved");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			NavHostFragment navHostMainContent = (NavHostFragment) MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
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

	@Override
	public void a(d.c.b.c.a.b.b_2 appUpdateInfo) {
		try {
			logIau("State: " + getUpdateStatusName(appUpdateInfo.b()) + ", error code: " + appUpdateInfo.a());
			if (appUpdateInfo.b() == 11) {
				showUpdateReadySnackbar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setSearchVisible(Boolean openSearch) {
		try {
			this.toolbar.setVisibility(View.INVISIBLE);
			this.searchView.setVisibility(View.VISIBLE);
			if (openSearch) {
				final MenuItem item = this.optionsMenu.findItem(R.id.action_search);
				if (item != null) {
					this.searchView.a(item);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
