/*
 * Exercises the app-suggestion form inside MainActivity against CatalogServerRule's server.
 * openForm selects the form from the navigation menu and drains the main looper so that the form's
 * views exist. The tests then type or share a Play Store link, click send and wait for the visible
 * result: the app card for a listed package, a thank-you Snackbar for a queued one, or the error
 * panel with its retry button. urlChecks covers the validation that runs as the text changes and
 * enables or disables send and clear.
 */
package goko.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The suggestion form in MainActivity: its three answers (listed, queued, error) and its URL checks. */
@RunWith(RobolectricTestRunner.class)
public class SuggestFragmentTest {

    /**
     * Play Store details prefix; the tests append a package name, and in one case &hl=en, to show
     * that extra parameters are tolerated.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    private static MainActivity openForm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onNavigationItemSelected(((android.support.design.widget.NavigationView)
                activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_addApp));
        // Runs the pending main-thread work so that the form opened by the menu selection is in
        // place before callers look up its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Recursive search of the window for a Snackbar text showing exactly this message. Unlike
     * lastWithId in StartFlowTest, it accepts any matching Snackbar, not only the last one.
     */
    private static boolean snackbarShows(View view, String message) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return message.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (snackbarShows(((ViewGroup) view).getChildAt(i), message)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listedAppShowsItsCard() {
        final MainActivity activity = openForm();
        EditText edit = (EditText) activity.findViewById(R.id.edit_suggest);
        // The trailing &hl=en must not break package detection: the card for the listed
        // org.example.rainyradio is expected.
        edit.setText(STORE + "org.example.rainyradio&hl=en");
        activity.findViewById(R.id.button_send).performClick();

        CatalogServerRule.await(() -> activity.findViewById(R.id.card_app).getVisibility() == View.VISIBLE);
        assertEquals("Rainy Day Radio", text(activity, R.id.card_title));
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.card_error).getVisibility());
        assertTrue(snackbarShows(activity.getWindow().getDecorView(), "This app is already listed in TV App Catalog."));
    }

    @Test
    public void sharedNewPackageIsQueuedAndARejectedOneShowsError() {
        // A plain-text share intent fills the form when MainActivity launches, and send is enabled
        // without any typing.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, STORE + "org.example.newapp");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = (EditText) activity.findViewById(R.id.edit_suggest);
        assertEquals(STORE + "org.example.newapp", edit.getText().toString());
        assertTrue(activity.findViewById(R.id.button_send).isEnabled());

        activity.findViewById(R.id.button_send).performClick();
        CatalogServerRule.await(() -> snackbarShows(activity.getWindow().getDecorView(), "Thank you! Your suggestion will be checked."));
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.card_app).getVisibility());

        // The server is expected to refuse a package name with no dot. That shows the error panel
        // with its retry button instead of a Snackbar.
        edit.setText(STORE + "nodot");
        activity.findViewById(R.id.button_send).performClick();
        final View retry = activity.findViewById(R.id.button_error);
        CatalogServerRule.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("The suggestion could not be saved.", text(activity, R.id.text_error));
    }

    @Test
    public void offlineSendShowsTheErrorAndRetrySendsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, send fails locally with the not-connected text. The original
        // network info is kept so the retry can run online.
        shadowOf(cm).setActiveNetworkInfo(null);
        final MainActivity activity = openForm();
        ((EditText) activity.findViewById(R.id.edit_suggest)).setText(STORE + "org.example.newapp");
        activity.findViewById(R.id.button_send).performClick();
        assertEquals("not connected to internet", text(activity, R.id.text_error));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The error panel's retry resends the link still in the field, now that the network is
        // back.
        activity.findViewById(R.id.button_error).performClick();
        CatalogServerRule.await(() -> snackbarShows(activity.getWindow().getDecorView(), "Thank you! Your suggestion will be checked."));
    }

    /**
     * Sends a suggestion, then destroys the activity before the answer can be read. The test
     * passes only if nothing throws when that answer arrives with no activity left.
     */
    @Test
    public void anAnswerAfterLeavingTheAppIsTaken() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.onNavigationItemSelected(((android.support.design.widget.NavigationView)
                activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_addApp));
        shadowOf(Looper.getMainLooper()).idle();
        CatalogServerRule.awaitAnswers();
        ((EditText) activity.findViewById(R.id.edit_suggest)).setText(STORE + "org.example.newapp");
        activity.findViewById(R.id.button_send).performClick();
        controller.pause().stop().destroy();
        CatalogServerRule.awaitAnswers();
    }

    @Test
    public void urlChecks() {
        MainActivity activity = openForm();
        EditText edit = (EditText) activity.findViewById(R.id.edit_suggest);
        View send = activity.findViewById(R.id.button_send);

        edit.setText("not a link");
        assertEquals("This is not a valid URL.", text(activity, R.id.text_url_error));
        assertFalse(send.isEnabled());

        edit.setText("https://example.com/apps/details?id=org.example.rainyradio");
        assertEquals("This is not a Google Play app URL.", text(activity, R.id.text_url_error));
        assertFalse(send.isEnabled());

        // The bare prefix is a Play link without a package: no error text shows, but send stays
        // off, while clear already works on any text.
        edit.setText(STORE);
        assertEquals("", text(activity, R.id.text_url_error));
        assertFalse(send.isEnabled());
        assertTrue(activity.findViewById(R.id.button_clear).isEnabled());

        edit.setText(STORE + "org.example.rainyradio");
        assertTrue(send.isEnabled());
        // Clear empties the field, and the emptied text turns send off again.
        activity.findViewById(R.id.button_clear).performClick();
        assertEquals("", edit.getText().toString());
        assertFalse(send.isEnabled());
    }
}
