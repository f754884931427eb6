// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): no ad network is
// reached; a requested banner "loads" at once as an empty view that draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fires onAdLoaded at once with no ad size or unit id set; the real view throws without them.
     */
    public void loadAd(AdRequest adRequest) {
        Log.d("Ads", "banner requested (stand-in: empty banner)");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
