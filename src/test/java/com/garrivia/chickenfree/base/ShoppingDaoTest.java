/*
 * Checks the shopping list DAO. Items added per recipe come back as one ShoppingItem per recipe,
 * with the items and their check flags each joined by commas. Items can be checked, removed one at
 * a time, removed by recipe, or all removed at once.
 */
package com.garrivia.chickenfree.base;

import static org.junit.Assert.assertEquals;


import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingDaoTest {
    @Test
    public void itemsAreGroupedPerRecipeCheckedAndDeleted() {
        ShoppingDao dao = new ShoppingDao(RuntimeEnvironment.getApplication());
        dao.open();
        dao.addItem("2 cups rice, washed", "Paella", "u1");
        dao.addItem("1 onion", "Paella", "u1");
        dao.addItem("Salt", "Soup", "u2");
        dao.updateCheckState("Paella", "1 onion", "1");
        List<ShoppingItem> all = dao.getAll();
        assertEquals(2, all.size());
        // Soup comes first even though it was added last, so getAll does not keep recipes in
        // insertion order.
        assertEquals("Soup", all.get(0).getRecipeName());
        // The comma inside the first item is dropped on save, since items are joined with commas.
        // So "2 cups rice, washed" becomes "2 cups rice washed".
        assertEquals("2 cups rice washed,1 onion", all.get(1).getList());
        // The check flags follow item order: rice stays 0 and onion was set to 1.
        assertEquals("0,1", all.get(1).getCheckBool());
        dao.deleteFromList("Paella", "1 onion");
        dao.deleteByRecipe("Soup");
        assertEquals("2 cups rice washed", dao.getAll().get(0).getList());
        dao.deleteAll();
        assertEquals(0, dao.getAll().size());
    }
}
