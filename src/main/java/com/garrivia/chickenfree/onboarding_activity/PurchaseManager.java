/*
 * Wraps a Play Billing client for onboarding: it connects, reads product details for one SKU,
 * restores owned purchases into shared preference flags, and launches the purchase screen. Each
 * connectAnd… method builds and connects a fresh client, stores it in the shared billingClient
 * field, and on a successful setup calls the matching fetch or launch method and then
 * restorePurchases (connectAndRestore restores first and then launches). Results from product
 * queries go back through the three nested callback interfaces, while purchase results arrive in
 * onPurchasesUpdated. Both restored and new purchases end in handlePurchase, which writes the
 * preference flags and moves the user on to the main screen.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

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
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the PurchasesUpdatedListener of every client it builds, so results from any
 * launched billing flow return here regardless of which connect method created the client.
 */
public class PurchaseManager implements PurchasesUpdatedListener {
    /**
     * Replaced each time handlePurchase acknowledges a purchased item; the listener only logs the
     * acknowledgement result.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Stays null until one of the connectAnd… methods runs, so fetchPrice, fetchPurchaseTime,
     * fetchPurchaseToken, restorePurchases and launchPurchaseFlow must only be called after a
     * connection has been started. Every connect call overwrites it.
     */
    private BillingClient billingClient;
    Context context;
    Activity activity;
    /**
     * Holds the flags this class reads and writes: purchased, monthlySubscribed,
     * sixMonthSubscribed, appOpened and premiumapp.
     */
    SharedPreferences preferences;

    // Keeps the context and activity and opens the app's shared preferences
    public PurchaseManager(Context Context, Activity activity) {
        this.context   = Context;
        this.activity  = activity;
        // Mode 0 is Context.MODE_PRIVATE, and the preferences file is named after the package, so
        // other code that opens the same name sees the same flags.
        this.preferences =   Context.getSharedPreferences(Context.getPackageName(), 0);
    }

