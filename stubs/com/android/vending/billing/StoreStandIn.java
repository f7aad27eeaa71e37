/*
 * Owned purchases live only in this object's list, filled by getBuyIntent and read by
 * getPurchases, whereas the store keeps them for the user's account.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the phone store's billing service. It answers unpaid: nothing is owned, and a
 * purchase comes back not paid (user cancelled). Only a test's own call to setPaidToken makes the
 * next purchases paid, with that purchase token. The buy intent it hands out carries the result
 * that the store's payment screen would return.
 */
public class StoreStandIn extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    private final Context context;
    private final List<JsonObject> owned = new ArrayList<>();
    private String paidToken;

    public StoreStandIn(Context context) {
        this.context = context;
    }

    public void setPaidToken(String token) {
        paidToken = token;
    }

    /**
     * OK for every API version and type, where the store returns an error code for those it does
     * not support.
     */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JsonObject item = new JsonObject();
            item.addProperty("productId", sku);
            item.addProperty("type", type);
            item.addProperty("title", sku);
            item.addProperty("price_amount_micros", 0);
            item.addProperty("price_currency_code", "USD");
            details.add(item.toString());
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent result = new Intent();
        if (paidToken == null) {
            result.putExtra("RESPONSE_CODE", USER_CANCELED);
        } else {
            JsonObject purchase = new JsonObject();
            purchase.addProperty("orderId", UUID.randomUUID().toString());
            purchase.addProperty("packageName", packageName);
            purchase.addProperty("productId", sku);
            purchase.addProperty("itemType", type);
            purchase.addProperty("purchaseTime", System.currentTimeMillis());
            purchase.addProperty("purchaseState", 0);
            purchase.addProperty("developerPayload", developerPayload);
            purchase.addProperty("purchaseToken", paidToken);
            owned.add(purchase);
            result.putExtra("RESPONSE_CODE", OK);
            result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
            // Empty signature, where the store signs the purchase data.
            result.putExtra("INAPP_DATA_SIGNATURE", "");
        }
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result, PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /**
     * continuationToken is ignored and all matches come in one reply, while the store may split
     * them across pages.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JsonObject purchase : owned) {
            if (purchase.get("itemType").getAsString().equals(type)) {
                skus.add(purchase.get("productId").getAsString());
                data.add(purchase.toString());
                signatures.add("");
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
