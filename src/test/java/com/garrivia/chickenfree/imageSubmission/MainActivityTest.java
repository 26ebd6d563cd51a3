/*
 * Runs the app against a local RecipeBackend and repeats the same steps for two recipe codes. Each
 * time it opens the upload deep link, cancels the dialog the link shows, builds the upload
 * activity from the started intent, and answers its picker with a PNG file. A toast must confirm
 * each upload, and the backend must have recorded both uploads in order with their codes. Native
 * graphics mode lets Bitmap actually encode the PNG.
 */
package com.garrivia.chickenfree.imageSubmission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import backend.RecipeBackend;
import com.garrivia.chickenfree.AppStart;
import com.garrivia.glutenfree.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /** A gallery photo picked through each recipe's upload link reaches the backend under that recipe's code. */
    @Test
    public void pickedPhotoIsUploadedUnderTheRecipesCode() throws Exception {
        // Port 0 picks a free port. stop() in finally releases it even when an assertion fails.
        RecipeBackend server = RecipeBackend.start(0);
        try {
            com.garrivia.chickenfree.Activities.MainActivity main = AppStart.launch(server, "en");
            File png = new File(main.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // An 8x8 image is written once to the cache directory and reused for both codes.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            for (String code : new String[] {"gf1001", "gf2001"}) {
                main.openDeepLink("https://recipes-app.example/uploadrecipeimage/" + code, "", false);
                // The dialog has to be cancelled before the started upload activity is read from
                // the main activity.
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
                MainActivity upload = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
                // Answers the intent the upload activity started with RESULT_OK and the file's
                // Uri, as a gallery pick would.
                shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
                // Lets the upload's background work and the backend call finish before the toast
                // is read.
                AppStart.settle(2000);
                assertEquals(main.getString(R.string.upload_done), ShadowToast.getTextOfLatestToast());
            }
            assertEquals("gf1001", server.uploads().get(0).get("code"));
            assertEquals("gf2001", server.uploads().get(1).get("code"));
        } finally {
            server.stop();
        }
    }
}
