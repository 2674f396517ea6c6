/*
 * Exposes Facebook login, logout and app-event logging to the script side as named commands on a
 * shared CommandManager. init stores the activity, its InoutActivity view and the manager, then
 * initSDK creates the SDK objects before initRegisters wires the handlers, so init must run before
 * any command arrives. Login is asynchronous: fbLogin starts the SDK flow, the activity result is
 * forwarded to the callback manager, and the outcome goes back through CallFromSDK as
 * FacebookLoginSuccess, FacebookLoginCancel or FacebookLoginError. Every command returns null to
 * its caller.
 */
package com.elvavia.dd3.libfb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvavia.dd3.libcommon.ActivityResultProcess;
import com.elvavia.dd3.libcommon.CommandManager;
import com.elvavia.dd3.libcommon.CommandProcess;
import com.elvavia.dd3.libcommon.InoutActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

//備註: 接口直接定義在 libcommon 中，接口的實作定義在每個SDK wrapper中。

//外部函式實作

public final class FacebookWrapper {
    private Activity act;
    private InoutActivity inout;
    private CommandManager mng;

    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private AppEventsLogger eventsLogger;

    private String fbAppID = null;

    public void init(Activity activity, CommandManager cmngr, String id) {
        act = activity;
        // The activity must implement InoutActivity; otherwise this cast throws ClassCastException
        // and init stops before the SDK or any command is set up.
        inout = (InoutActivity) act;
        mng = cmngr;
        fbAppID = id;

        initSDK();
        initRegisters();
    }

    public void initSDK() {
        // This one callback manager is shared by the activity-result handler and the fbLogin
        // callback, which is how login results find their way back.
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        eventsLogger = AppEventsLogger.newLogger(act.getApplicationContext());

    }

    public void initRegisters() {
        //====================================================
        //ActivityResult的登錄方法
        mng.registerActivityResultProcess(new ActivityResultProcess() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Forwarding every activity result lets the Facebook SDK match the login screen's
                // result and fire the callback registered in fbLogin; without it the login would
                // never report success, cancel or error.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }

        });

        //====================================================
        //JS -------------> Native 登錄方法，可重複呼叫。 SDK端 接受'fbLogin'這個名字的命令。
        mng.register("fbLogin", new CommandProcess() {

            @Override
            public JSONObject Invoke(JSONObject data) {
                try
                {
                    // Logging out first makes each fbLogin start from a signed-out state, so the
                    // user goes through the login flow again instead of keeping a previous
                    // session.
                    LoginManager.getInstance().logOut();

                    // Each outcome becomes a CallFromSDK event; an exception while building or
                    // sending the payload is only logged, and the script side then gets no event.
                    loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            try {
                                JSONObject nativeData = new JSONObject();

                                // Success payload: token is the access token string, while
                                // username and showname both carry the Facebook user ID.
                                nativeData.put("token", loginResult.getAccessToken().getToken());
                                nativeData.put("username", loginResult.getAccessToken().getUserId());
                                nativeData.put("showname", loginResult.getAccessToken().getUserId());

                                inout.CallFromSDK("FacebookLoginSuccess", nativeData);
                            } catch (Exception e) {
                                Log.e("sdkcmd", e.toString());
                            }
                        }

                        @Override
                        public void onCancel() {

                            try {
                                JSONObject nativeData = new JSONObject();

                                inout.CallFromSDK("FacebookLoginCancel", nativeData);
                            } catch (Exception e) {
                                Log.e("sdkcmd", e.toString());
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {

                            try {
                                JSONObject nativeData = new JSONObject();

                                nativeData.put("error", error.toString());

                                inout.CallFromSDK("FacebookLoginError", nativeData);
                            } catch (Exception e) {
                                Log.e("sdkcmd", e.toString());
                            }
                        }
                    });
                    // Opens the login screen from the activity, asking for the public_profile and
                    // email read permissions; the outcome comes back later through the
                    // activity-result handler above.
                    loginManager.logInWithReadPermissions(act, Arrays.asList("public_profile", "email"));

                    // Null is returned because the outcome is only known later and is delivered as
                    // an event, not as this command's result.
                    return null;
                } catch (Exception e) {
                    Log.e("sdkcmd", e.toString());
                }

                return null;
            }

        });
        //----------------------------------------------------------------------
        mng.register("fbLogout", new CommandProcess() {

                                 @Override
                                 public JSONObject Invoke(JSONObject data) {
                                     // Clears the current Facebook session; no event is sent back
                                     // to the script side.
                                     LoginManager.getInstance().logOut();
                                     return null;
                                 }

                             }
        );

        mng.register("fbEvent", new CommandProcess() {

                                 @Override
                                 public JSONObject Invoke(JSONObject data) {

                                     try {

                                         // eventName and value are taken as the event name and the
                                         // numeric value (defaults Event and 0); every other key
                                         // goes into the bundle by runtime type. For example
                                         // {"eventName":"buy","value":9.5,"item":"sword","count":2}
                                         // logs buy with value 9.5 and params item=sword, count=2.
                                         String eventName = "Event";
                                         double value = 0;
                                         Bundle params = new Bundle();
                                         for (Iterator<String> i = data.keys(); i.hasNext(); ) {
                                             String key = i.next();
                                             if (key.equals("eventName")) {
                                                 eventName = data.getString(key);
                                                 continue;
                                             }
                                             if (key.equals("value")) {
                                                 value = data.getDouble("value");
                                                 continue;
                                             }

                                             // Only Integer, String, Boolean and Double values are
                                             // copied; Long, nested objects, arrays and JSON null
                                             // are skipped without notice.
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

                                         eventsLogger.logEvent(eventName, value, params);
                                                 } catch (Exception e) {
                                         // Any failure, such as a null payload or a value that
                                         // cannot be read as a double, is logged and no event is
                                         // sent.
                                         Log.e("sdkcmd", e.toString());
                                     }
                                     return null;
                                 }

                             }
        );


    }


}
