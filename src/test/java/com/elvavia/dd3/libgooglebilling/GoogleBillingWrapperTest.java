/*
 * Binds a PlayStoreBillingService object to the Play billing intent before the host starts, so the
 * billing wrapper connects to it during setup. The tests then check the sku list, purchase,
 * consume, restore and unbinding. AsyncTasks run inline, and the main looper is idled after setup,
 * so the connection and queued work finish before a test reads results. Events are read from the
 * host's log.
 */
package com.elvavia.dd3.libgooglebilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.elvavia.dd3.example.Host;
import com.elvavia.dd3.example.MainActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingWrapperTest
{
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private PlayStoreBillingService store;
	private ActivityController<MainActivity> controller;
	private MainActivity host;

	/** Binds the Play Store stand-in with two products and one owned purchase, then starts the host. */
	@Before
	public void startWithTheStore() throws Exception
	{
		store = new PlayStoreBillingService();
		// Prices are in micros: 990000 is 0.99 of the currency, and the test expects it back as
		// priceLong.
		store.addProduct("inapp", "6", "Six gems", "$0.99", "USD", 990000);
		store.addProduct("subs", "30", "Monthly pass", "$2.99", "USD", 2990000);
		// Product 7 is owned but not in the catalogue, so getSku lists only 6 and 30.
		store.addPurchase("inapp", "7", "com.elvavia.dd3");
		// The bind intent must match this action and package exactly as the wrapper binds, or no
		// service is found.
		app.setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), store);
		// Runs AsyncTasks on the calling thread, so background billing work completes before the
		// next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		host = controller.get();
		// Idling delivers the service connection callback queued during setup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void skuListMapsTheStoresProductsByType() throws Exception
	{
		JSONObject sku = new JSONObject(Host.call(host, "getSku", "{}"));
		// Each type's map is keyed by product id and holds only products of that type, one each
		// here.
		assertEquals(1, sku.getJSONObject("inapp").length());
		JSONObject six = sku.getJSONObject("inapp").getJSONObject("6");
		assertEquals("Six gems", six.getString("title"));
		assertEquals("$0.99", six.getString("priceText"));
		assertEquals(990000, six.getLong("priceLong"));
		assertEquals("USD", six.getString("currency"));
		assertEquals(1, sku.getJSONObject("subs").length());
		assertTrue(sku.getJSONObject("subs").getJSONObject("30").getBoolean("isSubscription"));
	}

	@Test
	public void purchaseConfirmsOwnedProductsAndReportsOthers() throws Exception
	{
		// Owned product 7 answers success and yields purchaseConfirmed. Product 6, which the
		// service refuses, ends as purchaseError with errorCode 101.
		assertEquals("{\"success\":true}", Host.call(host, "enablePurchase", "{\"skuID\":\"7\",\"innerOrderID\":\"o1\"}"));
		Host.call(host, "enablePurchase", "{\"skuID\":\"6\",\"innerOrderID\":\"o2\"}");
		// A result on request 32459 with RESPONSE_CODE 1 is reported as purchaseCanceled carrying
		// that code.
		shadowOf(host).callOnActivityResult(32459, MainActivity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		List<String> events = Host.events();
		assertEquals(3, events.size());
		JSONObject confirmed = new JSONObject(events.get(0).substring("purchaseConfirmed ".length()));
		assertEquals("7", new JSONObject(confirmed.getString("responseData")).getString("productId"));
		// The signature comes from the service's Base64 signing of the purchase JSON, so it is
		// never empty.
		assertFalse(confirmed.getString("signature").isEmpty());
		assertEquals(List.of("purchaseError {\"errorCode\":101}", "purchaseCanceled {\"errorCode\":1}"),
				events.subList(1, 3));
	}

	@Test
	public void consumeRemovesThePurchaseAtTheStore()
	{
		assertEquals("", Host.call(host, "consumePurchase", "{\"productID\":\"7\"}"));
		// Consume answers "" and the service no longer owns product 7.
		assertFalse(store.isOwned("7"));
	}

	@Test
	public void restoreConfirmsEachOwnedProduct() throws Exception
	{
		// This purchase is added after startup, so restore must query the service again to find
		// it.
		store.addPurchase("inapp", "68", "com.elvavia.dd3");
		assertEquals("{\"alldone\":true}", Host.call(host, "restorePurchases", "{}"));
		Set<String> restored = new HashSet<>();
		for (String event : Host.events())
			restored.add(new JSONObject(new JSONObject(event.substring("purchaseConfirmed ".length()))
					.getString("responseData")).getString("productId"));
		// A set is used because owned purchases come out of a HashMap in no fixed order.
		assertEquals(Set.of("7", "68"), restored);
	}

	@Test
	public void destroyReleasesTheService()
	{
		assertEquals(0, app.getUnboundServiceConnections().size());
		controller.destroy();
		// Destroying the host unbinds exactly one connection.
		assertEquals(1, app.getUnboundServiceConnections().size());
	}
}
