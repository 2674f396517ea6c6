/*
 * Exposes Google sign-in, Firebase Analytics events and FCM token lookup to the script side as
 * named commands on a shared CommandManager. init stores the activity, its InoutActivity view, the
 * manager and the client ID, then initSDK builds the sign-in client and starts an asynchronous
 * token fetch, and initRegisters installs the handlers, so init must run before any command.
 * googleLogin launches the Google screen, the handler keyed on RC_SIGN_IN reads the account, and a
 * CallFromSDK event reports success or error. requireFcmToken answers directly when a token is
 * known and otherwise falls back to an asynchronous fcmToken event.
 */
package com.elvavia.dd3.libfirebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elvavia.dd3.libcommon.ActivityResultProcess;
import com.elvavia.dd3.libcommon.CommandManager;
import com.elvavia.dd3.libcommon.CommandProcess;
import com.elvavia.dd3.libcommon.InoutActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Iterator;

import org.json.JSONObject;

//備註: 接口直接定義在 libcommon 中，接口的實作定義在每個SDK wrapper中。

//外部函式實作

public class FirebaseWrapper {

    private Activity act;
    private InoutActivity inout;
    private CommandManager mng;

    /**
     * Passed to requestIdToken, so it is the server client ID for which Google issues the ID token
     * later sent in GoogleLoginSuccess.
     */
    private String clientID = null;
    private String firebaseToken;
    private FirebaseAuth mAuth;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Request code shared by signIn and the activity-result handler; both must use the same value
     * for the sign-in result to be recognised.
     */
    private int RC_SIGN_IN = 1145140;
    private GoogleSignInClient mGoogleSignInClient;

    public void init(Activity activity, CommandManager cmngr, String id) {
        act = activity;
        inout = (InoutActivity) act;
        mng = cmngr;
        clientID = id;

        mAuth = FirebaseAuth.getInstance();


        initSDK();
        initRegisters();
    }

    private void initSDK() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);

/////////////////////////////////////
// Google Login Option
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientID) // client id
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(act, gso);

