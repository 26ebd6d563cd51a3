/*
 * Drives the fork-and-import path end to end in Robolectric against a RecipeBackend server. It
 * opens a recipe from home, forks it and declines the tutorial prompt, then hands the started
 * ImportActivity a success URL through its WebViewClient. The MainActivity that the importer
 * starts next is built from that intent and checked twice: first its forks grid, then, after
 * switching tabs, the Collections forks tile. The server is stopped in finally, so a failed
 * assertion does not leave it running.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.glutenfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportWebViewClientTest {
    /** A recipe forked from its page, once the import page reports success, shows in the forks grid and on the Collections tab's forks tile. */
    @Test
    public void importedForkShowsInForksGridAndTile() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            main.findViewById(R.id.mMainLinCards).performClick();
            AppStart.settle(2000);
            ((RecyclerView) main.findViewById(R.id.screen_list)).scrollToPosition(3);
            AppStart.settle(500);
            main.findViewById(R.id.fork_button_layout).performClick();
            // the first fork asks about the tutorial; "no" goes on to the import
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppStart.settle(200);
            // Robolectric does not launch started activities on its own, so the intent
            // MainActivity tried to start is taken from its shadow and used to build
            // ImportActivity.
            ImportActivity importer = Robolectric.buildActivity(ImportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            WebView web = importer.findViewById(R.id.import_webview);
            // The client is handed the success path on the server's address directly, as if the
            // page had navigated there; the importer answers by starting MainActivity.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://" + server.address() + "/super/success.php");
            MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(importer).getNextStartedActivity()).setup().get();
            AppStart.settle(3000);
            String grid = AppStart.texts(back.getWindow().getDecorView());
            // AppStart.texts joins view texts with newlines, so the category label and the recipe
            // title must be adjacent in the tree.
            assertTrue(grid, grid.contains("Import\nBuckwheat Pancakes"));
            back.findViewById(R.id.bottom_sheet_navigation).findViewById(R.id.favourite_button_layout).performClick();
            AppStart.settle(1000);
            String tiles = AppStart.texts(back.getWindow().getDecorView());
            // One import gives the forks tile a count of 1.
            assertTrue(tiles, tiles.contains("Import\n1 recipes"));
        } finally {
            server.stop();
        }
    }
}
