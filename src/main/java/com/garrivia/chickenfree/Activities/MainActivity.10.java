package com.garrivia.chickenfree.Activities;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.m;
import androidx.fragment.app.u;
import androidx.navigation.NavController;
import com.android.billingclient.api.i_2;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.OtherFragments.SearchFragment;
import com.garrivia.chickenfree.OtherFragments.SettingsFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.glutenfree.R;
import d.f.a.l;

import e.a.a.a.e_2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends c_2 implements d.c.b.c.a.b.c_2, i_2 {

    /**
     * Request codes returned through activity results. They must not collide with each other or
     * with 2311 used in smartLogin.
     */
    private final static int REQUEST_INVITE = 612;
    private static final int REQUEST_SIGN_IN = 0;
    public static boolean firstCategoryShown = false;
    public FirebaseAnalytics analytics;
    public TextToSpeech textToSpeech;
    public FavouriteSyncTask loadTask;
    d.f.a.m.b_2 navigationHelper;
    public SearchView searchView;
    CredentialsClient credentialsClient;
    CredentialRequest credentialRequest;
    GoogleSignInClient googleSignInClient;
    Tracker analyticsTracker;
    private d.c.b.c.a.a.b_2 appUpdateManager;
    public FloatingActionButton fab;
    public LinearLayout topLayout;
    public FloatingActionButton fabSecondary;
    ImageView logoView;
    TextView titleView;
    TextView subtitleView;
    ArrayList<String> idList;
    ImageView searchIcon;
    TextView searchLabel;
    ImageView closeIcon;
    TextView captionView;
    ImageView collectionsIcon;
    View dividerView;
    View footerView;
    Menu optionsMenu;
    public LinearLayout bottomLayout;
    public ArrayList<MealSection> categoryList = null;
    public BaseValues appHelper;
    public NavController navController;
    @Override
    public void setTitle(CharSequence title) {
        try {
            // The title is stored before the null check, so it is kept even when c() returns null.
            savedTitle = title;
            if (c() != null) {
                c().a(savedTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private CharSequence savedTitle;
    public class CategoryLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void aVoid) {
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Only the request is started here; categoryList is filled later in onSuccess, so
                // the list's state does not depend on when this method returns.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvb25ib2FyZGluZ0ljb25zLnBocD90eXBlPWhvbWUmcGFnZT1ob21l", Base64.DEFAULT));
                appHelper.getSyncClient().get(MainActivity.this, url + appHelper.buildQueryString(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, e_2[] headers, byte[] bytes) {
                        try {
                            // The list is replaced before parsing, so a malformed response leaves
                            // an empty list rather than the previous one. On failure the old value
                            // is kept, which is null until the first success.
                            categoryList = new ArrayList<>();
                            String returnedData = new String(bytes);
                            JSONArray array = new JSONArray(returnedData);
                            try {
                                for (int ii = 0; ii < array.length(); ii++) {
                                    JSONObject jo = array.getJSONObject(ii);
                                    MealSection section = new MealSection();
                                    // Each entry has its own try, so an object missing "category",
                                    // "name" or "img" is skipped while the rest are still added.
                                    // Note the mapping: "category" becomes the title, "name" the
                                    // key and "img" the notes.
                                    try {
                                        section.setTitle(jo.getString("category"));
                                        section.setKey(jo.getString("name"));
                                        section.setNotes(jo.getString("img"));
                                        categoryList.add(section);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, e_2[] headers, byte[] bytes, Throwable throwable) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Fire-and-forget GET: the response is ignored whether the request succeeds or fails.
     */
    public class UrlFetchTask extends AsyncTask<Void, Void, Void> {
        final String url;
        public UrlFetchTask(String url) {
            this.url=url;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... voids) {
            Log.d("MainActivity", url);
            appHelper.getSyncClient().get(url, new NoOpResponseHandler());

            return null;
        }

        private class NoOpResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                // no operation
            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                // no operation
            }
        }
    }
    public boolean isInitialized = false;
    public Toolbar toolbar = null;
    public boolean isSpeaking = false;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            if (!BaseValues.isTastyFeed) {
                getMenuInflater().inflate(R.menu.menu_grid, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_grid_tasty, menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The reference is kept even if inflation failed, so optionsMenu may hold an empty
            // menu.
            optionsMenu = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    @Override
    public void onDestroy() {
        try {
            BaseValues.adsEnabled = true;
            appHelper.settingsStore.close();
            appHelper.recipeStore.close();
            appHelper.cookbookStore.close();
            appHelper.themeManager.close();
            appHelper.syncManager.close();
            HomeFragment.isActive = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These statics outlive the activity, so they are reset here to keep a later instance
            // from seeing this one's state.
            firstCategoryShown = false;
            clearCookies(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            HomeFragment.cachedState = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // stop() comes before shutdown() so speech in progress is cut off. Clearing the field
            // afterwards keeps a second pass from touching a shut-down engine.
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
                textToSpeech = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parent teardown runs last, after all of this activity's resources are released.
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // Handled items return true; anything not matched falls through to super. An exception
            // at this level still counts as handled.
            if (id == android.R.id.home) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            }
            if (id == R.id.action_search) {
                try {
                    setSearchVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            }
            if (id == R.id.settings_option) {
                try {
                    // With allowRefresh the NavController handles the screen. Otherwise the
                    // fragment is swapped by hand and the search view and toolbar are hidden.
                    if (BaseValues.allowRefresh) {
                        navController.navigate(R.id.settingsFragmentDestination, null);
                    } else {
                        SettingsFragment fragment = new SettingsFragment();
                        m fragmentManager = getSupportFragmentManager();
                        u fragmentTransaction = fragmentManager.b();
                        fragmentTransaction.b(R.id.frame_container, fragment, getString(R.string.action_settings));
                        c().a(getString(R.string.action_settings));
                        searchView.setVisibility(View.GONE);
                        toolbar.setVisibility(View.GONE);
                        // Adding to the back stack lets back return from settings to the previous
                        // screen.
                        fragmentTransaction.a("settings");
                        try {
                            // Tracking has its own try so an analytics failure cannot block the
                            // commit below.
                            BaseValues.trackEvent("options", "Settings", BaseValues.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            fragmentTransaction.a();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        try {
            // The flag is true only between onPause and the next onResume.
            isInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (appUpdateManager != null) {
                // Paired with the a(this) call in onResume; each resume registers and each pause
                // undoes it.
                appUpdateManager.b(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 331:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading.
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        try {
            // appHelper is created lazily here, before anything below uses it.
            if (appHelper == null) {
                appHelper = new BaseValues(this, analyticsTracker, analytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (appUpdateManager != null) {
                appUpdateManager.a(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            isInitialized = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isSpeaking) {
                // The flag is cleared before the dialog is built, so one pending request shows the
                // exit prompt once. The dialog cannot be dismissed by tapping outside it, so the
                // user must pick exit or cancel.
                isSpeaking = false;
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.sure_to_exit)
                        .setPositiveButton(getString(R.string.exit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            MainActivity.this.finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            dialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    public void inviteFriends() {
        try {
            Intent intent = new AppInviteInvitation.IntentBuilder("Invite your friends")
                    .setMessage("Found this awesome cooking app")
                    .setDeepLink(Uri.parse("http://recipes.example/homepage"))

                    .setCustomImage(Uri.parse(BaseValues.inviteImageUrl))
                    .setCallToActionText("Download now")
                    .build();
            // The invitation result returns under REQUEST_INVITE. The event is tracked only if
            // starting the activity did not throw.
            startActivityForResult(intent, REQUEST_INVITE);
            try {
                BaseValues.trackEvent("AppInvite", "User clicked on app invite", BaseValues.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openSearch() {
        try {
            // The pulse animation has its own try so a failed animation does not stop the
            // navigation.
            YoYo.with(Techniques.Pulse).duration(200).playOn(searchIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (BaseValues.allowRefresh) {
                navController.navigate(R.id.searchFragmentDestination, null);
            } else {

                SearchFragment searchFragment1 = new SearchFragment();
                m searchFragmentManager = getSupportFragmentManager();
                u searchFragmentTransaction = searchFragmentManager.b();
                searchFragmentTransaction.b(R.id.frame_container, searchFragment1, "Search");
                searchFragmentTransaction.a("Search");
                searchFragmentTransaction.a();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
            // The search controls are shown at full opacity and the other header items dimmed to
            // half, marking search as active.
            searchIcon.setAlpha(1.0f);
            searchLabel.setAlpha(1.0f);

            logoView.setAlpha(0.5f);
            subtitleView.setAlpha(0.5f);
            collectionsIcon.setAlpha(0.5f);
            titleView.setAlpha(0.5f);
            closeIcon.setAlpha(0.5f);
            captionView.setAlpha(0.5f);
            try {
                // The bottom bar slides and fades out over 250 ms while search is open.
                YoYo.with(Techniques.FadeOutDown).duration(250).playOn(bottomLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    boolean adsDisabled = false;
    protected void setupSearchView() {
        try {
            // Created once and reused on later calls.
            if (navigationHelper == null) {
                navigationHelper = new d.f.a.m.b_2(MainActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (searchView != null) {
                searchView.setHint(R.string.search_hint);
                searchView.setOnQueryTextListener(new l() {

                    @Override
                    public void b(CharSequence query) {
                        try {
                            query.toString().trim().isEmpty();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean a(CharSequence query) {
                        // On submit the query goes to showSearchResults with both flags false.
                        // Returning true marks the submit as handled.
                        try {
                            searchView.b();
                            showSearchResults(query.toString(), false, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void startSignIn() {
        try {
            Intent i = googleSignInClient.getSignInIntent();
            // REQUEST_SIGN_IN is 0; the result returns under that code.
            startActivityForResult(i, REQUEST_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void signOut() {
        try {
            // The login preferences are cleared only after the sign-out task completes, and the UI
            // is refreshed from that new state.
            googleSignInClient.signOut().addOnCompleteListener(
                    MainActivity.this,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@androidx.annotation.NonNull Task<Void> task) {
                            try {
                                BaseValues.prefs.edit().putBoolean("logged_in", false).apply();
                                BaseValues.prefs.edit().putBoolean("google_logged_in", false).apply();
                                appHelper.loadUserState();
                                refreshLoginState(false);
                                updateSignInButtons(false, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            try {
                // This runs at once, without waiting for sign-out, so stored credentials are not
                // used to sign back in automatically. adsDisabled is set only if the call did not
                // throw.
                credentialsClient.disableAutoSignIn();
                adsDisabled = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void smartLogin() {
        try {
            Log.e("signin", "smartlogin");
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            // Only Google accounts are requested.
            credentialRequest = new CredentialRequest.Builder().setAccountTypes(IdentityProviders.GOOGLE).build();
            credentialsClient.request(credentialRequest).addOnCompleteListener(new OnCompleteListener<CredentialRequestResponse>() {
                @Override
                public void onComplete(Task<CredentialRequestResponse> task) {
                    try {
                        // On success the retrieved credential goes straight to
                        // registerGoogleAccount and nothing else runs.
                        if (task.isSuccessful()) {
                            // Auto sign-in success.
                            Log.e("onCredentialRetrieved()", "from smartlogin");
                            registerGoogleAccount(task.getResult().getCredential());
                            return;
                        }

                        // Handle unsuccessful request.
                        Exception e = task.getException();
                        if (e instanceof ResolvableApiException) {
                            // The request needs UI to be resolved.
                            Log.e("onCredentialRetrieved()", "resolve from smartlogin");
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The user is asked to resolve this; the result comes back under
                            // request code 2311, which must stay distinct from REQUEST_INVITE and
                            // REQUEST_SIGN_IN.
                            startSignInResolution(rae, 2311);
                        } else if (e instanceof ApiException) {
                            Log.e("MainActivity", "Unsuccessful credential request.", e);
                            Log.e("onCredentialRetrieved()", "exception from smartlogin");
                            ApiException apiException = (ApiException) e;
                            int code = apiException.getStatusCode();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
