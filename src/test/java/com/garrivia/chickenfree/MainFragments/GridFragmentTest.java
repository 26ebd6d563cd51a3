/*
 * Checks that a category grid holds one filled banner ad while MobileAds.testFill is on, and none
 * once a subscription purchase is registered in BillingClient.testPurchases. openSoups reaches the
 * grid through a category deep link and returns the grid fragment's root view; filledAds counts
 * the filled AdView instances under it. Both switches are static and shared across tests, so
 * finally resets them as well as stopping the server.
 */
package com.garrivia.chickenfree.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import backend.RecipeBackend;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridFragmentTest {
    /** With ads filling, a category's grid shows its ad row, one banner also after a rebind; once the device owns a subscription, the grid shows none. */
    @Test
    public void adRowShowsUnlessPremium() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        MobileAds.testFill = true;
        try {
            View soups = openSoups(AppStart.launch(server, "en"));
            assertEquals(1, filledAds(soups));
            // the ad row bound again when the list's data changes still holds one banner
            ((ConcatAdapter) ((RecyclerView) soups.findViewById(R.id.screen_list)).getAdapter()).getAdapters().get(0).notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, filledAds(soups));
            // After the purchase is registered, the second check launches a new MainActivity, so
            // that grid is built with the purchase already present.
            BillingClient.testPurchases.get(BillingClient.SkuType.SUBS).add(new Purchase("{\"productId\":\"monthly_premium\",\"purchaseToken\":\"t1\",\"orderId\":\"o1\",\"acknowledged\":true}", ""));
            assertEquals(0, filledAds(openSoups(AppStart.launch(server, "en"))));
        } finally {
            MobileAds.testFill = false;
            BillingClient.testPurchases.get(BillingClient.SkuType.SUBS).clear();
            server.stop();
        }
    }

    static View openSoups(MainActivity main) throws Exception {
        main.openDeepLink("https://recipes-app.example/recipecategory/soups", "Soups", false);
        AppStart.settle(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The grid is the primary navigation fragment of the child manager of the fragment in
        // main_content_fragment; if any level is missing, this line throws a NullPointerException.
        View grid = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment).getChildFragmentManager().getPrimaryNavigationFragment().getView();
        return grid;
    }

    /** Banner ad views in the tree that were filled. */
    static int filledAds(View v) {
        // An AdView counts as filled when it has any child view; its children are not searched, so
        // an AdView nested inside another is not counted.
        if (v instanceof AdView)
            return ((AdView) v).getChildCount() > 0 ? 1 : 0;
        // Any other ViewGroup sums its children's counts depth first, and a plain View adds 0.
        int n = 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += filledAds(((ViewGroup) v).getChildAt(i));
        return n;
    }
}
