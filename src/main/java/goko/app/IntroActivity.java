/*
 * Shows an AppIntro slideshow with up to two slides, chosen by device, and opens MainActivity
 * straight away when neither slide applies. The screenshots slide needs SDK above 23 and the
 * package goko.ws2. The shortcuts slide needs SDK above 24. Every path ends in startMainActivity,
 * which stores "showIntro" as false.
 */
package goko.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

import goko.app.util.Device;
import goko.app.util.MyApp;

public class IntroActivity extends AppIntro {


    private boolean screenshot = false;
    private boolean shortcut = false;
    private boolean slide = false;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        new MyApp().sendScreenName("Intro Screen");

        // Example: on SDK 25 with package goko.ws2 both slides are added. On SDK 24 with another
        // package none are added, so MainActivity opens directly.
        if (new Device().getAndroidSdk() > 23
                && getPackageName().equals("goko.ws2")) {
            slide = true;
            screenshot = true;
            addSlide(AppIntroFragment.newInstance
                    (
                            getString(R.string.sreenshots),
                            getString(R.string.screenshots_info),
                            R.drawable.frame_screenshot_half,
                            getApplicationContext().getResources().getColor(R.color.colorPrimary)
                    )
            );
        }

        if (new Device().getAndroidSdk() > 24) {
            slide = true;
            shortcut = true;
            addSlide(AppIntroFragment.newInstance
                    (
                            getString(R.string.shortcuts),
                            getString(R.string.shortcuts_info),
                            R.drawable.frame_shortcut_half,
                            getApplicationContext().getResources().getColor(R.color.colorPrimary)
                        )
            );
        }

        if (slide) {
            showSkipButton(false);
            setProgressButtonEnabled(true);
        } else {
            // No slide was shown, so there is no fragment to pass.
            startMainActivity(null);
        }
    }

    public void onDonePressed(Fragment currentFragment) {
        startMainActivity(currentFragment);
    }

    /**
     * Saves the flag first, then lets AppIntro handle the done step and starts MainActivity.
     * finish removes the intro from the back stack.
     */
    private void startMainActivity(Fragment currentFragment) {

        final SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mPref.edit().putBoolean("showIntro", false).apply();

        super.onDonePressed(currentFragment);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
