/*
 * Opens SettingsActivity and AboutActivity, each of which hosts a framework PreferenceFragment in
 * android.R.id.content, and drives their preferences by clicking list rows as a user would. The
 * notification test combines stored preferences, a server round trip and an activity destroyed
 * while a request is in flight. The About test checks the id summary, how many taps it takes
 * before a toast appears, the licence dialog and the two intents started from the list.
 */
package goko.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SettingsActivity (the notification switch) and AboutActivity (id, licences, beta, translate). */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Idles the looper after setup so the fragment transaction has run and the fragment can be
     * found.
     */
    private static PreferenceFragment open(Class<? extends Activity> cls) {
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference's row in the fragment's list. */
    private static void click(PreferenceFragment fragment, String key) {
        // performItemClick goes through the list's normal click path, so the preference's own
        // click handling runs. Rows are matched by identity with the preference found under the
        // key, and a key with no row fails the test with the key as its message.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void notificationSwitchIsPushedForKnownUser() throws Exception {
        // With notificationActive false the checkbox is both disabled and unchecked.
        prefs.edit().putBoolean("notificationActive", false).commit();
        CheckBoxPreference off = (CheckBoxPreference) open(SettingsActivity.class).findPreference("notification");
        assertFalse(off.isEnabled() || off.isChecked());

        prefs.edit().putBoolean("notificationActive", true).commit();

        // With notifications active and user id 9 stored, the box is enabled and checked, and the
        // vr_device_list_multi preference is absent.
        prefs.edit().putInt("userId", 9).commit();
        PreferenceFragment fragment = open(SettingsActivity.class);
        CheckBoxPreference notification = (CheckBoxPreference) fragment.findPreference("notification");
        assertTrue(notification.isEnabled() && notification.isChecked());
        assertNull(fragment.findPreference("vr_device_list_multi"));

        // Clicking unchecks the box, and the stored flag turns false once the server answers. A
        // toast confirms the change, and a direct query to the server for user 9 shows it now
        // holds notification 0.
        click(fragment, "notification");
        CatalogServerRule.await(() -> !prefs.getBoolean("notificationActive", true));
        assertFalse(notification.isChecked());
        assertEquals("notification settings updated", ShadowToast.getTextOfLatestToast());
        String start = new Scanner(new URL(CatalogServerRule.server().getBaseUrl() + "?requestType=9&userId=9").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(start, start.contains("\"notification\":0"));

        // A further click happens in an activity that is paused, stopped and destroyed right away.
        // Once all answers are in, the stored flag reads true.
        ActivityController<SettingsActivity> left = Robolectric.buildActivity(SettingsActivity.class).setup();
        click((PreferenceFragment) left.get().getFragmentManager().findFragmentById(android.R.id.content), "notification");
        left.pause().stop().destroy();
        CatalogServerRule.awaitAnswers();
        assertTrue(prefs.getBoolean("notificationActive", false));
    }

    @Test
    public void aboutShowsIdLicencesBetaAndTranslate() {
        // The id summary shows the stored user id. Six taps produce no toast; the seventh shows
        // one.
        prefs.edit().putInt("userId", 42).commit();
        PreferenceFragment fragment = open(AboutActivity.class);
        Preference id = fragment.findPreference("id");
        assertEquals("ID: 42", id.getSummary());
        for (int i = 0; i < 6; i++) {
            click(fragment, "id");
        }
        assertEquals(0, ShadowToast.shownToastCount());
        click(fragment, "id");
        assertEquals("You found it.", ShadowToast.getTextOfLatestToast());

        // The licences entry opens a dialog that is showing.
        click(fragment, "licenses");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());

        // The beta entry starts an ACTION_VIEW of the store's testing page for this package.
        click(fragment, "id_beta");
        Intent beta = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, beta.getAction());
        assertEquals("https://play.google.com/apps/testing/goko.app", beta.getDataString());

        click(fragment, "id_translate");
        assertEquals(TranslationActivity.class.getName(),
                Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
