// Stand-in for the IronSource SDK's integration check: the SDK is not served. It logs what it
// checked: init with an app key, and which listeners are set.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.d(IronSource.LOG_TAG, "integration: " + IronSource.describeIntegration());
    }
}
