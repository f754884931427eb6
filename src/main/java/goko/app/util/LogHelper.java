package goko.app.util;

import android.util.Log;

/**
 * Everything is logged at debug level under one fixed tag, so filter logcat by that tag.
 */
public class LogHelper {

    public void info(String message) {
        Log.d("TVSTORE", message);
    }

    public void info(String name, String message) {
        Log.d("TVSTORE", name + " : " + message);
    }
}
