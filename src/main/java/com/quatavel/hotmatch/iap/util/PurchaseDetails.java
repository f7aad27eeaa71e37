package com.quatavel.hotmatch.iap.util;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The store's listing of one product (an entry of DETAILS_LIST).
 */
public class PurchaseDetails {
    String productId;
    String type;
    String title;
    @SerializedName("price_amount_micros")
    long priceMicros;
    @SerializedName("price_currency_code")
    String currency;

    static PurchaseDetails fromJson(String json) {
        return new Gson().fromJson(json, PurchaseDetails.class);
    }

    public String getSku() { return productId; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    /** The price in the currency's units, e.g. 2990000 micros give 2.99. */
    public double getPrice() { return priceMicros / 1000000d; }
    public String getCurrency() { return currency; }
}
