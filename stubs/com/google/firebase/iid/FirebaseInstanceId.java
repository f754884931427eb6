// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): the token is a random
// id made once on this install and kept in the stand-in's own preferences. Until an instance-id
// service has run (and so given this class the app's context), there is no token and getToken()
// returns null.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static Context appContext;

    static void attach(Context context) {
        appContext = context.getApplicationContext();
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (appContext == null) {
            return null;
        }
        SharedPreferences preferences = appContext.getSharedPreferences("firebase_instance_id_standin", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            // Made at once and locally; the real getToken may return null while it fetches a token
            // from Firebase.
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
