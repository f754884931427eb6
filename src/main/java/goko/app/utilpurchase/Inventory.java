/*
 * Collects an inventory query's owned purchases and product details in two maps keyed by sku; only
 * code in the same package can fill them, and readers look products up by sku.
 */
package goko.app.utilpurchase;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the owned products and the details of the products asked for.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    void addPurchase(Purchase purchase) {
        // A second purchase with the same sku replaces the first, so each sku is held once.
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(String sku, SkuDetails details) {
        skuDetails.put(sku, details);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /** Returns null when the product is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Returns null when the details were not asked for or the product is unknown. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
