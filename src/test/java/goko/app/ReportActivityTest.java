/*
 * Builds ReportActivity with an app id and name and walks its Send button through changes to the
 * spinner and the text field, then inspects the mail intent it hands to a chooser. A second test
 * only checks that WatchListActivity shows its recycler view.
 */
package goko.app;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The report form's Send rules and the mail it hands on; WatchListActivity's layout. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * The spinner's selection callback is delivered around layout rather than at setSelection. So
     * the root view is measured and laid out at 480 by 800 and the looper is idled before the
     * caller checks the buttons.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getRootView().measure(0, 0);
        spinner.getRootView().layout(0, 0, 480, 800);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendRulesAndMail() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("appId", 12).putExtra("appName", "Tv Chess")).setup().get();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        Button send = (Button) activity.findViewById(R.id.button_send);
        EditText text = (EditText) activity.findViewById(R.id.edittext_report);
        TextView error = (TextView) activity.findViewById(R.id.textview_error);
        assertEquals("Report Tv Chess", ((TextView) activity.findViewById(R.id.textview_report_title)).getText().toString());
        // Before any reason is chosen, both Send and the text field are disabled.
        assertFalse(send.isEnabled());
        assertFalse(text.isEnabled());

        // Position 4 needs a description. Send stays off and an error text shows until the field
        // has text; clearing the text disables Send again and the error text is cleared while text
        // is present.
        select(spinner, 4);
        assertFalse(send.isEnabled());
        assertEquals("Please describe the problem in the text field.", error.getText().toString());
        text.setText("crashes on start");
        assertTrue(send.isEnabled());
        assertEquals("", error.getText().toString());
        text.setText("");
        assertFalse(send.isEnabled());
        // Position 1 allows sending with empty text, while position 0 never does, even when text
        // is present.
        select(spinner, 1);
        assertTrue(send.isEnabled());
        text.setText("crashes on start");
        select(spinner, 0);
        assertFalse(send.isEnabled());

        select(spinner, 1);
        send.performClick();
        // Send starts a chooser wrapping an ACTION_SEND intent, so the mail body is read from the
        // wrapped intent.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body begins with the id and name, then the label for position 1 and the typed text,
        // followed by a developer info block and the device and SDK lines.
        assertTrue(body, body.startsWith("12 - Tv Chess\nreason: Not an Android TV app\nadditional info: crashes on start\n"));
        assertTrue(body, body.contains("DEVELOPER INFO: \nID: 0\nGOKO: 6\nDevice: "));
        assertTrue(body, body.contains("SDK: 35\nADK: 1"));
    }

    @Test
    public void watchListOpensItsLayout() {
        WatchListActivity activity = Robolectric.buildActivity(WatchListActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.recyclerview_watches).isShown());
    }
}
