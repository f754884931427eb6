/*
 * Handles incoming push messages by posting one notification whose text is built from a count
 * carried in the "message" data field, but only when the "timeLastUsed" preference is about a day
 * old or more. Tapping the notification opens AppListActivity with extras for the new-in-past-day
 * category and that count.
 */
package goko.app.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import goko.app.AppListActivity;
import goko.app.Options;
import goko.app.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private SharedPreferences sharedPreferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Data2: " + remoteMessage.getData().get("message"));

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // dont send notification if the app was used in the past 24hours
        if (System.currentTimeMillis() - sharedPreferences.getLong("timeLastUsed", 0) > 86399990L) {
            // Reached only when more than 86399990 ms (10 ms under a day) have passed since
            // "timeLastUsed"; a missing value reads as 0, so the notification is always posted
            // then.
            sendNotification(remoteMessage.getData().get("message"));
        }
    }

    private void sendNotification(String messageBody) {
        int notificationCount = 0;
        try {
            // A null or non-numeric message makes parseInt throw; the exception is swallowed and
            // the count stays 0, which then selects the multi text.
            notificationCount = Integer.parseInt(messageBody);
        } catch (Exception e) {
        }
        String notificationMessage;
        if (notificationCount == 1) {
            notificationMessage = String.format(getString(R.string.notification_text_single), notificationCount);
        }
        else {
            notificationMessage = String.format(getString(R.string.notification_text_multi), notificationCount);
        }

        //define Intent
        Intent intent = new Intent(this, AppListActivity.class);
        intent.putExtra("CATEGORY", 0);
        intent.putExtra("CATEGORY_NAME", getString(R.string.apps_new_past_day));
        intent.putExtra("APP_TYPE", Options.TYPE_APPS_NEW_COUNT);
        intent.putExtra("COUNT", notificationCount);
        // If AppListActivity is already in the task, the activities above it are closed and it
        // receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(String.format(getString(R.string.notification_title), getString(R.string.technology)))
                .setContentText(notificationMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one rather than adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        // Lollipop and later get the ic_notification drawable; older versions fall back to the
        // launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification : R.mipmap.ic_launcher;
    }

}
