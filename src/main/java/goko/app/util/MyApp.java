/*
 * Creates one analytics tracker when the process starts and keeps it in a static field, so any
 * MyApp instance, even one never attached as the application, reports screen views through it.
 */
package goko.app.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The application. It makes the one analytics tracker at start; screens create a plain
 * {@code new MyApp()} just to call sendScreenName, so everything goes through the static tracker.
 */
public class MyApp extends Application {

    private static final String TRACKING_ID = "YOUR_TRACKING_ID";

    /**
     * Null until onCreate has run, so tracker() and sendScreenName need the application created
     * first.
     */
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
    }

    public static Tracker tracker() {
        return sTracker;
    }

    public void sendScreenName(String screenName) {
        // The name is set before the hit is built and sent, so the screen view carries it.
        sTracker.setScreenName(screenName);
        sTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
