/*
 * Starts the host and checks its package name. It also checks that exactly one service inside that
 * package answers the Firebase messaging action, and that the service is
 * CosFirebaseMessagingService. With no billing service bound, getSku must yield empty inapp and
 * subs maps, and DOLuaCode must answer "".
 */
package com.elvavia.dd3.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elvavia.dd3.libfirebase.CosFirebaseMessagingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startsUnderThePackageAndAnswersCommands()
	{
		MainActivity host = Host.start();
		assertEquals("com.elvavia.dd3", host.getPackageName());
		List<ResolveInfo> services = host.getPackageManager().queryIntentServices(
				new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.elvavia.dd3"), 0);
		assertEquals(1, services.size());
		assertEquals(CosFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
		assertEquals("{\"inapp\":{},\"subs\":{}}", Host.call(host, "getSku", "{}"));
		assertEquals("", host.DOLuaCode("print(1)"));
	}
}
