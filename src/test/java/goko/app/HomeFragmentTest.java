/*
 * Tests HomeFragment as MainActivity shows it, against the catalog server. It covers the rows
 * filled from the main answer and its cached copy, the spotlight card's share, store and favourite
 * buttons, the show-and-dismiss rules of the info cards, the buttons that open other screens, and
 * the ad banner. home() builds a new activity on each call, waits until the content is visible and
 * lays out the window so the rows have view holders. Preferences persist across calls within a
 * test, and several tests use this to check what a second start shows.
 */
package goko.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import goko.app.fragment.AppListFragment;
import goko.app.fragment.CategoryFragment;
import goko.app.fragment.HomeFragment;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen: rows from getMain and its cache, spotlight card, info cards, buttons, banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    /**
     * The application's default preferences, which the activities started here read and write as
     * well.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static MainActivity home() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the main looper until the content layout is visible, which waits out the main
        // request when one is made.
        CatalogServerRule.await(() -> activity.findViewById(R.id.linear_content).getVisibility() == View.VISIBLE);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return activity;
    }

    private static RecyclerView row(MainActivity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static String firstName(MainActivity activity, int id) {
        // Throws if the row has no laid-out holder at position 0.
        return ((TextView) row(activity, id).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_name)).getText().toString();
    }

    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Drains the looper so the click's effects, such as a started activity or a hidden card,
        // are in place before the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsAreFilledFromTheMainResponseAndSaved() {
        MainActivity activity = home();
        // The server cuts the new, top and best lists to its ten-app row size, so 10 means a full
        // row is shown.
        assertEquals(10, row(activity, R.id.recyclerview_new).getAdapter().getItemCount());
        assertEquals("Astro Drift", firstName(activity, R.id.recyclerview_new));
        assertEquals(3, row(activity, R.id.recyclerview_special).getAdapter().getItemCount());
        assertEquals("Special for gamepads", ((TextView) activity.findViewById(R.id.text_view_card_special)).getText().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.cardview_top));
        assertEquals(10, row(activity, R.id.recyclerview_best).getAdapter().getItemCount());
        // The house developer's row comes back sorted by name ascending, so its first app is the
        // alphabetically first one.
        assertEquals("Stream Clock", firstName(activity, R.id.recyclerview_goko));
        assertEquals(View.VISIBLE, visibility(activity, R.id.framelayout_apps_goko));
        // Both the raw answer and the time it was saved are kept in preferences. The next test
        // depends on both.
        assertTrue(prefs.getString("contentMain", "").contains("Astro Drift"));
        assertTrue(prefs.getLong("contentMainTime", 0) > 0);
    }

    @Test
    public void aMainResponseUnderAMinuteOldIsShownWithoutARequest() throws Exception {
        home();
        // The test expects the app at index 12 of the data to be the one shown first in the new
        // row. Renaming it on the server shows whether a later start reads the server or the
        // cache.
        JsonObject newest = CatalogServerRule.server().data().getAsJsonArray("apps").get(12).getAsJsonObject();
        newest.addProperty("name_app", "Renamed On Server");

        // Clears the log so that only the second start's lines are checked.
        ShadowLog.reset();
        MainActivity activity = home();
        assertEquals("Astro Drift", firstName(activity, R.id.recyclerview_new));
        assertEquals(10, row(activity, R.id.recyclerview_new).getAdapter().getItemCount());
        // The absence of a TVSTORE line starting with "gokoId" is taken as a sign that no request
        // was made. The first row also still shows the old name.
        assertTrue(ShadowLog.getLogsForTag("TVSTORE").stream().noneMatch(l -> l.msg.startsWith("gokoId")));

        // Backdating the save by 61 seconds puts it past one minute, so the next start requests
        // again and shows the renamed app.
        prefs.edit().putLong("contentMainTime", System.currentTimeMillis() - 61000).commit();
        activity = home();
        assertEquals("Renamed On Server", firstName(activity, R.id.recyclerview_new));
    }

    @Test
    public void spotlightCardSharesOpensTheStoreAndTogglesTheFavourite() {
        MainActivity activity = home();
        assertEquals(View.VISIBLE, visibility(activity, R.id.card_app));
        assertEquals("Rainy Day Radio", ((TextView) activity.findViewById(R.id.card_title)).getText().toString());

        click(activity, R.id.button_share);
        // The share button starts a chooser, so the ACTION_SEND intent is the one wrapped in the
        // chooser's EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=org.example.rainyradio"));

        click(activity, R.id.button_shop);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // startsWith allows further query parameters after the package id.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=org.example.rainyradio"));

        // A one-element array lets the anonymous observer set a flag that the test reads
        // afterwards.
        final boolean[] redrawn = {false};
        row(activity, R.id.recyclerview_new).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        ImageView favorite = (ImageView) activity.findViewById(R.id.button_favorite);
        // Robolectric records the drawable resource an image was made from, so the icon state is
        // checked by resource id: the border icon before the tap, the filled one after.
        assertEquals(R.drawable.ic_favorite_border_black_24dp, Shadows.shadowOf(favorite.getDrawable()).getCreatedFromResId());
        click(activity, R.id.button_favorite);
        // 101 is expected to be the spotlight app's id. A new Favo instance is used, so the change
        // must be stored and not only held by the fragment.
        assertTrue(new Favo(activity).isFavo(101));
        assertEquals(R.drawable.ic_favorite_black_24dp, Shadows.shadowOf(favorite.getDrawable()).getCreatedFromResId());
        // The new-apps adapter must be notified, so that its rows redraw the favourite state.
        assertTrue(redrawn[0]);
        click(activity, R.id.button_favorite);
        assertFalse(new Favo(activity).isFavo(101));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, Shadows.shadowOf(favorite.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoCardsShowByTheirRulesAndStayDismissed() {
        // appStartedCounter 11 and update 2 are chosen so that the update, rate and translate
        // cards show on this start.
        prefs.edit().putInt("appStartedCounter", 11).putInt("update", 2).commit();
        MainActivity activity = home();
        String ownStore = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        // The update button opens the app's own store page but keeps its card. Only the cancel
        // button hides it.
        click(activity, R.id.button_update);
        assertEquals(ownStore, nextStarted().getDataString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.card_update));
        click(activity, R.id.button_update_cancel);
        assertEquals(View.GONE, visibility(activity, R.id.card_update));

        // Rating opens the same page and hides its card at once.
        click(activity, R.id.button_rate);
        assertEquals(ownStore, nextStarted().getDataString());
        assertEquals(View.GONE, visibility(activity, R.id.card_rate));

        assertEquals(View.VISIBLE, visibility(activity, R.id.card_translate));
        click(activity, R.id.button_translate);
        assertEquals(TranslationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, visibility(activity, R.id.card_translate));

        // A fresh start with the same preferences shows none of the three cards, so each dismissal
        // must have been stored.
        activity = home();
        assertEquals(View.GONE, visibility(activity, R.id.card_update));
        assertEquals(View.GONE, visibility(activity, R.id.card_rate));
        assertEquals(View.GONE, visibility(activity, R.id.card_translate));

        // With cleared preferences, counter 6 and update 1 are expected to fall short of the
        // update and rate rules, while translation still shows.
        prefs.edit().clear().putInt("appStartedCounter", 6).putInt("update", 1).commit();
        activity = home();
        assertEquals(View.GONE, visibility(activity, R.id.card_update));
        assertEquals(View.GONE, visibility(activity, R.id.card_rate));
        assertEquals(View.VISIBLE, visibility(activity, R.id.card_translate));

        // A stored false for translationNeeded hides the translate card on the next start.
        prefs.edit().putBoolean("translationNeeded", false).commit();
        assertEquals(View.GONE, visibility(home(), R.id.card_translate));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity activity = home();
        click(activity, R.id.card_search);
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(activity, R.id.layout_developers);
        assertEquals(DevListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(activity, R.id.layout_more_new);
        // The more buttons open AppListActivity with list type 7 for new apps and 8 for best apps.
        // The catalog server answers these two types as fixed lists.
        assertEquals(7, nextStarted().getIntExtra("APP_TYPE", 0));
        click(activity, R.id.layout_more_best);
        Intent best = nextStarted();
        assertEquals(AppListActivity.class.getName(), best.getComponent().getClassName());
        assertEquals(8, best.getIntExtra("APP_TYPE", 0));

        // Apps, games and watch faces replace the home fragment in place. They are checked as
        // parallel arrays of button, expected fragment class and APP_TYPE.
        int[] buttons = {R.id.layout_apps, R.id.layout_games, R.id.layout_watchfaces};
        int[] types = {1, 2, 6};
        Class<?>[] screens = {CategoryFragment.class, CategoryFragment.class, AppListFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
            click(activity, buttons[i]);
            android.support.v4.app.Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(screens[i], shown.getClass());
            assertEquals(types[i], shown.getArguments().getInt("APP_TYPE"));
            // Back returns to HomeFragment, which the next iteration asserts before its click.
            activity.onBackPressed();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bannerLoadsForAFreeUserOnly() {
        // A free user, with userPremium unset, sees the banner. A stored premium flag hides it on
        // the next start.
        assertEquals(View.VISIBLE, visibility(home(), R.id.linearlayout_ad));
        prefs.edit().putBoolean("userPremium", true).commit();
        assertEquals(View.GONE, visibility(home(), R.id.linearlayout_ad));
    }
}
