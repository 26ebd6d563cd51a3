package com.garrivia.chickenfree.Activities;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lapism.searchview.widget.SearchAdapter;
import com.lapism.searchview.widget.SearchItem;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.base.BaseValues;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the search view and starts background tasks for search suggestions, fire-and-forget
 * requests, billing price lookups and favourite syncing.
 */
public class MainActivity extends AppCompatActivity
        implements d.c.b.c.a.b.c_2, PurchasesUpdatedListener {
    public SearchView searchView;
    public FloatingActionButton fab;
    /**
     * Static, so the count is shared by every instance and outlives a recreated activity; it
     * starts at zero only once per process.
     */
    public static int categoryClickCount = 0;
    public BaseValues appHelper;
    TextView titleText;
    View headerView;
    ImageView headerImage;
    TextView subtitleText;
    View footerView;
    ArrayList<String> excludedPages = null;
    ArrayList<SearchItem> searchItems = null;
    ArrayList<String> idList;
    boolean isSearchOpen = false;
    public CategoryLoadTask homeState;
    public PageDataTask adLoader;
    /**
     * Each of these stays null until its price query answers with a matching product id.
     */
    private SkuDetails lifetimeProduct = null;
    private SkuDetails billingClient2 = null;
    private SkuDetails annualPurchase = null;
    private d.c.b.c.a.a.a_2 adManager = null;
    public boolean isSpeaking = false;
    boolean billingReady = false;
    public static boolean firstCategoryShown = false;
    private BillingClient billingClient;

    /**
     * Does no work in either step; the string fields start empty, never null.
     */
    public class CategoryLoadTask extends AsyncTask<Void, Void, Void> {
        String categoryName = "";
        String categoryUrl = "";
        String categoryImage = "";
        String categoryType = "";

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Builds the suggestion list from stored search history, minus any excluded pages.
     */
    public class SearchSuggestionsTask extends AsyncTask<Void, Void, Void> {
        SearchAdapter searchAdapter;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The store is opened and closed around the two reads, before any items are built.
                appHelper.recipeStore.open();
                excludedPages = appHelper.recipeStore.getExcludedPages();
                idList = appHelper.recipeStore.getSearchHistory();
                appHelper.recipeStore.close();
                // A fresh list each run, so onPostExecute never shows items from an earlier run.
                // With null or empty history it stays empty.
                searchItems = new ArrayList<>();
                if (idList != null && idList.size() != 0) {
                    SearchItem searchItem = null;
                    // If the removal throws, the error is logged and the unfiltered history is
                    // used.
                    try {
                        if (excludedPages != null)
                            idList.removeAll(excludedPages);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int ln = 0; ln < idList.size(); ln++) {
                        searchItem = new SearchItem(MainActivity.this);
                        searchItem.setIcon1Resource(2131230929);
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
                // With no items no adapter is set, but the search is still marked open below.
                if (searchItems != null && searchItems.size() > 0) {
                    searchAdapter = new SearchAdapter(MainActivity.this);
                    searchAdapter.setSuggestionsList(searchItems);
                    searchAdapter.setOnSearchItemClickListener(new SearchAdapter.OnSearchItemClickListener() {
                        @Override
                        public void onSearchItemClick(int position, CharSequence title, CharSequence subtitle) {
                            try {
                                String value = title.toString();
                                // The tapped title becomes the query text.
                                showSearchResults(value, false, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    searchView.setAdapter(searchAdapter);
                }
                isSearchOpen = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the view is set up before
            // suggestions arrive.
            setupSearchView();
        }
    }

    /**
     * Fire-and-forget GET: the response is ignored on success and failure alike.
     */
    public class UrlFetchTask extends AsyncTask<Void, Void, Void> {
        final String url;

        public UrlFetchTask(String url) {
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("MainActivity", url);
            appHelper.getSyncClient().get(url, new NoOpResponseHandler());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onPreExecute() {
        }

        private class NoOpResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {
                // no-op
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] errorResponse, Throwable e) {
                // no-op
            }
        }
    }

    public class InAppPriceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // doInBackground does nothing; the query is issued here on the main thread once the
            // task finishes.
            try {
                List<String> skuList = new ArrayList<>();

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
                                    // Raw price in micro-units, e.g. a price of 1.99 becomes
                                    // "1990000".
                                    String macroPrice =String.valueOf(purchase.getPriceAmountMicros());
                                    if (purchaseSku.equals(BaseValues.premiumIdRemoveAds)) {
                                        // Kept both in the static field and in preferences, so the
                                        // last known price survives a restart.
                                        BaseValues.priceRemoveAds = purchasePrice;
                                        BaseValues.prefs.edit().putString("priceIAP_removeads", purchasePrice).apply();

                                        BaseValues.mealPlanText = macroPrice;
                                        BaseValues.prefs.edit().putString("macroPrice_removeads", macroPrice).apply();


                                        lifetimeProduct = purchase;
                                    }
                                }
                            }
                            // Runs after every response, including an error code or a null list,
                            // so the purchase check never depends on getting a price.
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

    public class SubscriptionPriceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                List<String> skuList = new ArrayList<>();

                // Both subscription ids go in one SUBS query; the answer may hold either, both or
                // neither.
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
                                    // A product matching neither id is skipped.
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
                                // Runs after every response, including an error code or a null
                                // list.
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
                // Started right after the subscription query is issued, not after it answers, so
                // the two responses may arrive in either order.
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
     * Sends pending favourite changes: list 1 with favstatus=1 and list 0 with favstatus=0, one
     * request each, independent of each other.
     */
    public class FavouriteSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {



                appHelper.settingsStore.openReadable();
                String fval1 = appHelper.settingsStore.getPendingFavourites(1);
                String fval2 = appHelper.settingsStore.getPendingFavourites(0);
                // Closed before the requests go out; the success callbacks reopen it for writing.
                appHelper.settingsStore.close();

                // Null or empty means nothing is pending for that status, so no request is sent.
                if (fval1 != null && !fval1.isEmpty()) {
                    // The pending string is appended to the query unchanged, followed by the
                    // shared query parameters.
                    appHelper.getSyncClient().get(
                            new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=setFavourite&page=" + fval1 + "&favstatus=1" + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {
                                // On failure the pending entries stay stored, so a later run sends
                                // them again.
                                @Override
                                public void onFailure(int p0, Header[] p1, byte[] p2, Throwable p3) {
                                    // Do nothing
                                }

                                @Override
                                public void onSuccess(int p0, Header[] p1, byte[] p2) {
                                    try {
                                        appHelper.settingsStore.openWritable();
                                        // Cleared only after the server accepted the request.
                                        appHelper.settingsStore.clearPendingFavourites(1);
                                        appHelper.settingsStore.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }

                // Same flow as above for status 0.
                if (fval2 != null && !fval2.isEmpty()) {
                    appHelper.getSyncClient().get(
                            new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=setFavourite&page=" + fval2 + "&favstatus=0" + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {
                                @Override
                                public void onFailure(int p0, Header[] p1, byte[] p2, Throwable p3) {
                                    // Do nothing
                                }

                                @Override
                                public void onSuccess(int p0, Header[] p1, byte[] p2) {
                                    appHelper.settingsStore.openWritable();
                                    appHelper.settingsStore.clearPendingFavourites(0);
                                    appHelper.settingsStore.close();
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
