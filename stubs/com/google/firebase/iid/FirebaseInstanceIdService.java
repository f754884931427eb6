// Stand-in for Firebase's token-refresh service (com.google.firebase.iid.FirebaseInstanceIdService).
// The host's part, telling the app its token is (re)made, is played by starting the app's subclass with
// an intent of action ACTION ("com.google.firebase.INSTANCE_ID_EVENT"): onStartCommand then calls
// onTokenRefresh on the main thread and stops.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FirebaseInstanceId.attach(this);
        if (intent != null && ACTION.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
