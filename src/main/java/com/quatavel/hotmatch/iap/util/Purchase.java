package com.quatavel.hotmatch.iap.util;

import com.google.gson.Gson;

/**
 * One purchase as the store reports it (INAPP_PURCHASE_DATA), with the item type it was made as.
 */
public class Purchase {
    String itemType;
    String productId;
    String purchaseToken;

    static Purchase fromJson(String itemType, String json) {
        Purchase purchase = new Gson().fromJson(json, Purchase.class);
        purchase.itemType = itemType;
        return purchase;
    }

    public String getItemType() { return itemType; }
    public String getSku() { return productId; }
    public String getPurchaseToken() { return purchaseToken; }
}
