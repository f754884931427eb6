/*
 * Checks that the home screen's hits reach the analytics Tracker, which in this build logs each
 * hit under the tag "Tracker" together with the current screen name. The test waits for the
 * spotlight card, taps the store button, and expects the screen view first and the store event
 * last in the log.
 */
package goko.app;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Screen and event hits of the home screen reach the analytics tracker. */
@RunWith(RobolectricTestRunner.class)
public class HitsTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    @Test
    public void homeScreenAndStoreActionAreTracked() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the card, so the tap happens after loading.
        CatalogServerRule.await(() -> activity.findViewById(R.id.card_app).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.button_shop).performClick();

        // Hits are matched by substring of the logged map, on the first and last entries only.
        // Other hits may lie between them.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        assertTrue(hits.get(0).msg.contains("screen=Home Screen {type=screenview}"));
        assertTrue(hits.get(hits.size() - 1).msg.contains("screen=Home Screen {type=event, category=Action, action=Google Play}"));
    }
}
