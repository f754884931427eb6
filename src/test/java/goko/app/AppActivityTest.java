/*
 * Drives AppActivity through Robolectric against the catalog data that CatalogServerRule serves,
 * checking the info rows, screenshots, menu actions, favourite count and the error-and-retry path.
 * Each test builds an App from the server's own JSON, opens the page with it in the intent's
 * bundle, waits for the content to appear, then reads or clicks rows through helpers that first
 * lay the window out. Some tests edit the server's JSON before or after opening to shape what the
 * page receives.
 */
package goko.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import goko.app.model.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AppActivity, the app page: info rows, screenshots, menu actions, favourite, error and retry. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    /**
     * Returns the server's own JsonObject for the app, not a copy, so changes to it alter what the
     * server answers; an unknown id fails the test.
     */
    private static JsonObject json(int id) throws Exception {
        for (JsonElement e : CatalogServerRule.server().data().getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("id_app").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** The app as the lists get it from the server, whose app lists add name_dev. */
    private static App app(int id, String devName) throws Exception {
        // Parsed from the same JSON the server holds, so the App in the intent matches the server
        // except for the developer name set here.
        App app = new Gson().fromJson(json(id), App.class);
        app.setNameDev(devName);
        return app;
    }

    private static AppActivity open(App app, boolean wait) {
        return open(app, null, wait);
    }

    private static AppActivity open(App app, String imageName, boolean wait) {
        Bundle bundle = new Bundle();
        // The activity reads the App and an optional image file name from a bundle stored under
        // the extra "bundle"; a null image name is passed as it is.
        bundle.putSerializable("APP", app);
        bundle.putString("IMAGE_NAME", imageName);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        // The error test passes false because its content never becomes visible.
        if (wait) {
            final View content = activity.findViewById(R.id.linearlayout_content);
            CatalogServerRule.await(() -> content.getVisibility() == View.VISIBLE);
        }
        return activity;
    }

    private static List<String> rows(AppActivity activity) {
        // The decor is measured and laid out at 480 by 1600 so the RecyclerView binds its rows;
        // without a layout, findViewHolderForAdapterPosition returns null.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recyclerview_appinfo);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_info)).getText().toString());
        }
        return texts;
    }

    private static void clickRow(AppActivity activity, int position) {
        // Laying out first makes sure the row's view holder exists after earlier clicks changed
        // the rows.
        rows(activity);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recyclerview_appinfo);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void showsInfoRowsDeveloperAndFoldingTexts() throws Exception {
        // A 7 by 5 PNG is written to the app's private files under the name passed as IMAGE_NAME;
        // a logo 7 pixels wide shows the page drew its logo from that file.
        FileOutputStream stream = RuntimeEnvironment.getApplication().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        AppActivity activity = open(app(101, "Northwind Studio"), "bitmap.png", true);
        assertEquals("Rainy Day Radio", activity.getSupportActionBar().getTitle());
        assertEquals(7, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview_logo)).getDrawable()).getBitmap().getWidth());
        // Eight rows in this order: type, price, rating, downloads, developer, short description,
        // then the folded full description and changelog.
        assertEquals(Arrays.asList("App", "Free", "4.5 stars from 12840 ratings", "500,000+ downloads",
                "Northwind Studio", "Internet radio for the living room.", "full description", "changelog"), rows(activity));

        ImageView icon = (ImageView) ((RecyclerView) activity.findViewById(R.id.recyclerview_appinfo)).getChildAt(0).findViewById(R.id.image_info);
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#2c397f"), PorterDuff.Mode.SRC_IN), icon.getColorFilter());

        // Clicking a folded text row unfolds it and clicking again folds it; rows 6 and 7 are open
        // together before row 6 is closed.
        clickRow(activity, 6);
        clickRow(activity, 7);
        List<String> unfolded = rows(activity);
        assertEquals("Thousands of radio stations.\n\nSleep timer and favourites.", unfolded.get(6));
        assertEquals("Faster station search.", unfolded.get(7));
        clickRow(activity, 6);
        assertEquals("full description", rows(activity).get(6));

        // The developer row opens the developer's list, passing the dev id from the app data and
        // the name as the list title.
        clickRow(activity, 4);
        Intent dev = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), dev.getComponent().getClassName());
        assertEquals(2, dev.getIntExtra("DEV_ID", 0));
        assertEquals("Northwind Studio", dev.getStringExtra("CATEGORY_NAME"));

        RecyclerView screens = (RecyclerView) activity.findViewById(R.id.recyclerview_screenshots);
        // App 101 has two screenshots, and at least one of them is laid out.
        assertEquals(2, screens.getAdapter().getItemCount());
        assertTrue(screens.getChildCount() > 0);
    }

    /** A paid game without ratings, short description or changelog: the optional rows are left out. */
    @Test
    public void leavesOutOptionalRows() throws Exception {
        // Both edits reach the server and, through app(), the App passed to the page, since json
        // returns the stored object.
        json(204).addProperty("rating_count", 0);
        json(204).addProperty("short_description", "");
        AppActivity activity = open(app(204, "Pixel Forge"), true);
        // With no ratings, an empty short description and no changelog, those rows are left out,
        // so the developer row moves to index 3 and the full description to 4.
        assertEquals(Arrays.asList("Game", "0.99 $", "10,000+ downloads", "Pixel Forge", "full description"), rows(activity));
        clickRow(activity, 3);
        assertEquals(3, Shadows.shadowOf(activity).getNextStartedActivity().getIntExtra("DEV_ID", 0));
        clickRow(activity, 4);
        assertEquals("Endless and timed modes.", rows(activity).get(4));
    }

    @Test
    public void menuOpensStoreShareVideoAndReport() throws Exception {
        AppActivity activity = open(app(101, "Northwind Studio"), true);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        // App 101 has a video, so its item is shown; app 102 below has none and hides it.
        assertTrue(menu.findItem(R.id.action_video).isVisible());

        // The store link carries a referrer query, while the shared text below uses the bare link.
        menu.performIdentifierAction(R.id.action_store, 0);
        assertEquals("https://play.google.com/store/apps/details?id=org.example.rainyradio&referrer=utm_source%3Dcatalog",
                shadow.getNextStartedActivity().getDataString());

        menu.performIdentifierAction(R.id.action_share, 0);
        // Share goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Rainy Day Radio:\nhttps://play.google.com/store/apps/details?id=org.example.rainyradio\n"));

        menu.performIdentifierAction(R.id.action_video, 0);
        assertEquals("https://www.youtube.com/watch?v=radio101", shadow.getNextStartedActivity().getDataString());

        menu.performIdentifierAction(R.id.action_report, 0);
        Intent report = shadow.getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(101, report.getIntExtra("appId", 0));
        assertEquals("Rainy Day Radio", report.getStringExtra("appName"));

        AppActivity noPromo = open(app(102, "Couch Labs"), true);
        assertFalse(((Toolbar) noPromo.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_video).isVisible());
    }

    /** A known user's favourite is kept here and counted by the server (a new page shows it). */
    @Test
    public void favouriteTogglesForKnownUser() throws Exception {
        // With userId 7 stored, a tap on the star both marks the app here and sends the change to
        // the server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("userId", 7).commit();
        AppActivity activity = open(app(101, "Northwind Studio"), true);
        final TextView count = (TextView) activity.findViewById(R.id.textview_favo_count);
        assertEquals("40", count.getText().toString());

        activity.findViewById(R.id.imageview_favo).performClick();
        assertTrue(new Favo(activity).isFavo(101));
        // The count only moves to 41 once the server answers, so it is awaited rather than read at
        // once.
        CatalogServerRule.await(() -> "41".equals(count.getText().toString()));

        // A fresh page reads 41 from the server, showing the server counted the favourite; a
        // second tap removes it and the count goes back to 40.
        AppActivity again = open(app(101, "Northwind Studio"), true);
        final TextView countAgain = (TextView) again.findViewById(R.id.textview_favo_count);
        assertEquals("41", countAgain.getText().toString());
        again.findViewById(R.id.imageview_favo).performClick();
        assertFalse(new Favo(activity).isFavo(101));
        CatalogServerRule.await(() -> "40".equals(countAgain.getText().toString()));
    }

    @Test
    public void failedLoadShowsErrorAndRetries() throws Exception {
        App radio = app(101, "Northwind Studio");
        // The App is built before its JSON is removed, so the page opens with app 101 while the
        // server has no record of it and answers 404.
        CatalogServerRule.server().data().getAsJsonArray("apps").remove(json(101));
        AppActivity activity = open(radio, false);
        final TextView error = (TextView) activity.findViewById(R.id.text_error);
        CatalogServerRule.await(() -> error.getVisibility() == View.VISIBLE);
        // The server's status text is shown as the error, and the content stays hidden.
        assertEquals("404 NOT FOUND", error.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_content).getVisibility());

        // After reset the server has app 101 again, so the retry button's reload fills the page
        // and hides the error layout.
        CatalogServerRule.server().reset();
        activity.findViewById(R.id.button_error).performClick();
        final View content = activity.findViewById(R.id.linearlayout_content);
        CatalogServerRule.await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_error).getVisibility());
        assertEquals("Northwind Studio", rows(activity).get(4));
    }
}