//////////////////////////////////////
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // If this first fetch fails, firebaseToken stays null and requireFcmToken
                        // relies on the service token or its retry path instead.
                        if (!task.isSuccessful()) {
                            Log.w("ContentValues", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        firebaseToken = task.getResult().getToken();
                    }
                });
    }

    private void initRegisters() {
        //====================================================
        //ActivityResult的登錄方法
        mng.registerActivityResultProcess(new ActivityResultProcess() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == RC_SIGN_IN) {

                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        // getResult throws ApiException when sign-in failed or was cancelled,
                        // which is reported as GoogleLoginError with an empty payload; on success
                        // the account goes on to firebaseAuthWithGoogle.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        firebaseAuthWithGoogle(account);
                    } catch (ApiException e) {
                        // Google Sign In failed
                        Log.w("ContentValues", "Google sign in failed", e);
                        try {
                                JSONObject nativeData = new JSONObject();
                                inout.CallFromSDK("GoogleLoginError", nativeData);
                        } catch (Exception e1) {
                            Log.e("sdkcmd", e1.toString());
                        }
                    }
                }
            }

        });

        //----------------------------------------------------------------------------
        mng.register("googleLogin", new CommandProcess() {
            public JSONObject Invoke(JSONObject data) {
                signIn();
                // The empty object is only an acknowledgement; the sign-in outcome arrives later
                // as a GoogleLoginSuccess or GoogleLoginError event.
                return new JSONObject();
            }
        });
        //----------------------------------------------------------------------------
        mng.register("firebaseEvent", new CommandProcess() {

            public JSONObject Invoke(JSONObject data) {
                try
                {
                    // Works like fbEvent without a value key: eventName (default Event) names the
                    // event, and every other Integer, String, Boolean or Double value goes into
                    // the bundle while other types are dropped. For example
                    // {"eventName":"level_up","level":3} logs level_up with level=3.
                    String eventName = "Event";
                    Bundle params = new Bundle();
                    for (Iterator<String> i = data.keys(); i.hasNext(); ) {
                        String key = i.next();
                        if (key.equals("eventName")) {
                            eventName = data.getString(key);
                            continue;
                        }

                        if (data.get(key) instanceof Integer) {
                            params.putInt(key, (int) data.get(key));
                        } else if (data.get(key) instanceof String) {
                            params.putString(key, (String) data.get(key));
                        } else if (data.get(key) instanceof Boolean) {
                            params.putBoolean(key, (boolean) data.get(key));
                        } else if (data.get(key) instanceof Double) {
                            params.putDouble(key, (Double) data.get(key));
                        }
                    }

                    mFirebaseAnalytics.logEvent(eventName, params);
                            } catch (Exception e) {
                    // Any failure, such as a null payload, is logged and nothing is sent to
                    // Analytics.
                    Log.e("sdkcmd", e.toString());
                }

                return null;
            }

        });

        //====================================================
        //備註: 取得 請求FCM TOKEN
        mng.register("requireFcmToken", new CommandProcess() {

                                 @Override
                                 public JSONObject Invoke(JSONObject data) {
                                    // Token choice starts from the one fetched in initSDK but
                                    // prefers a non-empty token saved by the messaging service.
                                    // Example: firebaseToken "a" with service token "b" returns
                                    // {"token":"b"}; with the service token null or empty it
                                    // returns "a"; if both are null or empty the retry below runs.
                                    String resultToken = firebaseToken;
                                    //1. 處理service的Token.
                                    if(CosFirebaseMessagingService.getInstance() != null ) {
                                        String serviceToken = CosFirebaseMessagingService.getInstance().getSavedToken();
                                        if (serviceToken != null && ! serviceToken.equals("")) {
                                            resultToken = serviceToken;
                                        }
                                    }

                                    //2. 直接取值，不需要break到Activity
                                    if (resultToken != null && !resultToken.equals("")) {
                                        try
                                        {

                                            JSONObject nativeData = new JSONObject();
                                            nativeData.put("token", resultToken);


                                            // Returned as the command's result, so the caller gets
                                            // the token at once and no fcmToken event is sent on
                                            // this path.
                                            return nativeData;
                                        } catch (Exception e) {
                                            Log.e("sdkcmd", e.toString());
                                        }

                                        return null;

                                    }
                                     //結束直接取值

                                     //3. 重新請求
                                     // Retry to get.
                                    if(CosFirebaseMessagingService.getInstance() != null ) {
                                        // Attaching the listener also makes any later onNewToken
                                        // on the service push an fcmToken event. With no service
                                        // instance nothing is retried and the command just returns
                                        // null.
                                        CosFirebaseMessagingService.getInstance().initInout(inout);

                                        FirebaseInstanceId.getInstance().getInstanceId()
                                             .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                                 @Override
                                                 public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                                     if (!task.isSuccessful()) {
                                                         Log.w("ContentValues", "getInstanceId failed", task.getException());
                                                         return;
                                                     }

                                                     // Get new Instance ID token
                                                     String retryToken = task.getResult().getToken();
                                                     //4. 重試回來的Token
                                                     try
                                                     {
                                                         JSONObject nativeData = new JSONObject();
                                                         nativeData.put("token", retryToken);

                                                         // The retried token uses the same fcmToken event
                                                         // name as the service, so the script side handles
                                                         // both sources alike; a failed retry only logs a
                                                         // warning and sends nothing.
                                                         inout.CallFromSDK("fcmToken",nativeData);

                                                     } catch (Exception e) {
                                                         Log.e("sdkcmd", e.toString());
                                                     }
                                                 }
                                             });
                                    }
                                    // Null here means the token is not known yet and may arrive
                                    // later as an fcmToken event.
                                    return null;
                                 }

                             }
        );

    }


    private void signIn() {
        // Signing out first makes each googleLogin start from a signed-out client.
        mGoogleSignInClient.signOut();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        // The result returns through the activity's onActivityResult, which must reach the handler
        // registered above with the same request code.
        act.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Sends the Google account's ID token, account ID and email to the script side as
     * GoogleLoginSuccess. Since JSONObject.put with a null value removes the key, a missing ID
     * token or email leaves that key out of the payload.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("sdkcmd", "firebaseAuthWithGoogle:" + acct.getId());

        try
        {
            JSONObject nativeData = new JSONObject();
            nativeData.put("token",acct.getIdToken());
            nativeData.put("id",acct.getId());
            nativeData.put("showname",acct.getEmail());


            inout.CallFromSDK("GoogleLoginSuccess",nativeData);

        } catch (Exception e) {
            Log.e("sdkcmd", e.toString());
        }
   }



}
