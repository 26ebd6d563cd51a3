/*
 * Writes two plans straight into the meal planner store with MealPlannerDao, opens the planner by
 * its mealplan deep link, and checks each plan's shown date and time and the action bar title. The
 * dao is closed before the link is opened, so the planner reads the rows through its own access.
 */
package com.garrivia.chickenfree.OtherFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.MealPlannerDao;
import com.garrivia.glutenfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MealPlannerFragmentTest {
    /** Two plans for different days and times each show their day and time in the planner the mealplan link opens, under the planner's title. */
    @Test
    public void plansShowTheirDayAndTime() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            MealPlannerDao dao = new MealPlannerDao(main);
            dao.open();
            // Dates are stored as dd/MM/yy and shown with the full month name and a four-digit
            // year: 05/02/27 12:30 becomes 05 February 2027 12:30.
            dao.addPlan("Red Lentil Soup 05/02/27 12:30", "Red Lentil Soup", "gf2001", "05/02/27", "12:30", "");
            dao.addPlan("Almond Macaroons 06/02/27 19:00", "Almond Macaroons", "gf4003", "06/02/27", "19:00", "");
            dao.close();
            // The link has no scheme and still opens the planner.
            main.openDeepLink("recipes-app.example/mealplan", "", false);
            AppStart.settle(1500);
            String screen = AppStart.texts(main.findViewById(R.id.main_content_fragment));
            assertTrue(screen, screen.contains("05 February 2027 12:30") && screen.contains("06 February 2027 19:00"));
            assertEquals(BaseValues.mealPlannerTitle, main.getSupportActionBar().getTitle().toString());
        } finally {
            server.stop();
        }
    }
}
