/*
 * Two home-screen checks against a RecipeBackend server. The first expects the chips row to list
 * exactly its three categories in order, and tapping Soups to open a grid of soups only. The
 * second expects back from a recipe to restore the app title on the action bar. Each test launches
 * its own MainActivity and stops the server in finally.
 */
package com.garrivia.chickenfree.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {
    /** Home's chips row shows the stand-in's chips, the premium one kept out while unpaid, and a chip opens its grid. */
    @Test
    public void chipsShowAndOpenTheirGrid() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            ViewGroup chips = main.findViewById(R.id.flexibox);
            String row = AppStart.texts(chips);
            // Comparing the whole joined text fixes both the set of chips and their order, with
            // one line per chip.
            assertEquals("Breakfast\nSoups\nDesserts\n", row);
            // Each chip's own text is compared, so the click reaches the Soups chip whatever its
            // index; if none matches, nothing is clicked and the next assertion fails.
            for (int i = 0; i < chips.getChildCount(); i++)
                if (AppStart.texts(chips.getChildAt(i)).equals("Soups\n"))
                    chips.getChildAt(i).performClick();
            AppStart.settle(3000);
            String screen = AppStart.texts(main.getWindow().getDecorView());
            // Buckwheat Pancakes is the recipe behind the first home card, so its absence shows
            // the screen has left home for the filtered grid.
            assertTrue(screen, screen.contains("Red Lentil Soup") && !screen.contains("Buckwheat Pancakes"));
        } finally {
            server.stop();
        }
    }

    /** Back from a recipe opened on home puts the app's title back. */
    @Test
    public void backToHomeShowsTheAppTitle() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            main.findViewById(R.id.mMainLinCards).performClick();
            AppStart.settle(3000);
            main.onBackPressed();
            AppStart.settle(1000);
            // The title is compared with the app_name resource, so the check holds whatever that
            // string says.
            assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle().toString());
        } finally {
            server.stop();
        }
    }
}
