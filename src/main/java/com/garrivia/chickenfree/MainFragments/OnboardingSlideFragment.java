/*
 * Shows either the sign-in buttons or the signed-in state. Every sign-in is handed to
 * MainActivity, which reports back through onLoggedIn and onLoggedOut. show() is the one place
 * that sets the state text and hides both buttons after sign-in. When the stored flag says logged
 * out, creating the view also calls MainActivity.smartLogin.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

import java.util.Arrays;

/**
 * The sign-in screen inside MainActivity: Google sign-in through MainActivity.startSignIn,
 * Facebook login through LoginManager, whose result MainActivity's registered callback handles.
 * With arg signUp "true" it was opened for a feature that needs an account, and a sign-in
 * returns to that screen.
 */
public class OnboardingSlideFragment extends Fragment {

    boolean signUp;
    TextView state;
    View google, facebook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.onboarding_signin, container, false);
        // Only the exact string "true" counts; missing arguments mean a plain login screen.
        signUp = getArguments() != null && "true".equals(getArguments().getString("signUp"));
        ((TextView) root.findViewById(R.id.signin_title)).setText(signUp ? R.string.signin_signup_title : R.string.log_in);
        state = root.findViewById(R.id.signin_state);
        google = root.findViewById(R.id.signin_google);
        facebook = root.findViewById(R.id.signin_facebook);
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).startSignIn();
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the public_profile and email read permissions.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
            }
        });
        // The stored flag is drawn first, before smartLogin runs.
        refreshSignInState();
        // a saved Google credential signs in silently while this screen is on top
        if (!BaseValues.loggedIn)
            ((MainActivity) getActivity()).smartLogin();
        return root;
    }

    /** Shows the stored sign-in state. */
    public void refreshSignInState() {
        show(BaseValues.loggedIn);
    }

    /**
     * Called by MainActivity when a Google or Facebook sign-in succeeds, before the stored state
     * is written. With leave set, a screen opened for sign-up returns to where it was opened.
     */
    public void onLoggedIn(boolean loggedIn, boolean leave) {
        // Uses the passed flag rather than BaseValues.loggedIn, because the stored state is
        // written only after this call.
        show(loggedIn);
        // Leaves only after a successful sign-in, with leave set, on a sign-up screen;
        // allowRefresh picks the NavController or the fragment manager, the same switch
        // GridFragment.open uses.
        if (loggedIn && leave && signUp) {
            if (BaseValues.allowRefresh)
                ((MainActivity) getActivity()).navController.popBackStack();
            else
                getParentFragmentManager().popBackStack();
        }
    }

    public void onLoggedOut() {
        show(false);
    }

    void show(boolean loggedIn) {
        // The signed-in text includes BaseValues.userName.
        state.setText(loggedIn ? getString(R.string.signin_signed_in, BaseValues.userName) : getString(R.string.signin_prompt));
        google.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        facebook.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }
}
