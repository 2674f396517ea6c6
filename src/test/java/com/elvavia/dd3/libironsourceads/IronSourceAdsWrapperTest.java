/*
 * Checks the IronSource wrapper's start-up and its rewarded video flow through the host. The
 * controller lets a test pause and resume the host. SHOW is the request that plays a video,
 * carrying a placement id and custom data. assertShown expects the three events of a watched video
 * in order: opened, a reward naming the placement, and closed.
 */
package com.elvavia.dd3.libironsourceads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvavia.dd3.example.Host;
import com.elvavia.dd3.example.MainActivity;
import com.ironsource.mediationsdk.IronSource;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsWrapperTest
{
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity host = controller.get();
	private static final String SHOW = "{\"id\":\"level_end\",\"customData\":\"user42\"}";

	private void assertShown(List<String> events)
	{
		assertEquals(3, events.size());
		assertEquals("adOpened {}", events.get(0));
		// The reward id may be any number; only the placement name is fixed.
		assertTrue(events.get(1), events.get(1).matches("adReward \\{\"id\":\\d+,\"name\":\"level_end\"\\}"));
		assertEquals("adClosed {}", events.get(2));
	}

	@Test
	public void startInitsTheSdkAndPauseHoldsTheVideoBack()
	{
		assertTrue(Host.logs(IronSource.LOG_TAG).get(0).contains("init done with app key YOUR_IRONSOURCE_APP_KEY, "
				+ "meta data {Facebook_IS_CacheFlag=VIDEO}, rewarded video listener true"));
		IronSource.setRewardedVideoAvailable(true);
		// While paused, showAds_IR still answers errorCode 0, but the game gets adRewardFailed
		// with the not-in-front code. After resume the same call plays, so only the events after
		// that first one are checked.
		controller.pause();
		assertEquals("{\"errorCode\":0}", Host.call(host, "showAds_IR", SHOW));
		assertEquals(List.of("adRewardFailed {\"errorCode\":" + IronSource.ERROR_NOT_IN_FRONT + "}"), Host.events());
		controller.resume();
		Host.call(host, "showAds_IR", SHOW);
		assertShown(Host.events().subList(1, Host.events().size()));
	}

	@Test
	public void showPlaysAnAvailableVideoWithTheCustomData()
	{
		IronSource.setRewardedVideoAvailable(false);
		// No available video gives errorCode 1. A request without customData answers "" and
		// produces no event.
		assertEquals("{\"errorCode\":1}", Host.call(host, "showAds_IR", SHOW));
		IronSource.setRewardedVideoAvailable(true);
		assertEquals("", Host.call(host, "showAds_IR", "{\"id\":\"level_end\"}"));
		assertEquals(List.of(), Host.events());
		assertEquals("{\"errorCode\":0}", Host.call(host, "showAds_IR", SHOW));
		assertShown(Host.events());
		// The custom data is passed as data=user42, and index 1 is the line after the init line.
		assertEquals("reward for level_end with {data=user42}", Host.logs(IronSource.LOG_TAG).get(1));
		// A second show right after a watched one gives errorCode 1 again.
		assertEquals("{\"errorCode\":1}", Host.call(host, "showAds_IR", SHOW));
	}
}
