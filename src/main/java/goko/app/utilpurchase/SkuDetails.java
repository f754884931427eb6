/*
 * Holds the title and price strings exactly as they were passed in; nothing is parsed or formatted
 * here.
 */
package goko.app.utilpurchase;

/**
 * A product's title and formatted price as the billing service gives them.
 */
public class SkuDetails {

    private final String title;
    private final String price;

    public SkuDetails(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
