/*
 * Goes from a home recipe to scheduling it, through the sign-in the planner requires, then deletes
 * that plan in the planner opened from the snackbar's View action. It checks that the list is
 * empty at once. A test Google account is set before launch, and finally clears it and signs out,
 * so later tests start signed out.
 */
package com.garrivia.chickenfree.OtherFragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// A tall screen: the row with Red Lentil Soup lies below a phone screen's fold on home.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddToMealPlannerFragmentTest {
    /** A plan added from a recipe and deleted in the planner that the snackbar opens leaves the planner at once. */
    @Test
    public void planDeletedInPlannerFromSnackbarLeavesIt() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        GoogleSignIn.setTestAccount(GoogleSignInAccount.createDefault());
        try {
            MainActivity main = AppStart.launch(server, "en");
            // Searching from frame_container's parent lets tap find text both in frame_container
            // and in the views beside it.
            View content = (View) main.findViewById(R.id.frame_container).getParent();
            AppStart.tap(content, "Red Lentil Soup");
            // planning asks for a sign-in first
            AppStart.tap(content, "Schedule meal plan");
            AppStart.tap(content, "Sign in with Google");
            // The sign-in activity is never run; its intent is answered at once with RESULT_OK,
            // and the test account set above is what the app then finds signed in.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
            AppStart.settle(1500);
            // Schedule meal plan is tapped a second time because the first tap led to the sign-in
            // prompt.
            AppStart.tap(content, "Schedule meal plan");
            AppStart.tap(content, "Add to meal plan");
            // The snackbar's View action is searched in the whole window rather than in content.
            AppStart.tap(main.getWindow().getDecorView(), "View");
            AppStart.tap(main.findViewById(R.id.mealplan_list), "Red Lentil Soup");
            // Remove from meal plan sits in a dialog's own window, so that window's decor view is
            // searched.
            AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove from meal plan");
            String screen = AppStart.texts(content);
            // No settle follows the removal, so the empty-state text must show in the same pass as
            // the tap.
            assertTrue(screen, screen.contains("No meals planned yet") && !screen.contains("Red Lentil Soup"));
        } finally {
            GoogleSignIn.setTestAccount(null);
            GoogleSignIn.getClient(null, null).signOut();
            server.stop();
        }
    }
}
