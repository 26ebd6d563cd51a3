/*
 * Makes three searches from the search screen, one of them only a space, then reopens the screen
 * to read its past-searches list. Each round reopens search through servings_button_layout, types
 * the query and fires the IME search action, as the keyboard's search key would.
 */
package com.garrivia.chickenfree.OtherFragments;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /** Two searches made on the search screen are its past searches, newest first, when it opens again; an empty one opens and keeps nothing. */
    @Test
    public void searchesShowAsPastSearches() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            for (String query : new String[] {"lentil", " ", "chocolate cake"}) {
                main.findViewById(R.id.servings_button_layout).performClick();
                AppStart.settle(500);
                EditText input = main.findViewById(R.id.search_input);
                input.setText(query);
                input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                AppStart.settle(1000);
                // A query that is blank after trimming must leave the app on the search screen,
                // while any other query moves it to the grid; " " is that blank case.
                assertEquals(query.trim().isEmpty() ? R.id.searchFragmentDestination : R.id.gridFragmentDestination, main.navController.getCurrentDestination().getId());
            }
            main.findViewById(R.id.servings_button_layout).performClick();
            AppStart.settle(500);
            ListView past = main.findViewById(R.id.search_list);
            // Newest first: chocolate cake was searched last, and lentil directly after it shows
            // the blank query left no entry in between.
            assertEquals("chocolate cake", past.getItemAtPosition(0));
            assertEquals("lentil", past.getItemAtPosition(1));
        } finally {
            server.stop();
        }
    }
}
