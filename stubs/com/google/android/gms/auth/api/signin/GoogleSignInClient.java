// Stand-in for Google sign-in's client: the library is served only as an AAR and needs Google
// Play services on a device, and Google's sign-in screen is not rebuilt. The sign-in intent asks
// for that screen; its answer comes back through the host's onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_CLIENT_ID, options.clientId)
                .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
    }
}
