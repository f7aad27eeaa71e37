package com.quatavel.hotmatch.iap.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of PurchaseDetails and Purchase details for various products.
 */
public class Inventory {
    /**
     * Both maps are keyed by SKU, so adding a second entry for the same SKU replaces the first.
     */
    Map<String, PurchaseDetails> skuDetails = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    /**
     * Package-private, so only code in this package builds an Inventory.
     */
    Inventory() { }

    /** Returns the listing details for an in-app product. */
    public PurchaseDetails getSkuDetails(String sku) {
        // Returns null for a SKU with no stored details.
        return skuDetails.get(sku);
    }


    /** 
     * Returns a list of all purchased items of a given type.
     * 
     * @param itemType The item type.
     * @return A list of purchased items of this type. Returns an empty list if there aren't any.
     */
    List<String> getSkusByType(String itemType) {
        List<String> items = new ArrayList<>();
        for (Purchase p : purchases.values()) {
            // Every purchase must have a non-null item type; the match is exact and
            // case-sensitive.
            if (p.getItemType().equals(itemType)) items.add(p.getSku());
        }
        return items;
    }

    void addSkuDetails(PurchaseDetails d) {
        skuDetails.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }
}
