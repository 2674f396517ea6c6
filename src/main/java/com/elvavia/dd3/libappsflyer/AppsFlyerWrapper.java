/*
 * Connects the game's JSON command channel to the AppsFlyer SDK. init stores the activity and the
 * command manager, starts the SDK with a conversion listener and a purchase-validation listener,
 * and then registers named handlers on the manager. Each handler reads fields from its JSON
 * payload, maps them onto AppsFlyer parameter keys and sends one tracked event or one purchase
 * validation request. Every handler uses the stored activity, so init must run before any command
 * is dispatched. Each handler logs and swallows its own failure and returns null, which the
 * manager reports to its caller as an empty string.
 */
package com.elvavia.dd3.libappsflyer;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.elvavia.dd3.libcommon.CommandManager;
import com.elvavia.dd3.libcommon.CommandProcess;
import com.elvavia.dd3.libcommon.InoutActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class AppsFlyerWrapper
{
	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	private static final String LOG_TAG = "LOG_TAG";
	private Activity act;
	private InoutActivity inout;
	private CommandManager mng;
	private String public_key_verify = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

	/**
	 * The activity must implement InoutActivity or the cast throws. The fields are set before
	 * initSDK because the SDK calls and every handler use act.
	 */
	public void init(Activity act,CommandManager mng)
	{
		this.act = act;
		this.inout = (InoutActivity) act;
		this.mng = mng;
		initSDK();
		initRegisters();
	}
	private void initSDK()
	{
		// These callbacks only log each attribution attribute or error under LOG_TAG, and nothing
		// is passed back to the game.
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener()
		{
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData)
			{
				for (String attrName : conversionData.keySet())
					Log.d(LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
			}

			@Override
			public void onConversionDataFail(String errorMessage)
			{
				Log.d(LOG_TAG, "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData)
			{
				for (String attrName : conversionData.keySet())
					Log.d(LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));


			}

			@Override
			public void onAttributionFailure(String errorMessage)
			{
				Log.d(LOG_TAG, "error onAttributionFailure : " + errorMessage);
			}

		};

		AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, act.getApplicationContext());
		AppsFlyerLib.getInstance().startTracking(act);
		// Results of validateAndTrackInAppPurchase, sent by the appsFlyerPurchaseVerify command,
		// arrive at this listener, which only logs success or the failure text.
		AppsFlyerLib.getInstance().registerValidatorListener(act, new AppsFlyerInAppPurchaseValidatorListener()
		{
			@Override
			public void onValidateInApp()
			{
				Log.d("APPSFLYER_VERIFY", "VERIFY_SUCCESS");
			}

			@Override
			public void onValidateInAppFailure(String s)
			{
				Log.d("APPSFLYER_VERIFY", "VERIFY_FAILED" + s);
			}
		});
	}
	private void initRegisters()
	{
		mng.register("appsFlyerLevelAchieved", new CommandProcess()
		{
			@Override
			public JSONObject Invoke(JSONObject jo)
			{
				try
				{
					// A payload of {"level":5} becomes af_level 5 on an af_level_achieved event.
					// If level is missing or not numeric, getInt throws, the error is logged and
					// no event is sent.
					Map<String, Object> s_args = new HashMap<String, Object>();
					s_args.put("af_level", jo.getInt("level"));
					AppsFlyerLib.getInstance().trackEvent(act, "af_level_achieved", s_args);
				} catch(Exception e)
				{
					android.util.Log.e("sdkcmd", e.toString());
				}
				return null;
			}
		});
		mng.register("appsFlyerCompleteRegistration", new CommandProcess()
		{
			@Override
			public JSONObject Invoke(JSONObject jo)
			{
				try
				{
					Map<String, Object> s_args = new HashMap<String, Object>();
					s_args.put("af_registration_method", jo.getString("channel"));
					AppsFlyerLib.getInstance().trackEvent(act, "af_complete_registration", s_args);
				} catch(Exception e)
				{
					android.util.Log.e("sdkcmd", e.toString());
				}
				return null;
			}
		});
		mng.register("appsFlyerTutorial", new CommandProcess()
		{
			@Override
			public JSONObject Invoke(JSONObject jo)
			{
				try
				{
					Map<String, Object> s_args = new HashMap<String, Object>();
					// The step number is sent as text, so a step of 3 becomes af_content_id "3".
					s_args.put("af_content_id", Integer.toString(jo.getInt("step")));
					AppsFlyerLib.getInstance().trackEvent(act, "af_tutorial_completion", s_args);
				} catch(Exception e)
				{
					android.util.Log.e("sdkcmd", e.toString());
				}
				return null;
			}
		});
		mng.register("appsFlyerPurchase", new CommandProcess()
		{
			@Override
			public JSONObject Invoke(JSONObject jo)
			{
				try
				{
					// All eight payload fields are required. If any one is missing, the exception
					// skips trackEvent, so no partial purchase event is recorded.
					Map<String, Object> s_args = new HashMap<String, Object>();
					s_args.put("af_price", jo.getDouble("price"));
					s_args.put("af_quantity", jo.getInt("quantity"));
					s_args.put("af_currency", jo.getString("currency"));
					s_args.put("af_revenue", jo.getDouble("revenue"));
					s_args.put("af_order_id", jo.getString("orderid"));
					s_args.put("af_content", jo.getString("dataid"));
					s_args.put("af_content_id", jo.getString("skuid"));
					s_args.put("af_content_type", jo.getString("type"));
					AppsFlyerLib.getInstance().trackEvent(act, "af_purchase", s_args);
				} catch(Exception e)
				{
					android.util.Log.e("sdkcmd", e.toString());
				}
				return null;
			}
		});
		mng.register("appsFlyerPurchaseVerify", new CommandProcess()
		{
			@Override
			public JSONObject Invoke(JSONObject jo)
			{
				try
				{
					String signature_data = jo.getString("signature");
					String purchase_data = jo.getString("purchaseData");
					String price = jo.getString("price");
					String currency = jo.getString("currency");
					// Price and currency are passed as strings, and no extra parameters are
					// attached.
					HashMap<String, String> additionalParams = new HashMap<String, String>();
					AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(act,public_key_verify,
							signature_data, purchase_data, price, currency, additionalParams);
				} catch(Exception e)
				{
					android.util.Log.e("sdkcmd", e.toString());
				}
				return null;
			}
		});
		mng.register("appsFlyerADView", new CommandProcess()
		{
			@Override
			public JSONObject Invoke(JSONObject jo)
			{
				try
				{
					Map<String, Object> s_args = new HashMap<String, Object>();
					s_args.put("af_adrev_ad_type", jo.getString("type"));
					AppsFlyerLib.getInstance().trackEvent(act, "af_ad_view", s_args);
				} catch(Exception e)
				{
					android.util.Log.e("sdkcmd", e.toString());
				}
				return null;
			}
		});
		mng.register("appsFlyerADClick", new CommandProcess()
		{
			@Override
			public JSONObject Invoke(JSONObject jo)
			{
				try
				{
					Map<String, Object> s_args = new HashMap<String, Object>();
					s_args.put("af_adrev_ad_type", jo.getString("type"));
					AppsFlyerLib.getInstance().trackEvent(act, "af_ad_click", s_args);
				} catch(Exception e)
				{
					android.util.Log.e("sdkcmd", e.toString());
				}
				return null;
			}
		});
		mng.register("appsFlyerEvent", new CommandProcess()
		{
			@Override
			public JSONObject Invoke(JSONObject jo)
			{
				try
				{
					Map<String, Object> s_args = new HashMap<String, Object>();
					// All keys are gathered before trackEvent runs, so eventName may appear
					// anywhere in the iteration order.
					Iterator<String> kit = jo.keys();
					// This default is used when the payload has no eventName key.
					String name = "Event";
					while(kit.hasNext())
					{
						String key = kit.next();
						if (key.equals("eventName")) {
							name = jo.getString(key);
						}
						else if (key.equals("value")) {
							jo.getDouble(key);
						}
						else {
							// Only Integer, String, Boolean and Double values are copied. Nested
							// objects, arrays and JSON null fall through every branch and are left
							// out of the event.
							if (jo.get(key) instanceof Integer)
								s_args.put(key, jo.get(key));
							else if (jo.get(key) instanceof String)
								s_args.put(key, jo.get(key));
							else if (jo.get(key) instanceof Boolean)
								s_args.put(key, jo.get(key));
							else if (jo.get(key) instanceof Double)
								s_args.put(key, jo.get(key));
						}
					}
					AppsFlyerLib.getInstance().trackEvent(act, name, s_args);
				} catch(Exception e)
				{
					android.util.Log.e("sdkcmd", e.toString());
				}
				return null;
			}
		});
	}
}
