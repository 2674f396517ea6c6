/*
 * Feeds the Android lifecycle and the game's JSON commands into the single CommandManager that
 * every wrapper is handed in onCreate. On the way up (start, resume) each hook calls super first
 * and then the manager. On the way down (pause, stop, destroy) it calls the manager first and then
 * super, so listeners see each state after it is entered and before it is left. Lua code sent to
 * DOLuaCode is only logged and answered with an empty string.
 */
package com.elvavia.dd3.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvavia.dd3.libappsflyer.AppsFlyerWrapper;
import com.elvavia.dd3.libcommon.CommandManager;
import com.elvavia.dd3.libcommon.InoutActivity;
import com.elvavia.dd3.libfb.FacebookWrapper;
import com.elvavia.dd3.libfirebase.FirebaseWrapper;
import com.elvavia.dd3.libgooglebilling.GoogleBillingWrapper;
import com.elvavia.dd3.libironsourceads.IronSourceAdsWrapper;

import org.json.JSONObject;

/**
 * The example host: makes one CommandManager, inits the five wrappers on it and forwards its
 * lifecycle to it. The game's commands come in through CallToSDK and its events go out through
 * CallFromSDK, which here only logs them.
 */
public class MainActivity extends Activity implements InoutActivity
{
	public static final String LOG_TAG = "MainActivity";
	private CommandManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The manager must exist before any init call, because each wrapper receives it there, and
		// every later hook dereferences this field.
		manager = new CommandManager();
		new AppsFlyerWrapper().init(this, manager);
		new FacebookWrapper().init(this, manager, "YOUR_FACEBOOK_APP_ID");
		new FirebaseWrapper().init(this, manager, "YOUR_GOOGLE_CLIENT_ID");
		new GoogleBillingWrapper().init(this, manager);
		new IronSourceAdsWrapper().init(this, manager);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		manager.processActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		manager.processStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		manager.processResume();
	}

	@Override
	protected void onPause()
	{
		manager.processPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		manager.processStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		manager.destory();
		super.onDestroy();
	}

	@Override
	public String CallToSDK(String data)
	{
		// Returns whatever the manager answers. CommandManagerTest shows three cases: the
		// handler's JSON text, an empty string when the handler returns null, or null for an
		// unknown type or data that doesn't parse.
		return manager.processJSON(data);
	}

	@Override
	public void CallFromSDK(String func_name, JSONObject data)
	{
		// Host.events reads events back from this tag and strips the "CallFromSDK " prefix, so the
		// message format matters to the tests.
		Log.d(LOG_TAG, "CallFromSDK " + func_name + " " + data);
	}

	@Override
	public String DOLuaCode(String code)
	{
		Log.d(LOG_TAG, "DOLuaCode " + code);
		// An empty string is the only answer, and MainActivityTest asserts it.
		return "";
	}
}
