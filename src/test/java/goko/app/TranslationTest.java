/*
 * Opens TranslationActivity against the catalog data, waits for its RecyclerView to fill, and
 * checks the row order and the dialog each row opens. launch lays the window out at a fixed 480 by
 * 800, so that findViewHolderForAdapterPosition has bound rows to return. The @Config locale
 * qualifier decides which language must come first. The dialog test follows each service choice
 * through the intent the activity starts.
 */
package goko.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The translations list, the device's language first, and the service dialog's browser and mail choices. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    private static TranslationActivity launch() {
        final TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_translation);
        CatalogServerRule.await(() -> list.getAdapter().getItemCount() > 0);
        View decor = activity.getWindow().getDecorView();
        // Without this measure and layout, no view holders are bound, and row() would get null and
        // fail on itemView.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Only positions laid out within the 800-pixel height have a holder; position 4 is the
     * furthest the tests use.
     */
    private static View row(TranslationActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerview_translation))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(qualifiers = "de")
    public void deviceLanguageFirstAndServiceDialog() {
        TranslationActivity activity = launch();
        View first = row(activity, 0);
        assertEquals("Deutsch", text(first, R.id.textview_language));
        assertEquals("100% translated", text(first, R.id.textview_percent));
        assertEquals("Translators: Anna K., Jonas W.", text(first, R.id.textview_translators));
        assertEquals("English", text(row(activity, 1), R.id.textview_language));

        first.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.framelayout_ackuna).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ackuna.com/translate-/wear-store-2", browser.getDataString());

        dialog.findViewById(R.id.framelayout_google).performClick();
        // The mail choices start a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT, while the browser choice starts ACTION_VIEW directly.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"translator@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Translate into Deutsch for the TV App Catalog", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("service: google translator tool", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The other choice keeps the same subject, but its text asks the translator to name a
        // preferred service.
        dialog.findViewById(R.id.framelayout_other).performClick();
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Translate into Deutsch for the TV App Catalog", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("please name your preferred service"));
    }

    @Test
    @Config(qualifiers = "pt")
    public void regionalCodeMatchesByItsLanguagePart() {
        TranslationActivity activity = launch();
        assertEquals("Português (Brasil)", text(row(activity, 0), R.id.textview_language));
        assertEquals("English", text(row(activity, 1), R.id.textview_language));
        assertEquals("Français", text(row(activity, 4), R.id.textview_language));
    }
}
