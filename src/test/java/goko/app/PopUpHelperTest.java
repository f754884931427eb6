/*
 * Opens an app list with packages installed in Robolectric's package manager and checks the popup
 * menu that each row opens from its menu icon: which entries are visible, their titles and the
 * intent each one starts. menuOf finds a row by its display name, clicks its icon and returns the
 * menu Robolectric recorded as the latest popup, so it works only once the list has loaded.
 * Installing, opening the list and looking up rows are done by the helpers imported from
 * AppListTest.
 */
package goko.app;

import static goko.app.AppListTest.count;
import static goko.app.AppListTest.installTvApp;
import static goko.app.AppListTest.listIntent;
import static goko.app.AppListTest.names;
import static goko.app.AppListTest.open;
import static goko.app.AppListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/** The app row's popup menu (PopUpHelper) in an app list. */
@RunWith(RobolectricTestRunner.class)
public class PopUpHelperTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    /**
     * Set by the test before menuOf is used, because menuOf reads rows from it.
     */
    private AppListActivity activity;

    private Menu menuOf(String name) {
        // indexOf returns -1 for a name that is not in the list, so the name must match a loaded
        // row exactly.
        row(activity, names(activity).indexOf(name)).itemView.findViewById(R.id.imageView_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openOnlyForAnInstalledLaunchableAppThenDeveloperStoreAndShare() {
        // One package is installed through installTvApp with its last argument true, and another
        // only as a bare PackageInfo. This lets the menu's open entry be checked for both kinds of
        // installed app.
        installTvApp("org.example.rainyradio", "Rainy Day Radio", true);
        PackageInfo unlaunchable = new PackageInfo();
        unlaunchable.packageName = "org.example.streamclock";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(unlaunchable);
        activity = open(listIntent(1, 0)).get();
        // The list opened from listIntent(1, 0) must show all seven rows before any popup is
        // opened.
        CatalogServerRule.await(() -> count(activity) == 7);

        Menu menu = menuOf("Rainy Day Radio");
        assertTrue(menu.findItem(R.id.menu_open).isVisible());
        // For this installed app the store entry keeps the plain store title; for an app that is
        // not installed it reads as an install offer instead.
        assertEquals(activity.getString(R.string.play_store), menu.findItem(R.id.menu_googleplay).getTitle());
        menu.performIdentifierAction(R.id.menu_open, 0);
        // Open starts the package's launchable activity, here the .Main class of the installed
        // package.
        assertEquals("org.example.rainyradio.Main", next().getComponent().getClassName());

        // The package installed without a launchable activity gets no open entry.
        assertFalse(menuOf("Stream Clock").findItem(R.id.menu_open).isVisible());

        menu = menuOf("Star Gazer");
        assertFalse(menu.findItem(R.id.menu_open).isVisible());
        assertEquals("Install from Google Play", menu.findItem(R.id.menu_googleplay).getTitle());
        // The developer entry opens another AppListActivity filtered by DEV_ID, with the
        // developer's name as its title.
        menu.performIdentifierAction(R.id.menu_dev, 0);
        Intent dev = next();
        assertEquals(AppListActivity.class.getName(), dev.getComponent().getClassName());
        assertEquals(2, dev.getIntExtra("DEV_ID", 0));
        assertEquals("Northwind Studio", dev.getStringExtra("CATEGORY_NAME"));
        menu.performIdentifierAction(R.id.menu_googleplay, 0);
        // The store link carries a URL-encoded referrer query parameter after the package id.
        assertEquals("https://play.google.com/store/apps/details?id=org.example.stargazer&referrer=utm_source%3Dcatalog",
                next().getDataString());
        menu.performIdentifierAction(R.id.menu_share, 0);
        // Share starts a chooser. Its wrapped intent's text begins with the app name, a colon and
        // a newline, followed by the store link.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Star Gazer:\nhttps://play.google.com/store/apps/details?id=org.example.stargazer"));
    }
}
