// Stand-in for the AppsFlyer SDK: the SDK is served only as an AAR whose dependencies are not
// served, and its attribution and validation servers can't be had here. Tracked events are
// written as log lines; attribution and purchase validation always fail, as no server answers.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib
{
	public static final String LOG_TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private String devKey;
	private AppsFlyerConversionListener conversionListener;
	private AppsFlyerInAppPurchaseValidatorListener validatorListener;

	public static AppsFlyerLib getInstance()
	{
		return instance;
	}

	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context)
	{
		this.devKey = devKey;
		this.conversionListener = listener;
		return this;
	}

	public void startTracking(Context context)
	{
		Log.d(LOG_TAG, "tracking started with dev key " + devKey);
		if (conversionListener != null)
			conversionListener.onConversionDataFail("no attribution server can be reached");
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
	{
		Log.d(LOG_TAG, "event " + eventName + " " + eventValues);
	}

	public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener)
	{
		validatorListener = listener;
	}

	public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature,
			String purchaseData, String price, String currency, Map<String, String> additionalParameters)
	{
		if (validatorListener != null)
			validatorListener.onValidateInAppFailure("no validation server can be reached");
	}
}
