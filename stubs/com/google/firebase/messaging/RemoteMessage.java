// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage), made from
// the extras of the intent that delivers it: "from" is the sender, all other extras are the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        String sender = null;
        if (extras != null) {
            sender = extras.getString("from");
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Every non-null extra but "from" becomes a data entry via String.valueOf; the
                // real class leaves out reserved keys such as those starting with "google.".
                if (!"from".equals(key) && value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
        from = sender;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
