// Stand-in for the Facebook SDK's callback manager: the SDK is served only as AARs whose
// dependencies are not served. It hands the login screen's answer to the callback registered
// for the login request code, and leaves other request codes alone.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
        if (callback == null)
            return false;
        LoginManager.getInstance().onLoginResult(resultCode, data, callback);
        return true;
    }
}
