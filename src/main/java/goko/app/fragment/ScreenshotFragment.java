/*
 * Shows the screenshots of one AppInfo in a grid, with 2 columns in portrait and 4 in any other
 * orientation. When the view is built, every screenshot is also copied into screenShotListTemp so
 * the full set can be restored later. The checkbox listener gives the adapter either a new
 * watch-only list or that full copy, then refreshes it. The checkbox row is set to GONE when the
 * view is built.
 */
package goko.app.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApiClient;

import goko.app.R;
import goko.app.adapter.ScreenshotsRecyclerAdapter;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.model.AppInfo;
import goko.app.model.ScreenShot;
import goko.app.util.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment for the screenshots tab, shows all screenshots
 */

public class ScreenshotFragment extends Fragment implements RecyclerViewClickListener, CompoundButton.OnCheckedChangeListener {

    private List<ScreenShot> screenShotList;
    private List<ScreenShot> screenShotListTemp = new ArrayList<>();
    private AppInfo appInfo;
    private GoogleApiClient.Builder mGoogleApiClient;

    private boolean wearScreenshotAvailable = false;
    private boolean phoneScreenshotAvailable = false;

    private ScreenshotsRecyclerAdapter recyclerAdapter;


    public ScreenshotFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // load args
        appInfo = (AppInfo) getArguments().getSerializable("appInfo");
        screenShotList = appInfo.getScreenShots();
        // This copy lets the full list be handed back when the filter is turned off, whatever list
        // the adapter holds at that time.
        screenShotListTemp.addAll(screenShotList);


        // setup view
        View rootView = inflater.inflate(R.layout.fragment_screenshot, container, false);

        RecyclerView recyclerViewScreenshots = (RecyclerView) rootView.findViewById(R.id.recyclerview_screenshots);


        // setup check box
        final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
        LinearLayout linearLayoutCheckBox = (LinearLayout) rootView.findViewById(R.id.linear_checkbox);


        checkBox.setOnCheckedChangeListener(this);

        linearLayoutCheckBox.setVisibility(View.GONE);

        // The adapter starts with the list taken directly from appInfo, not with the copy.
        recyclerAdapter = new ScreenshotsRecyclerAdapter(screenShotList, getContext(), this);
        RecyclerView.LayoutManager mLayoutManager;


        // check orientation to set view layout
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);

        } else {

            mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 4);

        }

        recyclerViewScreenshots.setLayoutManager(mLayoutManager);
        recyclerViewScreenshots.setItemAnimator(new DefaultItemAnimator());
        recyclerViewScreenshots.setAdapter(recyclerAdapter);


        return rootView;
    }


    @Override
    public void recyclerViewListClicked(View v, int position) {

        if (new Device().getAndroidSdk() > 20) {
        }

    }


    // check box for going to filtering by wear screenshots only
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Builds a fresh list on each check, keeping only watch screenshots, so screenShotListTemp
        // always stays complete. If there are no watch items, the adapter gets an empty list.
        if (compoundButton.isChecked()) {

            List<ScreenShot> screenShotListNew = new ArrayList<>();

            // The loop reads from the full copy, so for a copy of [phone, watch, watch] the new
            // list holds the two watch items.
            for (int i = 0; i < screenShotListTemp.size(); i++) {

                if (screenShotListTemp.get(i).getType() == ScreenShot.WATCH) {

                    screenShotListNew.add(screenShotListTemp.get(i));

                }

            }

            recyclerAdapter.setNewList(screenShotListNew);


        } else {

            // Unchecking passes the full copy itself rather than a new list.
            recyclerAdapter.setNewList(screenShotListTemp);

        }

        // A single refresh covers both branches, after the adapter's list has been replaced.
        recyclerAdapter.notifyDataSetChanged();

    }

}
