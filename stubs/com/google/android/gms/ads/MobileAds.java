// Stand-in for Google Mobile Ads' SDK entry point (com.google.android.gms.ads.MobileAds): nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        // Only logs the application code; the real MobileAds.initialize starts the Mobile Ads SDK
        // with it.
        Log.d("Ads", "initialize " + applicationCode);
    }
}
