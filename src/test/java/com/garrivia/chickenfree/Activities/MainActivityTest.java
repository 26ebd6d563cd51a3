/*
 * Drives the launched MainActivity under Robolectric against a RecipeBackend started per test.
 * Each test launches through AppStart.launch, acts through deep links and view clicks, and calls
 * AppStart.settle after each step so backend replies and main-looper work finish before asserting.
 * Global sign-in hooks and the server are reset in finally blocks, so a failed assertion does not
 * leave them for later tests.
 */
package com.garrivia.chickenfree.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import backend.RecipeBackend;
import com.facebook.AccessToken;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import java.time.Duration;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** A Google sign-in on the sign-in screen shows the name and e-mail in the header; signing out in Settings clears them. */
    @Test
    public void googleSignInFillsTheHeaderAndSignOutClearsIt() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            // Registers the account that Google sign-in will hand back, built from JSON through
            // GoogleSignInAccount.zaa.
            GoogleSignIn.setTestAccount(GoogleSignInAccount.zaa(new JSONObject().put("id", "g1").put("displayName", "Ann Baker")
                    .put("email", "ann@example.com").put("expirationTime", "0").put("obfuscatedIdentifier", "g1").put("grantedScopes", new JSONArray()).toString()));
            main.openDeepLink("recipes-app.example/signinpage", "", false);
            AppStart.settle(500);
            main.findViewById(R.id.signin_google).performClick();
            // Answers the sign-in activity the click started with RESULT_OK, which lets the app
            // read the registered account.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
            AppStart.settle(1000);
            String header = AppStart.texts(main.findViewById(R.id.appbar));
            // The header text is the failure message; name and e-mail must sit on adjacent lines,
            // since texts ends each TextView's text with a newline.
            assertTrue(header, header.contains("Ann Baker\nann@example.com"));
            // This tab opens settings, as the tab table in bottomTabsOpenTheirScreens also
            // expects.
            main.findViewById(R.id.converter_button_layout).performClick();
            AppStart.settle(500);
            main.findViewById(R.id.settings_signout).performClick();
            AppStart.settle(500);
            header = AppStart.texts(main.findViewById(R.id.appbar));
            // After sign-out the name is gone and the click_to_login prompt is back.
            assertTrue(header, !header.contains("Ann Baker") && header.contains(main.getString(R.string.click_to_login)));
        } finally {
            // Cleared so the account cannot sign in during later tests.
            GoogleSignIn.setTestAccount(null);
            server.stop();
        }
    }

    /** A Facebook login with a test token greets the user by the name in the token's profile; after signing out in Settings, another Facebook login signs up anew. */
    @Test
    public void facebookTokenSignsInWithItsName() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            // A current token whose profile JSON gives the name the toast must show.
            AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "f1", new JSONObject().put("name", "Bo Lind").put("email", "bo@example.com")));
            main.openDeepLink("recipes-app.example/signinpage", "", false);
            AppStart.settle(500);
            main.findViewById(R.id.signin_facebook).performClick();
            AppStart.settle(1000);
            assertEquals("Signed in as Bo Lind", ShadowToast.getTextOfLatestToast());
            main.findViewById(R.id.converter_button_layout).performClick();
            AppStart.settle(500);
            main.findViewById(R.id.settings_signout).performClick();
            AppStart.settle(500);
            // A token for a different user id, so this login must create a second account.
            AccessToken.setCurrentAccessToken(new AccessToken("fb-token2", "app", "f2", new JSONObject().put("name", "Cy Moss")));
            main.openDeepLink("recipes-app.example/signinpage", "", false);
            AppStart.settle(500);
            main.findViewById(R.id.signin_facebook).performClick();
            AppStart.settle(1000);
            assertEquals("Signed in as Cy Moss", ShadowToast.getTextOfLatestToast());
            // Both Facebook ids appear as separate users on the backend.
            assertEquals(Set.of("Facebook:f1", "Facebook:f2"), server.users());
        } finally {
            AccessToken.setCurrentAccessToken(null);
            server.stop();
        }
    }

    /** A link to another site's page that only mentions the app's domain opens outside the app, not in its web view. */
    @Test
    public void outsideLinkOpensOutsideTheApp() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            // Its host is another site; only the path mentions the app's domain, and that must not
            // make it count as an in-app link.
            String page = "https://www.other-site.example/links/recipes-app.example";
            // Cleared so the next started activity read below is the one this link causes.
            shadowOf(main).clearNextStartedActivities();
            main.openDeepLink(page, "", false);
            AppStart.settle(500);
            // Navigation stays home while the page goes out as an ACTION_VIEW intent carrying the
            // exact URL.
            assertEquals(R.id.homeFragmentDestination, main.navController.getCurrentDestination().getId());
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(page, opened.getDataString());
        } finally {
            server.stop();
        }
    }

    /** Each bottom tab, tapped in turn in the launched app, opens its own screen; the bar fades out there and comes back home. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bottomTabsOpenTheirScreens() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            // Pairs of tab button and expected destination; the meal plan tab leads to home.
            int[][] tabs = {{R.id.favourite_button_layout, R.id.collectionFragmentDestination}, {R.id.mealplan_button_layout, R.id.homeFragmentDestination},
                    {R.id.servings_button_layout, R.id.searchFragmentDestination}, {R.id.converter_button_layout, R.id.settingsFragmentDestination}};
            // Text each screen must show, in tab order.
            String[] shown = {"Favourites", "Breakfast", "Chickpea Curry", "Send feedback"};
            for (int i = 0; i < tabs.length; i++) {
                main.bottomLayout.findViewById(tabs[i][0]).performClick();
                AppStart.settle(1000);
                assertEquals(tabs[i][1], main.navController.getCurrentDestination().getId());
                String screen = AppStart.texts(main.findViewById(R.id.main_content_fragment));
                assertTrue(screen, screen.contains(shown[i]));
            }
            // Runs the bar's fade for a second; on the settings screen, the last tab, it must be
            // fully transparent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0f, main.bottomLayout.getAlpha(), 0.01f);
            main.bottomLayout.findViewById(R.id.mealplan_button_layout).performClick();
            AppStart.settle(500);
            // Same wait for the fade back to opaque.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("back on home, the bar is back", 1f, main.bottomLayout.getAlpha(), 0.01f);
        } finally {
            server.stop();
        }
    }
}
