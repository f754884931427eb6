// Stand-in for the Play Store's in-app billing service (com.android.vending.billing.IInAppBillingService),
// called directly and in-process by goko.app.utilpurchase.IabHelper. It answers as for an unpaid user:
// nothing is owned, and a purchase ends without one. Titles and prices come from its own small table.
// Only a test's own call to addPurchaseForTest makes a product owned (kept in the stand-in's own
// preferences, so per install); consuming removes it again.
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String PREFERENCES = "play_billing_standin";

    // product id, title, price
    private static final String[][] PRODUCTS = {
            {"remove.ad.2", "Remove ads + small tip", "$0.99"},
            {"remove.ad.3", "Remove ads + medium tip", "$2.99"},
            {"remove.ad.4", "Remove ads + big tip", "$4.99"}
    };

    private final SharedPreferences owned;

    public InAppBillingService(Context context) {
        owned = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** For tests only: the user now owns the product. */
    public static void addPurchaseForTest(Context context, String productId) {
        new InAppBillingService(context).owned.edit().putBoolean(productId, true).apply();
    }

    public List<String> getPurchases() {
        return new ArrayList<>(owned.getAll().keySet());
    }

    /** Returns {title, price} of a product in the table, or null for an unknown one. */
    public String[] getSkuDetails(String productId) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(productId)) {
                return new String[]{product[1], product[2]};
            }
        }
        return null;
    }

    /** No payment can be made here: the flow ends as if the user left it without paying. */
    public int buy(String productId) {
        // Only a result code is returned. The real service instead hands back a buy intent for a
        // payment screen, though it reports an owned item with the same code 7.
        if (owned.contains(productId)) {
            return RESULT_ITEM_ALREADY_OWNED;
        }
        return RESULT_USER_CANCELED;
    }

    public int consume(String productId) {
        if (!owned.contains(productId)) {
            return RESULT_ITEM_NOT_OWNED;
        }
        owned.edit().remove(productId).apply();
        return RESULT_OK;
    }
}
