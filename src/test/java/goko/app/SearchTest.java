/*
 * Exercises SearchActivity against the catalog served by CatalogServerRule: typed and spoken
 * queries, the filter options, paging through a long result with a failing page, answers to
 * outdated queries, error views and how often interstitials appear. Queries go in through the
 * SearchView and are submitted at once, and results are read through AppListTest's count, names
 * and row helpers after the answer arrives. Catalog entries are JsonObjects changed in place,
 * which lets a test make an answer unreadable and then readable again.
 */
package goko.app;

import static goko.app.AppListTest.addApp;
import static goko.app.AppListTest.count;
import static goko.app.AppListTest.names;
import static goko.app.AppListTest.prefs;
import static goko.app.AppListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import goko.app.model.App;
import goko.app.viewholder.ViewHolderError;
import goko.app.viewholder.ViewHolderProgress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/** SearchActivity against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * setQuery with submit set to true goes straight to the submit path, so the search starts
     * without a separate key press.
     */
    static void search(Activity activity, String text) {
        ((SearchView) activity.findViewById(R.id.searchview)).setQuery(text, true);
    }

    @Test
    public void typedAndSpokenQueriesListTheirMatches() {
        // A recognizer is registered for ACTION_RECOGNIZE_SPEECH so that the speech intent started
        // from the microphone has something to resolve to.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new android.content.pm.ActivityInfo();
        recognizer.activityInfo.packageName = "org.example.voice";
        recognizer.activityInfo.name = "org.example.voice.Listen";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        SearchActivity activity = open();
        search(activity, "chess");
        CatalogServerRule.await(() -> count(activity) == 1);
        assertEquals(Arrays.asList("Couch Chess"), names(activity));
        // Tapping a result starts the app page with the App serialized in a bundle extra; its id
        // shows which row was matched.
        row(activity, 0).itemView.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(203, (int) ((App) page.getBundleExtra("bundle").getSerializable("APP")).getIdApp());

        activity.findViewById(R.id.imageview_mic).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // Recognition returns several candidates, but only the first one, racer, becomes the
        // query, as the search view's text confirms.
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("racer", "razor"))));
        CatalogServerRule.await(() -> names(activity).equals(Arrays.asList("Snow Racer")));
        assertEquals("racer", ((SearchView) activity.findViewById(R.id.searchview)).getQuery().toString());
    }

    @Test
    public void typePriceAndRatingOptionsFilterTheResults() {
        SearchActivity activity = open();
        // Opens the options, picks the games type and the price option, sets the rating bar to 8
        // and confirms. Only the two matching rows remain, in this order.
        activity.findViewById(R.id.textview_options).performClick();
        activity.findViewById(R.id.framelayout_games).performClick();
        activity.findViewById(R.id.framelayout_price).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar_rating)).setProgress(8);
        activity.findViewById(R.id.button_ok).performClick();
        CatalogServerRule.await(() -> count(activity) > 0);
        assertEquals(Arrays.asList("Couch Chess", "Word Garden"), names(activity));
    }

    @Test
    public void pagesAfterAShortSearchAndGoesOnAfterARetriedPage() throws Exception {
        // Adds 45 quiz apps with ids 701 to 745 and keeps the thirtieth, so its id can be made
        // unreadable. That breaks the page that contains it.
        JsonObject broken = null;
        for (int i = 1; i <= 45; i++) {
            JsonObject app = addApp(700 + i, "Quiz " + i, 1, 0, 3, 10);
            if (i == 30) broken = app;
        }
        broken.addProperty("id_app", "unreadable");
        SearchActivity activity = open();
        search(activity, "chess");
        CatalogServerRule.await(() -> count(activity) == 1);
        // A short chess search runs first, so the quiz search has to replace a one-row result; its
        // first page holds 20 rows.
        search(activity, "quiz");
        CatalogServerRule.await(() -> count(activity) == 20);
        // inserted[0] ends at 25, the 20 rows of the second page plus the final 5, which shows the
        // retried page is added once and not twice.
        int[] inserted = AppListTest.netInserted(activity);
        // Scrolling far past the end requests the second page. Row 20 first shows a progress
        // holder, then turns into an error holder because that page contains the unreadable entry.
        AppListTest.list(activity).scrollBy(0, 6000);
        assertTrue(row(activity, 20) instanceof ViewHolderProgress);
        CatalogServerRule.await(() -> row(activity, 20) instanceof ViewHolderError);

        // Once id 730 is restored, tapping the error row retries the page and brings the list to
        // 40; another scroll loads the last 5.
        broken.addProperty("id_app", 730);
        row(activity, 20).itemView.performClick();
        CatalogServerRule.await(() -> count(activity) == 40);
        AppListTest.list(activity).scrollBy(0, 6000);
        CatalogServerRule.await(() -> count(activity) == 45);
        assertEquals(25, inserted[0]);
    }

    @Test
    public void aNewSearchDropsTheAnswerToTheOneBefore() {
        SearchActivity activity = open();
        // Two searches run back to back: the earlier, broader answer must be dropped, so after all
        // answers arrive only the later query's match is shown.
        search(activity, "a");
        search(activity, "chess");
        CatalogServerRule.awaitAnswers();
        assertEquals(Arrays.asList("Couch Chess"), names(activity));
    }

    @Test
    public void aFailedFirstPageAServerErrorAndNoMatchShowTheErrorView() throws Exception {
        // The first catalog app is altered so the answer for radio cannot be read, which brings up
        // the error view with its retry button.
        JsonObject app = CatalogServerRule.server().data().getAsJsonArray("apps").get(0).getAsJsonObject();
        app.addProperty("id_app", "unreadable");
        SearchActivity activity = open();
        search(activity, "radio");
        CatalogServerRule.await(() -> activity.findViewById(R.id.button_error).getVisibility() == View.VISIBLE);
        // With the id restored, the retry button repeats the search and the list returns with one
        // row.
        app.addProperty("id_app", 101);
        activity.findViewById(R.id.button_error).performClick();
        CatalogServerRule.await(() -> AppListTest.list(activity).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Rainy Day Radio"), names(activity));

        // A non-numeric rating produces the response error text. A query with no match shows the
        // filter error text instead.
        app.addProperty("rating_app", "none");
        search(activity, "radio");
        CatalogServerRule.await(() -> activity.findViewById(R.id.button_error).getVisibility() == View.VISIBLE);
        assertEquals("Error in response", errorText(activity));
        app.addProperty("rating_app", 4.5);
        search(activity, "nothing like this");
        CatalogServerRule.await(() -> activity.getString(R.string.error_filter).equals(errorText(activity)));
    }

    static String errorText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text_error)).getText().toString();
    }

    @Test
    public void interstitialAtEveryNthSearchButNotForPremium() {
        // With advertFull 1 and advertCount 2, counting interstitial log lines gives none after
        // the first search, one after the second and still one after the third.
        prefs().edit().putInt("advertFull", 1).putInt("advertCount", 2).commit();
        SearchActivity activity = open();
        search(activity, "a");
        assertEquals(0, interstitials());
        search(activity, "b");
        assertEquals(1, interstitials());
        search(activity, "c");
        assertEquals(1, interstitials());

        // With userPremium set, two more searches add no interstitial, so the running count stays
        // at 1.
        prefs().edit().putBoolean("userPremium", true).commit();
        SearchActivity premium = open();
        search(premium, "a");
        search(premium, "b");
        assertEquals(1, interstitials());
    }

    /**
     * Counts entries under the Ads log tag that mention interstitial. The count spans the whole
     * test because the log is not reset here.
     */
    static long interstitials() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.contains("interstitial")).count();
    }
}
