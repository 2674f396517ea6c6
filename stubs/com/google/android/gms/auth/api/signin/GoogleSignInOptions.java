// Stand-in for Google sign-in's options: the library is served only as an AAR and needs Google
// Play services on a device.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);
    final String clientId;
    final boolean requestEmail;

    private GoogleSignInOptions(String clientId, boolean requestEmail) {
        this.clientId = clientId;
        this.requestEmail = requestEmail;
    }

    public static class Builder {
        private String clientId;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            clientId = options.clientId;
            requestEmail = options.requestEmail;
        }

        public Builder requestIdToken(String serverClientId) {
            clientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(clientId, requestEmail);
        }
    }
}
