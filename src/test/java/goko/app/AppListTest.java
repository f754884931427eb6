/*
 * Exercises AppListActivity and its list fragment against the JSON the catalog server holds:
 * paging with a loading row and a retryable error row, first-page errors, the options panel's
 * filters and sorting, late answers after new options, favourites, developer lists, installed TV
 * apps and the newest-apps list. Tests add or edit apps in the server's data, open a list by
 * intent, wait for the adapter to reach a count, then read rows through helpers that lay the
 * window out at 480 by 800 first.
 */
package goko.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** App lists (AppListActivity hosting AppListFragment) against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    /**
     * The new app deep-copies the server's first app so every other field is present, then
     * overrides id, name, category, price flag, rating and rating count; it is appended, so later
     * edits to the returned object reach the server.
     */
    static JsonObject addApp(int id, String name, int category, int free, double rating, int count) throws Exception {
        JsonArray apps = CatalogServerRule.server().data().getAsJsonArray("apps");
        JsonObject app = apps.get(0).getAsJsonObject().deepCopy();
        app.addProperty("id_app", id);
        app.addProperty("id_app_prim", id);
        app.addProperty("name_app", name);
        app.addProperty("id_category", category);
        app.addProperty("free", free);
        app.addProperty("rating_app", rating);
        app.addProperty("rating_count", count);
        apps.add(app);
        return app;
    }

    static RecyclerView list(Activity activity) {
        // Measuring and laying out the decor makes the RecyclerView bind rows for the current
        // scroll position; without it no view holders exist.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return (RecyclerView) activity.findViewById(R.id.recyclerview_applist);
    }

    static RecyclerView.ViewHolder row(Activity activity, int position) {
        // After scrollToPosition a second layout, done by calling list again, is needed before the
        // holder at that position can be found.
        list(activity).scrollToPosition(position);
        return list(activity).findViewHolderForAdapterPosition(position);
    }

    static List<String> names(Activity activity) {
        RecyclerView rv = list(activity);
        List<String> names = new ArrayList<>();
        // Only attached children are read, so these are the rows on screen; rows without a
        // text_name view, such as loading or error rows, are skipped.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.text_name);
            if (name != null) names.add(String.valueOf(name.getText()));
        }
        return names;
    }

    /** Rows the adapter reports inserted less those it reports removed, from now on. */
    static int[] netInserted(Activity activity) {
        // An array so the observer can change the count the caller holds; only changes after
        // registering are counted. A loading row added then removed and 5 apps inserted give +1 −1
        // +5 = 5.
        final int[] net = new int[1];
        list(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                net[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                net[0] -= count;
            }
        });
        return net;
    }

    static int count(Activity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    static Intent listIntent(int type, int category) {
        return new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)
                .putExtra("APP_TYPE", type).putExtra("CATEGORY", category).putExtra("CATEGORY_NAME", "List");
    }

    static ActivityController<AppListActivity> open(Intent intent) {
        return Robolectric.buildActivity(AppListActivity.class, intent).setup();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Clicks the item with this title in the support PopupMenu that is showing. */
    static void clickPopupItem(String title) throws Exception {
        // Popup windows are not children of the activity, so the window roots are read from
        // WindowManagerGlobal by reflection; the last root added is taken as the popup that is
        // showing.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        ListView menu = findList(roots.get(roots.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                // Clicking by adapter position runs the popup's item handler as a tap would; a
                // title that is not found fails the test.
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(title);
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pagesOnScrollWithALoadingRowAndRetriesAFailedPage() throws Exception {
        JsonObject last = null;
        for (int i = 1; i <= 25; i++) {
            last = addApp(500 + i, "Paged " + i, 8, 0, 3, 10);
        }
        // A non-numeric id in the 25th app makes the second page's answer unreadable, so that page
        // fails while the first 20 load.
        last.addProperty("id_app", "unreadable");
        AppListActivity activity = open(listIntent(1, 8)).get();
        CatalogServerRule.await(() -> count(activity) == 20);
        assertEquals("Paged 1", names(activity).get(0));
        int[] inserted = netInserted(activity);

        // Scrolling past the end starts loading the next page, shown first as a loading row at
        // position 20.
        list(activity).scrollBy(0, 4000);
        assertTrue(row(activity, 20) instanceof ViewHolderProgress);
        CatalogServerRule.await(() -> !(row(activity, 20) instanceof ViewHolderProgress));
        RecyclerView.ViewHolder error = row(activity, 20);
        assertTrue(error instanceof ViewHolderError);
        // 20 apps plus the error row.
        assertEquals(21, count(activity));

        // With the id readable again, a click on the error row swaps it back to a loading row and
        // asks for the page again.
        last.addProperty("id_app", 525);
        error.itemView.performClick();
        assertTrue(row(activity, 20) instanceof ViewHolderProgress);
        CatalogServerRule.await(() -> count(activity) == 25);
        // Inserts less removes since registering must equal 25 − 20, so every row change was
        // reported as a range.
        assertEquals(5, inserted[0]);
        // Scrolling to row 24 brings the last app on screen before its name is read.
        row(activity, 24);
        assertEquals("Paged 25", names(activity).get(names(activity).size() - 1));
    }

    @Test
    public void aServerErrorOnTheFirstPageShowsItsMessageAndRetryAsksAgain() throws Exception {
        JsonObject app = CatalogServerRule.server().data().getAsJsonArray("apps").get(0).getAsJsonObject();
        // A string where the rating should be a number makes the first page's answer fail, shown
        // as the message in the error layout.
        app.addProperty("rating_app", "none");
        AppListActivity activity = open(listIntent(1, 0)).get();
        CatalogServerRule.await(() -> activity.findViewById(R.id.button_error).getVisibility() == View.VISIBLE);
        assertEquals("Error in response", ((TextView) activity.findViewById(R.id.text_error)).getText().toString());

        app.addProperty("rating_app", 4.5);
        activity.findViewById(R.id.button_error).performClick();
        // After the rating is restored, retry loads all seven apps the server has for this list
        // and shows the list again.
        CatalogServerRule.await(() -> count(activity) == 7);
        assertEquals(View.VISIBLE, list(activity).getVisibility());
    }

    @Test
    public void optionsPanelFiltersAndSortsAndAnEmptyAnswerShowsTheFilterError() throws Exception {
        // Ids are added out of order; the first three rows come out by id (901, 902, 903), not by
        // insertion order.
        addApp(903, "Alpha", 9, 0, 4.5, 2000);
        addApp(901, "Bravo", 9, 0, 4.2, 600);
        addApp(904, "Charlie", 9, 1, 4.8, 3000);
        addApp(905, "Delta", 9, 0, 3.0, 5000);
        addApp(906, "Echo", 9, 0, 4.9, 50);
        addApp(902, "Foxtrot", 9, 0, 4.1, 200);
        // Twenty more apps make the category 26 long, so the unfiltered list needs a second page.
        for (int i = 1; i <= 20; i++) {
            addApp(910 + i, "Zulu " + i, 9, 1, 1, 0);
        }
        AppListActivity activity = open(listIntent(1, 9)).get();
        CatalogServerRule.await(() -> count(activity) == 20);
        assertEquals(Arrays.asList("Bravo", "Foxtrot", "Alpha"), names(activity).subList(0, 3));

        // A rating setting of 10 leaves no app, so the empty answer hides the list and shows the
        // filter error.
        activity.findViewById(R.id.textview_options).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar_rating)).setProgress(10);
        activity.findViewById(R.id.button_ok).performClick();
        CatalogServerRule.await(() -> activity.findViewById(R.id.button_error).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_filter), ((TextView) activity.findViewById(R.id.text_error)).getText().toString());
        assertEquals(View.GONE, list(activity).getVisibility());

        // Reset clears the last filter before the price, rating, rating count, order and sort
        // controls are set.
        activity.findViewById(R.id.textview_options).performClick();
        activity.findViewById(R.id.button_reset).performClick();
        activity.findViewById(R.id.framelayout_price).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar_rating)).setProgress(8);
        ((SeekBar) activity.findViewById(R.id.seekbar_rating_count)).setProgress(3);
        activity.findViewById(R.id.framelayout_order).performClick();
        activity.findViewById(R.id.framelayout_sort).performClick();
        clickPopupItem("Name");
        activity.findViewById(R.id.button_ok).performClick();
        CatalogServerRule.await(() -> list(activity).getVisibility() == View.VISIBLE && count(activity) > 0);
        // Only Alpha, Bravo and Foxtrot pass these filters, and the Name sort with the order
        // toggled lists them Z to A.
        assertEquals(Arrays.asList("Foxtrot", "Bravo", "Alpha"), names(activity));

        activity.findViewById(R.id.textview_options).performClick();
        // Reset with no other change brings back the first page of 20; scrolling then loads the
        // remaining 6.
        activity.findViewById(R.id.button_reset).performClick();
        activity.findViewById(R.id.button_ok).performClick();
        CatalogServerRule.await(() -> count(activity) == 20);
        list(activity).scrollBy(0, 4000);
        CatalogServerRule.await(() -> count(activity) == 26);
    }

    @Test
    public void newOptionsDropTheAnswerToThePageBefore() throws Exception {
        for (int i = 1; i <= 25; i++) {
            addApp(500 + i, "Paged " + i, 8, 0, 3, 10);
        }
        AppListActivity activity = open(listIntent(1, 8)).get();
        CatalogServerRule.await(() -> count(activity) == 20);
        // The scroll starts a request for page 2, and new options are applied before it is
        // answered.
        list(activity).scrollBy(0, 4000);
        activity.findViewById(R.id.textview_options).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar_rating)).setProgress(10);
        activity.findViewById(R.id.button_ok).performClick();
        // Once every pending answer is in, the late page-2 answer must not have brought the list
        // back: the filter error still shows.
        CatalogServerRule.awaitAnswers();
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(activity.getString(R.string.error_filter), ((TextView) activity.findViewById(R.id.text_error)).getText().toString());
    }

    @Test
    public void favouritesSayWhenEmptyAndDropARemovedOne() throws Exception {
        ActivityController<AppListActivity> empty = open(listIntent(12, 0));
        // An empty favourites list shows a snackbar rather than rows, so its text is awaited.
        CatalogServerRule.await(() -> snackbarText(empty.get()) != null);
        assertEquals(empty.get().getString(R.string.no_favorites), snackbarText(empty.get()));

        // Favourites are stored as a JSON array of app ids, and the list shows them in that order.
        prefs().edit().putString("appsFavo", "[101,203]").commit();
        ActivityController<AppListActivity> controller = open(listIntent(12, 0));
        AppListActivity activity = controller.get();
        CatalogServerRule.await(() -> count(activity) == 2);
        assertEquals(Arrays.asList("Rainy Day Radio", "Couch Chess"), names(activity));

        new Favo(activity).toggleFavo(101);
        // Pausing and resuming makes the list reload the favourites, so the removed app 101 drops
        // out.
        controller.pause().resume();
        CatalogServerRule.await(() -> count(activity) == 1);
        assertEquals(Arrays.asList("Couch Chess"), names(activity));
    }

    static String snackbarText(Activity activity) {
        // The snackbar's text view is looked up in the whole window; null means no snackbar is
        // showing.
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void developerListOpensWithItsNameAndARowOpensTheAppPage() throws Exception {
        // Open starts the developer list from the application context, so the intent is taken from
        // the application's shadow and then launched.
        new Open(RuntimeEnvironment.getApplication()).openDevAppsList(2, "Northwind Studio");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppListActivity activity = open(intent).get();
        assertEquals("Northwind Studio", activity.getSupportActionBar().getTitle());
        CatalogServerRule.await(() -> count(activity) == 2);
        assertEquals(Arrays.asList("Rainy Day Radio", "Star Gazer"), names(activity));

        row(activity, 1).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), page.getComponent().getClassName());
        // Row 1 is Star Gazer, whose App, with id 105, is handed to the app page inside the
        // bundle.
        assertEquals(105, (int) ((App) page.getBundleExtra("bundle").getSerializable("APP")).getIdApp());
    }

    /** Installs a package whose activity is in the TV launcher (and the phone launcher if launchable). */
    static void installTvApp(String pkg, String label, boolean launchable) {
        // The package gets one activity, pkg.Main, whose MAIN filter has the leanback launcher
        // category and, when launchable, the normal launcher category too.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        if (launchable) filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void installedTvAppsShowWithIconsAndOpenAndUninstall() throws Exception {
        installTvApp("org.example.zoo", "Zoo Tour", true);
        installTvApp("org.example.aqua", "Aqua Cam", true);
        // A GradientDrawable sized 6 by 4 is not a BitmapDrawable, so a logo bitmap 6 wide shows
        // the icon was drawn into a bitmap of its intrinsic size.
        GradientDrawable icon = new GradientDrawable();
        icon.setSize(6, 4);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("org.example.aqua", icon);
        AppListActivity activity = open(listIntent(10, 0)).get();
        CatalogServerRule.await(() -> names(activity).contains("Zoo Tour"));
        // The installed-apps list has no options panel.
        assertEquals(View.GONE, activity.findViewById(R.id.textview_options).getVisibility());
        View aqua = row(activity, names(activity).indexOf("Aqua Cam")).itemView;
        ImageView logo = (ImageView) aqua.findViewById(R.id.imageView_logo);
        // The icon appears later than the row, so each poll also moves the main looper forward by
        // 300 ms.
        CatalogServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return logo.getDrawable() != null;
        });
        assertEquals(6, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // Tapping the row launches the package's own activity, and the delete icon starts an
        // uninstall for the package: URI.
        aqua.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.example.aqua.Main", opened.getComponent().getClassName());
        aqua.findViewById(R.id.imageView_menu).performClick();
        // The developer item is hidden in the row menu for installed apps.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_dev).isVisible());
        aqua.findViewById(R.id.imageView_delete).performClick();
        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:org.example.aqua", uninstall.getDataString());
    }

    @Test
    public void newestCountListShowsThatManyAndMarksThemSeen() throws Exception {
        // appsNewCount and the COUNT extra both say 3, and the list shows exactly that many.
        prefs().edit().putInt("appsNewCount", 3).commit();
        AppListActivity activity = open(listIntent(3, 0).putExtra("COUNT", 3)).get();
        CatalogServerRule.await(() -> count(activity) == 3);
        assertEquals(Arrays.asList("Astro Drift", "Star Gazer", "Word Garden"), names(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.textview_options).getVisibility());
        // Opening the list marks them seen: appIdLastUse becomes 13 and appsNewCount is cleared to
        // 0.
        assertEquals(13, prefs().getInt("appIdLastUse", 0));
        assertEquals(0, prefs().getInt("appsNewCount", -1));
    }
}
