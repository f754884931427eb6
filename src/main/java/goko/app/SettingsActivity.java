/*
 * Shows the settings screen by putting SettingsFragment over the whole content area with the
 * framework fragment manager, which that fragment type needs.
 */
package goko.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import goko.app.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment, a framework PreferenceFragment.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.screen_settings);
        // Only on first start; a recreated activity gets its fragment back from the fragment
        // manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
