/*
 * Decides whether and when ads show for one screen. The owner calls setBannerAd for a banner,
 * calls setInterstitialAd once, and then calls showInterstitialAd on each search. The search count
 * lives in this object, so it starts again with every new Ad. The premium flag and the server
 * settings are read from the default shared preferences at each setup call.
 */
package goko.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial ads, none of either for a premium user ("userPremium").
 * <p>
 * Interstitial rule, from the values StartActivity stores from the server: it is on when
 * "advertFull" is 1, and it is then shown at every "advertCount"-th search made in the screen that
 * holds this Ad (the advertCount-th, 2 * advertCount-th, ...); an advertCount of 0 or less shows none.
 * A search whose ad has not loaded yet shows none.
 */
public class Ad {

    private final Context mContext;
    private final SharedPreferences mPref;
    private InterstitialAd mInterstitialAd;
    /**
     * Read again by each setInterstitialAd call. It is used only once mInterstitialAd exists, and
     * then it is above zero, so the modulo never divides by zero.
     */
    private int mAdvertCount;
    /**
     * Counts searches since this Ad was made. With advertCount 3, searches 3, 6 and 9 reach the
     * isLoaded check.
     */
    private int mSearchCount = 0;

    public Ad(Context context) {
        mContext = context;
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private boolean isPremium() {
        return mPref.getBoolean("userPremium", false);
    }

    /**
     * The banner's layout stays hidden until a banner has loaded, and for a premium user no banner
     * is requested at all.
     */
    public void setBannerAd(final LinearLayout linearLayout, AdView adView) {
        // Hidden first, so nothing shows while loading, after a failed load, or for a premium
        // user.
        linearLayout.setVisibility(View.GONE);
        if (isPremium()) {
            return;
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                linearLayout.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setInterstitialAd() {
        mAdvertCount = mPref.getInt("advertCount", 0);
        if (isPremium() || mPref.getInt("advertFull", 0) != 1 || mAdvertCount <= 0) {
            return;
        }
        // Stays null when any condition above fails, which makes showInterstitialAd return at
        // once.
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial shows once; load the next one
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called on every search.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd == null) {
            return;
        }
        // A search still counts when the ad is not loaded yet, so the next chance comes another
        // full advertCount later.
        mSearchCount++;
        if (mSearchCount % mAdvertCount == 0 && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
