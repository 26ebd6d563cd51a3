// Stand-in for Smart Lock's CredentialsClient: keeps saved credentials in memory; with none saved a request answers SIGN_IN_REQUIRED.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public class CredentialsClient {
    static final List<Credential> saved = new ArrayList<>();
    static boolean autoSignIn = true;
    private final Activity activity;

    CredentialsClient(Activity activity) { this.activity = activity; }

    public Task<Void> save(Credential c) {
        saved.add(c);
        autoSignIn = true;
        return Tasks.forResult(null);
    }

    public Task<Void> disableAutoSignIn() {
        autoSignIn = false;
        return Tasks.forResult(null);
    }

    public Task<CredentialRequestResponse> request(CredentialRequest r) {
        // The first matching saved credential is returned even when several match; Smart Lock then
        // asks for a resolution to pick one.
        if (autoSignIn)
            for (Credential c : saved)
                if (r.accountTypes.contains(c.getAccountType())) return Tasks.forResult(new CredentialRequestResponse(c));
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    /** The hint picker: on a device with no account it comes back cancelled. */
    public PendingIntent getHintPickerIntent(HintRequest r) {
        return PendingIntent.getActivity(activity, 0, new Intent("com.google.android.gms.auth.api.credentials.PICKER"), PendingIntent.FLAG_IMMUTABLE);
    }
}
