/*
 * Drives StartActivity through Robolectric against the catalog data held by CatalogServerRule,
 * then checks which screen it starts next and which flags it leaves in the default
 * SharedPreferences. Each test first seeds preferences (acceptedPrivacyPolicy, userId,
 * appIdLastUse), the served JSON or billing purchases, then starts the activity and reads the
 * outcome. startAndFollow is the shared step: it builds StartActivity and waits until a next
 * activity has been started and the appsSent key also exists. addActivity and startAndFollow are
 * static so StartIntroTest can reuse them, and lastWithId reads the Snackbar views out of the
 * window for the error test.
 */
package goko.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import goko.app.rest.RetrofitManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: privacy policy, StartActivity's start requests and stored flags, its error
 * Snackbar, the TV apps sent once, and the billing check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The tests reach this rule's data only through the static CatalogServerRule.server(), not
     * through this field; the field is here so JUnit applies the rule around each test.
     */
    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    private Application app;
    /**
     * The same default preferences StartActivity reads and writes; startAndFollow also checks this
     * store for appsSent.
     */
    private SharedPreferences pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Registers pkg.Main with the shadow PackageManager and gives it a MAIN filter with the given
     * categories, so a query for that kind of activity finds it. For example,
     * addActivity("org.test.tvone", CATEGORY_LEANBACK_LAUNCHER) makes org.test.tvone.Main a TV
     * launcher entry, while CATEGORY_LAUNCHER alone makes a phone app.
     */
    static void addActivity(String pkg, String... categories) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        for (String category : categories) {
            filter.addCategory(category);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Starts StartActivity, waits for its apps sent, and returns the screen it goes on to. */
    static String startAndFollow() {
        Robolectric.buildActivity(StartActivity.class).setup();
        // One-element array so the lambda can keep the intent between polls, because
        // getNextStartedActivity removes the intent from the shadow's queue.
        final Intent[] next = new Intent[1];
        // Once next[0] is set, the left side short-circuits and the queue is not read again, so
        // only the appsSent check keeps being retried; re-reading would lose the intent already
        // taken.
        CatalogServerRule.await(() -> (next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                && PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("appsSent"));
        return next[0].getComponent().getClassName();
    }

    /**
     * Depth-first search that returns the last view with this id in child order: a later match
     * overrides an earlier one and the view itself, so when two Snackbars are in the tree the
     * later one wins. Returns null when no view matches.
     */
    private static View lastWithId(View view, int id) {
        View found = view.getId() == id ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = lastWithId(((ViewGroup) view).getChildAt(i), id);
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /**
     * With no acceptedPrivacyPolicy stored, StartActivity finishes and starts
     * PrivacyPolicyActivity. The policy screen is then built directly twice: once to deny, once to
     * accept.
     */
    @Test
    public void privacyPolicyShownFirstDenyFinishesAcceptGoesOn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PrivacyPolicyActivity denied = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        denied.findViewById(R.id.buttonDeny).performClick();
        assertTrue(denied.isFinishing());
        // getNextStartedActivity pops from the application's queue, so null here means the deny
        // click started nothing after the earlier read.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(pref.contains("acceptedPrivacyPolicy"));

        PrivacyPolicyActivity accepted = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        accepted.findViewById(R.id.buttonAccept).performClick();
        assertTrue(accepted.isFinishing());
        assertTrue(pref.getBoolean("acceptedPrivacyPolicy", false));
        assertEquals(StartActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void newUserIsRegisteredAndGoesToMain() {
        // Seeds values a new user's start must overwrite: notificationActive false becomes true,
        // translationNeeded true becomes false, and update 2 becomes 0. With no userId stored,
        // registration is expected to hand out 1.
        pref.edit().putBoolean("acceptedPrivacyPolicy", true).putBoolean("notificationActive", false)
                .putBoolean("translationNeeded", true).putInt("update", 2).apply();

        assertEquals(MainActivity.class.getName(), startAndFollow());
        assertEquals(1, pref.getInt("userId", 0));
        assertFalse(pref.getBoolean("userPremium", true));
        assertEquals(0, pref.getInt("update", -1));
        assertTrue(pref.getBoolean("notificationActive", false));
        assertEquals(0, pref.getInt("appsNewCount", -1));
        assertFalse(pref.getBoolean("appsNew", true));
        assertFalse(pref.getBoolean("translationNeeded", true));
        // A 420dpi screen falls between the 320 and 480 buckets, and it is expected to be stored
        // under the bucket name xxhdpi.
        assertEquals("xxhdpi", pref.getString("deviceDensity", ""));
    }

    @Test
    public void knownUserIsRefreshedAndUpdateLevelFollowsVersions() throws Exception {
        InAppBillingService.addPurchaseForTest(app, "remove.ad.2");
        pref.edit().putBoolean("acceptedPrivacyPolicy", true).putInt("userId", 7).putInt("appIdLastUse", 9).apply();
        // Counts the catalog apps whose id_app_prim is above the stored appIdLastUse of 9. That
        // count is the expected appsNewCount, and the later newer > 0 check keeps the test from
        // passing on a trivial 0.
        int newer = 0;
        for (JsonElement a : CatalogServerRule.server().data().getAsJsonArray("apps")) {
            newer += a.getAsJsonObject().get("id_app_prim").getAsInt() > 9 ? 1 : 0;
        }
        // Lowering the first translation to 50 percent is what should turn translationNeeded on
        // for this start.
        CatalogServerRule.server().data().getAsJsonArray("translations").get(0).getAsJsonObject()
                .addProperty("percent_translated", 50);

        // versionCode is 1: {version, min_version, expected update level}
        int[][] cases = {{1, 1, 0}, {2, 1, 1}, {2, 2, 2}};
        // Each case reruns the whole start with the served versions changed. Version 1, min 1
        // equals the installed build and gives 0; version 2, min 1 gives 1; version 2, min 2 gives
        // 2.
        for (int[] c : cases) {
            CatalogServerRule.server().data().addProperty("version", c[0]);
            CatalogServerRule.server().data().addProperty("min_version", c[1]);
            assertEquals(MainActivity.class.getName(), startAndFollow());
            assertEquals("version " + c[0] + " min " + c[1], c[2], pref.getInt("update", -1));
        }
        assertEquals(7, pref.getInt("userId", 0));
        // For a known user, the remove.ad.2 purchase is expected to leave userPremium unwritten,
        // whereas the new-user tests see it stored.
        assertFalse(pref.contains("userPremium"));
        assertTrue(newer > 0);
        assertEquals(newer, pref.getInt("appsNewCount", -1));
        assertTrue(pref.getBoolean("appsNew", false));
        assertTrue(pref.getBoolean("translationNeeded", false));
    }

    @Test
    public void failedStartShowsSnackbarWhoseRetryAsksAgain() throws Exception {
        pref.edit().putBoolean("acceptedPrivacyPolicy", true).putInt("userId", 3).apply();
        String url = System.getProperty("goko.catalog.url");
        // Port 1 on the loopback address, so the first start's request fails to connect and the
        // error Snackbar appears without any next activity.
        System.setProperty("goko.catalog.url", "http://127.0.0.1:1/api/appinfo/v16/");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        final View decor = start.getWindow().getDecorView();
        CatalogServerRule.await(() -> lastWithId(decor, android.support.design.R.id.snackbar_text) != null);
        assertNull(shadowOf(app).getNextStartedActivity());

        System.setProperty("goko.catalog.url", url);
        // Cleared after the URL is restored, so the retry does not reuse a manager built with the
        // unreachable address.
        RetrofitManager.retrofitManager = null;
        // With translations removed, the served data is incomplete; the retry is expected to
        // report "Error in response" rather than a connection failure. The array is kept so it can
        // be put back.
        JsonArray translations = CatalogServerRule.server().data().remove("translations").getAsJsonArray();
        lastWithId(decor, android.support.design.R.id.snackbar_action).performClick();
        CatalogServerRule.await(() -> "Error in response".equals(
                ((TextView) lastWithId(decor, android.support.design.R.id.snackbar_text)).getText().toString()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // appsSent appears although this try ended in the error Snackbar, so sending the apps does
        // not depend on the catalog answer being complete.
        CatalogServerRule.await(() -> pref.contains("appsSent"));
        CatalogServerRule.server().data().add("translations", translations);
        lastWithId(decor, android.support.design.R.id.snackbar_action).performClick();
        final Intent[] next = new Intent[1];
        CatalogServerRule.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void tvAppsAreSentOnceAndOnlyNewOnesLater() {
        // Two TV launcher apps and one phone launcher app; only the leanback ones count as TV
        // apps.
        addActivity("org.test.tvone", Intent.CATEGORY_LEANBACK_LAUNCHER);
        addActivity("org.test.tvtwo", Intent.CATEGORY_LEANBACK_LAUNCHER);
        addActivity("org.test.phone", Intent.CATEGORY_LAUNCHER);
        pref.edit().putBoolean("acceptedPrivacyPolicy", true).putInt("userId", 5).apply();

        Robolectric.buildActivity(StartActivity.class).setup();
        CatalogServerRule.await(() -> pref.getString("appsSent", "").contains("org.test.tvtwo"));
        // Once everything is sent, appsToSend is expected to hold the literal text "null".
        assertEquals("null", pref.getString("appsToSend", ""));
        assertTrue(pref.getString("appsSent", "").contains("org.test.tvone"));
        assertFalse(pref.getString("appsSent", "").contains("org.test.phone"));

        addActivity("org.test.tvthree", Intent.CATEGORY_LEANBACK_LAUNCHER);
        // Clears the log so the TVSTORE line checked below can only come from this second start.
        ShadowLog.clear();
        Robolectric.buildActivity(StartActivity.class).setup();
        CatalogServerRule.await(() -> pref.getString("appsSent", "").contains("org.test.tvthree"));
        assertEquals("null", pref.getString("appsToSend", ""));
        boolean onlyNew = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TVSTORE")) {
            // The exact message must list org.test.tvthree alone, which shows that the two apps
            // already sent were left out of the second upload.
            onlyNew |= item.msg.equals("apps to send : [org.test.tvthree]");
        }
        assertTrue(onlyNew);
    }

    @Test
    public void appsStayToSendWhenTheServerAnswersAnError() {
        addActivity("org.test.tvone", Intent.CATEGORY_LEANBACK_LAUNCHER);
        pref.edit().putBoolean("acceptedPrivacyPolicy", true).putInt("userId", 5).apply();
        // Appending missing/ keeps the server reachable but points the requests at a path it
        // answers with an error.
        System.setProperty("goko.catalog.url", System.getProperty("goko.catalog.url") + "missing/");
        Robolectric.buildActivity(StartActivity.class).setup();
        CatalogServerRule.await(() -> pref.getString("appsToSend", "").contains("org.test.tvone"));
        // The first wait only shows that the app was queued. The checks after awaitAnswers show
        // that the server's error answer neither cleared appsToSend nor moved the app into
        // appsSent.
        CatalogServerRule.awaitAnswers();
        assertTrue(pref.getString("appsToSend", "").contains("org.test.tvone"));
        assertFalse(pref.getString("appsSent", "").contains("org.test.tvone"));
    }

    @Test
    public void newUserWithPurchaseIsPremium() {
        // remove.ad.1 is not in the billing stub's product table, but it is owned all the same.
        // The start is expected to consume it, while the owned products still make the new user
        // premium.
        InAppBillingService.addPurchaseForTest(app, "remove.ad.1");
        InAppBillingService.addPurchaseForTest(app, "remove.ad.4");
        pref.edit().putBoolean("acceptedPrivacyPolicy", true).apply();

        assertEquals(MainActivity.class.getName(), startAndFollow());
        assertTrue(pref.getBoolean("userPremium", false));
        assertEquals(1, pref.getInt("userId", 0));
        assertFalse(new InAppBillingService(app).getPurchases().contains("remove.ad.1"));
    }
}
