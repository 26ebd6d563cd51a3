/*
 * Launch tests: with a language chosen the app reaches home and stores the home JSON, and a first
 * run shows the language picker.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertTrue;

import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    /** Launched as the app launches it, MainActivity reaches home with the stand-in's content, fetched and stored through BaseValues' client. */
    @Test
    public void launchReachesHomeWithServerContent() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            String screen = AppStart.texts(main.getWindow().getDecorView());
            // Both a section name and a recipe name must appear, so backend home content was
            // rendered.
            assertTrue(screen, screen.contains("Breakfast") && screen.contains("Buckwheat Pancakes"));
            // Checks HomeFragment's static isActive flag.
            assertTrue(HomeFragment.isActive);
            // Checks the stored database copy rather than the screen.
            assertTrue(main.appHelper.recipeDatabase.getHomeJson("en").contains("Sunday dinners"));
        } finally {
            server.stop();
        }
    }

    /** A first run, with no language chosen, shows the language screen with the server's languages. */
    @Test
    public void firstRunShowsLanguages() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            // A null language leaves the prefs unset, so the app takes its first-run path.
            String screen = AppStart.texts(AppStart.launch(server, null).getWindow().getDecorView());
            // Expects a non-English language name on screen.
            assertTrue(screen, screen.contains("Español"));
        } finally {
            server.stop();
        }
    }
}
