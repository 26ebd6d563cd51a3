/*
 * Runs the language picker. On creation it requests a server configuration; the reply sets the
 * onboarding and introductory flags, stores the product ids and starts the price lookups. It then
 * lists the offered languages as radio buttons, or picks the language itself when only one is
 * offered. A chosen language is saved as "lang", applied to the resource configuration, tracked as
 * an event, and the app restarts into OnBoardingMainActivity. A failed request or reply shows a
 * retry dialog that calls fetchLanguages again. Separately, when a token is stored and gcmUpdated
 * is false, the Firebase token is fetched again and registered through TokenRegistrationTask on a
 * background executor.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.DeviceRegistrar;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.chickenfree.onboarding_activity.PurchaseManager;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageFragment extends Fragment {
    private static final String TAG = "LanguageFragment";
    TextView langText;
    /**
     * Parallel lists filled from the reply: index i of languageCodes pairs with index i of
     * languageNames, and the radio buttons read both by the same index. Nothing here clears them,
     * so every parsed reply appends to them.
     */
    final ArrayList<String> languageCodes = new ArrayList<>();
    final ArrayList<String> languageNames = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Starts as "en", is replaced in onCreateView by the stored "lang", is used to pre-check the
     * matching radio button, and later holds the code that was chosen.
     */
    String currentLang = "en";
    /**
     * Holds the host activity, assigned in onCreateView. Both the dialog builder and the locale
     * updates use it.
     */
    Context context;
    /**
     * Read once in each onCreateView: while false, the page-load event is tracked. It is then
     * reset to false, so setting it true skips only the next load.
     */
    boolean suppressLog = false;
    /**
     * Length of the reply's languages array. Above one, the picker is shown; otherwise the first
     * entry is taken automatically.
     */
    int languageCount = 0;
    ProgressWheel progressWheel;
    CardView cardView;
    View rootView;
    /**
     * Supplies the HTTP client and the shared query string for the language request.
     */
    BaseValues apiHelper;

    /**
     * Builds the dialog but does not show it; callers call show(). It cannot be dismissed by back
     * or an outside tap. Retry refetches only when checkNetwork passes, otherwise the click just
     * closes it. Cancel closes it and sends a back press to the activity.
     */
    private AlertDialog showNoConnectionDialog(String message)
    {
        return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(message).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try {
                    if(BaseValues.checkNetwork(getActivity(), true)) {
                        fetchLanguages();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.cancel();
                            getActivity().onBackPressed();
                        }catch (Exception e){e.printStackTrace();}

                    }
                }).create();

    }

    /**
     * Does nothing once "purchased" is true. Otherwise it starts three separate price queries, one
     * per plan. Each query uses the product id last stored by fetchLanguages, or a fixed default
     * on a first run or when the reply lacked that id. Each callback caches the formatted price
     * under its plan key: "lifetime", "monthly" or "6month". A price is written only when its
     * callback fires, so these keys keep older values until then.
     */
    public void loadPremiumProducts() {
        try {
            PurchaseManager purchaseManager = new PurchaseManager(context, getActivity());
            if (!prefs.getBoolean("purchased", false)) {

                // The id comes from "lifeTime_premiumId", which fetchLanguages saves just before
                // calling this method, so a new id in the reply takes effect in the same run.
                purchaseManager.connectAndQueryPrice(getActivity(), "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_premium__iap"), new PurchaseManager.PriceCallback() {
                    @Override
                    public void onPriceReceived(String formattedPrice) {
                        try {
                            prefs.edit().putString("lifetime", formattedPrice).apply();
                        }catch (Exception e){e.printStackTrace();}

                    }
                });

                purchaseManager.connectAndQueryPrice(getActivity(), "monthly", prefs.getString("monthly_premiumId", "monthly_premium"), new PurchaseManager.PriceCallback() {
                    @Override
                    public void onPriceReceived(String formattedPrice) {
                        try {
                            prefs.edit().putString("monthly", formattedPrice).apply();
                        }catch (Exception e){e.printStackTrace();}

                    }
                });

                purchaseManager.connectAndQueryPrice(getActivity(), "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual"), new PurchaseManager.PriceCallback() {
                    @Override
                    public void onPriceReceived(String formattedPrice) {
                        try {
                            prefs.edit().putString("6month", formattedPrice).apply();
                        }catch (Exception e){e.printStackTrace();}

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one asynchronous GET and does all its work in the response handler. The handler uses
     * the views, prefs and context set in onCreateView, which runs before the first call. Every
     * exception inside is caught and printed.
     */
    public void fetchLanguages()
    {
        try
        {
            // The Base64 base address is decoded on every call. The shared query from apiHelper
            // and the "&type=isLang" flag are appended.
            apiHelper.getAsyncClient().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + apiHelper.buildFullQuery() + "&type=isLang", new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    // On any HTTP failure, the loading text and wheel are hidden and the retry
                    // dialog is offered; the picker card stays hidden.
                    try {
                        langText.setVisibility(View.INVISIBLE);
                        progressWheel.setVisibility(View.INVISIBLE);
                        showNoConnectionDialog(getString(R.string.no_internet)).show();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {

                        // The whole body is parsed as one JSON object. A body that is not JSON
                        // throws here and lands in the outer catch, which shows the same retry
                        // dialog as a network failure.
                        JSONObject answer = new JSONObject(new String(response));

                        try {
                            // Only the exact string "true" sets the flag to true; any other value
                            // stores false. A missing key throws and leaves the previous stored
                            // value untouched.
                            boolean onboarding = answer.getString("onboarding").equals("true");
                            if (onboarding) {
                                prefs.edit().putBoolean("onboardingskip", true).apply();
                            } else {
                                prefs.edit().putBoolean("onboardingskip", false).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Reads the reply key exactly as spelled here and stores
                            // "introductoryshow" by the same exact-"true" rule.
                            boolean introductoryshow = answer.getString("indtroductory").equals("true") ? true : false;
                            if (introductoryshow) {
                                prefs.edit().putBoolean("introductoryshow", true).apply();
                            } else {
                                prefs.edit().putBoolean("introductoryshow", false).apply();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // If "premiumIds" is missing or is not an object, this throws. That
                            // skips the id updates, the price queries and the introductory ids
                            // together.
                            JSONObject premiumIdsObj = answer.getJSONObject("premiumIds");
                            Log.d("premiumvalue", "value = " + prefs.getString("monthly_premiumId", "monthly_premium"));
                            Log.d("premiumvalue", "value real = " + premiumIdsObj.getString("monthly"));
                            try {
                                // Each id is written in its own try, so one missing key does not
                                // block the other two.
                                prefs.edit().putString("six_month_premiumId", premiumIdsObj.getString("sixMonth")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("monthly_premiumId", premiumIdsObj.getString("monthly")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("lifeTime_premiumId", premiumIdsObj.getString("lifetime")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                Log.d("premiumvalue", "value = " + prefs.getString("monthly_premiumId", "monthly_premium"));
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
							
							// Price queries start only after the new ids are saved, so they query
							// this reply's ids rather than those of the previous run.
							loadPremiumProducts();
							
                            // Introductory ids go under separate "_intro" keys. If this object is
                            // missing, only these three writes are skipped, because the main ids
                            // and the price queries have already run.
                            JSONObject premiumIdsObjIntro = answer.getJSONObject("premiumIdsIntroductory");
                            try {
                                prefs.edit().putString("six_month_premiumId_intro", premiumIdsObjIntro.getString("sixMonth")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("monthly_premiumId_intro", premiumIdsObjIntro.getString("monthly")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("lifeTime_premiumId_intro", premiumIdsObjIntro.getString("lifetime")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray premiumIds = answer.getJSONArray("premiumIds");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing "languages" array throws into the outer catch and shows the
                        // retry dialog. The flag and id writes above have already been applied by
                        // then.
                        JSONArray languages = answer.getJSONArray("languages");
                        languageCount = languages.length();
                        // Two or more entries show the picker. Exactly one is applied without
                        // asking. An empty array makes getJSONObject(0) throw, which ends in the
                        // retry dialog.
                        if (languageCount > 1) {
                            for (int j = 0; j < languages.length(); j++) {
                                JSONObject language = languages.getJSONObject(j);
                                languageCodes.add(language.getString("code"));
                                languageNames.add(language.getString("name"));
                            }
                            // "nolanguages" false records that a choice was offered; the
                            // single-language branch stores true.
                            try {
                                prefs.edit().putBoolean("nolanguages", false).apply();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The reply has arrived, so the loading text and wheel are swapped for
                            // the card holding the picker.
                            langText.setVisibility(View.INVISIBLE);
                            progressWheel.setVisibility(View.INVISIBLE);
                            cardView.setVisibility(View.VISIBLE);
                            RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);

                            // Adds one radio button per language, tagged with its code and
                            // labelled with its name, so a selection can be read back by tag. For
                            // example, an entry with code "de" and name "Deutsch" shows "Deutsch"
                            // and carries the tag "de".
                            for (int i = 0; i < languageCount; i++) {
                                RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.customradio_button, null);
                                rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                rb.setTag(languageCodes.get(i));
                                rb.setText(languageNames.get(i));
                                radioGroup.addView(rb);
                            }
                            try {
                                // Pre-checks the button whose tag equals the stored language. If
                                // no tag matches, findViewWithTag returns null, and the exception
                                // is caught with nothing checked.
                                radioGroup.check(radioGroup.findViewWithTag(currentLang).getId());
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The whole card acts as the confirm control: a tap reads whichever
                            // radio button is checked at that moment.
                            cardView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
										RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);

                                        // An id of -1 means no button is checked; the else branch
                                        // then only shows a snackbar asking for a choice.
                                        if (radioGroup.getCheckedRadioButtonId() != -1) {
                                            RadioButton radioButton = (RadioButton) rootView.findViewById(radioGroup.getCheckedRadioButtonId());
                                            // The tag holds the language code. It is stored as
                                            // "lang", which InAppFragment also reads, and
                                            // "firstrun" false records that a language has been
                                            // chosen.
                                            prefs.edit().putString("lang", radioButton.getTag().toString()).apply();
                                            prefs.edit().putBoolean("firstrun", false).apply();
                                            currentLang = radioButton.getTag().toString();
                                            Map<String, String> map = new HashMap<>();
                                            map.put("Language", currentLang);
                                            map.put("Language_Country", currentLang + "_" + BaseValues.simCountry);
                                            map.put("Country_Language", BaseValues.simCountry + "_" + currentLang);
                                            try {
                                                BaseValues.trackEvent("Language Changed", currentLang, "Country- " + BaseValues.simCountry, false);
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // A non-English code becomes the locale. For "en" in
                                                // any case, English is applied, whatever the device
                                                // locale.
                                                if (!currentLang.toLowerCase().equals("en")) {
                                                    Locale locale = new Locale(currentLang);
                                                    Configuration configuration = new Configuration();
                                                    configuration.locale = locale;
                                                    context.getResources().updateConfiguration(configuration, null);
                                                } else {
                                                    Locale locale = Locale.ENGLISH;
                                                    Configuration configuration = new Configuration();
                                                    configuration.locale = locale;
                                                    context.getResources().updateConfiguration(configuration, null);
                                                }
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // Writes to the shared BaseValues.prefs, not to this
                                                // fragment's prefs field, and stores the string
                                                // "false" rather than a boolean.
                                                BaseValues.prefs.edit().putString("videosEnabled", "false").apply();
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                            // Finishes the current activity and starts onboarding
                                            // with CLEAR_TOP and NEW_TASK and target "none", so
                                            // the app continues in a new activity created after
                                            // the locale change.
                                            Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("target", "none");
                                            getActivity().finish();
                                            startActivity(intent);
                                        } else {
                                            Snackbar.make(rootView, R.string.Language_check_dialog, Snackbar.LENGTH_LONG).show();
                                        }
                                    }catch (Exception e){e.printStackTrace();}
                                }
                            });
                        }
                        else
                        {
                            // Single-language path: the only entry is saved, tracked and applied
                            // just as a picked one would be, with no user input. It also sets
                            // "nolanguages" to true before the same restart.
                            JSONObject language = languages.getJSONObject(0);
                            prefs.edit().putString("lang", language.getString("code")).apply();
                            prefs.edit().putBoolean("firstrun", false).apply();
                            currentLang = language.getString("code");
                            Map<String, String> map = new HashMap<>();
                            map.put("Language", currentLang);
                            map.put("Language_Country", currentLang + "_" + BaseValues.simCountry);
                            map.put("Country_Language", BaseValues.simCountry + "_" + currentLang);
                            try {
                                BaseValues.trackEvent("Language Changed", currentLang, "Country- " + BaseValues.simCountry, false);
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            try {
                                if (!currentLang.toLowerCase().equals("en")) {
                                    Locale locale = new Locale(currentLang);
                                    Configuration configuration = new Configuration();
                                    configuration.locale = locale;
                                    context.getResources().updateConfiguration(configuration, null);
                                } else {
                                    Locale locale = Locale.ENGLISH;
                                    Configuration configuration = new Configuration();
                                    configuration.locale = locale;
                                    context.getResources().updateConfiguration(configuration, null);
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putBoolean("nolanguages", true).apply();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("target", "none");
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    catch (Exception e) {
                        // Any exception from parsing or from building the picker ends here. It
                        // hides the loading views and offers the retry dialog, and entries already
                        // added stay in the lists.
                        try {
                            langText.setVisibility(View.INVISIBLE);
                            progressWheel.setVisibility(View.INVISIBLE);
                            showNoConnectionDialog(getString(R.string.no_internet)).show();
                        }catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    // fetchFeatures is called after every successful HTTP reply, including one
                    // that failed to parse. Outside MainActivity the cast throws and is only
                    // printed.
                    try {
                           ((MainActivity)getActivity()).fetchFeatures();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opting into the options menu is what makes onPrepareOptionsMenu run, and that method
        // hides the search item.
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is inflated first because every view field below is looked up from it.
        rootView = inflater.inflate(R.layout.new_custom, container, false);
        try {
            // When the host is MainActivity, its appHelper is reused; otherwise, or if the cast or
            // the field access throws, a new BaseValues is built with null for its last two
            // arguments.
            apiHelper = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).appHelper : new BaseValues(getActivity(), null, null);
        }catch (Exception e)
        {
            apiHelper = new BaseValues(getActivity(), null, null);
        }
        try {
            prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
            // Loading state: the wheel and the text are visible and the card is hidden until a
            // reply arrives.
            progressWheel.setVisibility(View.VISIBLE);
            cardView = (CardView) rootView.findViewById(R.id.card_view);
            cardView.setVisibility(View.INVISIBLE);
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            langText = (TextView) rootView.findViewById(R.id.lang_txt);
            langText.setVisibility(View.VISIBLE);
            // A missing "lang" means English, which keeps the "en" radio button pre-checked on a
            // first run.
            currentLang = prefs.getString("lang", "en");
            // This is assigned before the network check below, because showNoConnectionDialog
            // builds its dialog from context.
            context = getActivity();
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The request is sent only when checkNetwork passes; otherwise the retry dialog is
            // shown at once, without a request.
            if(BaseValues.checkNetwork(getActivity(), true)) {
                fetchLanguages();
            }
            else{
                showNoConnectionDialog(getString(R.string.no_internet)).show();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (!suppressLog) {
                try {
                    // The load event carries the current language, the SIM country and the input
                    // language from BaseValues.
                    BaseValues.trackEvent("Language Page Loaded", "Current language- " + currentLang,"Country- " + BaseValues.simCountry + " phoneLang- " + BaseValues.inputLanguage, true);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            suppressLog = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Token refresh runs only when a token is already stored and gcmUpdated is false. On a
            // first run with no stored token, nothing happens here.
            if (!prefs.getBoolean("gcmUpdated", false) && !prefs.getString("fcm_token", "").isEmpty()) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        try {
                            // A failed Firebase request is only logged; no retry follows.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            String regid = task.getResult().getToken();

                            if (regid != null) {
                                try {
                                    Log.i(TAG, "Device registered: regId = " + regid);
                                    SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                                    // The new token is saved and gcmUpdated kept false before the
                                    // task starts. THREAD_POOL_EXECUTOR lets it run alongside
                                    // other AsyncTasks instead of queueing behind them.
                                    prefs.edit().putString("fcm_token", regid).apply();
                                    prefs.edit().putBoolean("gcmUpdated", false).apply();
                                    new TokenRegistrationTask(getActivity(), prefs.getString("fcm_token", "")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;

    }

    @Override
    public void onPause() {
        // Turns back on the Up arrow that onResume turned off, so the screen shown next has it.
        try {
			((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            // If the menu has no action_search item, findItem returns null, and the exception is
            // caught.
            MenuItem item = menu.findItem(R.id.action_search);
            item.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            Log.e("onResume", "languagefragment");
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // While the picker is shown, hides the host's toolbar and search view, sets the title and
        // turns off Up. Expanding appBar has its own try, so its failure is only printed.
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity)getActivity()).searchView.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.language_title));
			((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            try {
                ((MainActivity)getActivity()).appBar.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }


    /**
     * Inner task that registers the token off the main thread. It keeps only the token; the
     * context argument is not stored, and the enclosing fragment's getActivity() is used instead.
     */
    public class TokenRegistrationTask extends AsyncTask<Void, Void, Void> {
        private String token;

        public TokenRegistrationTask(Context context, String token)
        {
            this.token = token;
        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A null or empty token is ignored. Otherwise the token and gcmUpdated false are
                // stored again, and DeviceRegistrar.registerDevice receives the stored token on
                // the background thread. If the fragment has been detached, getActivity() returns
                // null, the exception is caught, and registration is skipped.
                if (token != null && !token.isEmpty()) {
                    Log.i(TAG, "Device registered: regId = " + token);
                    SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    prefs.edit().putString("fcm_token", token).apply();
                    prefs.edit().putBoolean("gcmUpdated", false).apply();
                    DeviceRegistrar.registerDevice(getActivity(), prefs.getString("fcm_token", ""));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused){

        }
    }




}
