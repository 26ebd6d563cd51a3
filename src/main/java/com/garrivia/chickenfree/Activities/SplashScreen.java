/*
 * Runs once per launch. It adds one to the "total_appload" counter in the package-named
 * preferences, forwards the launch intent's action, data and extras to MainActivity, and finishes
 * so the splash never stays on the back stack.
 */
package com.garrivia.chickenfree.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The launcher. Counts the app load, then opens MainActivity with the link and extras it was
 * started with; a target other than "none" is opened there as a deep link.
 */
public class SplashScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The counter is read and increased before MainActivity is started.
        prefs.edit().putInt("total_appload", prefs.getInt("total_appload", 0) + 1).apply();
        Intent launch = getIntent();
        Intent main = new Intent(this, MainActivity.class).setAction(launch.getAction()).setData(launch.getData());
        if (launch.getExtras() != null)
            main.putExtras(launch.getExtras());
        String target = launch.getStringExtra("target");
        // A missing target, or "none", adds no deeplinkURL, but the raw target extra still reaches
        // MainActivity through the copied extras.
        if (target != null && !target.equals("none"))
            main.putExtra("deeplinkURL", target);
        startActivity(main);
        finish();
    }
}
