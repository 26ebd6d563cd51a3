/*
 * Covers two paths through the feedback form. The first opens it from Settings and sends text,
 * then expects the form gone from frame_container, with Settings restored as destination, title,
 * toolbar and search view. The second enters through the gatedreview deep link, where a low rating
 * leads to the form. The rating is then raised to five before submitting, and the test expects the
 * server to hold exactly one feedback, rated 5.0. Both tests stop the server in finally.
 */
package com.garrivia.chickenfree.OtherFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    /** Feedback sent from the Settings tab: the form's own Back takes it off frame_container and Settings shows again, with its title, the toolbar and search bar. */
    @Test
    public void sentFeedbackReturnsToSettings() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            main.findViewById(R.id.converter_button_layout).performClick();
            AppStart.settle(500);
            main.findViewById(R.id.settings_feedback).performClick();
            AppStart.settle(500);
            ((EditText) main.findViewById(R.id.editText_feedback)).setText("More soups please");
            main.findViewById(R.id.feedback_button_3).performClick();
            AppStart.settle(2000);
            // assertNull shows the form's fragment was removed from frame_container, not merely
            // covered.
            assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame_container));
            assertEquals(R.id.settingsFragmentDestination, main.navController.getCurrentDestination().getId());
            assertEquals(BaseValues.settingsTitle, main.getSupportActionBar().getTitle().toString());
            assertEquals(View.VISIBLE, main.toolbar.getVisibility());
            assertEquals(View.VISIBLE, main.searchView.getVisibility());
        } finally {
            server.stop();
        }
    }

    /** From the gated review: a low rating opens the form, raised to five stars with feedback it goes to the store, and the feedback still reaches the backend as the form closes. */
    @Test
    public void raisedRatingStillSendsFeedback() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            main.openDeepLink("https://recipes-app.example/gatedreview", "", false);
            AppStart.settle(500);
            RatingBar rating = main.findViewById(R.id.ratingBar_feedback);
            // The low rating of 2 is what makes feedback_button lead into the written form on this
            // path.
            rating.setRating(2);
            main.findViewById(R.id.feedback_button).performClick();
            ((EditText) main.findViewById(R.id.editText_feedback)).setText("Lovely soups");
            rating.setRating(5);
            // the send starts once the form has closed
            List<Runnable> sends = new ArrayList<>();
            // overrideExecutor collects the submit's AsyncTask runnables in sends instead of
            // running them; resetting it to null straight after keeps later tasks on the normal
            // executor.
            ShadowPausedAsyncTask.overrideExecutor(sends::add);
            main.findViewById(R.id.feedback_button_submit).performClick();
            ShadowPausedAsyncTask.overrideExecutor(null);
            AppStart.settle(500);
            // The queued sends run only after the settle, when the form is already closed, so the
            // send cannot rely on the form's views still being there.
            sends.forEach(Runnable::run);
            AppStart.settle(1000);
            assertEquals(1, server.feedback().size());
            // The stored rating is the raised "5.0", not the 2 that opened the form, so the rating
            // is read when the form is submitted.
            assertEquals("5.0", server.feedback().get(0).get("rating"));
        } finally {
            server.stop();
        }
    }
}
