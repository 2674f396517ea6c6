// Stand-in for the AppsFlyer SDK's purchase validator listener: the SDK is served only as an AAR
// whose dependencies are not served, and its validation server can't be had here.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener
{
	void onValidateInApp();
	void onValidateInAppFailure(String error);
}
