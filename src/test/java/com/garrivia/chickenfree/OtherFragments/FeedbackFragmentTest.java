package com.garrivia.chickenfree.OtherFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    /** Feedback sent from the Settings tab: the form's own Back takes it off frame_container and Settings shows again, with its title, the toolbar and search bar. */
    @Test
    public void sentFeedbackReturnsToSettings() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            main.findViewById(R.id.converter_button_layout).performClick();
            AppStart.settle(500);
            main.findViewById(R.id.settings_feedback).performClick();
            AppStart.settle(500);
            ((EditText) main.findViewById(R.id.editText_feedback)).setText("More soups please");
            main.findViewById(R.id.feedback_button_3).performClick();
            AppStart.settle(2000);
            assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame_container));
            assertEquals(R.id.settingsFragmentDestination, main.navController.getCurrentDestination().getId());
            assertEquals(BaseValues.settingsTitle, main.getSupportActionBar().getTitle().toString());
            assertEquals(View.VISIBLE, main.toolbar.getVisibility());
            assertEquals(View.VISIBLE, main.searchView.getVisibility());
        } finally {
            server.stop();
        }
    }
}
