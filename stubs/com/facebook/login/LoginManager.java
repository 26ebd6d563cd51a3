// Stand-in for the Facebook SDK's LoginManager: a returning login screen succeeds only with a token a test set, else it is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import java.util.Collection;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() { return instance; }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) { this.callback = callback; }

    /** The login screen returns at once, as on a device with no Facebook app or account. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) { onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null); }

    /** Ends the login: the current token is cleared, which tells the trackers. */
    public void logOut() { AccessToken.setCurrentAccessToken(null); }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) return false;
        AccessToken token = AccessToken.getCurrentAccessToken();
        // resultCode and data go unread: a set token succeeds even on RESULT_CANCELED, which the
        // SDK treats as a cancel.
        if (token != null) callback.onSuccess(new LoginResult(token)); else callback.onCancel();
        return true;
    }
}
