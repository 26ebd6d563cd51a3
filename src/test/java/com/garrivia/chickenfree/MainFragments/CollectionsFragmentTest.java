/*
 * Favourites two recipes from home through each recipe page's heart, then checks the Collections
 * tab's favourites tile and the grid it opens. Everything runs against a RecipeBackend server that
 * is stopped in finally. The loop repeats the same open, favourite and back steps for each home
 * card, so both recipes are stored before the tab is opened.
 */
package com.garrivia.chickenfree.MainFragments;

import static org.junit.Assert.assertTrue;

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
public class CollectionsFragmentTest {
    /** Two recipes favourited on their pages show on the Collections tab's favourites tile, which opens them; with no collections of one's own the tab shows its hint. */
    @Test
    public void favouritesTileListsAndOpensFavourites() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            // The two home cards are opened in turn; going back after each one returns to home, so
            // the next card id can be found.
            for (int card : new int[] {R.id.mMainLinCards, R.id.mMainLinCards2}) {
                main.findViewById(card).performClick();
                AppStart.settle(2000);
                // the heart takes two taps: the first only animates
                main.findViewById(R.id.favourite_button_layout).performClick();
                main.findViewById(R.id.favourite_button_layout).performClick();
                main.onBackPressed();
                AppStart.settle(500);
            }
            main.findViewById(R.id.bottom_sheet_navigation).findViewById(R.id.favourite_button_layout).performClick();
            AppStart.settle(1000);
            String tiles = AppStart.texts(main.getWindow().getDecorView());
            // Both checks share one assertion: the count of 2 on the tile, and the
            // empty-collections hint read from resources rather than written out.
            assertTrue(tiles, tiles.contains("Favourites\n2 recipes") && tiles.contains(main.getString(R.string.collections_empty)));
            // findViewById returns the first grid_card in the tree, which here must be the
            // favourites tile.
            main.findViewById(R.id.grid_card).performClick();
            AppStart.settle(1000);
            String grid = AppStart.texts(main.getWindow().getDecorView());
            assertTrue(grid, grid.contains("Buckwheat Pancakes") && grid.contains("Oat and Berry Bowl"));
        } finally {
            server.stop();
        }
    }
}
