// Stand-in for the Play Store's billing service: Google Play is not rebuilt here and no payment
// can be taken. It answers unpaid: the catalogue and the owned purchases are empty until a
// test's own call to addProduct or addPurchase fills them. A purchase's data is signed with a
// key of the stand-in's own. Whatever else is asked, it answers that billing is unavailable.
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    private final Map<String, JSONObject> catalogue = new HashMap<>();
    private final Map<String, JSONObject> owned = new HashMap<>();
    private final KeyPair key;

    public PlayStoreBillingService() throws GeneralSecurityException {
        // Each instance makes a fresh RSA key pair, so its signatures won't verify against an
        // app's licence key, unlike the Play Store's.
        key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    public void addProduct(String type, String productId, String title, String price, String currency,
            long priceMicros) throws JSONException {
        catalogue.put(productId, new JSONObject().put("productId", productId).put("type", type)
                .put("title", title).put("description", title).put("price", price)
                .put("price_currency_code", currency).put("price_amount_micros", priceMicros));
    }

    public void addPurchase(String type, String productId, String packageName) throws JSONException {
        owned.put(productId, new JSONObject().put("productId", productId).put("type", type)
                .put("packageName", packageName).put("orderId", "GPA." + UUID.randomUUID())
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0));
    }

    public boolean isOwned(String productId) {
        return owned.containsKey(productId);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = catalogue.get(sku);
            if (product != null && type.equals(product.optString("type")))
                details.add(product.toString());
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            if (!type.equals(purchase.optString("type")))
                continue;
            String json = purchase.toString();
            skus.add(purchase.optString("productId"));
            data.add(json);
            signatures.add(sign(json));
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        // No BUY_INTENT is ever returned. An owned sku answers already-owned and any other sku
        // answers billing-unavailable, whereas the Play Store hands back a purchase intent.
        return response(owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (JSONObject purchase : owned.values()) {
            if (purchaseToken.equals(purchase.optString("purchaseToken"))) {
                owned.remove(purchase.optString("productId"));
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always unavailable, whereas the Play Store answers OK where billing is supported.
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
            String developerPayload, Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
            String newSku, String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
            Bundle extraParams) {
        // Purchase history is never given here, unlike the Play Store.
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key.getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
