/*
 * Builds the settings screen as buttons that each hand off to MainActivity. Links open through
 * openDeepLink, offline categories through the navigation controller, and feedback through
 * replaceFragment. The sign-out row shows only while BaseValues.loggedIn is true when the view is
 * made.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

/**
 * Language, offline categories, feedback, privacy policy and, when signed in, sign-out.
 */
public class SettingsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        final MainActivity activity = (MainActivity) getActivity();
        rootView.findViewById(R.id.settings_language).setOnClickListener(v -> activity.openDeepLink("recipes-app.example/changelanguage", "", false));
        rootView.findViewById(R.id.settings_offline).setOnClickListener(v -> activity.navController.navigate(R.id.offlineFragmentDestination));
        rootView.findViewById(R.id.settings_privacy).setOnClickListener(v -> activity.openDeepLink("recipes-app.example/privacypolicy", "", false));
        rootView.findViewById(R.id.settings_feedback).setOnClickListener(v -> {
            Fragment feedback = new FeedbackFragment();
            Bundle args = new Bundle();
            // Passed to FeedbackFragment as "from" set to "settings".
            args.putString("from", "settings");
            feedback.setArguments(args);
            MainActivity.replaceFragment(feedback, BaseValues.feedbackTitle, activity.getSupportFragmentManager(), false);
        });
        final View signOut = rootView.findViewById(R.id.settings_signout);
        // Read only when the view is made, so signing in while this screen is open does not show
        // the row.
        signOut.setVisibility(BaseValues.loggedIn ? View.VISIBLE : View.GONE);
        signOut.setOnClickListener(v -> {
            activity.signOut();
            // Hidden right away instead of waiting for the screen to be rebuilt.
            signOut.setVisibility(View.GONE);
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on each resume, so returning from feedback or a link restores the title.
        getActivity().setTitle(BaseValues.settingsTitle);
    }
}
