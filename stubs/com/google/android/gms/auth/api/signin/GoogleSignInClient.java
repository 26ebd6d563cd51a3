// Stand-in for Google Sign-In's GoogleSignInClient: with no account, silent sign-in answers SIGN_IN_REQUIRED.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * In this stub, silentSignIn always passes the SIGN_IN_REQUIRED code to GoogleSignIn.signIn rather
 * than trying a previously signed-in account, and signOut finishes at once.
 */
public class GoogleSignInClient {
    GoogleSignInClient() {}

    public Intent getSignInIntent() { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }

    public Task<GoogleSignInAccount> silentSignIn() { return GoogleSignIn.signIn(CommonStatusCodes.SIGN_IN_REQUIRED); }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }
}
