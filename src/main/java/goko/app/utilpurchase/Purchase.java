/*
 * Wraps the sku of an owned product, the key Inventory files it under.
 */
package goko.app.utilpurchase;

/**
 * A product the user owns.
 */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
