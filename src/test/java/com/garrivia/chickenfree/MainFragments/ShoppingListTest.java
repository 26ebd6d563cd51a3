/*
 * Checks the ShoppingList fragment against rows stored through ShoppingDao. The fragment is hosted
 * in a plain FragmentActivity, shows a header for each recipe above its items, and writes checkbox
 * and delete actions back through the same store. The dao is filled before the fragment is added,
 * so the first view already holds three items under two recipes.
 */
package com.garrivia.chickenfree.MainFragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.garrivia.chickenfree.base.ShoppingDao;
import com.garrivia.glutenfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {
    /**
     * The view counts headers as children, so item indices run through them; the store, by
     * contrast, keeps fewer rows than items, as the deletes below show.
     */
    @Test
    public void showsStoredItemsPerRecipeAndWritesChecksAndDeletesBack() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ShoppingDao dao = new ShoppingDao(activity);
        dao.open();
        dao.addItem("2 eggs", "Pancakes", "u1");
        dao.addItem("1 cup milk", "Pancakes", "u1");
        dao.addItem("Salt", "Soup", "u2");
        ShoppingList screen = new ShoppingList();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        LinearLayout items = screen.getView().findViewById(R.id.shopping_items);
        // newest recipe first: Soup, Salt, Pancakes, 2 eggs, 1 cup milk
        assertEquals(5, items.getChildCount());
        CheckBox eggs = items.getChildAt(3).findViewById(R.id.shopping_item_check);
        assertEquals("2 eggs", eggs.getText().toString());
        eggs.performClick();
        // The tap is read back from the store rather than the view, which shows the write reached
        // ShoppingDao.
        assertEquals("1,0", dao.getAll().get(1).getCheckBool());
        // Child 1 is Salt, Soup's only item; deleting it drops Soup's stored row, leaving one row
        // and the three Pancakes children.
        items.getChildAt(1).findViewById(R.id.shopping_item_delete).performClick();
        assertEquals(1, dao.getAll().size());
        assertEquals(3, items.getChildCount());
        // Child 0 is now the Pancakes header, and its recipe delete removes both of its items at
        // once.
        items.getChildAt(0).findViewById(R.id.shopping_recipe_delete).performClick();
        assertEquals(0, dao.getAll().size());
        // With the store empty, screen_status is shown.
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.screen_status).getVisibility());
    }
}
