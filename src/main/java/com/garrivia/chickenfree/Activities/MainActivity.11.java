package com.garrivia.chickenfree.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.android.billingclient.api.i_2;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

import cz.msebera.android.httpclient.Header;
import d.c.b.c.a.b.c_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        c_2, i_2 {

    public TextToSpeech textToSpeech = null;


    /**
     * Static, so the count is shared across instances and survives activity recreation while the
     * process lives.
     */
    public static int categoryClickCount = 0;

    public BaseValues appHelper;

    ArrayList<String> stringList;

    public FloatingActionButton fab;

    TextView firstTextView;
    View firstView;
    ImageView firstImageView;
    TextView secondTextView;
    View secondView;
    ImageView secondImageView;
    View thirdView;


    public LinearLayout mainLayout;


    boolean appUpdated = false; //app update tracker


    public FirebaseAnalytics analytics;
    Tracker analyticsTracker;

    public class PageDataTask extends AsyncTask<Void, Void, Void> {
        String response = "";
        String message = "";
        String actionType = "";
        String actionUrl = "";
        String actionTarget = "";
        String image = "";
        String button = "";
        Boolean homeOnly = false;
        boolean hideDisplay = false;
        String unlimited = "false";
        String cancelable = "true";

        String track = "";

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String url="https://splash-host.example/splash.php";

                url+=appHelper.buildFullQuery();

                // Only the very first request after install carries pass=1. appUpdated is sent
                // only on a later launch and is cleared, so just one request reports it.
                if(BaseValues.prefs.getBoolean("firstAppLaunch", true)) {
                    url += "&pass=1";
                    BaseValues.prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
                else if(appUpdated)
                {
                    url+="&appUpdated=1";
                    appUpdated=false;
                }

                // If the request fails, response stays "". Both JSON parses below then throw, and
                // the outer catch leaves every field at its default.
                appHelper.getSyncClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        response = new String(responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }
                });

                // pick the first splash not yet shown, or one marked unlimited
                JSONObject sample=null;
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("splashes");
                    for (int i = 0; i < array.length(); i++) {
                        String value = array.getJSONObject(i).getString("message");

                        String unlimitedCheck = null;

                        // A missing "unlimited" key leaves null, so such entries match only by
                        // message.
                        try {
                            unlimitedCheck = array.getJSONObject(i).getString("unlimited");
                        }
                        catch (Exception unlimitedCheckEx) {

                        }

                        boolean cookbookRecipesEmpty = !appHelper.cookbookStore.contains(value);

                        if (cookbookRecipesEmpty || (unlimitedCheck != null && unlimitedCheck.equals("true"))) {
                            sample = array.getJSONObject(i);
                            break;
                        }
                    }
                }catch (Exception jsonException) { // fall back to the single "splash" object
                    jsonException.printStackTrace();
                    sample=new JSONObject(response).getJSONObject("splash");
                }
                // message, image, button and type are required. A missing one aborts the rest, so
                // homeOnly stays false.
                message=sample.getString("message");
                image = sample.getString("image");

                button = sample.getString("button");
                actionType=sample.getString("type");

                try {
                    // Hidden only when displayflag is exactly "false". A missing key keeps it
                    // shown.
                    hideDisplay = sample.getString("displayflag").equals("false");
                } catch (Exception e) {
                }

                try {
                    track = sample.getString("track");
                } catch (Exception e) {
                }

                // The literal "null" counts as no action. Type matching ignores case, and any
                // other type leaves actionUrl and actionTarget empty.
                if(actionType!=null && !actionType.equals("null") && !actionType.isEmpty())
                {
                    if(actionType.toLowerCase().equals("url"))
                        actionUrl=sample.getString("url");

                    else if(actionType.toLowerCase().equals("inapp"))
                        actionTarget=sample.getString("fragment");
                }

                try {
                    unlimited = sample.getString("unlimited");
                } catch (Exception e) {
                    unlimited = "false";
                }

                try {
                    cancelable = sample.getString("dismiss");
                } catch (Exception e) {
                    cancelable = "true";
                }

                try {

                    // Repeats the selection test on the chosen splash. A fallback "splash" that
                    // was already shown and is not unlimited leaves homeOnly false.
                    if (!appHelper.cookbookStore.contains(message) || (unlimited != null && unlimited.equals("true")))
                    {
                        homeOnly = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            catch(Exception ex)
            {

            }
            return null;
        }



    }

    /**
     * query must begin with "?" because it is appended straight to the base URL, before the shared
     * query string.
     */
    public class ReceiptSyncTask extends AsyncTask<Void, Void, Void> {
        String query;

        public ReceiptSyncTask(String q){
            query = q;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", Base64.DEFAULT)) + query;

            url += appHelper.buildQueryString();
            url += "&devicetype=" + getString(R.string.screen_type);
            appHelper.getSyncClient().get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                        // Only the exact query "?type=newApp" stores a cookbook id. An unparsable
                        // body or a missing "_id" stores "default". A failed request changes
                        // nothing.
                        if (query != null && query.equals("?type=newApp")) {
                        try {
                            JSONObject cookbookDetails = new JSONObject(new String(responseBody));
                            String cookbookId = cookbookDetails.getString("_id");

                            BaseValues.setCookbookId(cookbookId);
                        } catch (Exception e) {
                            BaseValues.setCookbookId("default");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                }
            });

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the UI thread before doInBackground, so appHelper exists when the URL is
                // built.
                if (appHelper == null) {
                    appHelper = new BaseValues(MainActivity.this, analyticsTracker, analytics);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {


                // Runs whatever the request outcome was, so the cookbook id may not be set yet
                // when the language screen opens.
                if(query != null && query.equals("?type=newApp") && !BaseValues.isLanguageSet()){
                    showLanguageScreen();
                }
                // Must be tested before the general premium case, since both queries contain
                // type=premium.
                if (query != null && query.contains("type=premium") && (query.contains("subscription=removeads"))) {

                    // Not cancelable, so OK is the only way out and it always restarts at
                    // SplashScreen.
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                            .setTitle(R.string.welcome_premium_IAP).setMessage(R.string.welcome_premium_message_IAP)
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent mainScreenIntent = new Intent(MainActivity.this, SplashScreen.class);
                                        mainScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mainScreenIntent.putExtra("target", "none");
                                        // Finishes this activity and relaunches SplashScreen with
                                        // target "none" as a new, cleared task.
                                        finish();

                                        startActivity(mainScreenIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }).create();
                    dialog.show();

                } else if (query != null && query.contains("type=premium")) {

                    // Cancelable: dismissing with back skips the restart.
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setCancelable(true)
                            .setTitle(R.string.welcome_premium).setMessage(R.string.welcome_premium_message)
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent mainScreenIntent = new Intent(MainActivity.this, SplashScreen.class);
                                        mainScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mainScreenIntent.putExtra("target", "none");
                                        finish();

                                        startActivity(mainScreenIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }).create();
                    dialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
