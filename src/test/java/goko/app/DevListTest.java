/*
 * Checks DevListActivity against the catalog server. Once the info line is filled, the first test
 * checks that line and the first row. It then checks that tapping a row starts AppListActivity
 * with the developer's id, a list type and the developer's name. With the devs data removed, the
 * second test checks the error state and that retry loads the list. row() measures and lays out
 * the window on each call, because the RecyclerView only creates view holders after layout.
 */
package goko.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The developers list: rows and info line from getDevs, a tap opens the developer's apps, retry after an error. */
@RunWith(RobolectricTestRunner.class)
public class DevListTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    private static RecyclerView.ViewHolder row(DevListActivity activity, int position) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return ((RecyclerView) activity.findViewById(R.id.recyclerview_devs)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsDevelopersAndOpensTheirApps() {
        final DevListActivity activity = Robolectric.buildActivity(DevListActivity.class).setup().get();
        final TextView info = (TextView) activity.findViewById(R.id.textview_dev_info);
        // The info text starts empty and is only set once the answer arrives, so non-empty text
        // marks a finished load.
        CatalogServerRule.await(() -> info.getText().length() > 0);

        assertEquals("6 developers make apps for Android TV", info.getText().toString());
        View first = row(activity, 0).itemView;
        assertEquals("Couch Labs", ((TextView) first.findViewById(R.id.textview_dev_name)).getText().toString());
        assertEquals("3 apps", ((TextView) first.findViewById(R.id.textview_dev_apps)).getText().toString());

        row(activity, 1).itemView.performClick();
        // The click only records the started activity on the application shadow, so the intent is
        // read back from there.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), started.getComponent().getClassName());
        // Extras are read with 0 as the default, so a missing extra fails the check instead of
        // matching. 11 is the list type this screen is expected to pass for one developer's apps.
        assertEquals(6, started.getIntExtra("DEV_ID", 0));
        assertEquals(11, started.getIntExtra("APP_TYPE", 0));
        assertEquals("Lumen Works", started.getStringExtra("CATEGORY_NAME"));
    }

    @Test
    public void failedRequestShowsErrorAndRetryLoads() throws Exception {
        // Without the devs array the server's getDevs throws on a null array and the request gets
        // a 500. The activity is expected to show that as an error.
        JsonElement devs = CatalogServerRule.server().data().remove("devs");
        final DevListActivity activity = Robolectric.buildActivity(DevListActivity.class).setup().get();
        final View retry = activity.findViewById(R.id.button_error);
        CatalogServerRule.await(() -> retry.getVisibility() == View.VISIBLE);
        // While the error shows, the content is hidden and the error text is the generic message
        // for a failed response.
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_content).getVisibility());
        assertEquals("Error in response", ((TextView) activity.findViewById(R.id.text_error)).getText().toString());

        CatalogServerRule.server().data().add("devs", devs);
        // The retry is clicked only after the data is restored, so the next request succeeds and
        // the content and error layouts swap visibility.
        retry.performClick();
        CatalogServerRule.await(() -> activity.findViewById(R.id.linearlayout_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_error).getVisibility());
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.recyclerview_devs)).getAdapter().getItemCount());
    }
}
