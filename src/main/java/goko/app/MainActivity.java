/*
 * Hosts the drawer-based main screen. Each drawer choice runs through onNavigationItemSelected,
 * which either swaps a fragment into the content frame with an argument bundle or starts a
 * separate activity. The launch intent decides the first entry shown: shared plain text opens menu
 * index 8 and keeps the text in mPackage, the three custom actions open indexes 1, 3 and 5, and a
 * plain fresh start opens index 0. Fragments call back through onFragmentInteraction, which either
 * opens AppActivity or routes a menu index through selectFragment, first storing any bundle in
 * mBundle for the category entries. mSelectedId tracks the shown fragment's item id; it blocks
 * duplicates, drives the custom Back steps and survives recreation through saved state.
 */
package goko.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import goko.app.fcm.FCM;
import goko.app.fragment.AppFragment;
import goko.app.fragment.AppListFragment;
import goko.app.fragment.CategoryFragment;
import goko.app.fragment.HomeFragment;
import goko.app.fragment.SuggestFragment;
import goko.app.util.CustomException;
import goko.lib.Constant;

/**
 * Main of the app. It contains all the fragments
 */
@SuppressWarnings("ConstantConditions")
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        CategoryFragment.OnFragmentInteractionListener,
        SuggestFragment.OnFragmentInteractionListener,
        AppListFragment.OnFragmentInteractionListener,
        AppFragment.OnFragmentInteractionListener,
        HomeFragment.OnFragmentInteractionListener {

    static {
        // Turns on the support library's vector drawable loading from resources for the whole
        // process. The static block runs once when the class loads, before the first onCreate
        // inflates any layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    private FragmentManager fragmentManager;
    /**
     * Menu item id, not index, of the entry whose fragment is shown; zero until the first fragment
     * is committed. Entries that only start an activity never change it.
     */
    private int mSelectedId;

    private Toolbar toolbar;
    private FrameLayout frameLayout;
    private FrameLayout frameLayoutDetail;
    /**
     * Text shared in through ACTION_SEND. It is passed as APP_PACKAGE when nav_addApp is chosen
     * and then reset to an empty string; it stays null if nothing was ever shared.
     */
    private String mPackage;
    private boolean mIsTabletLayout;
    private SharedPreferences sharedPreferences;
    /**
     * Bundle last handed over by onFragmentInteraction(int, Bundle). The nav_apps_category and
     * nav_games_category cases use it as their fragment arguments and read CATEGORY_NAME from it,
     * so it must be set before either entry is chosen.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both are fetched before setupView because setupView reads the premium flag from the
        // preferences, and the fragment selection below needs the manager.
        fragmentManager = getSupportFragmentManager();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The drawer and its menu must exist before any selectFragment call below, since that call
        // looks items up in navigationView's menu.
        setupView();
        if (savedInstanceState != null) {
            // The restored fragment's entry, so Back still goes up one level after a rotation.
            mSelectedId = savedInstanceState.getInt("selectedId");
        }

        // Get the intent that started this activity
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // The share branch selects index 8 only when the type is exactly text/plain. Any other
        // shared type selects nothing, leaving the frame as restored or empty. ACTION_SEND without
        // EXTRA_TEXT falls to the switch default instead.
        if (Intent.ACTION_SEND.equals(action) && intent.hasExtra(Intent.EXTRA_TEXT) && type != null) {
            if ("text/plain".equals(type)) {
                mPackage = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Removed so later reads of this intent no longer see the shared text.
                intent.removeExtra(Intent.EXTRA_TEXT); //consume the shared text
                selectFragment(8);
            }
        } else if(action != null) {
            // These custom actions pick a menu index even when state was restored. If the restored
            // mSelectedId already matches that entry, onNavigationItemSelected skips adding the
            // fragment again.
            switch (action) {
                case "android.intent.action.APPS":
                    selectFragment(1);
                    break;
                case "android.intent.action.GAMES":
                    selectFragment(3);
                    break;
                case "android.intent.action.WATCHFACES":
                    selectFragment(5);
                    break;
                default:
                    // If general start
                    if (savedInstanceState == null) {
                        // Only a fresh start selects index 0; on recreation the fragment manager
                        // brings back the previous fragment by itself.
                        selectFragment(0);
                    }
                    break;
            }
        } else {
            // If general start
            if (savedInstanceState == null) {
                selectFragment(0);
            }
        }

        //check and then send token to server
        if(!sharedPreferences.getBoolean("gcmTokenServer", false) && !sharedPreferences.getString("gcmToken", "").equals("") && sharedPreferences.getInt("userId", 0) !=0) {
            try {
                Log.d(Constant.TAG, "send token to server");
                new FCM().sendRegistrationToServer(getApplicationContext());
            } catch (CustomException e) {
                e.printStackTrace();
            }
        }

        // Records the creation time in epoch milliseconds on every onCreate, including recreation.
        // apply writes asynchronously.
        sharedPreferences.edit().putLong("timeLastUsed", System.currentTimeMillis()).apply();
    }

    /**
     * Builds the toolbar, drawer toggle, navigation menu and header texts. It reads
     * sharedPreferences, so it must run after that field is assigned.
     */
    private void setupView() {
        // Set a Toolbar to replace the ActionBar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set up content view
        frameLayout = (FrameLayout) findViewById(R.id.content_frame);

        // Set up the navigation drawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Set drawer toggle
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registered as a drawer listener so the toggle icon follows drawer slides; its initial
        // state is synced later in onPostCreate.
        drawerLayout.addDrawerListener(drawerToggle);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Hiding keeps the item in the menu, so Menu.getItem still counts it, and selecting it by
        // index still works.
        navigationView.getMenu().findItem(R.id.nav_watchfaces).setVisible(false);
        if(sharedPreferences.getBoolean("userPremium", false)) {
            // Premium users see the nav_ad entry retitled as donate; choosing it still starts
            // BillingActivity.
            navigationView.getMenu().findItem(R.id.nav_ad).setTitle(getString(R.string.donate));
        }
        navigationView.setNavigationItemSelectedListener(this);

        // Get nav_header view
        View header = navigationView.getHeaderView(0);

        RelativeLayout layout = (RelativeLayout) header.findViewById(R.id.layout_header);
        // Tapping the header opens this app's own store page in a viewer, then finishes this
        // activity.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)));
                finish();
            }
        });

        TextView textViewName = (TextView) header.findViewById(R.id.textView_name);
        textViewName.setText(getResources().getString(R.string.app_name_identifier));

        TextView textViewVersion = (TextView) header.findViewById(R.id.textView_version);
        TextView textViewType = (TextView) header.findViewById(R.id.textView_type);

        if(sharedPreferences.getBoolean("userPremium", false)) {
            textViewType.setText(getResources().getString(R.string.pro_version));
        } else {
            textViewType.setText(getResources().getString(R.string.free_version));
        }

        // The version label shows the installed package's versionName. If NameNotFoundException is
        // thrown, it is only logged and the label keeps its layout text.
        try {
            assert textViewVersion != null;
            textViewVersion.setText(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key so Back keeps the right level after recreation.
        outState.putInt("selectedId", mSelectedId);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes Back first and only closes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Back climbs one menu level. An apps or games list goes to index 0, and a category
            // list goes to index 1 or 3. Any other entry falls to the default Back, which finishes
            // the activity because no transaction here is added to the back stack.
            switch(mSelectedId) {
                case R.id.nav_apps:
                case R.id.nav_games:
                    selectFragment(0);
                    break;
                case R.id.nav_apps_category:
                    selectFragment(1);
                    break;
                case R.id.nav_games_category:
                    selectFragment(3);
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Get new apps count
        int appsNew = sharedPreferences.getInt("appsNewCount", 0);
        // The new-apps action is visible only while the stored appsNewCount is positive, with the
        // count formatted into apps_new; for example, 7 gives apps_new formatted with 7.
        MenuItem item = menu.findItem(R.id.action_apps_new);
        if(appsNew > 0) {
            item.setVisible(true);
            item.setTitle(String.format(getString(R.string.apps_new), appsNew));
        } else {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.action_apps_new) {
            int appsNew = sharedPreferences.getInt("appsNewCount", 0);
            String categoryName;
            // Counts above 50 are capped. For example, 120 new apps open the 50 newest under
            // apps_newest, 1 uses the singular app_new, and 2 to 50 use apps_new.
            if(appsNew > 50) {
                appsNew = 50;
                categoryName = String.format(getString(R.string.apps_newest), appsNew);
            } else {
                categoryName = String.format(getString(appsNew == 1 ? R.string.app_new : R.string.apps_new), appsNew);
            }

            // AppListActivity gets category 0, the formatted title, TYPE_APPS_NEW_COUNT and the
            // capped count under COUNT.
            startActivity(new Intent(getApplicationContext(), AppListActivity.class).putExtra("CATEGORY", 0).putExtra("CATEGORY_NAME", categoryName).putExtra("APP_TYPE", Options.TYPE_APPS_NEW_COUNT).putExtra("COUNT", appsNew));
            // Hides the action in this menu instance only; appsNewCount itself is not changed
            // here, so a re-created options menu shows the action again.
            item.setVisible(false);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Hide not selected items
        if (item != navigationView.getMenu().getItem(2)) {
            navigationView.getMenu().getItem(2).setVisible(false);
        }
        if (item != navigationView.getMenu().getItem(4)) {
            navigationView.getMenu().getItem(4).setVisible(false);
        }

        // The drawer closes on every selection, including a repeat of the current entry.
        drawerLayout.closeDrawer(GravityCompat.START);

        // Choosing the entry already shown does nothing more. This also means a new mBundle for
        // the category entry that is already current is not applied.
        if(mSelectedId != item.getItemId()) { //prevent duplicate fragments

            Class fragmentClass = null;
            // A fresh bundle per selection; the two category cases replace it with mBundle.
            Bundle bundle = new Bundle();
            Intent intent;

            int id = item.getItemId();
            String itemName = (String) item.getTitle();

            switch(id) {
                case R.id.nav_favorites:
                    fragmentClass = AppListFragment.class;
                    bundle.putInt("APP_TYPE", Options.TYPE_APPS_FAVOS);
                    bundle.putInt("CATEGORY", 0);
                    getSupportActionBar().setTitle(itemName);
                    break;
                case R.id.nav_installed:
                    fragmentClass = AppListFragment.class;
                    bundle.putInt("APP_TYPE", Options.TYPE_APPS_INSTALLED);
                    bundle.putInt("CATEGORY", 0);
                    bundle.putString("CATEGORY_NAME", "Installed Apps");
                    getSupportActionBar().setTitle(itemName);
                    break;
                case R.id.nav_watchfaces:
                    fragmentClass = AppListFragment.class;
                    bundle.putInt("APP_TYPE", Options.TYPE_APPS_WATCHFACE);
                    bundle.putInt("CATEGORY", 0);
                    bundle.putInt("SPECIAL", Options.SPECIAL_ONLY);
                    getSupportActionBar().setTitle(itemName);
                    break;
                case R.id.nav_apps:
                    fragmentClass = CategoryFragment.class;
                    getSupportActionBar().setTitle(itemName);
                    bundle.putInt("APP_TYPE", Options.TYPE_APPS_APP);
                    break;
                case R.id.nav_apps_category:
                    // Takes the arguments from mBundle, and its CATEGORY_NAME titles both the
                    // revealed index-2 slot and the toolbar.
                    bundle = mBundle;
                    String categoryName = mBundle.getString("CATEGORY_NAME");
                    navigationView.getMenu().getItem(2).setVisible(true).setTitle(categoryName);

                    fragmentClass = AppListFragment.class;
                    getSupportActionBar().setTitle(categoryName);
                    break;
                case R.id.nav_games:
                    fragmentClass = CategoryFragment.class;
                    getSupportActionBar().setTitle(itemName);
                    bundle.putInt("APP_TYPE", Options.TYPE_APPS_GAME);
                    break;
                case R.id.nav_games_category:
                    bundle = mBundle;
                    String categoryNameGame = mBundle.getString("CATEGORY_NAME");
                    navigationView.getMenu().getItem(4).setVisible(true).setTitle(categoryNameGame);

                    fragmentClass = AppListFragment.class;
                    getSupportActionBar().setTitle(categoryNameGame);
                    break;
                case R.id.nav_addApp:
                    fragmentClass = SuggestFragment.class;
                    // Passes the shared text, which may be null, then resets it so a later visit
                    // starts empty.
                    bundle.putString("APP_PACKAGE", mPackage);
                    mPackage = ""; //reset
                    getSupportActionBar().setTitle(itemName);
                    break;
                case R.id.nav_settings:
                    // Activity-only entries leave fragmentClass null, so no transaction runs and
                    // mSelectedId keeps pointing at the fragment still on screen.
                    intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.nav_about:
                    intent = new Intent(getApplicationContext(), AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.nav_feedback:
                    // The feedback form is the report form, about this app itself.
                    intent = new Intent(getApplicationContext(), ReportActivity.class);
                    intent.putExtra("appName", getString(R.string.app_name_identifier));
                    startActivity(intent);
                    break;
                case R.id.nav_ad:
                    intent = new Intent(getApplicationContext(), BillingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.nav_home:
                    fragmentClass = HomeFragment.class;
                    getSupportActionBar().setTitle(itemName);
                    break;
                // Unknown ids, including the id 25 items from addNewItem, fall back to the home
                // fragment.
                default:
                    fragmentClass = HomeFragment.class;
                    getSupportActionBar().setTitle(itemName);
                    break;
            }

            //giving bundle to fragemnts
            try {
                if(fragmentClass != null) {
                    // newInstance needs a public no-argument constructor. Any exception while
                    // creating or committing is only logged, leaving the old fragment and
                    // mSelectedId in place.
                    Fragment fragment = (Fragment) fragmentClass.newInstance();

                    fragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Uses replace without a back stack entry, so onBackPressed's switch is the
                    // only way back up the levels.
                    fragmentTransaction.replace(R.id.content_frame, fragment).commit();
                    // Set only after the commit, so the duplicate check and Back track the
                    // fragment actually shown.
                    mSelectedId = id;
                }//else, only an activity was started
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncs the toggle icon with the drawer state once the activity's restored state has been
        // applied.
        drawerToggle.syncState();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onFragmentInteraction(int fragmentId, Bundle bundle) {
        // Id 99 opens AppActivity with the fragment's bundle nested under bundle; any other id is
        // treated as a menu index.
        if(fragmentId == 99) { //99 => AppActivity with bundle
            Intent i = new Intent(this, AppActivity.class);
            i.putExtra("bundle", bundle);
            startActivity(i);
        } else {
            // Stored before selectFragment because the category cases read it during that same
            // call.
            mBundle = bundle;
            selectFragment(fragmentId);
        }
    }

    @Override
    public void onFragmentInteraction(int fragmentId) {
        selectFragment(fragmentId);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private void selectFragment(int fragmentId) {
        // Takes a menu index, not an item id. It checks the item at that position and runs the
        // same path as a tap, so the drawer closing and duplicate check apply.
        navigationView.getMenu().getItem(fragmentId).setChecked(true);
        onNavigationItemSelected(navigationView.getMenu().getItem(fragmentId));
    }

    /**
     * Adds an item to group gr_top with the fixed id 25, using menuCategory as its order and
     * itemName as its title; it always returns true.
     */
    public boolean addNewItem(int menuCategory, String itemName) {
        Menu menu = navigationView.getMenu();
        menu.add(R.id.gr_top, 25, menuCategory, itemName);
        return true;
    }

    public void removenavigationitem(int menuId) {
        Menu menu = navigationView.getMenu();
        // Removes by item id, not by menu position.
        menu.removeItem(menuId);
    }
}
