/*
 * Shows the in-app products and lets the user buy them through IabHelper. onCreate binds the
 * RecyclerView to billingItemList, shows the loading view and starts helper setup. When setup
 * succeeds, queryInventory fetches details and purchases for every SKU in Constants.billingList,
 * and mGotInventoryListener then rebuilds the list, stores the "userPremium" flag and shows the
 * content. Tapping a row starts the purchase flow, whose result comes back through
 * onActivityResult into mHelper and then to mPurchaseFinishedListener, which queries the inventory
 * again. The "userPremium" preference is the state shared between these steps and the title.
 */
package goko.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import goko.app.adapter.BillingRecyclerAdapter;
import goko.app.constants.Constants;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.interfaces.SimpleListener;
import goko.app.model.BillingItem;
import goko.app.util.MyApp;
import goko.app.utilpurchase.IabHelper;
import goko.app.utilpurchase.IabResult;
import goko.app.utilpurchase.Inventory;
import goko.app.utilpurchase.Purchase;
import goko.app.utilpurchase.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity implements RecyclerViewClickListener, SimpleListener, View.OnClickListener {

    private RecyclerView recyclerviewBilling;
    private BillingRecyclerAdapter recyclerAdapter;
    public SharedPreferences pref;
    private TextView textView;
    String TAG = "TAG";
    boolean mIsPremium = false;

    /**
     * Backing list shared with recyclerAdapter by reference. It is cleared and refilled in place,
     * so the adapter sees new rows after notifyDataSetChanged.
     */
    private List<BillingItem> billingItemList = new ArrayList<>();
    /**
     * Only ever set to true, so once any inventory result holds a purchase, every later store of
     * the flag from this instance writes true.
     */
    private boolean premium = false;
    /**
     * Switches this screen between the content layout and the rest layout, which is used here for
     * loading.
     */
    private RestViewHandler restViewhandler;
    /**
     * Created in onCreate, then disposed and set to null in onDestroy. The purchase listener
     * checks for null to detect that the activity has gone.
     */
    IabHelper mHelper;
    /**
     * Passed to launchPurchaseFlow so handleActivityResult can recognise the result of its own
     * purchase flow.
     */
    static final int RC_REQUEST = 10001; // arbitary code, used to detect our code vs other code


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        new MyApp().sendScreenName("Billing Screen");

        // The title comes from the flag stored in an earlier session, because the inventory has
        // not been queried yet at this point.
        setTitle(getBillingAtivityTitle());
        recyclerviewBilling = (RecyclerView) findViewById(R.id.recyclerview_billing);
        recyclerAdapter = new BillingRecyclerAdapter(getApplicationContext(), billingItemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerviewBilling.setLayoutManager(mLayoutManager);
        recyclerviewBilling.setItemAnimator(new DefaultItemAnimator());
        recyclerviewBilling.setAdapter(recyclerAdapter);
        restViewhandler = new RestViewHandler(getApplicationContext(), findViewById(R.id.linearlayout_content), findViewById(R.id.linearlayout_rest), this);

        // The loading view is replaced only when mGotInventoryListener receives a successful
        // result.
        restViewhandler.showLoadingView();
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // compute your public key and store it in base64EncodedPublicKey
        mHelper = new IabHelper(this, base64EncodedPublicKey);


        // Setup runs asynchronously, so the inventory is queried only inside the success branch,
        // once the helper is ready.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.

                    Log.d(TAG, "Problem setting up In-app Billing: " + result);

                } else {

                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we
                    // own.
                    Log.d(TAG, "In-app Billing is set up OK");
                    queryInventory();
                }
            }
        });

        textView = (TextView) findViewById(R.id.textview_info);
        textView.setOnClickListener(this);
    }

    /**
     * Returns the donate text for users already stored as premium, and the remove-ads text
     * otherwise.
     */
    private String getBillingAtivityTitle() {
        if (pref.getBoolean("userPremium", false)) {
            return getString(R.string.donate);
        } else {
            return getString(R.string.remove_ads);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after dispose lets callbacks that arrive later detect the
        // disposal.
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }


    /**
     * On success, builds one BillingItem per SKU in Constants.billingList, in the same order. On
     * failure, the list and the loading view are left unchanged.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Stored before the result check, so consumeStart always reads the inventory that came
            // back last.
            mInventory = inventory;
            if (!result.isFailure()) {

                billingItemList.clear();
                // Example: with three SKUs of which only the second is owned, the list gets three
                // items flagged false, true, false, and premium becomes true.
                for (int i = 0; i < Constants.billingList.size(); i++) {
                    SkuDetails skuDet = inventory.getSkuDetails(Constants.billingList.get(i));
                    Purchase premiumPurchase = inventory.getPurchase(Constants.billingList.get(i));
                    boolean purchased = false;

                    if (premiumPurchase != null) {
                        premium = true;
                        purchased = true;
                    }


                    // Rows keep the order of Constants.billingList, so a click position maps back
                    // to the same SKU.
                    billingItemList.add(new BillingItem(Constants.billingList.get(i), getBillingTitle(skuDet), getBillingPrice(skuDet), purchased));
                }

                final SharedPreferences.Editor editor = pref.edit();
                // Saving the flag here makes the next onCreate choose the donate title.
                editor.putBoolean("userPremium", premium);
                editor.apply();

                recyclerAdapter.notifyDataSetChanged();
                restViewhandler.showContentView();
            }
        }
    };

    /**
     * Returns the store price, or "0$" when the inventory has no details for this SKU.
     */
    private String getBillingPrice(SkuDetails oneSkuDetails) {
        if (oneSkuDetails != null) {
            return oneSkuDetails.getPrice();
        } else {
            return "0$";
        }

    }

    /**
     * Uses the same fallback pattern as the price: "Test" when no SKU details were returned.
     */
    private String getBillingTitle(SkuDetails oneSkuDetails) {
        if (oneSkuDetails != null) {
            return oneSkuDetails.getTitle();
        } else {
            return "Test";
        }

    }

    private Inventory mInventory;


    /**
     * The helper gets the result first. Only results it does not claim, such as those with other
     * request codes, go on to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs the message at error level and shows it in a dialog with an "Error: " prefix.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * The single OK button has no listener, so it only closes the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                // Each early exit removes the loading view that recyclerViewListClicked put up.
                restViewhandler.showContentView();
                return;
            }
            if (result.isFailure()) {
                // The failure text from IabResult is shown in a short Snackbar anchored to
                // main_content.
                Snackbar.make(findViewById(R.id.main_content), result.getMessage(), Snackbar.LENGTH_SHORT).show();
                restViewhandler.showContentView();
                return;
            }
            Log.d(TAG, "Purchase successful.");

            // For a SKU in the list, the flag is stored at once and the inventory is queried
            // again. The content view comes back when that query succeeds.
            if (Constants.billingList.contains(purchase.getSku())) {

                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");

                // Uses the same default preferences file as pref, so getBillingAtivityTitle reads
                // this value.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor ed;
                ed = prefs.edit();
                ed.putBoolean("userPremium", true);
                ed.apply();
                queryInventory();
            }

        }
    };

    @Override
    public void recyclerViewListClicked(View v, int position) {
        String payload = "";
        restViewhandler.showLoadingView();
        // The position indexes billingItemList, which matches the adapter order. The loading view
        // stays up until the purchase listener runs.
        mHelper.launchPurchaseFlow(this, billingItemList.get(position).getProductId(), RC_REQUEST,
                mPurchaseFinishedListener, payload);
    }

    /**
     * Both callbacks do nothing, so a retry from RestViewHandler or a tap on textView has no
     * effect.
     */
    @Override
    public void simpleCallBack() {

    }

    @Override
    public void onClick(View v) {

    }

    // Consumes the owned purchases one after another, starting at index i, then refreshes the inventory.
    private void consumeStart(final int i) {
        // textView stays disabled for the whole chain and is enabled again only after the final
        // inventory query starts.
        textView.setEnabled(false);
        Purchase premiumPurchase = mInventory.getPurchase(Constants.billingList.get(i));
        if (premiumPurchase != null) {
            mHelper.consumeAsync(premiumPurchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "Test purchase is consumed.");
                    // Each consume callback moves on to the next index. Example: with three SKUs
                    // starting at 0 where only index 1 is owned, index 0 is skipped at once, index
                    // 1 is consumed, and its callback checks index 2, finds no purchase and
                    // queries the inventory.
                    int j = i;
                    j++;
                    if (j < Constants.billingList.size()) {
                        consumeStart(j);
                    } else {
                        queryInventory();
                        textView.setEnabled(true);
                    }
                }
            });
        } else {
            // A SKU with no purchase is skipped at once and the chain moves on, so the chain ends
            // the same way whichever SKUs are owned.
            int j = i;
            j++;
            if (j < Constants.billingList.size()) {
                consumeStart(j);
            } else {
                queryInventory();
                textView.setEnabled(true);
            }
        }
    }

    private void queryInventory() {
        // Passes Constants.billingList so the result covers those SKUs, which
        // mGotInventoryListener reads for both details and purchases.
        mHelper.queryInventoryAsync(true, Constants.billingList, mGotInventoryListener);

    }
}
