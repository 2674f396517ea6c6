// Stand-in for Google sign-in: the library is served only as an AAR and needs Google Play
// services on a device. The sign-in screen's answer holds an account as the extras "id",
// "email" and "idToken"; without them the sign-in was cancelled (no answer) or failed.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 1;
    public static final int SIGN_IN_FAILED = 2;
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null)
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        if (data.getStringExtra("id") == null)
            return new Task<>(null, new ApiException(SIGN_IN_FAILED, "sign-in answered without an account"));
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("email"), data.getStringExtra("idToken"));
        return new Task<>(lastAccount, null);
    }
}
