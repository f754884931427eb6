/*
 * Drives MainActivity under Robolectric and checks what each drawer entry, back press, launch
 * intent and toolbar action leaves behind: the fragment in content_frame, the action bar title,
 * the state of menu items and the next activity started. Every launch goes through launch, which
 * runs the full setup and then idles the main looper so that posted fragment transactions finish
 * before any assertion. select does the same after a navigation call. Tests write default shared
 * preferences before a launch to set premium state, the new-app count and the stored token, and
 * the CatalogServerRule field answers catalog requests during each test.
 */
package goko.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import goko.app.fragment.AppListFragment;
import goko.app.fragment.CategoryFragment;
import goko.app.fragment.HomeFragment;
import goko.app.fragment.SuggestFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainActivity: drawer entries, back navigation, header, shared links, actions, new apps, token. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    /**
     * Default preferences of the Robolectric application. Tests commit to them before launching,
     * because MainActivity reads them at startup; headerAndPremiumTitles has to relaunch after its
     * write to see the change.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Builds the activity and runs create, start and resume with the given intent. Idling the
     * looper then runs work posted during setup, such as fragment commits, so shown() sees the
     * final fragment and not an empty frame.
     */
    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Launches with an explicit intent carrying the action. A null action gives a plain launch,
     * which opens the home screen.
     */
    private static MainActivity launch(String action) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(action));
    }

    private static Menu menu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Calls the drawer listener directly instead of tapping the view, then idles the looper so the
     * fragment replacement and the title change are applied before the caller checks them.
     */
    private static void select(MainActivity activity, int itemId) {
        activity.onNavigationItemSelected(menu(activity).findItem(itemId));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment now in content_frame, or null if none has been added.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String title(MainActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /**
     * Takes the oldest activity start recorded by the application shadow, so each call uses up one
     * start; if no start was recorded the result is null.
     */
    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void drawerEntriesShowTheirScreensAndTitles() {
        // A launch with no action shows HomeFragment titled Home, and the watch faces entry stays
        // hidden.
        MainActivity activity = launch((String) null);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Home", title(activity));
        assertFalse(menu(activity).findItem(R.id.nav_watchfaces).isVisible());

        // Pairs of drawer item id and the APP_TYPE argument the list fragment must carry, for
        // example Favorites gives 12 and Installed gives 10. Each selection must also copy the
        // item's title into the action bar.
        int[][] lists = {{R.id.nav_apps, 1}, {R.id.nav_games, 2}, {R.id.nav_favorites, 12}, {R.id.nav_installed, 10}};
        for (int[] entry : lists) {
            select(activity, entry[0]);
            assertEquals(menu(activity).findItem(entry[0]).getTitle(), title(activity));
            assertEquals(entry[1], shown(activity).getArguments().getInt("APP_TYPE"));
        }
        assertTrue(shown(activity) instanceof AppListFragment);
        select(activity, R.id.nav_addApp);
        assertTrue(shown(activity) instanceof SuggestFragment);
        assertEquals("Suggest an app", title(activity));

        // Settings, About and the ad entry each start their own activity, so the SuggestFragment
        // chosen just before must still be shown after each of them.
        int[] activities = {R.id.nav_settings, R.id.nav_about, R.id.nav_ad};
        Class<?>[] started = {SettingsActivity.class, AboutActivity.class, BillingActivity.class};
        for (int i = 0; i < activities.length; i++) {
            select(activity, activities[i]);
            assertEquals(started[i].getName(), nextStarted().getComponent().getClassName());
            assertTrue(shown(activity) instanceof SuggestFragment);
        }
        // Without the userPremium flag the ad entry reads Remove ads; headerAndPremiumTitles
        // checks the premium wording.
        assertEquals("Remove ads", menu(activity).findItem(R.id.nav_ad).getTitle());
    }

    @Test
    public void feedbackOpensTheReportFormAboutThisApp() {
        MainActivity activity = launch((String) null);
        select(activity, R.id.nav_feedback);
        Intent intent = nextStarted();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        // The report form receives this app's own identifier string as appName, so the report
        // concerns the catalog app itself.
        assertEquals(activity.getString(R.string.app_name_identifier), intent.getStringExtra("appName"));
    }

    @Test
    public void backGoesFromAListToItsParent() {
        MainActivity activity = launch((String) null);
        // A category bundle with type 1, category 3 and a display name. Interaction code 2 with
        // this bundle must show an AppListFragment titled with that name.
        Bundle category = new Bundle();
        category.putInt("APP_TYPE", 1);
        category.putInt("CATEGORY", 3);
        category.putString("CATEGORY_NAME", "Tools");
        activity.onFragmentInteraction(2, category);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof AppListFragment);
        assertEquals("Tools", title(activity));
        // The category also appears as the third drawer item, visible and named after it; going
        // back out of the list hides it again.
        assertEquals("Tools", menu(activity).getItem(2).getTitle());
        assertTrue(menu(activity).getItem(2).isVisible());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // With the drawer open, the first back press must leave the list in place; the drawer is
        // then closed without animation so the next press reaches the fragment navigation.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof AppListFragment);
        drawer.closeDrawer(GravityCompat.START, false);

        // Back from the list returns to the CategoryFragment of the same type, and the next press
        // returns home.
        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof CategoryFragment);
        assertEquals(1, shown(activity).getArguments().getInt("APP_TYPE"));
        assertFalse(menu(activity).getItem(2).isVisible());

        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HomeFragment);

        // Code 4 with the same bundle, renamed Racing, sits under Games: back from it shows a
        // CategoryFragment titled Games. No looper idle is needed between the interaction and the
        // back press.
        category.putString("CATEGORY_NAME", "Racing");
        activity.onFragmentInteraction(4, category);
        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Games", title(activity));
        assertTrue(shown(activity) instanceof CategoryFragment);

        // Favorites is a top-level entry, so back from it finishes the activity instead of going
        // home.
        select(activity, R.id.nav_favorites);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesUpAfterARotation() {
        // Recreating through the controller rebuilds the activity as a rotation would. The
        // restored Games CategoryFragment must still go back to home rather than finish the
        // activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        select(controller.get(), R.id.nav_games);
        MainActivity activity = controller.recreate().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof CategoryFragment);
        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    /**
     * Reads a TextView from the first header view of the navigation drawer.
     */
    private static String header(MainActivity activity, int id) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void headerAndPremiumTitles() {
        MainActivity activity = launch((String) null);
        assertEquals("TV App Catalog", header(activity, R.id.textView_name));
        assertEquals("1.0", header(activity, R.id.textView_version));
        assertEquals("Free version", header(activity, R.id.textView_type));

        // Setting userPremium and relaunching changes both the header type text and the ad entry's
        // title, which shows both are read at startup.
        prefs.edit().putBoolean("userPremium", true).commit();
        activity = launch((String) null);
        assertEquals("Pro version", header(activity, R.id.textView_type));
        assertEquals("Donate", menu(activity).findItem(R.id.nav_ad).getTitle());
    }

    @Test
    public void sharedPlayLinkOpensTheSuggestionFormPrefilledOnce() {
        String link = "https://play.google.com/store/apps/details?id=org.example.newapp";
        // A text/plain ACTION_SEND carrying a store link opens the suggestion form with the link
        // already in its field.
        MainActivity activity = launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link));
        assertTrue(shown(activity) instanceof SuggestFragment);
        assertEquals("Suggest an app", title(activity));
        assertEquals(link, ((EditText) activity.findViewById(R.id.edit_suggest)).getText().toString());

        // After leaving and coming back to the suggestion entry the field is empty, so the shared
        // text fills the form only on the launch that carried it.
        select(activity, R.id.nav_home);
        select(activity, R.id.nav_addApp);
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_suggest)).getText().toString());
    }

    @Test
    public void actionsSelectTheirEntries() {
        // Each action string selects one drawer entry: the entry is checked, its title goes to the
        // bar, and the list gets APP_TYPE 1, 2 or 6. This is how the watch faces entry, hidden on
        // a plain launch, is reached.
        String[] actions = {"android.intent.action.APPS", "android.intent.action.GAMES", "android.intent.action.WATCHFACES"};
        int[] items = {R.id.nav_apps, R.id.nav_games, R.id.nav_watchfaces};
        int[] types = {1, 2, 6};
        for (int i = 0; i < actions.length; i++) {
            MainActivity activity = launch(actions[i]);
            assertTrue(menu(activity).findItem(items[i]).isChecked());
            assertEquals(menu(activity).findItem(items[i]).getTitle(), title(activity));
            assertEquals(types[i], shown(activity).getArguments().getInt("APP_TYPE"));
        }
    }

    @Test
    public void newAppsActionShowsItsCountAndOpensTheListCappedAt50() {
        // With 120 new apps stored, the toolbar action is visible and shows the full count. The
        // list it opens is capped: COUNT is 50 and the title reads 50 newest apps.
        prefs.edit().putInt("appsNewCount", 120).commit();
        MainActivity activity = launch((String) null);
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_apps_new);
        assertTrue(item.isVisible());
        assertEquals("120 new apps", item.getTitle());

        activity.onOptionsItemSelected(item);
        Intent intent = nextStarted();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("APP_TYPE", 0));
        assertEquals(50, intent.getIntExtra("COUNT", 0));
        assertEquals("50 newest apps", intent.getStringExtra("CATEGORY_NAME"));
        // Using the action hides it.
        assertFalse(item.isVisible());

        // At a count of 1 the cap does not apply and the singular wording is used. The same item
        // is passed again even though it is now hidden.
        prefs.edit().putInt("appsNewCount", 1).commit();
        activity.onOptionsItemSelected(item);
        intent = nextStarted();
        assertEquals(1, intent.getIntExtra("COUNT", 0));
        assertEquals("1 new app", intent.getStringExtra("CATEGORY_NAME"));

        // A stored count of 0 keeps the action hidden on a fresh launch.
        prefs.edit().putInt("appsNewCount", 0).commit();
        item = ((Toolbar) launch((String) null).findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_apps_new);
        assertFalse(item.isVisible());
    }

    @Test
    public void storedTokenIsSentOnceTheServerTakesIt() {
        // A stored token with user id 5 makes startup send the token; the gcmTokenServer flag
        // turning true shows the server accepted it.
        prefs.edit().putString("gcmToken", "token-1").putInt("userId", 5).commit();
        launch((String) null);
        CatalogServerRule.await(() -> prefs.getBoolean("gcmTokenServer", false));

        // Logs are cleared so the second launch is judged on its own: with the flag already set,
        // no send is logged.
        ShadowLog.reset();
        launch((String) null);
        assertTrue(ShadowLog.getLogsForTag("TVSTORE").stream().noneMatch(l -> l.msg.equals("send token to server")));

        // With the flag cleared and user id -1 the send runs again and ends in the logged error.
        // The flag stays false, so a failed send does not mark the token as sent.
        prefs.edit().putBoolean("gcmTokenServer", false).putInt("userId", -1).commit();
        launch((String) null);
        CatalogServerRule.await(() -> ShadowLog.getLogsForTag("TVSTORE").stream().anyMatch(l -> l.msg.equals("sent token to server error")));
        assertFalse(prefs.getBoolean("gcmTokenServer", false));
    }
}
