/*
 * Shows one app's details as a vertical list of icon-and-text rows. onCreateView reads the App and
 * AppInfo from the arguments and wires an adapter around the still-empty arrayAppInfo. It then
 * calls prepareData, which appends the rows in a fixed order and notifies the adapter once. The
 * category, price, downloads and developer rows are always added; rating, short description,
 * description and changelog are added only when their data is present. Clicks come back through
 * recyclerViewListClicked, which looks the row up in that same list by position.
 */
package goko.app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import goko.app.Open;
import goko.app.Options;
import goko.app.R;
import goko.app.adapter.AppInfoRecyclerAdapter;
import goko.app.adapter.AppListRecyclerAdapter;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.model.App;
import goko.app.model.AppInfo;
import goko.app.model.AppInfoDisplay;
import goko.app.rest.RetrofitManager;
import goko.app.util.StringFormatter;

import java.util.ArrayList;

public class InfoFragment extends Fragment implements RecyclerViewClickListener {

    private AppInfo appInfo;
    private App mApp;
    private ListView listView_appInfo;
    private AdView mAdView;

    private RetrofitManager retrofitManager;

    private ArrayList<AppInfoDisplay> arrayAppInfo;

    private LinearLayout linearLayoutAd;
    private AppListRecyclerAdapter adapterAppInfo;


    private AppInfoRecyclerAdapter recyclerAdapter;


    public InfoFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // load args
        mApp = (App) getArguments().getSerializable("app");
        // The arguments must hold serializable "app" and "appInfo" entries, because prepareData
        // dereferences both without a null check.
        appInfo = (AppInfo) getArguments().getSerializable("appInfo");

        // setup view
        View rootView = inflater.inflate(R.layout.fragment_app, container, false);

        RecyclerView recyclerViewAppInfo = (RecyclerView) rootView.findViewById(R.id.recyclerview_appinfo);

        // create list in recycler view:
        arrayAppInfo = new ArrayList<>();

        // A missing "background" argument falls back to 0. This fragment is passed in as the click
        // listener, and prepareData fills arrayAppInfo only after this line.
        recyclerAdapter = new AppInfoRecyclerAdapter(getContext(), getArguments().getInt("background", 0), arrayAppInfo, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerViewAppInfo.setLayoutManager(mLayoutManager);
        recyclerViewAppInfo.setItemAnimator(new DefaultItemAnimator());
        recyclerViewAppInfo.setAdapter(recyclerAdapter);


        // preapare data, fill view with data
        prepareData();

        return rootView;
    }

