/*
 * Connects the game's activity to Google Play billing through the anjlab BillingProcessor, and
 * exposes store actions as named JSON commands. init keeps the activity, which doubles as the
 * InoutActivity that receives events, and the CommandManager, then starts the processor and
 * registers the commands and lifecycle hooks. Once billing connects, the listings for a fixed set
 * of product ids are cached as JSON for getSku. Purchase results, errors and replayed restores all
 * come back through one handler, which pushes purchaseConfirmed, purchaseCanceled or purchaseError
 * events to the activity.
 */
package com.elvavia.dd3.libgooglebilling;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.elvavia.dd3.libcommon.ActivityResultProcess;
import com.elvavia.dd3.libcommon.CommandManager;
import com.elvavia.dd3.libcommon.CommandProcess;
import com.elvavia.dd3.libcommon.DestoryProcess;
import com.elvavia.dd3.libcommon.InoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingWrapper {
    private Activity act;
    private InoutActivity inout;
    private CommandManager mng;

    /**
     * Created in initSDK and used by every registered command and lifecycle hook, so none of them
     * work before init has run.
     */
    private BillingProcessor bp;


    /**
     * Kept in a field so restorePurchases can replay owned purchases through the same
     * onProductPurchased path that new purchases take.
     */
    private BillingProcessor.IBillingHandler bh;

    public void init(Activity pAct, CommandManager pManager) {
        // 初始化SDK Wrapper.
        act = pAct;
        // The activity passed in must implement InoutActivity, or this cast throws a
        // ClassCastException.
        inout = (InoutActivity)act;
        mng = pManager;

        // 初始化第三方SDK.
        initSDK();
        // initSDK runs first, so bp exists before any registered command or activity result can
        // reach it.
        initRegisters();
    }


    /**
     * Runs only from onBillingInitialized. The same seven ids are queried as one-time products and
     * as subscriptions, and a null result list leaves that JSON object empty.
     */
    void initSkuList() {
        ArrayList<String> skulist = new ArrayList<String>();

        skulist.add("6");
        skulist.add("7");
        skulist.add("30");
        skulist.add("68");
        skulist.add("128");
        skulist.add("328");
        skulist.add("648");

        List<SkuDetails> inappListingList = bp.getPurchaseListingDetails(skulist);
        if (inappListingList != null) {
            putSkuJson(inappListingList, inappDetails);
        }

        List<SkuDetails> subslistingList = bp.getSubscriptionListingDetails(skulist);
        if (subslistingList != null) {
            putSkuJson(subslistingList, subsDetails);
        }
    }

    /**
     * Each entry goes in under its productId, and a repeated id overwrites the earlier one.
     * Subscriptions are processed after in-app items, so an id returned by both queries ends with
     * its subscription details in skuDetailsAll. The per-item try means one bad entry is logged
     * and the rest still load.
     */
    void putSkuJson(List<SkuDetails> skuDetailsList, JSONObject jsonObject) {
        for (SkuDetails sd : skuDetailsList) {
            try {
                skuDetailsAll.put(sd.productId, sd);
                JSONObject skuObject = SkuDetailsToJSON(sd);
                jsonObject.put(sd.productId, skuObject);

            } catch (Exception e) {
                Log.e("skuResponce", e.toString());
            }
        }
    }

    /**
     * Copies each SkuDetails field into a flat JSON object under a key of the same name. put
     * throws a JSONException for a non-finite double such as priceValue, and putSkuJson then skips
     * that product.
     */
    JSONObject SkuDetailsToJSON(SkuDetails sd) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productId", sd.productId);
        json.put("title", sd.title);
        json.put("description", sd.description);
        json.put("isSubscription", sd.isSubscription);
        json.put("currency", sd.currency);
        json.put("priceLong", sd.priceLong);
        json.put("priceValue", sd.priceValue);
        json.put("priceText", sd.priceText);
        json.put("subscriptionPeriod", sd.subscriptionPeriod);
        json.put("subscriptionFreeTrialPeriod", sd.subscriptionFreeTrialPeriod);
        json.put("haveTrialPeriod", sd.haveTrialPeriod);
        json.put("introductoryPriceLong", sd.introductoryPriceLong);
        json.put("introductoryPriceValue", sd.introductoryPriceValue);
        json.put("introductoryPriceText", sd.introductoryPriceText);
        json.put("introductoryPricePeriod", sd.introductoryPricePeriod);
        json.put("haveIntroductoryPeriod", sd.haveIntroductoryPeriod);
        json.put("introductoryPriceCycles", sd.introductoryPriceCycles);

        return json;
    }

    public void initSDK() {
        bh = new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // Result of a Purchase Request succeeded.
                try {
                    // The raw purchase data and its signature go to the activity unchanged, so
                    // checking them is left to the receiver.
                    JSONObject params = new JSONObject();
                    params.put("responseData", details.purchaseInfo.responseData);
                    params.put("signature", details.purchaseInfo.signature);
                    inout.CallFromSDK("purchaseConfirmed", params);
                } catch (Exception e) {
                    Log.e("sdkcmd", e.toString());
                }

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                try {
                    Log.e("sdkmsg", "Billing Error::" + errorCode);
                    if (error != null && error.getMessage() != null) {
                        Log.e("sdksmg", error.getMessage());
                    }

                    // A user cancel is reported as purchaseCanceled and any other code as
                    // purchaseError, both carrying the numeric errorCode.
                    JSONObject params = new JSONObject();
                    params.put("errorCode", errorCode);
                    if (errorCode == Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
                        inout.CallFromSDK("purchaseCanceled", params);
                    } else {
                        inout.CallFromSDK("purchaseError", params);
                    }
                } catch (Exception e) {
                    Log.e("sdkmsg", e.toString());
                }
            }

            @Override
            public void onBillingInitialized() {
                // Listings are fetched only once the billing connection is ready. Until then
                // getSku returns two empty objects.
                initSkuList();
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }
        };

        // The handler is attached at construction, and initialize starts the connection, whose
        // callbacks arrive later.
        bp = new BillingProcessor(act, null, bh);

        bp.initialize();
    }

    public void initRegisters() {
        // Forwards activity results so the processor can complete the purchase flow that
        // enablePurchase starts.
        mng.registerActivityResultProcess(new ActivityResultProcess() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                bp.handleActivityResult(requestCode, resultCode, intent);
            }
        });

        mng.registerDestoryProcess(new DestoryProcess() {
            @Override
            public void onDestory() {
                // Releases the billing connection when the host activity is destroyed.
                bp.release();
            }
        });

        mng.register("getSku", new CommandProcess() {
            @Override
            public JSONObject Invoke(JSONObject paramJo) {
                // The reply has the shape {"inapp":{"6":{...}},"subs":{...}}, with products keyed
                // by productId, and it holds the live cached objects.
                JSONObject retObject = new JSONObject();
                try {
                    retObject.put("inapp", inappDetails);
                    retObject.put("subs", subsDetails);
                }catch (Exception e) {
                    Log.e("sdkcmd", e.toString());
                }
                return retObject;
            }
        });

        mng.register("enablePurchase", new CommandProcess() {
            @Override
            public JSONObject Invoke(JSONObject paramJo) {
                try {
                    // A missing skuID or innerOrderID makes getString throw. The exception is
                    // caught and the command returns null instead of a success flag.
                    String skuID = paramJo.getString("skuID");
                    String orderID = paramJo.getString("innerOrderID");
                    // success only reports whether the purchase flow started. The outcome arrives
                    // later through the handler.
                    boolean bResult = bp.purchase(act, skuID, orderID);

                    JSONObject json = new JSONObject();
                    json.put("success", bResult);
                    return json;
                }catch (Exception e) {
                    Log.e("sdkcmd", e.toString());
                }
                return null;
            }
        });

        mng.register("consumePurchase", new CommandProcess() {
            @Override
            public JSONObject Invoke(JSONObject paramJo) {
                try {
                    // Always returns null, so the caller gets no result from the consume.
                    bp.consumePurchase(paramJo.getString("productID"));

                }catch (Exception e) {
                    Log.e("sdkcmd", e.toString());
                }
                return null;
            }
        });

        mng.register("restorePurchases", new CommandProcess() {
            @Override
            public JSONObject Invoke(JSONObject paramJo) {
                // Reloads owned purchases and then walks the owned product list, looking up
                // purchase details first and falling back to subscription details. Each valid
                // result is re-sent as purchaseConfirmed, while alldone carries only the result of
                // the reload.
                boolean done = bp.loadOwnedPurchasesFromGoogle();

                for (String sku : bp.listOwnedProducts()) {
                    TransactionDetails td = bp.getPurchaseTransactionDetails(sku);
                    if (td == null) {
                        td = bp.getSubscriptionTransactionDetails(sku);
                    }

                    if(bp.isValidTransactionDetails(td)) {
                        bh.onProductPurchased(sku, td);
                    }
                }

                try {
                    JSONObject json = new JSONObject();
                    json.put("alldone", done);
                    return json;
                }catch (Exception e) {
                    Log.e("sdkcmd", e.toString());
                }
                return null;
            }
        });
    }

    /**
     * Filled by initSkuList and read by getSku. They are final, so the same instances persist
     * across refills.
     */
    private final JSONObject inappDetails = new JSONObject();
    private final JSONObject subsDetails = new JSONObject();
    /**
     * Maps productId to SkuDetails for both listing queries.
     */
    private final HashMap<String, SkuDetails> skuDetailsAll = new HashMap<String, SkuDetails>();

    private String fbAppID = null;
    private boolean mIsServiceConnected = false;
}
