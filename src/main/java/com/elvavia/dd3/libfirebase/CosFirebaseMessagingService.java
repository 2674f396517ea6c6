/*
 * Keeps the running FCM service reachable through a static instance so other code can read the
 * latest token or attach an InoutActivity. onNewToken always stores the token and, once initInout
 * has been called, also pushes it to the script side as an fcmToken event; tokens that arrive
 * earlier are only kept for getSavedToken.
 */
package com.elvavia.dd3.libfirebase;

import android.util.Log;

import com.elvavia.dd3.libcommon.InoutActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONObject;

/**
 * 用一個單例保存服務實例，注入 InoutActivity 後用來回傳 FCM Token。
 */

public class CosFirebaseMessagingService extends FirebaseMessagingService {

    private InoutActivity inout;
    private String savedToken;
    /**
     * Null until the system constructs the service; each construction overwrites it.
     */
    private static CosFirebaseMessagingService instance;

    public CosFirebaseMessagingService() {
        instance = this;
        Log.d("sdkcmd", "Refreshed FCM token: ");
    }

    public static CosFirebaseMessagingService getInstance() {
        return instance;
    }

    /**
     * Called when the FCM token is updated.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("sdkcmd", "Refreshed FCM token");
        // Stored before sending so getSavedToken can return it even when no listener is attached
        // or delivery fails.
        savedToken = token;
        sendRegistrationToServer(token);
    }

    public void initInout(InoutActivity inoutActivity) {
        inout = inoutActivity;

    }

    public String getSavedToken() {
        return savedToken;
    }

    /**
     * Passes the token to the injected InoutActivity, if any.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        if (inout == null) {
            return;
        }
        try {
            JSONObject nativeData = new JSONObject();
            nativeData.put("token", token);

            inout.CallFromSDK("fcmToken", nativeData);
        } catch (Exception e) {
            Log.e("sdkcmd", e.toString());
        }
    }

}