    @SuppressWarnings("deprecation")
    private void prepareData() {

        // drawable and text are reused across all rows. Every row after the category assigns both
        // before building its AppInfoDisplay.
        Drawable drawable = null;
        String text = "";

        // CATEGORY
        if (appInfo.getSpecial() == AppInfo.WATCHFACE) {
        }
        // A type other than app or game still adds a category row, with a null icon and empty text.
        switch (mApp.getType()) {
            case Options.TYPE_APPS_APP:
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_phone_android_black_24dp, null);
                text = getString(R.string.app);
                break;
            case Options.TYPE_APPS_GAME:
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_videogame_asset_black_24dp, null);
                text = getString(R.string.game);
                break;
        }

        AppInfoDisplay appInfoDisplay = new AppInfoDisplay(AppInfoDisplay.TYPE, text, drawable);
        arrayAppInfo.add(appInfoDisplay);


        // PRICE
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_attach_money_black_24dp, null);
        // A nonzero getFree value shows the price, so a price of 1.99 becomes "1.99 $". Otherwise
        // a nonzero freemium flag takes precedence over the plain free label.
        if (mApp.getFree() != 0) {
            text = mApp.getPrice() + " $";
        } else if (mApp.getFreemium() != 0) {
            text = getString(R.string.freemium);
        } else {
            text = getString(R.string.free);
        }
        appInfoDisplay = new AppInfoDisplay(AppInfoDisplay.PRICE, text, drawable);
        arrayAppInfo.add(appInfoDisplay);


        // RATING
        if (appInfo.getRatingCount() > 0) {
            // The star icon comes from fixed thresholds: 4.0 gets a full star, 3.0 a half star and
            // 2.0 an empty border.
            if (mApp.getRatingApp() >= 3.75) {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_star_black_24dp, null);
            } else if (mApp.getRatingApp() >= 2.25) {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_star_half_black_24dp, null);
            } else {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_star_border_black_24dp, null);
            }

            // rating_info is filled with the rating first and the count second, so its
            // placeholders must follow that order.
            appInfoDisplay = new AppInfoDisplay(AppInfoDisplay.RATING, String.format(getString(R.string.rating_info), mApp.getRatingApp(), appInfo.getRatingCount()), drawable);
            arrayAppInfo.add(appInfoDisplay);
        }


        // DOWNLOADS
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_file_download_black_24dp, null);
        appInfoDisplay = new AppInfoDisplay(AppInfoDisplay.DOWNLOADS, String.format(getString(R.string.download_info), appInfo.getDownloads()), drawable);
        arrayAppInfo.add(appInfoDisplay);


        // developer
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_developer_mode_black_24dp, null);
        appInfoDisplay = new AppInfoDisplay(AppInfoDisplay.DEVELOPER, mApp.getNameDev(), drawable);

        arrayAppInfo.add(appInfoDisplay);

        // short description
        if (!appInfo.getShortDescription().isEmpty()) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_short_black_24dp, null);
            // SHORT_DESCRIPTION has no click case, so the short description never toggles.
            appInfoDisplay = new AppInfoDisplay(AppInfoDisplay.SHORT_DESCRIPTION, new StringFormatter().newLineReplace(appInfo.getShortDescription()), drawable);
            // The tag is set alongside the row id, but click handling switches on the id only.
            appInfoDisplay.setTag(AppInfoDisplay.NAME_SHORT_DESCRIPTION);
            arrayAppInfo.add(appInfoDisplay);
        }

        // description
        if (!appInfo.getDescription().isEmpty()) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_black_24dp, null);
            appInfoDisplay = new AppInfoDisplay(AppInfoDisplay.DESCRIPTION, new StringFormatter().newLineReplace(appInfo.getDescription()), drawable);
            appInfoDisplay.setTag(AppInfoDisplay.NAME_DESCRIPTION);
            arrayAppInfo.add(appInfoDisplay);
        }


        // changelog
        if (!appInfo.getChangelog().isEmpty()) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_new_black_24dp, null);
            appInfoDisplay = new AppInfoDisplay(AppInfoDisplay.CHANGELOG, new StringFormatter().newLineReplace(appInfo.getChangelog()), drawable);
            appInfoDisplay.setTag(AppInfoDisplay.NAME_CHANGELOG);
            arrayAppInfo.add(appInfoDisplay);
        }


        // A single notify after all rows are appended refreshes the whole list at once.
        recyclerAdapter.notifyDataSetChanged();

    }


    // recycler view click listener
    @Override
    public void recyclerViewListClicked(View view, int position) {

        // Switches on the row id rather than the position, because optional rows make positions
        // vary. The developer row opens the developer's app list, the description and changelog
        // rows toggle their text, and all other rows ignore clicks.
        switch (arrayAppInfo.get(position).getId()) {
            case AppInfoDisplay.DEVELOPER:
                // The developer id and name come from mApp, not from the clicked row.
                new Open(getContext()).openDevAppsList(mApp.getIdDev(), mApp.getNameDev());
                break;
            case AppInfoDisplay.DESCRIPTION:
            case AppInfoDisplay.CHANGELOG:
                // After setTextSet changes the row, the whole list is redrawn rather than just
                // that one item.
                arrayAppInfo.get(position).setTextSet();
                recyclerAdapter.notifyDataSetChanged();
                break;
        }

    }
}
