/*
 * Checks that the sign-in dialog appears on the fourth app load, counting every SplashScreen
 * start.
 */
package com.garrivia.chickenfree.Activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import backend.RecipeBackend;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /** Each start through the splash screen is an app load; the fourth one offers sign-in. */
    @Test
    public void fourthLaunchOffersSignIn() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            // Three bare splash starts count as loads, and the activities they start are never
            // built; the launch below is the fourth.
            for (int i = 0; i < 3; i++) Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup();
            MainActivity main = AppStart.launch(server, "en");
            boolean offered = false;
            // Any dialog still showing with the log_in string as its title passes; dialogs already
            // closed do not count.
            for (Dialog d : ShadowDialog.getShownDialogs())
                offered |= d.isShowing() && main.getString(R.string.log_in).equals(String.valueOf(shadowOf(d).getTitle()));
            assertTrue(offered);
        } finally {
            server.stop();
        }
    }
}
