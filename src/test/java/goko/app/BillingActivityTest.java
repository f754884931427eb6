/*
 * Drives BillingActivity under Robolectric with the billing service as these tests see it. One
 * test taps a product when nothing is paid. It checks that the answer appears in a snackbar and
 * that the premium flag is stored as false. The other test registers a purchase before the
 * activity starts. It checks that the owned row is marked and disabled and that the premium flag
 * is stored as true. Both tests go through start(), which sets up the activity, drains the main
 * looper and lays out the window so the list rows exist and can be found by position.
 */
package goko.app;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BillingActivity against the unpaid billing stand-in: products, purchased state, purchase flow. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    private BillingActivity start() {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // Runs the work queued on the main looper during setup, so its effects are in place before
        // the window is measured.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Without an explicit measure and layout at 480 by 800, the RecyclerView binds no view
        // holders and row() would find none.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return activity;
    }

    private static View row(BillingActivity activity, int i) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_billing);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and
        // this line then throws. The tests only ask for positions 0 to 2.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsProductsAndTapShowsUnpaidAnswer() {
        BillingActivity activity = start();
        assertEquals("Remove ads", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_content).getVisibility());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerview_billing)).getAdapter().getItemCount());
        View first = row(activity, 0);
        assertEquals("Remove ads + small tip", text(first, R.id.textview_name));
        assertEquals("$0.99", text(first, R.id.textview_price));
        assertEquals("$4.99", text(row(activity, 2), R.id.textview_price));

        first.performClick();
        // Drains the main looper so the work the click posted has run before the snackbar text is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Purchase not completed: no payment was made.", snackbar.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_content).getVisibility());
        // The default of true makes this pass only if false was actually stored, not merely
        // because the preference was never written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("userPremium", true));
    }

    @Test
    public void ownedProductShowsPurchasedAndMakesPremium() {
        // Registers the product as owned before the activity starts, so the first load already
        // sees it. The test expects it at row 1.
        InAppBillingService.addPurchaseForTest(RuntimeEnvironment.getApplication(), "remove.ad.3");
        BillingActivity activity = start();
        View owned = row(activity, 1);
        assertEquals("Purchased", text(owned, R.id.textview_price));
        assertFalse(owned.isEnabled());
        assertEquals("$0.99", text(row(activity, 0), R.id.textview_price));
        assertTrue(row(activity, 0).isEnabled());
        // The default of false means the activity must have written true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("userPremium", false));
        // A second start in the same test, now that the user is premium, is expected to show the
        // other title.
        assertEquals("Donate", start().getTitle().toString());
    }
}