    // Fetch the price of the product - this is another async operation so we are using a callback to send back the price
    public String fetchPrice(String sku, final PriceCallback callback,String purchase_key) {
        // Create an array to hold the price
        final String price[]={""};
        Log.d("billingclient","not ready");
        // If the client has not finished connecting, no query is sent, the callback is never
        // called and the initial empty string is returned.
        if (billingClient.isReady()) {
            Log.d("billingclient","ready");
            final String purchaseSKU = sku;
            List<String> skuList = new ArrayList<>();
            skuList.add(purchaseSKU);




            // Build the query for the product details

            SkuDetailsParams.Builder SkuDetailsBuilder=SkuDetailsParams.newBuilder();
            // Only a trimmed key of exactly "lifetime" queries the one-time ("inapp") product
            // type; every other key, including null and "sixmonthIntro", queries subscriptions.
            if (purchase_key!=null&&purchase_key.trim().equals("lifetime")) {
                SkuDetailsBuilder.setSkusList(skuList);
                SkuDetailsBuilder.setType("inapp");
            } else {
                SkuDetailsBuilder.setSkusList(skuList);
                SkuDetailsBuilder.setType("subs");
            }

            // Launch the request to fetch the price.
            final   String fpurchase_key=purchase_key;
            billingClient.querySkuDetailsAsync(SkuDetailsBuilder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> list) {
                    // Response code 0 is the library's OK code. On any other code or a null list
                    // the callback is not called at all, so callers get no signal that the query
                    // failed.
                    if (responseCode.getResponseCode() == 0 && list != null) {
                        for (Object skuDetailsObject : list) {
                            SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                            String sku = skuDetails.getSku();
                            // Written into a one-element array because the anonymous listener can
                            // only capture effectively final locals.
                            price[0] = skuDetails.getPrice();
                            String send_price="";
                            // For example, with a getPrice of "$4.99" and the same original price,
                            // "lifetime" sends "$4.99||$4.99". "sixmonthIntro" sends
                            // original:intro:period, such as "$9.99:$4.99:P1M". Any other key
                            // sends the bare price. Receivers must split on these exact
                            // separators.
                            if (fpurchase_key!=null&&fpurchase_key.trim().equals("lifetime")) {
                                send_price=price[0]+"||"+skuDetails.getOriginalPrice();
                            }else if(fpurchase_key!=null&&fpurchase_key.trim().equals("sixmonthIntro")){
                                Log.d("wefrafewfew"," skudetails : "+skuDetails);
                                send_price=skuDetails.getOriginalPrice()+":"+skuDetails.getIntroductoryPrice()+":"+skuDetails.getIntroductoryPricePeriod();
                            } else {
                                send_price=price[0];
                            }
                            // Runs once for each SkuDetails returned, so a callback may be invoked
                            // several times if the query returns more than one entry.
                            callback.onPriceReceived (send_price);
                            Log.d("billingclient",send_price+" price : "+price[0]);

                            purchaseSKU.equals(sku);
                        }
                    }
                }
            });
        }
        Log.d("billingclient"," price == "+price[0]);
        return price[0];
    }



    /**
     * Looks up the product the same way fetchPrice does but reports getFreeTrialPeriod through
     * PurchaseTimeCallback. Both the period and the price captured in the array are exactly as the
     * library returns them.
     */
    public String fetchPurchaseTime(String sku, String purchase_key, final PurchaseTimeCallback callback) {
        // Create an array to hold the price
        final String price[]={""};
        Log.d("billingclient","not ready");
        if (billingClient.isReady()) {
            Log.d("billingclient","ready");
            final String purchaseSKU = sku;
            List<String> skuList = new ArrayList<>();
            skuList.add(purchaseSKU);




            // Build the query for the product details

            SkuDetailsParams.Builder SkuDetailsBuilder=SkuDetailsParams.newBuilder();
            if (purchase_key!=null&&purchase_key.trim().equals("lifetime")) {
                SkuDetailsBuilder.setSkusList(skuList);
                SkuDetailsBuilder.setType("inapp");
            } else {
                SkuDetailsBuilder.setSkusList(skuList);
                SkuDetailsBuilder.setType("subs");
            }

            // Launch the request to fetch the product details.

            billingClient.querySkuDetailsAsync(SkuDetailsBuilder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> list) {
                    if (responseCode.getResponseCode() == 0 && list != null) {
                        for (Object skuDetailsObject : list) {
                            SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                            String sku = skuDetails.getSku();
                            Log.d("skudatapresent"," time : "+skuDetails.getFreeTrialPeriod());
                            Log.d("skudatapresent"," data : "+skuDetails);

                            price[0] = skuDetails.getPrice();
                            // The value is whatever trial period string the library holds for this
                            // product, passed on without parsing. For a product with no trial it
                            // is reported unchanged.
                            callback.onTimeReceived (skuDetails.getFreeTrialPeriod());
                            purchaseSKU.equals(sku);
                        }
                    }
                }
            });
        }
        Log.d("billingclient"," price == "+price[0]);
        return price[0];
    }

    /**
     * Despite the name, this delivers the product's subscription period (getSubscriptionPeriod)
     * through onPeriodReceived; no purchase token is read here.
     */
    public String fetchPurchaseToken(String sku, String purchase_key, final PurchaseTokenCallback callback) {
        // Create an array to hold the price
        final String price[]={""};
        Log.d("billingclient","not ready");
        if (billingClient.isReady()) {
            Log.d("billingclient","ready");
            final String purchaseSKU = sku;
            List<String> skuList = new ArrayList<>();
            skuList.add(purchaseSKU);

            // Build the query for the product details

            SkuDetailsParams.Builder SkuDetailsBuilder=SkuDetailsParams.newBuilder();
            if (purchase_key!=null&&purchase_key.trim().equals("lifetime")) {
                SkuDetailsBuilder.setSkusList(skuList);
                SkuDetailsBuilder.setType("inapp");
            } else {
                SkuDetailsBuilder.setSkusList(skuList);
                SkuDetailsBuilder.setType("subs");
            }

            // Launch the request to fetch the product details.

            billingClient.querySkuDetailsAsync(SkuDetailsBuilder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> list) {
                    if (responseCode.getResponseCode() == 0 && list != null) {
                        for (Object skuDetailsObject : list) {
                            SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                            String sku = skuDetails.getSku();
                            Log.d("skudatapresent"," time : "+skuDetails.getFreeTrialPeriod());
                            Log.d("skudatapresent"," data : "+skuDetails);

                            price[0] = skuDetails.getPrice();
                            callback.onPeriodReceived (skuDetails.getSubscriptionPeriod());
                            purchaseSKU.equals(sku);
                        }
                    }
                }
            });
        }
        Log.d("billingclient"," price == "+price[0]);
        return price[0];
    }


    /**
     * Reads the client's locally cached purchases with the synchronous queryPurchases and picks
     * the product type from the key: "lifetime" uses inapp, "6month" and every other key use subs.
     * Each matching purchase is passed to handlePurchase, and empty results clear the related flag
     * so that a lapsed entitlement is dropped.
     */
    public void restorePurchases(Context context ,String purchase_key) {
        // Query the existing purchases and restore them if they exist
        if (purchase_key!=null&&purchase_key.trim().equals("lifetime")) {
            Purchase.PurchasesResult purchaseResult = null;

            // Synchronous call against the connected client. It is only reached from connect
            // callbacks after setup returned OK, or from outside callers that must ensure the
            // same.
            purchaseResult = billingClient.queryPurchases("inapp");

            List<Purchase> purchaseList = purchaseResult.getPurchasesList();
            Log.d("iappurchased","two "+purchase_key);
            Log.d("billingresposnseokayref","purchase list iap : "+purchaseList+" purchase result : "+purchaseResult.getResponseCode()+" ,"+ "sku : " );
            // Only an empty, non-null list clears "purchased". A list that still holds an
            // unrelated in-app item leaves the flag unchanged.
            if (purchaseList!=null){
                if (purchaseList.isEmpty()) {
                    Log.d("purchasedListepmty","one "+purchase_key);
                    preferences.edit().putBoolean("purchased", false).apply();
                }
            }
            for (Purchase purchase : purchaseList) {

                // Substring match against the string resource, so any SKU whose id contains the
                // premium SKU text is treated as the premium in-app product.
                if (purchase.getSku().contains(context.getString(R.string.premium_sku))) {
                    // Restore the purchase
                    handlePurchase(purchase,"premiumIAP");
                }

            }
        } else if (purchase_key!=null&&purchase_key.trim().equals("6month")) {
            // The result code is not read here. Only the list is used, and the six-month flag is
            // cleared below only when that list is empty or contains a SKU that does not match.
            List<Purchase> purchaseListSub = billingClient.queryPurchases("subs").getPurchasesList();

            if (purchaseListSub!=null){
                try {
                    if (purchaseListSub.isEmpty()) {
                        preferences.edit().putBoolean("sixMonthSubscribed", false).apply();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Get all the purchases for this sku
            for (Purchase purchase : purchaseListSub) {

                // Any purchase whose SKU does not contain the six-month resource string clears
                // sixMonthSubscribed. When several subscriptions are owned, the order of the list
                // therefore decides the final flag.
                if (purchase.getSku().contains(context.getString(R.string.premium_sub_sixmonth))) {
                    try {
                        // Restore the purchase
                        handlePurchase(purchase, "sixmonth");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    Log.d("nomoresubscirption","sixmonth");
                    preferences.edit().putBoolean("sixMonthSubscribed", false).apply();
                }
            }
        }else {
            // Reached for "monthly" and for every key not handled above, including null, so
            // unknown keys are treated as the monthly subscription.
            Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("subs");
            List<Purchase> purchaseList = purchaseResult.getPurchasesList();
            Log.d("iappurchased","four "+purchase_key);

            Log.d("billingresposnseokayref","purchase list monthly : "+purchaseList+" purchase result : "+purchaseResult.getResponseCode()+" ,"+ "sku : " );
            if (purchaseList!=null){
                if (purchaseList.isEmpty()) {
                    Log.d("purchasedListepmty","monthly ");
                    preferences.edit().putBoolean("monthlySubscribed", false).apply();
                }
            }
            // Get all the purchases for this sku
            for (Purchase purchase : purchaseList) {
                Log.d("theskuvalis","from monthly  "+purchase.getSku());
                // As in the six-month branch, a non-matching subscription clears
                // monthlySubscribed, so a flag set for an earlier item in the list can be cleared
                // again by a later one.
                if (purchase.getSku().contains(context.getString(R.string.premium_sub_monthly))) {
                    // Restore the purchase
                    handlePurchase(purchase,"monthly");
                } else {
                    Log.d("nomoresubscirption","monthly");
                    preferences.edit().putBoolean("monthlySubscribed", false).apply();
                }
            }

        }

    }



    /**
     * Connects a new client and, once setup succeeds, restores existing purchases for the key
     * before opening the purchase screen for the given SKU.
     */
    public void connectAndRestore(final Context context, final String sku,final String purchase_key) {
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // The billing library requires this call before build(); without it, building the client
        // fails.
        builder.enablePendingPurchases();
        // Routes results from the flow started by launchPurchaseFlow to onPurchasesUpdated on this
        // object.
        builder.setListener(this);
        // Each connection answers on its own client: several may be pending on this manager at once.
        final BillingClient client = billingClient = builder.build();
        // Connection is asynchronous, and nothing below runs until onBillingSetupFinished. The
        // empty disconnect handler means a dropped connection is not retried.
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                // Puts this connection's own client back into the field before use, because a
                // later connect call may have replaced the field while this setup was pending.
                billingClient = client;
                // Only an OK result continues. Any other setup result is silently ignored, so no
                // restore or purchase flow happens.
                if (responseCode.getResponseCode() == 0) {
                    if (purchase_key!=null&&purchase_key.trim().equals("lifetime")) {
                        // The results of these queries are only logged or discarded.
                        // restorePurchases runs its own query for the same product type.
                        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("inapp");

                        Log.d("queryPurchases", billingClient.queryPurchases("inapp")+"   , mmm "+purchaseResult.getPurchasesList()+" , "+purchaseResult.getResponseCode());
                    } else {
                        billingClient.queryPurchases("subs");
                    }
                    try {
                        // Restore runs before the purchase screen so that flags for items the user
                        // already owns are set, or cleared, first. launchPurchaseFlow runs
                        // whatever the restore found, unless restore throws, in which case the
                        // catch skips the launch.
                        restorePurchases(context,purchase_key);
                        launchPurchaseFlow(sku,purchase_key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Connects a new client and, on OK setup, reports the product's free trial period through the
     * callback and then restores purchases for the key.
     */
    public void connectAndQueryTime(final Context context,final String purchase_key,final String sku, final PurchaseTimeCallback callback) {
        // Instantiate the Billing Client.
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.enablePendingPurchases();
        builder.setListener(this);
        final BillingClient client = billingClient = builder.build();
        // Connect to Google play
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                billingClient = client;
                Log.d("billingresoponse",responseCode.getResponseCode()+"0");
                // If the value is OK it means everything is good to go
                if (responseCode.getResponseCode() == 0) {
                    if(purchase_key!=null&&purchase_key.trim().equals("lifetime")){
                        billingClient.queryPurchases("inapp");
                    }else {
                        billingClient.queryPurchases("subs");
                    }

                    try {
                        // Fetch and restore sit in separate try blocks, so an exception in one
                        // does not prevent the other from running.
                        fetchPurchaseTime(sku,purchase_key,callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        restorePurchases(context,purchase_key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Same connection sequence as connectAndQueryTime, but the callback receives the formatted
     * price string built by fetchPrice.
     */
    public void connectAndQueryPrice(final Context context,final String purchase_key,final String sku, final PriceCallback callback) {
        // Instantiate the Billing Client.
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.enablePendingPurchases();
        builder.setListener(this);
        final BillingClient client = billingClient = builder.build();
        // Connect to Google play
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                billingClient = client;
                Log.d("billingresoponse",responseCode.getResponseCode()+"0");
                // If the value is OK it means everything is good to go
                if (responseCode.getResponseCode() == 0) {
                    if(purchase_key!=null&&purchase_key.trim().equals("lifetime")){
                        billingClient.queryPurchases("inapp");
                    }else {
                        billingClient.queryPurchases("subs");
                    }

                    try {
                        // The order of parameters differs from the other fetch methods: sku,
                        // callback, then key.
                        fetchPrice(sku,callback,purchase_key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        restorePurchases(context,purchase_key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same connection sequence again, delivering the subscription period through
     * PurchaseTokenCallback before restoring purchases.
     */
    public void connectAndQueryToken(final Context context,final String purchase_key,final String sku, final PurchaseTokenCallback callback) {
        // Instantiate the Billing Client.
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.enablePendingPurchases();
        builder.setListener(this);
        final BillingClient client = billingClient = builder.build();
        // Connect to Google play
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                billingClient = client;
                Log.d("billingresoponse",responseCode.getResponseCode()+"0");
                // If the value is OK it means everything is good to go
                if (responseCode.getResponseCode() == 0) {
                    if(purchase_key!=null&&purchase_key.trim().equals("lifetime")){
                        billingClient.queryPurchases("inapp");
                    }else {
                        billingClient.queryPurchases("subs");
                    }

                    try {
                        fetchPurchaseToken(sku,purchase_key,callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        restorePurchases(context,purchase_key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    // Implement the onPurchasesUpdated callback
    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        // The response code is not checked. A null list, as on cancellation or error, ends with
        // only the log line.
        if(purchases!=null) {
            for(Purchase purchase : purchases) {
                // These three checks are independent ifs, so a SKU containing more than one of the
                // resource strings is handled once for each match.
                if (purchase.getSku().contains(context.getString(R.string.premium_sku))) {
                    handlePurchase(purchase,"premiumIAP");
                }
                if (purchase.getSku().contains(context.getString(R.string.premium_sub_monthly))) {
                    handlePurchase(purchase,"monthly");
                }
                if (purchase.getSku().contains(context.getString(R.string.premium_sub_sixmonth))) {
                    try {
                        // Handle the purchase
                        handlePurchase(purchase, "sixmonth");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
        Log.d("billingclient","purchase updated ");

    }


    // Handle the purchase of the product
    void handlePurchase(final Purchase purchase, final String key) {
        // If any of the three entitlement flags is already true, the method does nothing at all. A
        // stale flag must be cleared, for example by restorePurchases finding an empty list,
        // before a new purchase is acknowledged or recorded.
        Boolean IsYetToPurchase=true;
        if(preferences.getBoolean("purchased", false)||preferences.getBoolean("monthlySubscribed", false)
                ||preferences.getBoolean("sixMonthSubscribed", false)){
            IsYetToPurchase=false;
        }
        if (IsYetToPurchase) {
            // if the transaction has been purchased correctly (state 1)
            if (purchase.getPurchaseState() == 1) {
                Log.d("itsactuallyhere","yes it is finally "+IsYetToPurchase);
                // Acknowledge the purchase if it hasn't been acknowledged yet
                acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse (BillingResult responseCode) {
                        Log.d("itempurchased",""+responseCode);
                    }
                };
                // Acknowledges only once per purchase and uses whichever client is currently in
                // the field.
                if (!purchase.isAcknowledged()) {

                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }
                // Worked through for each key: "premiumIAP" sets purchased, then haspurchased
                // becomes true and both subscription flags are cleared. "monthly" clears both
                // flags, sets monthlySubscribed and leaves haspurchased false. "sixmonth" clears
                // both flags; haspurchased is first true, then sixMonthSubscribed is set and
                // haspurchased returns to false. Subscription keys never change "purchased".
                if (key!=null&&key.trim().equals("premiumIAP")){
                    preferences.edit().putBoolean("purchased", true).apply();
                }else {
                    Log.d("purchased", "one");
                    preferences.edit().putBoolean("monthlySubscribed", false).apply();
                    preferences.edit().putBoolean("sixMonthSubscribed", false).apply();
                }
                // Here haspurchased ends true only for keys other than "monthly" and "sixmonth",
                // which is what triggers the clearing of both subscription flags below.
                boolean haspurchased=false;
                if(key!=null&&key.trim().equals("monthly")){
                    preferences.edit().putBoolean("monthlySubscribed", true).apply();
                    haspurchased=false;
                }else {
                    haspurchased=true;
                }
                if(key!=null&&key.trim().equals("sixmonth")){
                    preferences.edit().putBoolean("sixMonthSubscribed", true).apply();
                    haspurchased=false;
                }
                if (haspurchased){
                    Log.d("purchased", "two");
                    preferences.edit().putBoolean("sixMonthSubscribed", false).apply();
                    preferences.edit().putBoolean("monthlySubscribed", false).apply();
                }
                // On the first run show a dialog offering a restart, otherwise go straight to the main screen
                if (!preferences.getBoolean("appOpened", false)) {
                    // Set before the dialog is shown, so later purchases take the direct route to
                    // the main screen.
                    preferences.edit().putBoolean("appOpened", true).apply();

                    try {
                        // Needs context to be an Activity for both the dialog and the cast below.
                        // Any failure is only printed, and in that case appOpened is already true
                        // while no screen change happens.
                        new AlertDialog.Builder(context)
                                .setTitle("Premium User")
                                .setMessage("Congrats! You're a Premium user.")
                                .setCancelable(false)
                                .setPositiveButton("RESTART", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            // Restarts the current screen by finishing it and
                                            // starting its own launch intent again.
                                            Intent intent = ((Activity) context).getIntent();
                                            ((Activity) context).finish();
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // premiumapp is derived from the three flags only in this branch; the
                        // first-run dialog branch leaves it unchanged.
                        if (preferences.getBoolean("purchased", false)||preferences.getBoolean("monthlySubscribed", false)
                                ||preferences.getBoolean("sixMonthSubscribed", false)) {
                            preferences.edit().putBoolean("premiumapp", true).apply();
                        } else {
                            preferences.edit().putBoolean("premiumapp", false).apply();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    preferences.edit().putBoolean("appOpened", true).apply();
                    Log.d("appppurchased","yes it is after "+preferences.getBoolean("appOpened", false));
                    // Built with OnBoardingMainActivity.context rather than this object's context.
                    // NEW_TASK lets the start work from a non-Activity context, and CLEAR_TOP
                    // drops screens above an existing MainActivity.
                    Intent mainIntent = new Intent(OnBoardingMainActivity.context,MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.putExtra("target","none");
                    context.startActivity(mainIntent);
                    // Finishes the activity passed to the constructor, not necessarily the one
                    // held in context.
                    activity.finish();//finishing activity
                }

                Log.d("purchased", "success");
            } else {
                // state 2 means the purchase is pending
                if (purchase.getPurchaseState() == 2) {
                    Log.d("purchased", "pending");
                    // A pending purchase clears only "purchased". The subscription flags are
                    // cleared just below for every state other than purchased.
                    preferences.edit().putBoolean("purchased", false).apply();
                } else {
                    Log.d("purchased", "not");
                }
                preferences.edit().putBoolean("monthlySubscribed", false).apply();
                preferences.edit().putBoolean("sixMonthSubscribed", false).apply();
            }
        }
    }

    // Launches the purchase process
    public void launchPurchaseFlow(String sku,String purchase_key) {
        Log.d("billingclient","not ready");
        // Same precondition as the fetch methods: with an unconnected client, no flow is launched
        // and the caller is not told.
        if (billingClient.isReady()) {
            Log.d("billingclient","ready");
            final String st = sku;
            List<String> skuList = new ArrayList<> ();
            skuList.add(sku);


            SkuDetailsParams.Builder SkuDetailsBuilder=SkuDetailsParams.newBuilder();
            // The product type must match the SKU's kind, or the query returns no details for it
            // and no flow starts.
            if (purchase_key!=null&&purchase_key.trim().equals("lifetime")) {
                SkuDetailsBuilder.setSkusList(skuList);
                SkuDetailsBuilder.setType("inapp");
            } else {
                SkuDetailsBuilder.setSkusList(skuList);
                SkuDetailsBuilder.setType("subs");
            }
            billingClient.querySkuDetailsAsync(SkuDetailsBuilder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> list) {
                    if (responseCode.getResponseCode() == 0 && list != null) {
                        for (Object skuDetailsObject : list) {
                            SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            Log.d("billingclient",st+" values "+skuDetails.getSku()+" , "+skuDetails.getPrice());

                            // Only the detail whose SKU equals the requested one opens the
                            // purchase screen. The outcome later reaches onPurchasesUpdated.
                            if (st.equals(sku)) {
                                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                // The launchBillingFlow call sits inside the log message, so this
                                // line is what actually opens the purchase screen and cannot be
                                // removed as plain logging.
                                Log.d("responseCode1"," response code : "+responseCode.getResponseCode() +"  , "+ billingClient.launchBillingFlow(activity, purchaseParams));
                            }
                        }
                    }
                }
            });
        }
    }



    /**
     * Receives the string built in fetchPrice, whose format depends on the purchase key.
     */
    public interface PriceCallback {
        void onPriceReceived(String price);
    }
    /**
     * Receives the free trial period from fetchPurchaseTime, even though the parameter is named
     * price.
     */
    public interface PurchaseTimeCallback {
        void onTimeReceived(String price);
    }
    /**
     * Receives the subscription period from fetchPurchaseToken, even though the parameter is named
     * price.
     */
    public interface PurchaseTokenCallback {
        void onPeriodReceived(String price);
    }

}
