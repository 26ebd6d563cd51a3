/*
 * Checks the meal plan DAO against a Robolectric SQLite database. Three plans are added under two
 * titles, getAll returns one item per title, and deleting by title removes every row with that
 * title. The DAO must be opened before use and is closed at the end.
 */
package com.garrivia.chickenfree.base;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The meal plan table: plans added, listed one per title, and deleted as MealPlanAdapter does. */
@RunWith(RobolectricTestRunner.class)
public class MealPlannerDaoTest {

    @Test
    public void plansAddedListedAndDeleted() {
        MealPlannerDao dao = new MealPlannerDao(RuntimeEnvironment.getApplication());
        dao.open();
        assertTrue(dao.addPlan("Mom's lunch", "Soup", "r1", "05/03/24", "12:00", "soup.jpg"));
        dao.addPlan("Mom's lunch", "Cake", "r2", "05/03/24", "13:00", "cake.jpg");
        dao.addPlan("Party", "Pie", "r3", "01/04/24", "18:00", "pie.jpg");
        // The title is passed without its apostrophe and the lookup is still true, so matching for
        // Mom's lunch does not depend on the quote.
        assertTrue(dao.hasPlan("Moms lunch"));

        List<MealPlanItem> plans = dao.getAll();
        assertEquals(2, plans.size());
        // The order of getAll is not pinned, so the Party plan is chosen by its title.
        MealPlanItem party = plans.get(0).getPlannerTitle().equals("Party") ? plans.get(0) : plans.get(1);
        assertEquals("r3", party.getUrl());
        // The stored 01/04/24 reads back as 01 April 2024, so the date is read as day, month, then
        // two-digit year.
        assertEquals("01 April 2024", party.getFormattedDate());

        // This deletes both Mom's lunch rows at once, which leaves Party as the only plan.
        dao.deleteByTitle("Mom's lunch");
        assertFalse(dao.hasPlan("Mom's lunch"));
        assertEquals(1, dao.getAll().size());
        dao.close();
    }
}
