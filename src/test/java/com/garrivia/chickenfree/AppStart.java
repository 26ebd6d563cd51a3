package com.garrivia.chickenfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.base.BaseValues;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the backend stand-in runs, the setting points the app at it, the splash
 * screen opens MainActivity, and what the screen shows is printed and saved as target/screen.png.
 * With -Dlang=xx a language is already chosen; without it this is a first run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        MainActivity main = launch(server, System.getProperty("lang"));
        System.out.println("SCREEN:\n" + texts(main.getWindow().getDecorView()));
        View v = main.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        server.stop();
    }

    /** Starts the app as its launcher does, with the setting pointing at the server. */
    public static MainActivity launch(RecipeBackend server, String lang) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(BaseValues.BACKEND_ADDRESS, server.address());
        if (lang != null) prefs.putString("lang", lang).putBoolean("language_set", true).putBoolean("firstrun", false);
        prefs.commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(8000);
        return main;
    }

    /** Runs the main looper while the app's HTTP answers come in. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            return t.length() > 0 ? t + "\n" : "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
