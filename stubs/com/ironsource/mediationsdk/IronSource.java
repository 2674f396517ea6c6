// Stand-in for the IronSource SDK: the SDK is not served, and an ad network is not rebuilt here.
// No rewarded video is available until a test's own call to setRewardedVideoAvailable makes one
// available; a video shows only while the activity is in front, and each reward is logged with
// the server parameters that go with it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public static final String LOG_TAG = "IronSource";
    public static final int ERROR_NO_VIDEO = 100;
    public static final int ERROR_NOT_IN_FRONT = 101;
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static final Map<String, String> metaData = new HashMap<>();
    private static final Map<String, String> serverParameters = new HashMap<>();
    private static final Map<String, Integer> placementIds = new HashMap<>();
    private static String appKey;
    private static boolean inFront;
    private static boolean videoAvailable;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /**
     * Only the key is kept here; the activity is ignored and no ad network is reached, whereas the
     * SDK starts its initialization with them.
     */
    public static void init(Activity activity, String key) {
        appKey = key;
    }

    public static String describeIntegration() {
        return "init " + (appKey == null ? "not done" : "done with app key " + appKey)
                + ", meta data " + metaData
                + ", rewarded video listener " + (rewardedVideoListener != null)
                + ", interstitial listener " + (interstitialListener != null)
                + ", offerwall listener " + (offerwallListener != null);
    }

    public static void onPause(Activity activity) {
        inFront = false;
    }

    public static void onResume(Activity activity) {
        inFront = true;
    }

    public static void setRewardedVideoAvailable(boolean available) {
        videoAvailable = available;
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
        serverParameters.putAll(parameters);
    }

    public static void clearRewardedVideoServerParameters() {
        serverParameters.clear();
    }

    /**
     * Unlike the SDK, where the video plays in its own screen and the callbacks come later, every
     * callback here fires at once on the calling thread, in the order opened, started, ended,
     * rewarded, closed, and a successful show uses up the available video.
     */
    public static void showRewardedVideo(String placementName) {
        if (!videoAvailable || !inFront) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(videoAvailable
                    ? new IronSourceError(ERROR_NOT_IN_FRONT, "the activity is not in front")
                    : new IronSourceError(ERROR_NO_VIDEO, "no rewarded video is available"));
            return;
        }
        videoAvailable = false;
        Integer id = placementIds.get(placementName);
        if (id == null) {
            id = placementIds.size() + 1;
            placementIds.put(placementName, id);
        }
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        Log.d(LOG_TAG, "reward for " + placementName + " with " + serverParameters);
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(id, placementName));
        rewardedVideoListener.onRewardedVideoAdClosed();
    }
}
