/*
 * Turns decoded onboarding URLs into purchase attempts or a hand-off to the main screen. handleUrl
 * splits the URL on "/" and reads segment 3 as the action and segment 4 as the payload.
 * "onboarding" and "premium" pass the payload to startPurchase as JSON. "changePref" recomputes
 * premiumapp and starts MainActivity with the payload. startPurchase maps the "iap" value to a
 * stored product id and calls connectAndRestore. It first shows a dialog when the other
 * subscription is already active, and it logs an analytics event for each attempt. All flags are
 * read from the preferences named after the package.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Activities.MainActivity;

import org.json.JSONObject;

public class PurchaseUrlHandler{
    SharedPreferences prefs;
    Context context;
    Activity activity;

    PurchaseManager billingManager;

    public PurchaseUrlHandler(PurchaseManager manager, Context context, Activity activity){
        billingManager = manager;
        this.context = context;
        this.activity = activity;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Matches the trimmed "iap" value against "6month", "monthly" and "lifetime"; any other value
     * does nothing. A missing "iap" key or invalid JSON throws, and the outer catch only logs it.
     */
    private void startPurchase(String payloadJSON){
        try {
            JSONObject jsonObj = new JSONObject(payloadJSON);
            Log.d("urlidValues", "" + jsonObj.get("iap"));


            if (jsonObj.get("iap").toString().trim().equals("6month")) {
                Log.d("urlidValuesss", "" + jsonObj.get("iap"));
                // The dialog cannot be dismissed without pressing OK, and OK still starts the
                // purchase. The product id falls back to the built-in default when no id is
                // stored.
                if(prefs.getBoolean("monthlySubscribed",false)){
                    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("You already have another subscription");
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                billingManager.connectAndRestore(context, prefs.getString("six_month_premiumId","6month_premium_yearly_annual"),"6month");
                            }catch (Exception e){e.printStackTrace();}
                        }
                    });
                    alertDialog.show();
                }else{
                    try {
                        billingManager.connectAndRestore(context, prefs.getString("six_month_premiumId","6month_premium_yearly_annual"),"6month");
                    }catch (Exception e){e.printStackTrace();}
                }

                // The attempt is logged as soon as the branch runs, before the user answers any
                // dialog.
                try{
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingSixMonthPurchaseTry",params);
                }catch (Exception e){e.printStackTrace();}
            }

            if (jsonObj.get("iap").toString().trim().equals("monthly")) {
                Log.d("urlidValuesss", "" + jsonObj.get("iap"));
                if(prefs.getBoolean("sixMonthSubscribed",false)){
                    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("You already have another subscription");
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                billingManager.connectAndRestore(context, prefs.getString("monthly_premiumId","monthly_premium"),"monthly");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.show();
                }else {
                    // Unlike the 6-month path, this call has no inner try. If it throws, the outer
                    // catch skips the monthly analytics event.
                    billingManager.connectAndRestore(context, prefs.getString("monthly_premiumId","monthly_premium"),"monthly");
                }

                try{
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingMonthlyPurchaseTry",params);
                }catch (Exception e){e.printStackTrace();}
            }

            if (jsonObj.get("iap").toString().trim().equals("lifetime")) {
                Log.d("urlidValuesss", "" + jsonObj.get("iap"));
                // Lifetime purchases have no conflict check against active subscriptions.
                billingManager.connectAndRestore(context, prefs.getString("lifeTime_premiumId","lifetime_premium__iap"),"lifetime");
                try{
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingLifetimePurchaseTry",params);
                }catch (Exception e){e.printStackTrace();}
            }
        }catch(Exception e){
            Log.d("urlidValues", "exception " + e.getMessage());
            e.printStackTrace();
        }
    }
    public void handleUrl(String url){
        String[] arr = url.split("/");
        Log.d("urlidValuesurl",""+url);
        if(arr[3]!=null && arr[3].trim().equals("onboarding")) {
            if (arr[4] != null && !arr[4].trim().equals("")) {
                Log.d("urlidValues", "here " + arr[3] + " , " + arr[4]);
                startPurchase(arr[4]);
            }
        }
        if(arr[3]!=null && arr[3].trim().equals("changePref")) {
            if (arr[4] != null && !arr[4].trim().equals("")) {
                Log.d("urlidValues", "here " + arr[3] + " , " + arr[4]);
                try {
                    if (prefs.getBoolean("purchased", false) ||
                            prefs.getBoolean("monthlySubscribed", false) ||
                            prefs.getBoolean("sixMonthSubscribed", false)) {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } else {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    }
                }catch (Exception e){e.printStackTrace();}
                // personData carries the raw segment-4 payload to MainActivity, and the onboarding
                // activity is then finished.
                Intent gotoShopMain = new Intent(OnBoardingMainActivity.context, MainActivity.class);
                gotoShopMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                gotoShopMain.putExtra("target", "none");
                gotoShopMain.putExtra("personData",arr[4]);
                context.startActivity(gotoShopMain);
                activity.finish();
            }
        }
        if(arr[3]!=null && arr[3].trim().equals("premium")) {
            if (arr[4] != null && !arr[4].trim().equals("")) {
                Log.d("urlidValues", "here " + arr[3] + " , " + arr[4]);
                startPurchase(arr[4]);
            }
        }
        // Logs every segment with its index.
        for(int i=0;i<arr.length;i++){
            Log.d("urlidValue","["+i+"] " + arr[i]);
        }
    }
}
