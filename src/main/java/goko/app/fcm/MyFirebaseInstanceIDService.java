package goko.app.fcm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import goko.app.util.LogHelper;

//Register for the app id (fcm token)

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private LogHelper logHelper;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        logHelper = new LogHelper();
        logHelper.info("onTokenRefresh");

        // mark the gcm token as not being sent to server
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Cleared before the new token is stored, so "gcmTokenServer" reads true only once the
        // server has confirmed the current token.
        sharedPreferences.edit().putBoolean("gcmTokenServer", false).apply();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Saving reg id to shared preferences
        sharedPreferences.edit().putString("gcmToken", refreshedToken).apply();
        logHelper.info("Refreshed token");
    }
}
