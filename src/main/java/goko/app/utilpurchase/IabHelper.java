/*
 * Wraps an InAppBillingService for setup, owned-product queries, consumption and purchase, and
 * shapes each answer as an IabResult. startSetup creates the service that every other call reads
 * from mService, so it must come first, and dispose clears it. Queries and consumption make their
 * service calls at once on the calling thread and only hand the answer to the listener through
 * post, which runs it on the main looper and drops it if dispose came in between.
 * launchPurchaseFlow answers its listener directly instead.
 */
package goko.app.utilpurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the in-app billing service for one screen. The async calls answer their listener on the
 * main thread, so listeners may touch views; after dispose() no listener is called any more.
 */
public class IabHelper {

    /**
     * The application context, not the one passed in, so a helper held past an activity does not
     * keep that activity alive.
     */
    private final Context mContext;
    // Kept as the caller gives it. The billing service here sends no signed purchase data, so
    // nothing is verified against the key.
    private final String mSignatureBase64;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InAppBillingService mService;
    /**
     * Read by the posted runnables when they run, so a callback queued before dispose() but run
     * after it is skipped.
     */
    private boolean mDisposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The setup result is always success; it is still posted, so the listener runs after
        // startSetup returns, never inside it.
        mService = new InAppBillingService(mContext);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(InAppBillingService.RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Finds the owned products; with querySkuDetails, also the details of those and of moreSkus.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        List<String> skus = new ArrayList<>();
        // Every owned sku becomes a Purchase and is also kept in skus, so owned products get their
        // details asked for before moreSkus.
        for (String sku : mService.getPurchases()) {
            inventory.addPurchase(new Purchase(sku));
            skus.add(sku);
        }
        if (querySkuDetails) {
            if (moreSkus != null) {
                skus.addAll(moreSkus);
            }
            // With owned [a] and moreSkus [b], getSkuDetails is called for a, then b; a sku listed
            // twice is asked for twice and its later details replace the earlier in the inventory.
            for (String sku : skus) {
                String[] details = mService.getSkuDetails(sku);
                if (details != null) {
                    // The array's index 0 goes in as the title and index 1 as the price, in the
                    // SkuDetails constructor's order; a null array leaves that sku without
                    // details.
                    inventory.addSkuDetails(sku, new SkuDetails(details[0], details[1]));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(InAppBillingService.RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** The listener may be null. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        int response = mService.consume(purchase.getSku());
        // Any response other than RESULT_OK is reported with the not-owned message.
        final IabResult result = new IabResult(response, response == InAppBillingService.RESULT_OK
                ? "Successful consume of sku " + purchase.getSku()
                : "Item not owned: " + purchase.getSku());
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(purchase, result);
                }
            });
        }
    }

    /**
     * The billing service here takes no payment, so the listener hears at once that no purchase was
     * made (or that the product is already owned); no purchase screen is started.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        int response = mService.buy(sku);
        String message;
        if (response == InAppBillingService.RESULT_ITEM_ALREADY_OWNED) {
            message = "Item already owned.";
        } else {
            message = "Purchase not completed: no payment was made.";
        }
        // Called directly, not through post, so the listener runs before this method returns and
        // its purchase is always null.
        listener.onIabPurchaseFinished(new IabResult(response, message), null);
    }

    /** No purchase screen is ever started, so no activity result belongs to the helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mDisposed = true;
        mService = null;
    }

    /**
     * Every posted listener goes through here; the dispose check happens when the runnable runs on
     * the main thread, not when it is queued.
     */
    private void post(final Runnable callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) {
                    callback.run();
                }
            }
        });
    }
}
