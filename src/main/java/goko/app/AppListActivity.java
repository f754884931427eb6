/*
 * Opens a single app list on a screen of its own. It passes its launch extras straight to
 * AppListFragment and turns the fragment's request to open an app into a start of AppActivity.
 */
package goko.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import goko.app.fragment.AppListFragment;

/**
 * Shows one app list outside the main screen: the new apps, the home screen's "more" lists, a
 * developer's apps. The extras it is started with (CATEGORY, CATEGORY_NAME, APP_TYPE and, for some
 * lists, COUNT, DEV_ID, SPECIAL) are handed to AppListFragment as its arguments.
 */
public class AppListActivity extends AppCompatActivity implements AppListFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("CATEGORY_NAME"));

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            AppListFragment fragment = new AppListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onFragmentInteraction(int action, Bundle data) {
        if (action == 99) { //99 => AppActivity with bundle
            Intent i = new Intent(this, AppActivity.class);
            // The fragment's bundle goes on whole under "bundle", the extra AppActivity reads for
            // APP and IMAGE_NAME.
            i.putExtra("bundle", data);
            startActivity(i);
        }
    }
}
