/*
 * Plays the two Firebase deliveries by starting the app's services directly: a token refresh to
 * MyFirebaseInstanceIDService and a data message to MyFirebaseMessagingService. The tests then
 * check the default preferences and the notifications posted through Robolectric's
 * NotificationManager shadow. deliver() passes the new-apps count in the intent's "message" extra.
 */
package goko.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import goko.app.fcm.MyFirebaseInstanceIDService;
import goko.app.fcm.MyFirebaseMessagingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The host's Firebase deliveries played by starting the app's services: token and new-apps message. */
@RunWith(RobolectricTestRunner.class)
public class FcmTest {

    @Rule
    public CatalogServerRule catalog = new CatalogServerRule();

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static ShadowNotificationManager notifications() {
        return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void deliver(String count) {
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", count))
                .create().startCommand(0, 1);
    }

    @Test
    public void deliveredTokenIsStoredForSending() {
        // Marks the token as already sent, so reading false afterwards shows that the refresh
        // reset the flag.
        prefs.edit().putBoolean("gcmTokenServer", true).apply();
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = prefs.getString("gcmToken", "");
        assertFalse(token.isEmpty());
        // The default is true, so the flag must have been stored as false.
        assertFalse(prefs.getBoolean("gcmTokenServer", true));
    }

    @Test
    public void messageBecomesNewAppsNotification() {
        deliver("3");
        // The test expects id 0 for the notification the service posts. The second delivery below
        // is expected to replace it rather than add one.
        Notification notification = notifications().getNotification(0);
        assertEquals("3 new apps were added", Shadows.shadowOf(notification).getContentText().toString());
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppListActivity.class.getName(), open.getComponent().getClassName());
        // The tap opens the app list with type 3 and carries the delivered count.
        assertEquals(3, open.getIntExtra("APP_TYPE", 0));
        assertEquals(3, open.getIntExtra("COUNT", 0));

        deliver("1");
        // A count of 1 takes the singular text, and the notification count stays at one.
        assertEquals("1 new app was added", Shadows.shadowOf(notifications().getNotification(0)).getContentText().toString());
        assertEquals(1, notifications().size());
    }

    @Test
    public void noNotificationWhenUsedInPastDay() {
        // A last use an hour ago falls within the past day, so the message is expected to post
        // nothing.
        prefs.edit().putLong("timeLastUsed", System.currentTimeMillis() - 3600000L).apply();
        deliver("3");
        assertEquals(0, notifications().size());
    }
}
