/*
 * Opens the Red Lentil Soup recipe from home by its visible text and checks that the recipe screen
 * lists two comments, each author followed by the comment's text. The server is stopped in
 * finally.
 */
package com.garrivia.chickenfree.MainFragments;

import static org.junit.Assert.assertTrue;

import android.view.View;
import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A tall screen: the row with Red Lentil Soup lies below a phone screen's fold on home.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecipeFragmentTest {
    /** A recipe opened from home shows the stand-in's two comments on it, each with its user. */
    @Test
    public void showsTheRecipesComments() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            View content = main.findViewById(R.id.main_content_fragment);
            AppStart.tap(content, "Red Lentil Soup");
            String screen = AppStart.texts(content);
            // One contiguous string fixes the count header, the order of the two comments, and
            // that each author sits directly above their text.
            assertTrue(screen, screen.contains("2 comments\nAna\nMade it twice this week, lovely with lemon.\nTom\nAdded a chilli, great.\n"));
        } finally {
            server.stop();
        }
    }
}
