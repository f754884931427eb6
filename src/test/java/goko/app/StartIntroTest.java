/*
 * Checks when StartActivity sends the user to IntroActivity instead of MainActivity, and what the
 * VR intro page writes. The first test registers a home activity for a launcher package and
 * reaches the intro through StartFlowTest.startAndFollow. It then clicks done and starts again,
 * expecting MainActivity once showIntro is false. The second test hosts VRIntroFragment alone in a
 * plain FragmentActivity and reads both stored values after each checkbox click.
 */
package goko.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import goko.app.fragment.VRIntroFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intro: shown from the start on the launchers StartActivity names until done, and the VR
 * headset page storing the chosen headsets.
 */
@RunWith(RobolectricTestRunner.class)
public class StartIntroTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void introOnNamedLauncherUntilDone() {
        // A home activity with CATEGORY_DEFAULT for this launcher package is what makes
        // StartActivity choose the intro.
        StartFlowTest.addActivity("com.teslacoilsw.launcher", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        pref.edit().putBoolean("acceptedPrivacyPolicy", true).putInt("userId", 4).apply();
        assertEquals(IntroActivity.class.getName(), StartFlowTest.startAndFollow());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(1, intro.getSlides().size());
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertFalse(pref.getBoolean("showIntro", true));
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), StartFlowTest.startAndFollow());
    }

    @Test
    public void vrIntroStoresChosenHeadsets() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VRIntroFragment fragment = VRIntroFragment.newInstance(R.layout.fragment_vr_intro);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CheckBox cardboard = (CheckBox) fragment.getView().findViewById(R.id.checkbox_cardboard);
        CheckBox daydream = (CheckBox) fragment.getView().findViewById(R.id.checkbox_daydream);
        assertTrue(cardboard.isChecked() && daydream.isChecked());

        // Both boxes start checked. Unchecking daydream leaves 2, unchecking cardboard as well
        // leaves 0, and rechecking daydream gives 4, so the stored number adds cardboard as 2 and
        // daydream as 4; vr_device_list holds the same number as text.
        int[] expected = {2, 0, 4};
        CheckBox[] clicks = {daydream, cardboard, daydream};
        for (int i = 0; i < clicks.length; i++) {
            clicks[i].performClick();
            assertEquals(expected[i], pref.getInt("vrSpecial", -1));
            assertEquals(String.valueOf(expected[i]), pref.getString("vr_device_list", ""));
        }
    }
}
