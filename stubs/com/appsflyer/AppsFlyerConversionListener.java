// Stand-in for the AppsFlyer SDK's conversion listener: the SDK is served only as an AAR whose
// dependencies are not served, and its attribution server can't be had here.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener
{
	void onConversionDataSuccess(Map<String, Object> conversionData);
	void onConversionDataFail(String errorMessage);
	void onAppOpenAttribution(Map<String, String> conversionData);
	void onAttributionFailure(String errorMessage);
}
