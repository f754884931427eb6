// Stand-in for Google Play services' availability check (com.google.android.gms.common.GoogleApiAvailability):
// the stand-in services of this build are always there, so the check answers SUCCESS and no error
// needs resolving.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        // Always false, whatever the code; the real check answers true for codes such as
        // SERVICE_MISSING.
        return false;
    }

    // No error is user-resolvable here, so there is no dialog to offer.
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
