/*
 * Shows the about screen by putting AboutFragment over the whole content area with the framework
 * fragment manager, which that fragment type needs.
 */
package goko.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import goko.app.fragment.AboutFragment;

/**
 * Hosts AboutFragment, a framework PreferenceFragment.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.screen_about);
        // A recreated activity already gets its fragment back, so a new one is made only on first
        // start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new AboutFragment()).commit();
        }
    }
}
