/*
 * Exercises CommandManager alone, without an activity: dispatch by the type field, and the order
 * in which lifecycle listeners run. Each test gets a fresh manager and call list. The lifecycle
 * test records every callback as a string, so the whole order is compared in one assertion.
 */
package com.elvavia.dd3.libcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandManagerTest
{
	private final CommandManager manager = new CommandManager();
	private final List<String> calls = new ArrayList<>();

	@Test
	public void dispatchesByTypeWithDataAsJsonText() throws Exception
	{
		manager.register("echo", data -> data);
		manager.register("none", data -> null);
		// data is JSON text inside the JSON envelope, so it is parsed a second time before the
		// handler gets it. The handler's object comes back as compact text.
		assertEquals("{\"a\":1}", manager.processJSON("{\"type\":\"echo\",\"data\":\"{\\\"a\\\":1}\"}"));
		// A handler returning null gives "". An unknown type, data that doesn't parse, or missing
		// data all give null.
		assertEquals("", manager.processJSON("{\"type\":\"none\",\"data\":\"{}\"}"));
		assertNull(manager.processJSON("{\"type\":\"missing\",\"data\":\"{}\"}"));
		assertNull(manager.processJSON("{\"type\":\"echo\",\"data\":\"not json\"}"));
		assertNull(manager.processJSON("{\"type\":\"echo\"}"));
		// Registering the same type again replaces the earlier handler.
		manager.register("echo", data -> new JSONObject(java.util.Map.of("again", true)));
		assertEquals("{\"again\":true}", manager.processJSON("{\"type\":\"echo\",\"data\":\"{}\"}"));
	}

	@Test
	public void fansLifecycleOutToListenersInOrder()
	{
		for (String name : new String[] {"first", "second"}) {
			// Two listeners of each kind are registered in order, first and then second.
			manager.registerActivityResultProcess((request, result, data) -> calls.add(name + " result " + request));
			manager.registerDestoryProcess(() -> calls.add(name + " destroy"));
			manager.registerPauseProcess(new PauseResumeProcess() {
				public void onPause() { calls.add(name + " pause"); }
				public void onResume() { calls.add(name + " resume"); }
			});
			manager.registerStartProcess(new StartStopProcess() {
				public void onStart() { calls.add(name + " start"); }
				public void onStop() { calls.add(name + " stop"); }
			});
		}
		manager.processActivityResult(7, 0, null);
		manager.processActivityResult(1145140, 0, null);
		manager.processStart();
		manager.processResume();
		manager.processPause();
		manager.processStop();
		manager.destory();
		// Every dispatch calls listeners in registration order, and each process call finishes all
		// listeners before the next one starts. Result listeners get any request code: both 7 and
		// 1145140 reach both listeners.
		assertEquals(List.of("first result 7", "second result 7", "first result 1145140", "second result 1145140",
				"first start", "second start", "first resume", "second resume", "first pause", "second pause",
				"first stop", "second stop", "first destroy", "second destroy"), calls);
	}
}
