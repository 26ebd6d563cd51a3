// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth): a device with no Google account; only a test's own call puts one on it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static GoogleSignInAccount deviceAccount, signedIn;

    /** Test hook: the account on the device that sign-in picks (null: none). */
    public static void setTestAccount(GoogleSignInAccount a) { deviceAccount = a; }

    /**
     * The options are ignored, so no scope or ID token request changes the account handed back.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) { return new GoogleSignInClient(); }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return signedIn; }

    /** With no account the sign-in screen ends cancelled (12501). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) { return signIn(12501); }

    static Task<GoogleSignInAccount> signIn(int failure) {
        if (deviceAccount == null) return Tasks.forException(new ApiException(new Status(failure)));
        signedIn = deviceAccount;
        return Tasks.forResult(signedIn);
    }
}
