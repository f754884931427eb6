// Stand-in for Google Mobile Ads' full-screen ad (com.google.android.gms.ads.InterstitialAd): no ad
// network is reached; a requested ad is ready at once, and showing it logs and closes it again, so it
// must be loaded anew before the next show, as a real one must.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls onAdClosed at once; a real ad calls onAdOpened and closes only when the user dismisses
     * it.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.d("Ads", "interstitial shown (stand-in: nothing drawn)");
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
