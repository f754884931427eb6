/*
 * Runs as a Robolectric test with native graphics, so the final view tree can be drawn into a real
 * bitmap. The catalog and icon URLs reach the app only through system properties, so they are set
 * before the first activity is built.
 */
package goko.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import goko.catalog.CatalogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the catalog replacement on port
 * goko.port (8080), points the app at it, launches the launcher activity as Android does, follows
 * each activity it starts, then prints the screen that shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogServer server = CatalogServer.start(Integer.getInteger("goko.port", 8080));
        System.setProperty("goko.catalog.url", server.getBaseUrl());
        // Icons come from the same server, at the base URL with the API path replaced by /img/.
        System.setProperty("goko.icon.url", server.getBaseUrl().replace(CatalogServer.API_PATH, "/img/"));
        System.out.println("catalog: " + server.getBaseUrl());

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Keeps the last activity that stayed open. An activity that finished during setup counts
        // only when nothing has been shown yet, so a launcher that forwards and finishes is not
        // reported unless it is the only screen.
        Activity shown = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            if (!activity.isFinishing() || shown == null) {
                shown = activity;
            }
            intent = null;
            // Polls for up to five seconds for the next activity start, idling the main looper and
            // sleeping 20 ms between tries so background answers can arrive. If no start comes,
            // intent stays null and the chain ends.
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(20);
            }
        }
        System.out.println("screen: " + shown.getClass().getSimpleName());

        View decor = shown.getWindow().getDecorView();
        // The decor view is measured at exactly 480 by 800 and laid out before drawing, because a
        // view that has not been measured has no size to draw into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
