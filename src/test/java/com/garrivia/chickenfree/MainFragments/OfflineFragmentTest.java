/*
 * Walks the offline downloads screen through its whole life. Two categories are saved by
 * makeoffline deep links, then the server is stopped and the active network cleared, and the list
 * is reached from the Settings tab. The rows helper reads each shown row's name, so the list can
 * be compared as a set or in order. The test opens one saved category offline, removes the other
 * with a deleteoffline link, and removes the last through the long-press dialog, checking the list
 * after each step. The server is stopped partway rather than in finally, since every step after
 * the downloads must work without it.
 */
package com.garrivia.chickenfree.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import backend.RecipeBackend;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineFragmentTest {
    /** Two categories downloaded by link show on the offline screen (from Settings); one opens with the network off; a deleteoffline link with no label removes the other, a long press the first. */
    @Test
    public void downloadedCategoriesShowOpenOfflineAndLeaveWhenDeleted() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        MainActivity main = AppStart.launch(server, "en");
        main.openDeepLink("https://recipes-app.example/makeoffline/soups", "Soups", false);
        main.openDeepLink("https://recipes-app.example/makeoffline/desserts", "Desserts", false);
        AppStart.settle(3000);
        // With the server stopped and no active network, every later step can rely only on what
        // the downloads stored.
        server.stop();
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        main.findViewById(R.id.converter_button_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.settings_offline).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView offline = main.findViewById(R.id.offline_list);
        // The rows are compared as a set, because the order of the two categories is not fixed
        // here.
        assertEquals(Set.of("DESSERTS", "SOUPS"), new HashSet<>(rows(offline)));

        // The row index is found by name rather than assumed, since the set check above allows
        // either order.
        offline.getChildAt(rows(offline).indexOf("SOUPS")).findViewById(R.id.grid_card).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening the saved category must land on a GridFragment that shows soup recipes, with no
        // server and no network.
        Fragment grid = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        String screen = AppStart.texts(grid.getView());
        assertTrue(screen, grid instanceof GridFragment && screen.contains("Red Lentil Soup"));

        // The deleteoffline link has an empty label; navigating straight to the offline
        // destination afterwards gives a fresh list to read.
        main.openDeepLink("https://recipes-app.example/deleteoffline/desserts", "", false);
        main.navController.navigate(R.id.offlineFragmentDestination);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        offline = main.findViewById(R.id.offline_list);
        // Only SOUPS remains, so the link removed the category it named and left the other.
        assertEquals("[SOUPS]", rows(offline).toString());

        // a long press held and released asks to delete and stays on the offline screen
        View card = offline.getChildAt(0).findViewById(R.id.grid_card);
        // DOWN at time 0 and UP at 1000 ms, with the looper idled a second in between, holds the
        // press past the platform's long-press timeout, so it is not a tap.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Staying on the offline destination shows the release did not also fire the card's click,
        // which would have opened the grid.
        assertEquals(R.id.offlineFragmentDestination, main.navController.getCurrentDestination().getId());
        // Confirming the dialog's positive button removes the last category, leaving the list
        // empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[]", rows(main.findViewById(R.id.offline_list)).toString());
    }

    /** The names the rows show, in list order. */
    static List<String> rows(ListView list) {
        // Only child views are read, so the result holds just the rows the ListView has laid out,
        // not every adapter item.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.mealplanName)).getText().toString());
        return names;
    }
}
