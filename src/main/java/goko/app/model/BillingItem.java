/*
 * An immutable value built once in the constructor: a product id, a display title, a price string
 * and whether the user owns it.
 */
package goko.app.model;

/**
 * One row of BillingActivity's product list.
 */
public class BillingItem {

    private final String productId;
    private final String title;
    private final String price;
    /**
     * Lets the list show owned products differently from those still for sale.
     */
    private final boolean purchased;

    public BillingItem(String productId, String title, String price, boolean purchased) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.purchased = purchased;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
