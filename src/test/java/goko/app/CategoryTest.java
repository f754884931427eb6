/*
 * Checks the category screen that MainActivity's navigation drawer opens for apps and for games,
 * against the in-process catalog server of CatalogServerRule. categories() selects a drawer item
 * and waits until a CategoryFragment with a view is in the content frame and its list has turned
 * visible, then returns that list. The first test reads the rows, taps one, and checks the
 * AppListFragment's arguments, the action bar title and the drawer item that takes the category's
 * name. The second test removes the categories from the server data to cause an error, then
 * restores them and uses the retry button.
 */
package goko.app;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;

import goko.app.fragment.AppListFragment;
import goko.app.fragment.CategoryFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainActivity's apps and games entries: CategoryFragment and the category list a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Before each test the rule reloads the server's data and points the app's client at the
     * server, so data removed here is back for the next test.
     */
    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    private MainActivity activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private ListView categories(int navId) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        activity.onNavigationItemSelected(menu.findItem(navId));
        // The fragment swap and the view creation do not happen at once, so both conditions are
        // polled while the main looper is run. Waiting for the list to be visible then covers the
        // server's answer.
        CatalogServerRule.await(() -> shown() instanceof CategoryFragment && shown().getView() != null);
        final ListView list = (ListView) shown().getView().findViewById(R.id.listview_category);
        CatalogServerRule.await(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Collects the adapter's items as they are, so the assertions compare against the label
     * strings the adapter holds.
     */
    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    /** Counts are of the apps a category's list shows: no gamepad specials. */
    @Test
    public void listsCategoriesAndOpensOne() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        ListView list = categories(R.id.nav_apps);
        // Each label is the category name with its app count in parentheses.
        assertEquals(Arrays.asList("Entertainment (1)", "Tools (2)", "Lifestyle (2)", "Education (2)"), items(list));
        // Taps position 1, the second category. The view argument can be null because only the
        // position and id are passed on to the list's click listener.
        list.performItemClick(null, 1, 1);
        CatalogServerRule.await(() -> shown() instanceof AppListFragment);
        // APP_TYPE 1 comes from the apps entry. CATEGORY is the tapped category's id (2), not its
        // position (1).
        assertEquals(1, shown().getArguments().getInt("APP_TYPE"));
        assertEquals(2, shown().getArguments().getInt("CATEGORY"));
        assertEquals("Tools", activity.getSupportActionBar().getTitle());
        // Menu index 2 is expected to become visible and checked, with the category name as its
        // title.
        assertTrue(menu.getItem(2).isVisible() && menu.getItem(2).isChecked());
        assertEquals("Tools", menu.getItem(2).getTitle());

        list = categories(R.id.nav_games);
        // Opening the games categories hides that item again. After a games category is tapped,
        // index 4 plays the same role.
        assertFalse(menu.getItem(2).isVisible());
        assertEquals(Arrays.asList("Arcade (0)", "Puzzle (2)", "Racing (0)", "Board (1)"), items(list));
        list.performItemClick(null, 1, 1);
        CatalogServerRule.await(() -> shown() instanceof AppListFragment);
        assertEquals(2, shown().getArguments().getInt("APP_TYPE"));
        assertEquals(12, shown().getArguments().getInt("CATEGORY"));
        assertEquals("Puzzle", activity.getSupportActionBar().getTitle());
        assertTrue(menu.getItem(4).isVisible() && menu.getItem(4).isChecked());
        assertEquals("Puzzle", menu.getItem(4).getTitle());
    }

    @Test
    public void failedLoadShowsErrorAndRetries() throws Exception {
        // Without this array the server's category lookup throws on a null array and the request
        // is answered with a 500, so the fragment shows its error button.
        JsonElement saved = CatalogServerRule.server().data().remove("categories");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_apps));
        CatalogServerRule.await(() -> shown() instanceof CategoryFragment && shown().getView() != null);
        final View button = shown().getView().findViewById(R.id.button_error);
        CatalogServerRule.await(() -> button.getVisibility() == View.VISIBLE);

        // Puts the same array back before the retry, so the second request succeeds.
        CatalogServerRule.server().data().add("categories", saved);
        button.performClick();
        final ListView list = (ListView) shown().getView().findViewById(R.id.listview_category);
        CatalogServerRule.await(() -> list.getVisibility() == View.VISIBLE);
        // Four rows, the same apps categories the first test lists.
        assertEquals(4, list.getAdapter().getCount());
    }
}
