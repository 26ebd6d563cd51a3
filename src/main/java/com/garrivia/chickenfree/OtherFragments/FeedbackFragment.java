/*
 * Shows a rating-and-feedback form and routes the user by their score. A rating above 3 opens the
 * store listing and closes the form, a rating above 0 up to 3 reveals a text box and a submit
 * button, and a zero rating only shows a toast. Written feedback goes out through
 * SubmitFeedbackTask, which posts a form off the main thread and, when asked to, offers a chat
 * page through the host's snackbar before leaving the screen. The chosen rating is kept in
 * BaseValues.prefs under "rating" and in the static BaseValues.rating, which seeds the bar next
 * time. onResume and onPause hide and restore the host's toolbar, search view and title.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends Fragment {

    /**
     * Gives SubmitFeedbackTask its query strings; it comes from the MainActivity host when there
     * is one and is built fresh otherwise.
     */
    BaseValues helper;
    /**
     * Host action bar title, captured in onResume so onPause can put it back.
     */
    CharSequence shownTitle;

    /**
     * Builds a dialog that the user cannot cancel, shown when no network is found; a new instance
     * is created on every call. Retry closes it if checkNetwork now passes, and otherwise shows a
     * fresh dialog from this same method in place of the clicked one. Cancel backs out of the
     * form.
     */
    public AlertDialog buildNoConnectionDialog() {
        AlertDialog.Builder noInternetDialogBuilder = new AlertDialog.Builder(getActivity());
        return noInternetDialogBuilder
                .setCancelable(false).setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (BaseValues.checkNetwork(getActivity(), true)) {
                                dialog.cancel();
                            } else {
                                buildNoConnectionDialog().show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feedback, container, false);
        try {
            // Analytics failures are caught and logged so they never stop the form from loading.
            BaseValues.trackEvent("RevewPage", "Review page loaded",
                    "Language- " + BaseValues.language + " Country- " + BaseValues.simCountry, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps "slider" if reading the arguments throws, for example when the fragment was given
        // no arguments bundle.
        String from = "slider";
        try {
            from = this.getArguments().getString("from");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A host other than MainActivity, or any failure in the cast, gets a new BaseValues
            // with null extras.
            helper = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).appHelper : new BaseValues(getActivity(), null, null);
        } catch (Exception e) {
            helper = new BaseValues(getActivity(), null, null);
        }

        final CardView rateButton = (CardView) rootView.findViewById(R.id.feedback_button);
        final CardView submitButton = (CardView) rootView.findViewById(R.id.feedback_button_submit);
        final CardView sendButton = (CardView) rootView.findViewById(R.id.feedback_button_3);
        final RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar_feedback);
        final EditText feedbackText = (EditText) rootView.findViewById(R.id.editText_feedback);
        final TextView reviewText = (TextView) rootView.findViewById(R.id.recipe_options_header);
        final View feedbackLine = rootView.findViewById(R.id.line_view6);

        // Restores the last saved rating, so a returning user sees their previous score.
        ratingBar.setRating(BaseValues.rating);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar can hold fractions: 4 or 3.5 go to the store, 2.5 or 3 go to written
                // feedback, and 0 means nothing was chosen.
                if (ratingBar.getRating() > 3) {
                    try {
                        BaseValues.trackEvent("RevewPage", "Rating high- redirected to store",
                                "Language- " + BaseValues.language + " Country- " + BaseValues.simCountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String appPackageName = getActivity().getPackageName();
                    // The market URI opens this app's own store listing; the empty catch below
                    // lets the rating still be saved and the form close when no app can handle it.
                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.review_on_play),
                            Toast.LENGTH_LONG).show();
                    try {
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    // Saves to prefs and mirrors the value into the static field, so the bar can
                    // be restored without reading prefs again.
                    BaseValues.prefs.edit().putFloat("rating", ratingBar.getRating()).apply();
                    BaseValues.rating = ratingBar.getRating();
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ratingBar.getRating() > 0) {
                    // Swaps the rate button for the text box and submit button; the rating is
                    // saved now, before any text is sent.
                    feedbackText.setVisibility(View.VISIBLE);
                    rateButton.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    BaseValues.prefs.edit().putFloat("rating", ratingBar.getRating()).apply();
                    BaseValues.rating = ratingBar.getRating();

                } else {
                    // A zero rating saves nothing and keeps the form open.
                    Toast.makeText(getActivity(),

                            getActivity().getString(R.string.rating_empty),
                            Toast.LENGTH_LONG).show();

                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while the text box is empty. The rating is read again here
                // because the user may raise it after the box appears.
                if (!feedbackText.getText().toString().equals("")) {
                    if (ratingBar.getRating() > 3) {
                        try {
                            BaseValues.trackEvent("RevewPage", "Rating changed to high- redirected to store",
                                    "Language- " + BaseValues.language + " Country- " + BaseValues.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sent with openChat false, so onPostExecute does nothing and this branch
                        // itself opens the store and leaves the form.
                        new SubmitFeedbackTask(feedbackText.getText().toString(), ratingBar.getRating() + "", false)
                                .execute();
                        final String appPackageName = getActivity().getPackageName();
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.review_on_play),
                                Toast.LENGTH_LONG).show();
                        try {
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                        BaseValues.prefs.edit().putFloat("rating", ratingBar.getRating()).apply();
                        BaseValues.rating = ratingBar.getRating();
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            BaseValues.trackEvent("RevewPage", "Rating low- feedback",
                                    "Language- " + BaseValues.language + " Country- " + BaseValues.simCountry, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With openChat true, onPostExecute offers the chat and closes the form
                        // once the post finishes.
                        new SubmitFeedbackTask(feedbackText.getText().toString(), ratingBar.getRating() + "", true)
                                .execute();
                    }
                }
            }
        });

        // When opened from settings, this becomes a text-only form with no rating; its send button
        // posts "-" as the rating and asks for the chat afterwards.
        if (from.equals("settings")) {
            feedbackText.setVisibility(View.VISIBLE);
            rateButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            feedbackText.setHint(getActivity().getString(R.string.type_feedback));
            ratingBar.setVisibility(View.GONE);
            reviewText.setVisibility(View.GONE);
            feedbackLine.setVisibility(View.GONE);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!feedbackText.getText().toString().equals("")) {
                        new SubmitFeedbackTask(feedbackText.getText().toString(), "-", true)
                                .execute();

                    }
                }
            });
        }
        // The form is still returned when offline; the dialog stays over it until the network is
        // back or the user backs out.
        if (!BaseValues.checkNetwork(getActivity(), true)) {
            buildNoConnectionDialog().show();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // The casts throw if the host is not MainActivity, and the catch then leaves the host
        // untouched. The title is saved before it is replaced so that onPause can restore it.
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            shownTitle = ((MainActivity) getActivity()).getSupportActionBar().getTitle();
            getActivity().setTitle(getString(R.string.review_title));
            // Expands the app bar without animation; a failure here does not undo the title change
            // above.
            try {
                ((MainActivity) getActivity()).appBar.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The form hid the toolbar and search bar and set its title; the screen under it has them back.
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).searchView.setVisibility(View.VISIBLE);
        getActivity().setTitle(shownTitle);
        super.onPause();
    }

    /**
     * Posts one feedback message in the background. Its fields are fixed at construction, and
     * rating is a string so the settings path can send "-".
     */
    public class SubmitFeedbackTask extends AsyncTask<Void, Void, Void> {
        String message, rating;
        Boolean openChat;

        public SubmitFeedbackTask(String message, String rating, Boolean openChat) {
            this.message = message;
            this.rating = rating;
            this.openChat = openChat;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both builders run before the request; buildQueryString is called again in
            // onPostExecute to append to the chat link.
            helper.buildFullQuery();
            helper.buildQueryString();
            try {
                // A new client for each task, handed to BaseValues.route before the request is
                // made.
                HttpClient httpClient = new DefaultHttpClient();
                BaseValues.route(httpClient);
                // The capacity of 2 is only a starting size; the list grows to hold all seven
                // fields.
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("feedback", "1"));
                // The message is URL-encoded here and the form entity encodes it again, so a space
                // becomes "+" and then "%2B" on the wire.
                nameValuePairs.add(new BasicNameValuePair("message", URLEncoder.encode(message)));
                nameValuePairs.add(new BasicNameValuePair("rating", rating));
                nameValuePairs.add(new BasicNameValuePair("email", BaseValues.email));
                nameValuePairs.add(new BasicNameValuePair("country", BaseValues.simCountry));
                nameValuePairs.add(new BasicNameValuePair("appname", BaseValues.appPackage));
                nameValuePairs.add(new BasicNameValuePair("lang", BaseValues.language));
                HttpEntityEnclosingRequestBase request = new HttpPost("https://203.0.113.10/cookbookpro/feedback.php");

                try {
                    // If the entity cannot be built, the catch only logs and the request still
                    // goes out with no body.
                    request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                httpClient.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (openChat) {
                    Fragment chatFragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    // The chat address is a fixed Base64-decoded prefix followed by the user's
                    // email and the helper's query string, passed to WebViewFragment under "url".
                    bundle.putString(
                            "url",
                            new String(Base64.decode(
                                    "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9jb29rYm9va3Byby9jaGF0LnBocD9zZW5kZXI9",
                                    Base64.DEFAULT)) + BaseValues.email
                                    + helper.buildQueryString());
                    chatFragment.setArguments(bundle);
                    // Hands the chat fragment to the host's snackbar together with the submitted
                    // message and the view-chat label.
                    try {
                        ((MainActivity) getActivity()).showSnackbar(getString(R.string.feedback_submitted), true, chatFragment, getString(R.string.view_chat),
                                getString(R.string.feedback));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Leaves the form after submitting. The try covers the fragment having
                        // been detached by the time the post finishes, when getActivity() returns
                        // null.
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
