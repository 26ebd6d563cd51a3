/*
 * Rebuilds an intent from the string extras action, data and extras of its own launch intent,
 * starts it for a result, and finishes once that result returns. However it ends, onDestroy
 * reports the launch's requestId to AdEventDispatcher.
 */
package com.valvonex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valvonex.sdk.mraid.AdEventDispatcher;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Started by MraidBridge.startActivity: starts the intent the ad asked for (action, data URI and a
 * JSON object of string extras) and finishes when it returns, which lets the waiting bridge go on.
 */
public class MraidHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Intent intent = new Intent(request.getStringExtra("action"), Uri.parse(request.getStringExtra("data")));
            String extras = request.getStringExtra("extras");
            if (extras != null && !extras.isEmpty()) {
                JSONObject json = new JSONObject(extras);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every value arrives as a string through optString, whatever its JSON type.
                    intent.putExtra(key, json.optString(key));
                }
            }
            // Any failure here, such as malformed extras JSON or no activity able to handle the
            // intent, ends in finish, so the report in onDestroy still happens.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdEventDispatcher.dispatchHelperActivityFinished(getIntent().getStringExtra("requestId"));
    }
}
