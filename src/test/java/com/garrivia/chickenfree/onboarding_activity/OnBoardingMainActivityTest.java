/*
 * Drives the onboarding web screens end to end against a local RecipeBackend. The first test
 * starts on a French device with no language set and picks English. It follows two categories by
 * passing the page's own follow links to the WebView client, then takes the skip link and checks
 * that the home list fills. The second test opens the paywall from a deep link with a seeded SKU
 * price. It checks that a buy link leaves purchased false until a lifetime purchase is in
 * BillingClient's test lists. Links are read from the asset HTML, so the tests follow whatever the
 * pages contain.
 */
package com.garrivia.chickenfree.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioGroup;
import androidx.recyclerview.widget.RecyclerView;
import backend.RecipeBackend;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingMainActivityTest {
    /** The links a page's controls send, read from the page itself. */
    static List<String> links(Context c, String page, String prefix) throws Exception {
        String html;
        // Reads the whole asset under onboarding/ as UTF-8, and open throws if the page is
        // missing.
        try (InputStream in = c.getAssets().open("onboarding/" + page)) { html = new String(in.readAllBytes(), "UTF-8"); }
        List<String> found = new ArrayList<>();
        // Matches href values in single or double quotes that start with the quoted prefix. The
        // backreference makes the closing quote match the opening one, the lazy match stops at it,
        // and results keep page order.
        Matcher m = Pattern.compile("href=(['\"])(" + Pattern.quote(prefix) + ".*?)\\1").matcher(html);
        while (m.find()) found.add(m.group(2));
        return found;
    }

    /** First run on a French device: English is picked and taken on, onboarding opens, two categories are followed on the stand-in, skip leads home. */
    @Test
    @Config(qualifiers = "fr")
    public void firstRunFollowsTwoAndSkipsHome() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            // A null language leaves none chosen, and the language radio group is then on screen.
            MainActivity first = AppStart.launch(server, null);
            RadioGroup languages = first.findViewById(R.id.radioGroup1);
            // Buttons are found by tag, so en selects English whatever their order.
            languages.check(languages.findViewWithTag("en").getId());
            first.findViewById(R.id.card_view).performClick();
            // The app locale has switched to English despite the fr qualifier.
            assertEquals("en", first.getResources().getConfiguration().locale.getLanguage());
            // Onboarding is built from the intent the first activity started, so it gets the same
            // extras.
            OnBoardingMainActivity onboarding = Robolectric.buildActivity(OnBoardingMainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
            assertTrue(shadowOf(onboarding.webView).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/onboarding.html"));

            List<String> follows = links(onboarding, "onboarding.html", "http://thecookbk.com/follow/");
            // Passing a URL to shouldOverrideUrlLoading is how a tapped link reaches the app. The
            // first two follow links on the page are used.
            onboarding.webClient.shouldOverrideUrlLoading(onboarding.webView, follows.get(0));
            onboarding.webClient.shouldOverrideUrlLoading(onboarding.webView, follows.get(1));
            AppStart.settle(3000);
            // The backend records follows per cookbook id, and the first two links must be
            // breakfast and soups.
            assertEquals(Set.of("breakfast", "soups"), server.follows(BaseValues.cookbookId));

            onboarding.webClient.shouldOverrideUrlLoading(onboarding.webView, links(onboarding, "onboarding.html", "http://riafy.me/skip").get(0));
            // The skip link both starts home and finishes onboarding.
            Intent home = shadowOf(onboarding).getNextStartedActivity();
            assertTrue(onboarding.isFinishing());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            AppStart.settle(5000);
            // After home settles, its screen list must hold rows built from the backend's data.
            assertTrue(((RecyclerView) main.findViewById(R.id.screen_list)).getAdapter().getItemCount() > 0);
        } finally {
            server.stop();
        }
    }

    /** The premium link opens the paywall with the store's price; a buy comes back unpaid until the device owns the lifetime product. */
    @Test
    public void paywallBuyIsUnpaidUntilLifetimeOwned() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            // Seeds the billing client's test SKUs with the lifetime product at $19.99 before
            // launch, so the paywall can read the price.
            BillingClient.testSkus.add(new SkuDetails("{\"productId\":\"lifetime_premium__iap\",\"type\":\"inapp\",\"price\":\"$19.99\"}"));
            MainActivity main = AppStart.launch(server, "en");
            main.openDeepLink("https://recipes-app.example/premium", "", false);
            OnBoardingMainActivity paywall = Robolectric.buildActivity(OnBoardingMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            AppStart.settle(1000);
            // The paywall passes the product and price into the page by loading a javascript: URL.
            assertTrue(shadowOf(paywall.webView).getLastLoadedUrl().startsWith("javascript:setIAPValues('lifetime','$19.99"));

            // The purchased flag lives in the preferences file named after the package.
            SharedPreferences prefs = paywall.getSharedPreferences(paywall.getPackageName(), Context.MODE_PRIVATE);
            String buy = links(paywall, "premium.html", "http://riafy.me/premium/").get(0);
            paywall.webClient.shouldOverrideUrlLoading(paywall.webView, buy);
            AppStart.settle(1000);
            // With no owned purchase, the buy flow leaves purchased false.
            assertFalse(prefs.getBoolean("purchased", false));

            // Adds an owned lifetime purchase (purchaseState 0) to the inapp list, after which the
            // same buy link sets purchased.
            BillingClient.testPurchases.get("inapp").add(new Purchase("{\"productId\":\"lifetime_premium__iap\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", ""));
            paywall.webClient.shouldOverrideUrlLoading(paywall.webView, buy);
            AppStart.settle(1000);
            assertTrue(prefs.getBoolean("purchased", false));
        } finally {
            // Clears the static billing test lists so other tests start empty.
            BillingClient.testSkus.clear();
            BillingClient.testPurchases.get("inapp").clear();
            server.stop();
        }
    }
}
