package com.garrivia.chickenfree.Activities;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.i_2;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.base.BaseValues;

import cz.msebera.android.httpclient.Header;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements d.c.b.c.a.b.c_2, i_2 {
    String pendingTag = null;
    Dialog dialog = null;
    public LinearLayout contentLayout;
    TextView titleView;

    private BillingClient billingClient;

    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
        }
    };
    private void handlePurchase(Purchase purchase) {
        try {
            if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
                try {
                    if (!purchase.g()) {
                        // Acknowledge the purchase
                        AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder =
                                AcknowledgePurchaseParams.c();
                        acknowledgePurchaseParamsBuilder.a(purchase.d());
                        AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.a();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String subs = purchase.f();
                if (subs != null && !subs.isEmpty()) {
                    if (subs.contains("monthly") || subs.contains("annual") || subs.contains("yearly") || subs.contains("month") ||
                            subs.contains("6month") || subs.equals("lifetime_premium__iap")) {
                        try {
                            String purchaseToken = purchase.d();
                            String orderid = "unknown";
                            try {
                                orderid = purchase.a();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String status = "unknown";
                            try {
                                status = "" + purchase.c();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String uri = "?type=premium&subsciptionid=" + URLEncoder.encode(subs) +
                                    "&purchasetoken=" + URLEncoder.encode(purchaseToken) +
                                    "&purchaseState=" + URLEncoder.encode(status) +
                                    "&orderId=" + URLEncoder.encode(orderid);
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

                            ReceiptSyncTask receipt = new ReceiptSyncTask(uri);
                            receipt.execute();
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
                    } else if (subs != null && !subs.isEmpty() && subs.contains("removeads")) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccessRemoveAds", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String purchaseToken = purchase.d();
                            String orderid = "unknown";
                            try {
                                orderid = purchase.a();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String status = "unknown";
                            try {
                                status = "" + purchase.c();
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
                                uri = uri.concat("&subscription=removeads");
                            }

                            ReceiptSyncTask receipt = new ReceiptSyncTask(uri);
                            receipt.execute();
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
            } else if (purchase.c() == Purchase.PurchaseState.PENDING) {
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("purchasePending", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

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


    CredentialsClient credentialsClient;
    public FirebaseAnalytics analytics;
    public BaseValues appHelper;
    ArrayList<String> idList;
    public TextToSpeech textToSpeech = null;
    public boolean isSpeaking = false;
    boolean billingReady = false;

    private void registerGoogleAccount(GoogleSignInAccount account) {
        if (account != null) {
            try {
                pendingTag = "";
                pendingTag = pendingTag + "?platform=" + "Google";
                try {
                    pendingTag = pendingTag + "&ID=" + URLEncoder.encode(account.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String name = "";
                try {
                    name = account.getDisplayName();
                    pendingTag = pendingTag + "&username=" + URLEncoder.encode(name);
                    pendingTag = pendingTag + "&firstname=" + URLEncoder.encode(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String imgUrl = "";
                try {
                    imgUrl = account.getPhotoUrl().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String email = "";
                try {
                    email = account.getEmail();
                    pendingTag = pendingTag + "&platform_email=" + URLEncoder.encode(email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    pendingTag = pendingTag + "&gender=" + URLEncoder.encode("unknown");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    pendingTag = pendingTag + "&email=" + URLEncoder.encode(BaseValues.email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    pendingTag = pendingTag + "&country=" + URLEncoder.encode(getResources().getConfiguration().locale.getCountry());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    pendingTag = pendingTag + "&appname=" + URLEncoder.encode(getPackageName()) + "&location=" + BaseValues.simCountry;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new UrlFetchTask(new String(Base64.decode(new String("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA="), 0)) + pendingTag + "&type=signup" + appHelper.buildQueryString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                appHelper.saveUserProfile(name, email, imgUrl, "");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(this, "Signed in as " + name, Toast.LENGTH_LONG).show();
                appHelper.loadUserState();
                refreshLoginState(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startSignInResolution(ResolvableApiException exception, int requestCode) {
        try {
            ResolvableApiException resolvable = exception;
            int resolveResult = requestCode;
            try {
                Log.e("signin", resolveResult + " resolveResult");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(com.garrivia.glutenfree.R.id.main_content_fragment);
                int paramsPos = navHost.getChildFragmentManager().p().size() - 1;
                Fragment f = navHost.getChildFragmentManager().p().get(paramsPos);

                // The resolution is started only once, and only while onboarding is on top
                if (!billingReady && f instanceof OnboardingSlideFragment) {
                    try {
                        Log.e("MainActivity", "STATUS: Failed to send resolution.");
                        billingReady = true;
                        resolvable.startResolutionForResult(this, resolveResult);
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
                BaseValues.prefs.edit().putBoolean("logged_in", true).apply();
                BaseValues.prefs.edit().putBoolean("google_logged_in", true).apply();
                appHelper.loadUserState();
                try {
                    NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(com.garrivia.glutenfree.R.id.main_content_fragment);
                    int paramsPos = navHost.getChildFragmentManager().p().size() - 1;
                    Fragment f = navHost.getChildFragmentManager().p().get(paramsPos);
                    if (f instanceof OnboardingSlideFragment) {
                        try {
                            ((OnboardingSlideFragment) f).onSignedIn(true, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                registerGoogleAccount(account);
                updateSignInButtons(true, account);
                GoogleSignInAccount credential = completedTask.getResult();
                Credential signedCredential = new Credential.Builder(credential.getEmail())
                        .setAccountType("https://accounts.google.com")
                        .setName(credential.getDisplayName())
                        .setProfilePictureUri(credential.getPhotoUrl())
                        .build();
                credentialsClient.save(signedCredential).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            Log.d("MainActivity", "SAVE: OK");
                            return;
                        }

                        Exception e = task.getException();
                        if (e instanceof ResolvableApiException) {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            try {
                                rae.startResolutionForResult(MainActivity.this, 23511);
                            } catch (IntentSender.SendIntentException exp) {
                                Log.e("MainActivity", "Failed to send resolution.", e);
                            }
                        }
                    }
                });
            } else {
                updateSignInButtons(false, null);
            }


        } catch (Exception e) {
            updateSignInButtons(false, null);
        }
    }
}
