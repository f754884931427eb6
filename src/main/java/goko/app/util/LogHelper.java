/*
 * Writes debug-level messages under the shared Constant.TAG tag, optionally as name : message.
 */
package goko.app.util;

import android.util.Log;

import goko.lib.Constant;

public class LogHelper {

    public void info(String message) {
        Log.d(Constant.TAG, message);
    }

    public void info(String name, String message) {
        Log.d(Constant.TAG, name + " : " + message);
    }
}
