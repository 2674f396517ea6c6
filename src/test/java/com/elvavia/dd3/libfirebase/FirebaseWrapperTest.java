/*
 * Checks the Firebase wrapper's Google sign-in, analytics events and FCM token through the host's
 * command channel. signIn answers the started sign-in screen and also checks the request: code
 * 1145140, the client id given in MainActivity, and a request for email. The messaging service is
 * built separately with Robolectric, so its link to the host is tested apart from the wrapper.
 */
package com.elvavia.dd3.libfirebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvavia.dd3.example.Host;
import com.elvavia.dd3.example.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirebaseWrapperTest
{
	private final MainActivity host = Host.start();
	private final ShadowActivity screen = shadowOf(host);

	private void signIn(int resultCode, Intent answer)
	{
		// googleLogin answers "{}" at once, and the sign-in result arrives later as an event.
		assertEquals("{}", Host.call(host, "googleLogin", "{}"));
		ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
		assertEquals(1145140, started.requestCode);
		assertEquals("YOUR_GOOGLE_CLIENT_ID", started.intent.getStringExtra(GoogleSignInClient.EXTRA_CLIENT_ID));
		assertTrue(started.intent.getBooleanExtra(GoogleSignInClient.EXTRA_REQUEST_EMAIL, false));
		screen.receiveResult(started.intent, resultCode, answer);
	}

	@Test
	public void googleLoginAnswersReachTheGame()
	{
		// Success maps idToken to token and email to showname. Both a cancel and an OK answer
		// without extras give GoogleLoginError with empty data.
		signIn(Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("email", "a@b.c").putExtra("idToken", "jwt"));
		signIn(Activity.RESULT_CANCELED, null);
		signIn(Activity.RESULT_OK, new Intent());
		Host.call(host, "fbLogin", "{}");
		Intent facebook = screen.getNextStartedActivityForResult().intent;
		// A Facebook screen cancelled with Google-looking extras gives only FacebookLoginCancel
		// and no Google event.
		screen.receiveResult(facebook, Activity.RESULT_CANCELED, new Intent().putExtra("id", "g2"));
		assertEquals(List.of("GoogleLoginSuccess {\"token\":\"jwt\",\"id\":\"g1\",\"showname\":\"a@b.c\"}",
				"GoogleLoginError {}", "GoogleLoginError {}", "FacebookLoginCancel {}"), Host.events());
	}

	@Test
	public void eventKeepsPlainParamsWithValueAmongThem()
	{
		// Here value stays as an ordinary parameter, unlike in the Facebook wrapper. The long
		// beyond int range, the object and the array are dropped, and a missing name becomes
		// Event.
		Host.call(host, "firebaseEvent", "{\"eventName\":\"win\",\"value\":3,\"big\":5000000000,\"obj\":{},\"arr\":[]}");
		Host.call(host, "firebaseEvent", "{\"rate\":0.5}");
		assertEquals(List.of("event win value=3", "event Event rate=0.5"), Host.logs(FirebaseAnalytics.LOG_TAG));
	}

	@Test
	public void fcmTokenPrefersTheMessagingServicesToken()
	{
		CosFirebaseMessagingService service = Robolectric.buildService(CosFirebaseMessagingService.class).create().get();
		// Before the service reports any token, requireFcmToken returns the instance id token.
		String fetched = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		assertEquals("{\"token\":\"" + fetched + "\"}", Host.call(host, "requireFcmToken", "{}"));
		// Once onNewToken has run, its token is preferred over the fetched one.
		service.onNewToken("fresh");
		assertEquals("{\"token\":\"fresh\"}", Host.call(host, "requireFcmToken", "{}"));
	}

	@Test
	public void newTokenReachesTheInjectedHost()
	{
		CosFirebaseMessagingService service = Robolectric.buildService(CosFirebaseMessagingService.class).create().get();
		// A token arriving before initInout yields no event; only the token after the host is
		// injected reaches the game.
		service.onNewToken("early");
		service.initInout(host);
		service.onNewToken("late");
		assertEquals(List.of("fcmToken {\"token\":\"late\"}"), Host.events());
	}
}
