/*
 * Runs the Facebook wrapper inside a started host and plays the login screen through Robolectric's
 * ShadowActivity. It takes the activity started for a result and feeds an answer back through
 * onActivityResult to the manager. Events that reach the game are read from the host's log.
 */
package com.elvavia.dd3.libfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvavia.dd3.example.Host;
import com.elvavia.dd3.example.MainActivity;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookWrapperTest
{
	private final MainActivity host = Host.start();
	private final ShadowActivity screen = shadowOf(host);

	/** Logs in and lets the login screen answer with resultCode and data. */
	private void login(int resultCode, Intent data)
	{
		assertEquals("", Host.call(host, "fbLogin", "{}"));
		// fbLogin must start an activity for result with the SDK's login request code, asking for
		// public_profile and email in that order.
		ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
		assertEquals(LoginManager.LOGIN_REQUEST_CODE, started.requestCode);
		assertEquals(List.of("public_profile", "email"),
				started.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		screen.receiveResult(started.intent, resultCode, data);
	}

	@Test
	public void loginAnswersReachTheGameOnce()
	{
		// This extra fbLogin before the answered ones adds no event of its own to the expected
		// list.
		Host.call(host, "fbLogin", "{}");
		// An OK answer with token and userId gives success, and userId is used for both username
		// and showname. A cancel gives FacebookLoginCancel, and an OK answer without a token gives
		// FacebookLoginError.
		login(Activity.RESULT_OK, new Intent().putExtra("token", "t1").putExtra("userId", "u1"));
		login(Activity.RESULT_CANCELED, null);
		login(Activity.RESULT_OK, new Intent());
		// The Google sign-in answer passes through the same onActivityResult. It shows up once, as
		// GoogleLoginError, and adds no Facebook event.
		Host.call(host, "googleLogin", "{}");
		Intent google = screen.getNextStartedActivityForResult().intent;
		screen.receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("token", "t2"));
		assertEquals(List.of("FacebookLoginSuccess {\"token\":\"t1\",\"username\":\"u1\",\"showname\":\"u1\"}",
				"FacebookLoginCancel {}",
				"FacebookLoginError {\"error\":\"com.facebook.FacebookException: login screen answered without a token\"}",
				"GoogleLoginError {}"), Host.events());
	}

	@Test
	public void logoutForgetsTheToken()
	{
		login(Activity.RESULT_OK, new Intent().putExtra("token", "t1").putExtra("userId", "u1"));
		// A successful login leaves a current access token; fbLogout answers "" and clears it.
		assertNotNull(AccessToken.getCurrentAccessToken());
		assertEquals("", Host.call(host, "fbLogout", "{}"));
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void eventKeepsNameValueAndPlainParams()
	{
		Host.call(host, "fbEvent", "{\"eventName\":\"buy\",\"value\":9.5,\"item\":\"sword\",\"qty\":2}");
		Host.call(host, "fbEvent", "{\"big\":5000000000,\"obj\":{},\"arr\":[],\"ok\":true}");
		List<String> events = Host.logs(AppEventsLogger.LOG_TAG);
		assertEquals(2, events.size());
		// Parameter order isn't fixed, so the replace call normalises qty-before-item; the value
		// 9.5 follows the event name.
		assertEquals("event buy 9.5 item=sword qty=2", events.get(0).replace(" qty=2 item=sword", " item=sword qty=2"));
		// Without eventName or value the line reads "Event 0.0", and only the boolean survives.
		// The out-of-int-range number, the object and the array are dropped.
		assertEquals("event Event 0.0 ok=true", events.get(1));
	}
}
