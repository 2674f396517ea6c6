// Stand-in for the Facebook SDK's event logger: the SDK is served only as AARs whose
// dependencies are not served. What would be sent to Facebook is written as a log line.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static final String LOG_TAG = "FacebookEvents";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        StringBuilder params = new StringBuilder();
        for (String key : parameters.keySet())
            params.append(' ').append(key).append('=').append(parameters.get(key));
        Log.d(LOG_TAG, "event " + eventName + " " + valueToSum + params);
    }
}
