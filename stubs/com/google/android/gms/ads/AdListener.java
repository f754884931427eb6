// Stand-in for Google Mobile Ads' ad event callbacks (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

/**
 * Declares only two of the real listener's callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
