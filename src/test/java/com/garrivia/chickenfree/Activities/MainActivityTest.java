package com.garrivia.chickenfree.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.RecipeBackend;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /** Each bottom tab, tapped in turn in the launched app, opens its own screen. */
    @Test
    public void bottomTabsOpenTheirScreens() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            int[][] tabs = {{R.id.favourite_button_layout, R.id.collectionFragmentDestination}, {R.id.mealplan_button_layout, R.id.homeFragmentDestination},
                    {R.id.servings_button_layout, R.id.searchFragmentDestination}, {R.id.converter_button_layout, R.id.settingsFragmentDestination}};
            String[] shown = {"No collections yet", "Buckwheat Pancakes", "Chickpea Curry", "Send feedback"};
            for (int i = 0; i < tabs.length; i++) {
                main.bottomLayout.findViewById(tabs[i][0]).performClick();
                AppStart.settle(1000);
                assertEquals(tabs[i][1], main.navController.getCurrentDestination().getId());
                String screen = AppStart.texts(main.findViewById(R.id.main_content_fragment));
                assertTrue(screen, screen.contains(shown[i]));
            }
        } finally {
            server.stop();
        }
    }
}
