package com.garrivia.chickenfree.Activities;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import com.android.billingclient.api.i_2;
import com.facebook.CallbackManager;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements d.c.b.c.a.b.c_2, i_2 {

    private static final String TAG = "MainActivity";
    private static final int LOGIN = 0;
    /**
     * Request codes must stay distinct from each other, from LOGIN (0) and from 612, because
     * onActivityResult tells results apart only by code; they also have to fit in 16 bits for
     * androidx activities, as 23511 does.
     */
    private static final int MY_REQUEST_CODE = 1, RC_HINT = 23411, RC_SAVE = 23511, RC_READ = 2311, SPEECH_REQUEST_CODE = 2198;
    public FirebaseAnalytics analytics;
    CredentialsClient credentialsClient;
    boolean adsDisabled = false;
    CallbackManager callbackManager;

    public TextToSpeech textToSpeech = null;
    public LinearLayout containerLayout;
    public SearchView searchView;

    TextView titleView;
    TextView captionView;
    ImageView closeIcon;
    View overlayView;
    private ProgressDialog progressDialog;

    boolean billingReady = false;

    public void requestHintLogin() {
        if (adsDisabled)
            return;

        try {
            Log.e("signin", adsDisabled + " hintLogin");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NavHostFragment navHostFragment =
                    (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            // The last fragment in the child manager is taken as the visible screen. If the list
            // is empty, get(-1) throws, and the outer catch turns the call into a no-op.
            int size1 = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
            Fragment fragment = navHostFragment.getChildFragmentManager().getFragments().get(size1);
            if (fragment instanceof OnboardingSlideFragment) {
                // Set before the picker is launched, so any later call returns at the top and the
                // picker opens at most once.
                adsDisabled = true;
                HintRequest hintRequest = new HintRequest.Builder()
                        .setHintPickerConfig(new CredentialPickerConfig.Builder()
                                .setShowCancelButton(true)
                                .build())
                        .setAccountTypes(IdentityProviders.GOOGLE)
                        .build();

                PendingIntent intent = credentialsClient.getHintPickerIntent(hintRequest);
                try {

                    startIntentSenderForResult(intent.getIntentSender(), RC_HINT, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "Could not start hint picker Intent", e);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTextToSpeech() {
        try {
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    String status = "Initilization Failed!";
                    // If setLanguage throws, result stays 0, which equals LANG_AVAILABLE, so the
                    // log reports success.
                    int result = 0;
                    if (i == TextToSpeech.SUCCESS) {
                        try {
                            // For "en" the device locale is used, so a regional variant such as
                            // en-GB is kept; other codes become a bare language locale.
                            if (BaseValues.language.equals("en")) {
                                result = textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                result = textToSpeech.setLanguage(new Locale(BaseValues.language.toLowerCase()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            status = "This Language is not supported";
                        } else {
                            status = "Initilization Success!";
                        }
                    }
                    try {
                        Log.e("TTS", status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // These run straight after construction, before the asynchronous onInit. 1.17 raises
            // the pitch 17% above normal, and 0.86 speaks 14% slower than normal.
            textToSpeech.setPitch(1.17F);
            textToSpeech.setSpeechRate(0.86F);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public AlertDialog createNoConnectionDialog() {
        return new AlertDialog.Builder(MainActivity.this)
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // While still offline, retry opens a fresh copy of this dialog, so it
                        // repeats until the network returns or the user exits.
                        if (!BaseValues.checkNetwork(MainActivity.this, true)) {
                            createNoConnectionDialog().show();
                        } else {
                            // Runs on the thread pool rather than AsyncTask's default serial
                            // executor, so it does not wait behind other tasks.
                            new ReceiptSyncTask("?type=newApp").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            MainActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == MY_REQUEST_CODE) {
            // Only a failed or cancelled update flow is logged; success needs no handling here.
            if (resultCode != RESULT_OK) {
                try {
                    logIau("Update flow failed! Result code: " + resultCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each request code is checked in its own if rather than else-if, so a code could match
        // several blocks; keep the values distinct.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            try {
                List<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Index 0 is the recogniser's best match. An empty or missing list throws here,
                // and the outer catch drops the result.
                String spokenText = result.get(0);
                NavHostFragment navHostFragment =
                        (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
                int size = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
                Fragment fragment = navHostFragment.getChildFragmentManager().getFragments().get(size);
                // A WebViewFragment on top takes the spoken text itself. Otherwise it is searched
                // only if searchView exists.
                if (fragment != null && fragment instanceof WebViewFragment)
                    ((WebViewFragment) fragment).handleVoiceSearch(spokenText);
                else if (searchView != null) {
                    // the voice search is only tracked once the results were shown
                    try {
                        showSearchResults(spokenText, true, false);
                        try {
                            BaseValues.trackEvent("Voice Search", spokenText, "Language- " + BaseValues.language + " " + "Country- " + BaseValues.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == RC_SAVE) {
            try {
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "SAVE: OK");
                } else {
                    Log.e(TAG, "SAVE: Canceled by user");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == RC_HINT) {
            try {
                if (resultCode == RESULT_OK) {
                    // Obtain the selected account from the hint result
                    Credential credentials = data.getParcelableExtra(Credential.EXTRA_KEY);
                    if (credentials.getId() != null) {
                        Log.e("onCredentialRetrieved()", "from hint result");
                        if (!adsDisabled)
                            onCredentialRetrieved(credentials);
                    }
                } else {
                    Log.e(TAG, "Hint Read: NOT OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (requestCode == RC_READ) {
                try {
                    if (resultCode == RESULT_OK) {
                        Credential parcelableExtra = data.getParcelableExtra(Credential.EXTRA_KEY);
                        Log.e("onCredentialRetrieved()", "from read credentials");
                        onCredentialRetrieved(parcelableExtra);
                    } else {
                        // If no saved credential could be read, this falls back to the hint
                        // picker, but only before it has run and while billingReady is false.
                        Log.e(TAG, "Credential Read: NOT OK");
                        if (!adsDisabled && !billingReady)
                            requestHintLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (requestCode == LOGIN) {
            try {
                // Runs whatever the resultCode is; a cancelled or failed sign-in shows up as a
                // failed task rather than being filtered here.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                registerGoogleAccount(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // facebook
        try {
            // Every result is passed to the Facebook callback manager whatever its code. A null
            // manager is caught here.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == 612) {
            if (resultCode == RESULT_OK) {
                try {
                    // One SHARE event is logged per invitation id returned.
                    for (String id : AppInviteInvitation.getInvitationIds(
                            resultCode, data)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("app_invitation_id", id);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "http://cookbook.example/home");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_invite");
                        analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        try {
            // Called last so fragments still receive results after this activity's handling.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Log.e("changed", "config changed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
