/*
 * Dispatches JSON commands by name to registered handlers and passes lifecycle events out to
 * listener lists. processJSON unwraps a type/data envelope, looks up the handler and returns its
 * reply as text. Each lifecycle method walks its list in registration order, and a listener
 * registered twice is called twice.
 */
package com.elvavia.dd3.libcommon;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CommandManager
{
	private final Map<String, CommandProcess> cmap;
	private final ArrayList<ActivityResultProcess> arlist;
	private final ArrayList<DestoryProcess> dess;
	private final ArrayList<PauseResumeProcess> pauses;
	private final ArrayList<StartStopProcess> starts;

	public CommandManager()
	{
		cmap = new HashMap<String, CommandProcess>();
		arlist = new ArrayList<>();
		dess = new ArrayList<>();
		pauses = new ArrayList<>();
		starts = new ArrayList<>();
	}
	/**
	 * Registering a second handler under the same name replaces the first one.
	 */
	public void register(String func,CommandProcess f)
	{
		cmap.put(func,f);
	}

	/**
	 * Returns null when the command is unknown or anything throws, an empty string when the
	 * handler replies null, and otherwise the reply's text. For example,
	 * {"type":"appsFlyerTutorial","data":"{\"step\":3}"} yields "".
	 */
	public String processJSON(String json)
	{
		try
		{
			JSONObject obj = new JSONObject(json);
			String cmd_type = obj.getString("type");
			// The data field is read as text and then parsed again, so callers can send it as an
			// encoded JSON string.
			JSONObject sub_obj = new JSONObject(obj.getString("data"));
			CommandProcess call = cmap.get(cmd_type);
			if (call == null) {
				android.util.Log.e("sdkcmd", "cannot found: " + cmd_type);
				return null;
			}
			JSONObject ret = call.Invoke(sub_obj);
			if (ret == null)
				return "";
			return ret.toString();
		} catch(Exception e)
		{
			android.util.Log.e("sdkcmd",e.toString());
		}
		return null;
	}

	public void registerActivityResultProcess(ActivityResultProcess proc)
	{
		arlist.add(proc);
	}
	public void processActivityResult(int requestCode, int resultCode, Intent data)
	{
		for(ActivityResultProcess p : arlist)
			p.onActivityResult(requestCode,resultCode,data);
	}

	public void registerDestoryProcess(DestoryProcess proc)
	{
		dess.add(proc);
	}
	public void destory()
	{
		for(DestoryProcess p : dess)
			p.onDestory();
	}

	/**
	 * Pause and resume share one list, so a listener registered here receives both calls.
	 */
	public void registerPauseProcess(PauseResumeProcess proc)
	{
		pauses.add(proc);
	}

	public void processPause()
	{
		for(PauseResumeProcess p : pauses)
			p.onPause();
	}

	public void processResume()
	{
		for(PauseResumeProcess p : pauses)
			p.onResume();
	}

	public void registerStartProcess(StartStopProcess proc)
	{
		starts.add(proc);
	}

	public void processStart()
	{
		for(StartStopProcess p : starts)
			p.onStart();
	}

	public void processStop()
	{
		for(StartStopProcess p : starts)
			p.onStop();
	}
}
