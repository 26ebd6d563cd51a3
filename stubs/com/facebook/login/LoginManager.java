// Stand-in for the Facebook SDK's LoginManager: a returning login screen succeeds only with a token a test set, else it is cancelled.
package com.facebook.login;

import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() { return instance; }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) { this.callback = callback; }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) return false;
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) callback.onSuccess(new LoginResult(token)); else callback.onCancel();
        return true;
    }
}
