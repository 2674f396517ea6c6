/*
 * Drives the AppsFlyer wrapper only through the host's command channel and checks what the library
 * logs under its tag. Each test starts a fresh host, whose start-up writes one first line to that
 * tag; tracked() drops that line so only events remain. The tests cover the start-up report, the
 * fixed-field predefined events, free-form events and purchase verification.
 */
package com.elvavia.dd3.libappsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.elvavia.dd3.example.Host;
import com.elvavia.dd3.example.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerWrapperTest
{
	private final MainActivity host = Host.start();

	private List<String> tracked()
	{
		// subList(1, size) assumes the start line always comes first. It gives an empty list when
		// no event followed, and it throws if the tag logged nothing at all.
		return Host.logs(AppsFlyerLib.LOG_TAG).subList(1, Host.logs(AppsFlyerLib.LOG_TAG).size());
	}

	@Test
	public void startReportsTheMissingAttributionServer()
	{
		// Exactly one line is logged under the SDK tag before any command. The conversion failure
		// is logged under the literal tag "LOG_TAG".
		assertEquals(List.of("tracking started with dev key YOUR_APPSFLYER_DEV_KEY"), Host.logs(AppsFlyerLib.LOG_TAG));
		assertEquals(List.of("error getting conversion data: no attribution server can be reached"),
				Host.logs("LOG_TAG"));
	}

	@Test
	public void predefinedEventsTrackTheirFieldsAndSkipWhenOneIsMissing()
	{
		// A predefined event answers with an empty string, and each game field becomes one
		// AppsFlyer key; for example, level 3 becomes af_level=3.
		assertEquals("", Host.call(host, "appsFlyerLevelAchieved", "{\"level\":3}"));
		Host.call(host, "appsFlyerTutorial", "{\"step\":3}");
		Host.call(host, "appsFlyerCompleteRegistration", "{\"channel\":\"email\"}");
		Host.call(host, "appsFlyerADView", "{\"type\":\"video\"}");
		Host.call(host, "appsFlyerADClick", "{\"type\":\"banner\"}");
		assertEquals(List.of("event af_level_achieved {af_level=3}", "event af_tutorial_completion {af_content_id=3}",
				"event af_complete_registration {af_registration_method=email}", "event af_ad_view {af_adrev_ad_type=video}",
				"event af_ad_click {af_adrev_ad_type=banner}"), tracked());
		// Clearing the log puts the purchase line at index 0; otherwise the start line would come
		// first.
		ShadowLog.reset();
		Host.call(host, "appsFlyerPurchase", "{\"price\":1.5,\"quantity\":2,\"currency\":\"USD\",\"revenue\":3.0,"
				+ "\"orderid\":\"o1\",\"dataid\":\"d1\",\"skuid\":\"s1\",\"type\":\"inapp\"}");
		String purchase = Host.logs(AppsFlyerLib.LOG_TAG).get(0);
		for (String field : new String[] {"af_price=1.5", "af_quantity=2", "af_currency=USD", "af_revenue=3.0",
				"af_order_id=o1", "af_content=d1", "af_content_id=s1", "af_content_type=inapp"})
			assertTrue(purchase, purchase.startsWith("event af_purchase {") && purchase.contains(field));
		// A purchase missing currency and the other fields, and a level event without a level,
		// both answer "" and log nothing, so the count stays at the single purchase line.
		assertEquals("", Host.call(host, "appsFlyerPurchase", "{\"price\":1.5,\"quantity\":2}"));
		assertEquals("", Host.call(host, "appsFlyerLevelAchieved", "{}"));
		assertEquals(1, Host.logs(AppsFlyerLib.LOG_TAG).size());
	}

	@Test
	public void customEventKeepsPlainValuesOnly()
	{
		// Only the int and the boolean survive. The value field, the long beyond int range
		// (5000000000), the object and the array are all left out of the tracked parameters.
		Host.call(host, "appsFlyerEvent", "{\"eventName\":\"boss\",\"value\":2,\"hp\":5,\"big\":5000000000,"
				+ "\"obj\":{},\"arr\":[],\"ok\":true}");
		// Without eventName, the event is named Event.
		Host.call(host, "appsFlyerEvent", "{\"rate\":0.5,\"who\":\"me\"}");
		// This call tracks nothing, which is why only two events are expected.
		Host.call(host, "appsFlyerEvent", "{\"value\":\"many\"}");
		List<String> events = tracked();
		assertEquals(2, events.size());
		assertTrue(events.get(0), events.get(0).startsWith("event boss {") && events.get(0).contains("hp=5")
				&& events.get(0).contains("ok=true") && !events.get(0).contains("big") && !events.get(0).contains("obj")
				&& !events.get(0).contains("arr") && !events.get(0).contains("value"));
		assertTrue(events.get(1), events.get(1).startsWith("event Event {") && events.get(1).contains("rate=0.5")
				&& events.get(1).contains("who=me"));
	}

	@Test
	public void purchaseVerifyIsAlwaysRefusedAndNeedsEveryField()
	{
		// Without currency, the verify call logs nothing under APPSFLYER_VERIFY.
		Host.call(host, "appsFlyerPurchaseVerify", "{\"signature\":\"s\",\"purchaseData\":\"{}\",\"price\":\"1\"}");
		assertEquals(List.of(), Host.logs("APPSFLYER_VERIFY"));
		assertEquals("", Host.call(host, "appsFlyerPurchaseVerify",
				"{\"signature\":\"s\",\"purchaseData\":\"{}\",\"price\":\"1\",\"currency\":\"USD\"}"));
		// With all four fields the check runs and fails, and the result tag and the message are
		// joined with no separator.
		assertEquals(List.of("VERIFY_FAILEDno validation server can be reached"), Host.logs("APPSFLYER_VERIFY"));
	}
}
