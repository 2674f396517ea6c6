/*
 * Connects the host activity to the IronSource ads SDK. init keeps the activity, which also acts
 * as the InoutActivity that receives events, and the CommandManager. It then forwards pause and
 * resume to the SDK, installs the ad listeners, starts the SDK and registers the commands.
 * Rewarded-video events (reward, show failure, open, close, click) are pushed to the activity
 * through CallFromSDK, while the interstitial and offerwall listeners take no action. The
 * showAds_IR command starts a rewarded video, and its outcome comes back later as those events.
 */
package com.elvavia.dd3.libironsourceads;

import android.app.Activity;
import android.util.Log;

import com.elvavia.dd3.libcommon.CommandManager;
import com.elvavia.dd3.libcommon.CommandProcess;
import com.elvavia.dd3.libcommon.InoutActivity;
import com.elvavia.dd3.libcommon.PauseResumeProcess;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;

import org.json.JSONObject;

public class IronSourceAdsWrapper {
    private Activity act;
    private InoutActivity inout;
    private CommandManager mng;


    public void init(Activity pAct, CommandManager pManager) {
        // 初始化SDK Wrapper.
        act = pAct;
        // The activity passed in must implement InoutActivity, or this cast throws a
        // ClassCastException.
        inout = (InoutActivity)act;
        mng = pManager;

        // 初始化第三方SDK.
        initSDK();
        // initSDK runs first, so the SDK is started before any command can ask it to show a video.
        initRegisters();

    }

    private void initSDK() {
        // Passes the host activity's pause and resume to the SDK so it follows the activity
        // lifecycle.
        mng.registerPauseProcess(new PauseResumeProcess() {
            @Override
            public void onPause() {
                IronSource.onPause(act);
            }

            @Override
            public void onResume() {
                IronSource.onResume(act);
            }
        });

        // Listeners are installed before IronSource.init, so events raised from startup onward
        // have a receiver.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {

                // Here you can reward the user according to the given amount.
                JSONObject bundle = new JSONObject();
                // Sends adReward with the placement id and name. Any exception is swallowed, and
                // the event is then simply not delivered.
                try {
                    bundle.put("id", placement.getPlacementId());
                    bundle.put("name", placement.getPlacementName());
                    inout.CallFromSDK("adReward", bundle);
                } catch(Exception e)	{

                }
            }

            /**
             * Invoked when the Rewarded Video failed to show
             * @param error - An object which represents the reason of showFailed
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                JSONObject bundle = new JSONObject();
                try {
                    // Only the numeric error code is passed on as adRewardFailed, and the error's
                    // message is dropped.
                    bundle.put("errorCode", error.getErrorCode());
                    inout.CallFromSDK("adRewardFailed", bundle);
                } catch (Exception e) {

                }
            }

            /**
             * Invoked when the user opened the rewarded video unit
             */
            @Override
            public void onRewardedVideoAdOpened() {
                JSONObject bundle = new JSONObject();
                // adOpened and adClosed carry an empty JSON payload.
                inout.CallFromSDK("adOpened", bundle);
            }

            /*
             * Invoked when the user is about to return to the application after closing the rewarded video unit
             */
            @Override
            public void onRewardedVideoAdClosed() {
                JSONObject bundle = new JSONObject();
                inout.CallFromSDK("adClosed", bundle);
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

                try {
                    // adClicked carries the same id and name fields as adReward.
                    JSONObject bundle = new JSONObject();
                    bundle.put("id", placement.getPlacementId());
                    bundle.put("name", placement.getPlacementName());

                    inout.CallFromSDK("adClicked", bundle);
                } catch (Exception e) {

                }
            }
        });

        // Every interstitial callback is empty, so these events never reach the activity.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });

        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallAvailable(boolean b) {

            }

            @Override
            public void onOfferwallOpened() {

            }

            @Override
            public void onOfferwallShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public boolean onOfferwallAdCredited(int i, int i1, boolean b) {
                return false;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onOfferwallClosed() {

            }
        });


        // Metadata is set before init, and validateIntegration runs after it against the started
        // SDK.
        IronSource.setMetaData("Facebook_IS_CacheFlag", "VIDEO") ;
        IronSource.init(act, APP_KEY);
        IntegrationHelper.validateIntegration(act);
    }

    public void initRegisters() {
        // Accepts the testAds command and always returns null.
        mng.register("testAds", new CommandProcess() {
            @Override
            public JSONObject Invoke(JSONObject paramJo) {
                return null;
            }
        });

        mng.register("showAds_IR", new CommandProcess() {
            @Override
            public JSONObject Invoke(JSONObject paramJo) {
                try {
                    // Both id and customData are required. A missing key makes getString throw,
                    // and the command then returns null.
                    String placementId = paramJo.getString("id");
                    String customData = paramJo.getString("customData");

                    JSONObject retObject = new JSONObject();
                    if (IronSource.isRewardedVideoAvailable()) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("data", customData);
                        // Old server parameters are cleared first, so a previous call's customData
                        // cannot ride along with this video.
                        IronSource.clearRewardedVideoServerParameters();
                        IronSource.setRewardedVideoServerParameters(params);
                        IronSource.showRewardedVideo(placementId);
                        // errorCode 0 only means the show was requested, and 1 means no rewarded
                        // video was available. The real outcome arrives later as adOpened,
                        // adReward or adRewardFailed.
                        retObject.put("errorCode", 0);
                    } else {
                        retObject.put("errorCode", 1);
                    }

                    return retObject;

                }catch (Exception e) {
                    Log.e("sdkcmd", e.toString());
                }
                return null;
            }
        });
    }

    private String fbAppID = null;
    /**
     * Read by IronSource.init in initSDK. Being a field initializer, it is set before init runs.
     */
    private String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
}
