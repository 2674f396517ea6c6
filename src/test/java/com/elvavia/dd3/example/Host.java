package com.elvavia.dd3.example;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the example host and reads what the host and the stand-ins logged. */
public final class Host
{
	public static MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Sends a command as the game does: data is a string holding JSON. */
	public static String call(MainActivity host, String type, String data)
	{
		return host.CallToSDK("{\"type\":\"" + type + "\",\"data\":" + org.json.JSONObject.quote(data) + "}");
	}

	public static List<String> logs(String tag)
	{
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/** The events that reached the game through CallFromSDK, as "name {data}". */
	public static List<String> events()
	{
		List<String> events = new ArrayList<>();
		for (String line : logs(MainActivity.LOG_TAG))
			if (line.startsWith("CallFromSDK "))
				events.add(line.substring("CallFromSDK ".length()));
		return events;
	}
}
