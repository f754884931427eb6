/*
 * Shows a list of apps and keeps it filled from one of three sources, chosen by the APP_TYPE
 * argument: the REST service for most types, a scan of installed packages for the installed type,
 * or the stored favourite IDs for the favourites type. REST results arrive in pages of 20 by row
 * offset. Every request sends the one shared Options object, which the options panel edits, and
 * its answer goes through a single Retrofit callback that keeps only the answer to mCall. The
 * flags dataLoading, moreDataAvailable and mError decide whether scrolling near the end asks for
 * the next page. Tapping an app saves its logo to a private file and passes the app to the host
 * activity through OnFragmentInteractionListener.
 */
package goko.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import goko.app.Ad;
import goko.app.Favo;
import goko.app.Options;
import goko.app.R;
import goko.app.RestViewHandler;
import goko.app.adapter.AppListRecyclerAdapter;
import goko.app.interfaces.AppsFinderAsyncTaskListener;
import goko.app.interfaces.RecyclerViewClickListenerApps;
import goko.app.interfaces.SimpleListener;
import goko.app.model.App;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentApps;
import goko.app.util.AppsFinderAsyncTask;
import goko.app.util.CustomException;
import goko.app.util.Device;
import goko.app.util.LogHelper;
import goko.app.util.MyApp;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists apps from the REST service page by page, filtered through the options panel. The installed
 * and favourite types fill the same list from the installed packages or from the stored favorite
 * IDs.
 */
public class AppListFragment extends Fragment implements RecyclerViewClickListenerApps, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, SimpleListener, AppsFinderAsyncTaskListener {
    /**
     * Whether the options panel counts as open. It is flipped, not set, by both the options title
     * and hideOptions.
     */
    private boolean optionsVisibleState = false;
    private RecyclerView recyclerViewAppList;
    private AppListRecyclerAdapter recyclerAdapterApps;
    private LinearLayoutManager mLayoutManager;
    /**
     * The host activity, set in onAttach and cleared in onDetach. It receives action 99 when an
     * app is opened.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The same list object is handed to the adapter, so every add, remove or clear here must be
     * followed by a matching adapter notify call, or the rows and the data drift apart.
     */
    private List<App> mApps;
    private ImageView imageViewOrder;
    private TextView textViewOrder, textViewSort, textViewPrice, textViewRating,
            textViewRatingCount, textViewOptions;
    private SeekBar seekBarRating, seekBarRatingCount;
    private LinearLayout linearLayoutOptions, linearLayoutAd;
    private AdView mAdView;
    private RestViewHandler restViewhandler;
    private Context mContext;
    private RetrofitCallBack<ContentApps> retrofitCallBack;
    private Call<ContentApps> mCall; // the latest request; answers to earlier ones are dropped
    private RetrofitManager retrofitManager;
    /**
     * dataLoading is true while a page request is open. moreDataAvailable turns false after a
     * short page or for one-shot types. Both gate the scroll listener.
     */
    private boolean dataLoading = false, moreDataAvailable = true;
    private boolean collapsed = false;
    private Snackbar snackbar;
    /**
     * Holds the filter, sort, type and paging offset that loadData sends with each request.
     */
    private Options options = new Options();
    private FrameLayout frameLayoutSort, frameLayoutOrder, frameLayoutPrice;
    private View viewOptionsBackground, rootView;
    private RelativeLayout relativeLayout;
    /**
     * Set after a failed page while rows are shown, which stops scroll paging until a later page
     * succeeds.
     */
    private boolean mError = false;
    private ScrollView scrollView;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Settings
     * come in through the arguments bundle instead.
     */
    public AppListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Any key missing from the bundle is read as 0.
        if (getArguments() != null) {
            options.setAppType(getArguments().getInt("APP_TYPE"));
            options.setCategoryId(getArguments().getInt("CATEGORY"));
            options.setSpecial(getArguments().getInt("SPECIAL"));
            options.setDevId(getArguments().getInt("DEV_ID"));
            options.setMysqlCountLimit(getArguments().getInt("COUNT"));
        }
        MobileAds.initialize(mContext, getString(R.string.ad_list));
        // For a type without a name in setScreenName, null is passed as the screen name.
        new MyApp().sendScreenName(setScreenName());
    }

    /**
     * Returns null for any type not listed here, for example TYPE_APPS_NEW_COUNT.
     */
    private String setScreenName() {
        String screenName = null;
        switch (options.getAppType()) {
            case Options.TYPE_APPS_APP:
                screenName = "AppsScreen";
                break;
            case Options.TYPE_APPS_GAME:
                screenName = "Games Screen";
                break;
            case Options.TYPE_APPS_WATCHFACE:
                screenName = "Watchfaces Screen";
                break;
            case Options.TYPE_APPS_NEW:
                screenName = "NewApps Screen";
                break;
            case Options.TYPE_APPS_BEST:
                screenName = "BestApps Screen";
                break;
            case Options.TYPE_APPS_INSTALLED:
                screenName = "Installed Screen";
                break;
            case Options.TYPE_APPS_BY_DEV:
                screenName = "DevApps Screen";
                break;
            case Options.TYPE_APPS_FAVOS:
                screenName = "Favorites Screen";
                break;
        }
        return screenName;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerAdapterApps != null) {
            recyclerAdapterApps.notifyDataSetChanged();
        }
        // The installed and favourite types reload on every resume instead of in onCreateView. This
        // works because onResume always follows onCreateView, where mApps is created.
        if (options.getAppType() == Options.TYPE_APPS_INSTALLED) {
            // Each resume scans the packages again and replaces the whole list when the scan
            // returns.
            loadInstalledApps();
        }
        if (options.getAppType() == Options.TYPE_APPS_FAVOS) {
            loadFavoApps();
        }
    }

    /**
     * Fetches all favourites in one request, so paging is switched off. For example, stored IDs 3
     * and 17 are sent as the JSON string [3,17]. With no favourites, no request is made, the list
     * stays empty and an indefinite snackbar says so. The list is cleared first, so the callback
     * takes the empty-list branch and leaves the loading view.
     */
    private void loadFavoApps() {
        mApps.clear();
        moreDataAvailable = false;
        ArrayList<Integer> listFavos = new Favo(mContext).getFavos();
        if (!listFavos.isEmpty()) {
            Gson gson = new GsonBuilder().create();
            JsonArray myCustomArray = gson.toJsonTree(listFavos).getAsJsonArray();
            try {
                retrofitManager = RetrofitManager.getInstance(mContext);
                // Assigning mCall makes the shared callback accept this answer and drop any older
                // one.
                mCall = retrofitManager.getFavos(myCustomArray.toString(), new Device(mContext).getLocale(), retrofitCallBack);
                restViewhandler.showLoadingView();
            } catch (CustomException e) {
                restViewhandler.showErrorView(e.getMessage());
            }
        } else {
            snackbar = Snackbar.make(rootView, getString(R.string.no_favorites), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }

    /**
     * Reads the installed packages on the main thread, then hands them to AppsFinderAsyncTask with
     * this fragment as listener. The stored vrSpecial value defaults to 0. The result arrives in
     * simpleCallBack(List).
     */
    private void loadInstalledApps() {
        moreDataAvailable = false;
        restViewhandler.showLoadingView();
        PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        int vrSpecial = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("vrSpecial", 0);
        new AppsFinderAsyncTask(packages, pm, this, false, vrSpecial).execute();
    }

    /**
     * For the installed and favourite types this runs loadFavoApps. Every other type starts the
     * REST load again from offset 0.
     */
    @Override
    public void simpleCallBack() {
        if (options.getAppType() == Options.TYPE_APPS_INSTALLED || options.getAppType() == Options.TYPE_APPS_FAVOS) {
            loadFavoApps();
        } else {
            initializeRest();
        }
    }

    @Override
    public void simpleCallBack(List<App> apps) {
        if (apps.size() > 0) {
            mApps.clear();
            mApps.addAll(apps);
            recyclerAdapterApps.notifyDataSetChanged();
            restViewhandler.showContentView();
        } else {
            restViewhandler.showContentView();
            snackbar = Snackbar.make(rootView, String.format(getString(R.string.no_apps_installed), getString(R.string.technology)), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.content_app_list, container, false);
        setViewElements(rootView);
        // The new-count type hides the options and loads only one page. The new, best, installed
        // and favourite types hide the options but keep their Options values. Every other type
        // starts from the default filter.
        switch (options.getAppType()) {
            case Options.TYPE_APPS_NEW_COUNT:
                textViewOptions.setVisibility(View.GONE);
                moreDataAvailable = false;
                break;
            case Options.TYPE_APPS_NEW:
            case Options.TYPE_APPS_BEST:
            case Options.TYPE_APPS_INSTALLED:
            case Options.TYPE_APPS_FAVOS:
                textViewOptions.setVisibility(View.GONE);
                break;
            default:
                setDefaultSettings();
                break;
        }
        // A fresh list is made each time the view is created, and the adapter below is built on
        // this same instance.
        mApps = new ArrayList<>();
        recyclerAdapterApps = new AppListRecyclerAdapter(AppListRecyclerAdapter.APPLIST, mApps, mContext, this);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewAppList.setLayoutManager(mLayoutManager);
        recyclerViewAppList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewAppList.setAdapter(recyclerAdapterApps);
        recyclerViewAppList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load the next page when scrolling down within 10 items of the end
                if (dy > 0) {
                    // Example: with 8 rows on screen, the first at position 35 and 50 rows in all,
                    // 43 >= 40, so loadData(50) asks for rows from offset 50.
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (!dataLoading && moreDataAvailable && !mError && (visibleItemCount + pastVisibleItems) >= (totalItemCount - 10)) {
                        loadData(totalItemCount);
                    }
                }
            }
        });

        // Built before initializeRest so the first request already has a callback. The installed
        // and favourite types use it too, from onResume.
        retrofitCallBack = new RetrofitCallBack<ContentApps>() {
            @Override
            public void onMySuccess(int responseCode, String message, Call<ContentApps> call, Response<ContentApps> response) {
                // Compared by identity. Each new request replaces mCall, so an answer to a request
                // made before the options changed is ignored.
                if (call != mCall) {
                    return; // answer to earlier options
                }
                // drop the trailing loading row, or leave the full-screen loading view
                if (mApps.size() > 0) {
                    mApps.remove(mApps.size() - 1);
                    recyclerAdapterApps.notifyItemRemoved(mApps.size());
                } else {
                    restViewhandler.showContentView();
                }
                // An answer other than 200 (it has no body) or a body without an app list counts as
                // an error. With rows already shown, an error row (App.TYPE_ERROR) is appended and
                // mError stops scroll paging. Otherwise the full error view shows the message.
                if (responseCode == 200 && response.body().getApps() != null) {
                    // A page of fewer than 20 rows is taken as the last one.
                    if (response.body().getApps().size() < 20) {
                        moreDataAvailable = false;
                    }
                    if (response.body().getApps().size() > 0) {
                        mApps.addAll(response.body().getApps());
                        // Example: 20 rows shown, the footer row removed above, and a page of 12
                        // arrives. The list grows to 32 and rows 20 to 31 are reported as
                        // inserted, and the short page ends paging.
                        recyclerAdapterApps.notifyItemRangeInserted(mApps.size() - response.body().getApps().size(), response.body().getApps().size());
                        dataLoading = false;
                        mError = false;
                        // For the new-count and new types, the first app of the whole list is
                        // stored as appIdLastUse and appsNewCount is reset to 0. This is rewritten
                        // on every page, but always from index 0.
                        switch (options.getAppType()) {
                            case Options.TYPE_APPS_NEW_COUNT:
                            case Options.TYPE_APPS_NEW:
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                                sharedPreferences.edit().putInt("appIdLastUse", mApps.get(0).getAppIdPrim()).apply();
                                new LogHelper().info("appIdPrim", String.valueOf(mApps.get(0).getAppIdPrim()));
                                sharedPreferences.edit().putInt("appsNewCount", 0).apply();
                                break;
                        }
                    } else {
                        // An empty first page means nothing matched the filter, so the error view
                        // shows the filter message. An empty later page only leaves the rows
                        // already shown.
                        if (mApps.size() == 0) {
                            restViewhandler.showErrorView(mContext.getString(R.string.error_filter));
                        }
                    }
                } else {
                    if (mApps.size() > 0) {
                        mError = true;
                        mApps.add(new App(App.TYPE_ERROR));
                        recyclerAdapterApps.notifyItemInserted(mApps.size() - 1);
                    } else {
                        restViewhandler.showErrorView(message);
                    }
                }
            }

            @Override
            public void onMyFailure(Call call, Throwable t) {
                if (call != mCall) {
                    return; // answer to earlier options
                }
                // Set in both branches, so scroll paging stays off until a page loads
                // successfully.
                mError = true;
                if (mApps.size() > 0) {
                    mApps.remove(mApps.size() - 1);
                    recyclerAdapterApps.notifyItemRemoved(mApps.size());
                    mApps.add(new App(App.TYPE_ERROR));
                    recyclerAdapterApps.notifyItemInserted(mApps.size() - 1);
                    dataLoading = false;
                } else {
                    restViewhandler.showErrorView(t.getMessage());
                }
            }
        };
        // The installed and favourite types are loaded from onResume instead.
        if (options.getAppType() != Options.TYPE_APPS_INSTALLED && options.getAppType() != Options.TYPE_APPS_FAVOS) initializeRest();
        return rootView;
    }

    /**
     * RetrofitManager.getInstance can throw CustomException, and its message goes to the
     * full-screen error view instead of a request.
     */
    private void initializeRest() {
        try {
            retrofitManager = RetrofitManager.getInstance(mContext);
            loadData(0);
        } catch (CustomException e) {
            restViewhandler.showErrorView(e.getMessage());
        }
    }

    /**
     * Sets only price and sort in Options and leaves the labels as resetOptions wrote them.
     */
    private void setDefaultSettings() {
        options.setPrice(Options.PRICE_BOTH);
        options.setSortBy(Options.SORT_BY_DATE);
        options.setSortOrder(Options.SORT_ASCENDING);
    }

    /**
     * Finds and wires the views. resetOptions is called only after every text view and seek bar it
     * writes to has been assigned.
     */
    private void setViewElements(View view) {
        // The recycler view serves as the content view and the error layout as the error view.
        // This fragment is passed as the listener.
        restViewhandler = new RestViewHandler(mContext, view.findViewById(R.id.recyclerview_applist), view.findViewById(R.id.linearlayout_error), this);
        recyclerViewAppList = (RecyclerView) view.findViewById(R.id.recyclerview_applist);
        linearLayoutOptions = (LinearLayout) view.findViewById(R.id.linearlayout_options);
        linearLayoutOptions.setVisibility(View.GONE);
        viewOptionsBackground = view.findViewById(R.id.view_options_background);
        textViewOptions = (TextView) view.findViewById(R.id.textview_options);
        textViewOptions.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_more_black_24dp, null), null);
        textViewOptions.setOnClickListener(this);
        View viewLine = view.findViewById(R.id.view_line);
        // Below Lollipop a divider line marks the edge of the options. From Lollipop on, onClick
        // gives the button row elevation instead.
        if (new Device(mContext).getAndroidSdk() < Build.VERSION_CODES.LOLLIPOP) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.GONE);
        }
        frameLayoutSort = (FrameLayout) view.findViewById(R.id.framelayout_sort);
        frameLayoutSort.setOnClickListener(this);
        frameLayoutOrder = (FrameLayout) view.findViewById(R.id.framelayout_order);
        frameLayoutOrder.setOnClickListener(this);
        frameLayoutPrice = (FrameLayout) view.findViewById(R.id.framelayout_price);
        frameLayoutPrice.setOnClickListener(this);
        textViewSort = (TextView) view.findViewById(R.id.textview_sort);
        textViewOrder = (TextView) view.findViewById(R.id.textview_order);
        imageViewOrder = (ImageView) view.findViewById(R.id.imageview_order);
        textViewPrice = (TextView) view.findViewById(R.id.textview_price);
        textViewRating = (TextView) view.findViewById(R.id.textview_rating);
        textViewRatingCount = (TextView) view.findViewById(R.id.textview_rating_count);
        seekBarRating = (SeekBar) view.findViewById(R.id.seekbar_rating);
        seekBarRating.setOnSeekBarChangeListener(this);
        seekBarRatingCount = (SeekBar) view.findViewById(R.id.seekbar_rating_count);
        seekBarRatingCount.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        view.findViewById(R.id.button_reset).setOnClickListener(this);
        resetOptions();
        linearLayoutAd = (LinearLayout) view.findViewById(R.id.linearlayout_ad);
        mAdView = (AdView) view.findViewById(R.id.adView);
        new Ad(mContext).setBannerAd(linearLayoutAd, mAdView);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_options_buttons);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview_options);
    }

    /**
     * True when the panel content is taller than the ScrollView's height minus its padding. For
     * example, height 600, padding 8 and 8, and a child of 590 give 600 < 606, so it can scroll.
     * No child gives false.
     */
    private boolean canScroll(ScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return scrollView.getHeight() < childHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }
        return false;
    }

    /**
     * Defaults are by date, ascending, free and priced, rating 0 and count 0. setProgress(0) fires
     * onProgressChanged only if the bar was not already at 0, which writes the same 0 again.
     */
    private void resetOptions() {
        options.setSortBy(Options.SORT_BY_DATE);
        textViewSort.setText(String.format(getString(R.string.sort_by), getString(R.string.date)));
        options.setSortOrder(Options.SORT_ASCENDING);
        textViewOrder.setText(R.string.ascending);
        imageViewOrder.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_less_black_24dp, null));
        options.setPrice(Options.PRICE_BOTH);
        textViewPrice.setText(R.string.free_priced);
        options.setRating(0);
        textViewRating.setText(String.format(getString(R.string.rating_higher_than), 0.0f));
        seekBarRating.setProgress(0);
        options.setRatingCount(0);
        textViewRatingCount.setText(String.format(getString(R.string.rated_by_more_than), 0));
        seekBarRatingCount.setProgress(0);
    }

    /**
     * A tap on an app row opens it. A tap on any other row (the footer or error row) removes the
     * last row and reloads from the number of real rows. For example, 40 apps plus an error row
     * become 40 rows, and loadData(40) appends a new footer.
     */
    @Override
    public void recyclerViewListClicked(int clickType, int rowType, View view, int position) {
        switch (clickType) {
            case AppListRecyclerAdapter.CLICK_ROW: {
                if (mApps.get(position).getListType() == App.TYPE_APP) {
                    openAppPage(view, mApps.get(position));
                } else {
                    if (mApps.size() > 0) {
                        mApps.remove(mApps.size() - 1);
                        recyclerAdapterApps.notifyItemRemoved(mApps.size());
                    }
                    loadData(mApps.size());
                }
                break;
            }
            case AppListRecyclerAdapter.CLICK_IMGFAVO: {
                // In the favourites list a toggled app is no longer a favourite, so its row is
                // removed. Elsewhere only the heart on that row is redrawn.
                new Favo(mContext).toggleFavo(mApps.get(position).getIdApp());
                if (options.getAppType() == Options.TYPE_APPS_FAVOS) {
                    mApps.remove(position);
                    recyclerAdapterApps.notifyItemRemoved(position);
                    if (mApps.isEmpty()) {
                        snackbar = Snackbar.make(rootView, getString(R.string.no_favorites), Snackbar.LENGTH_INDEFINITE);
                        snackbar.show();
                    }
                } else {
                    recyclerAdapterApps.notifyItemChanged(position);
                }
                break;
            }
        }
    }

    /**
     * The logo is written to one private file, bitmap.png, which is overwritten on each open. Only
     * its name goes in the bundle with action 99. If the logo can't be saved (not loaded, or not a
     * BitmapDrawable), IMAGE_NAME is left out and the page still opens.
     */
    private void openAppPage(View view, App app) {
        Bundle bundle = new Bundle();
        try {
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_logo);
            Bitmap mBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            String filename = "bitmap.png";
            FileOutputStream stream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            bundle.putString("IMAGE_NAME", filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // App must be Serializable for putSerializable.
        bundle.putSerializable("APP", app);
        mListener.onFragmentInteraction(99, bundle);
    }

    /**
     * limit is the row offset for the query. An empty list shows the full-screen loading view.
     * Otherwise a loading row (App.TYPE_FOOTER) is appended, which the callback removes. vrSpecial is
     * read again on every page.
     */
    private void loadData(int limit) {
        options.setMysqlLimit(limit);
        dataLoading = true;
        // On an empty list the full-screen loading view shows and no footer is added, so the
        // callback must not remove a row in that case.
        if (mApps.isEmpty()) {
            restViewhandler.showLoadingView();
        } else {
            mApps.add(new App(App.TYPE_FOOTER));
            recyclerAdapterApps.notifyItemInserted(mApps.size() - 1);
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        options.setDevice(pref.getInt("vrSpecial", 0));
        // The request runs asynchronously, and its answer comes back through retrofitCallBack.
        mCall = retrofitManager.getApps(options, new Device().getLocale(), retrofitCallBack);
    }

    /**
     * Opens the panel with a 500 ms slide back to its place and a fade to full opacity. Any
     * listener left from an earlier animation is cleared first.
     */
    private void showSettings() {
        linearLayoutOptions.setVisibility(View.VISIBLE);
        linearLayoutOptions.animate().setListener(null);
        linearLayoutOptions.animate().translationY(0).alpha(1).setDuration(500);
        textViewOptions.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close_black_24dp, null), null);
    }

    /**
     * Hides the panel and its dimmed background at once, without animation, and turns the title
     * icon back to the expand arrow.
     */
    private void hideOptions() {
        viewOptionsBackground.setVisibility(View.GONE);
        linearLayoutOptions.setVisibility(View.GONE);
        optionsVisibleState = !optionsVisibleState;
        textViewOptions.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_more_black_24dp, null), null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel: {
                hideOptions();
                break;
            }
            case R.id.button_ok: {
                // Clearing before loadData(0) makes it show the full-screen loading view instead
                // of a footer row, and makes the callback take its empty-list branch.
                mApps.clear();
                recyclerAdapterApps.notifyDataSetChanged();
                hideOptions();
                moreDataAvailable = true; // new options may give more pages than the last ones
                loadData(0);
                break;
            }
            case R.id.button_reset: {
                // Only the options and their labels change. The list is reloaded only by OK.
                resetOptions();
                break;
            }
            case R.id.framelayout_order: {
                // Sort order toggles between ascending and descending. The arrow icon and text must
                // change with it.
                switch (options.getSortOrder()) {
                    case Options.SORT_ASCENDING: {
                        options.setSortOrder(Options.SORT_DESCENDING);
                        imageViewOrder.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_more_black_24dp, null));
                        textViewOrder.setText(mContext.getString(R.string.descending));
                        break;
                    }
                    case Options.SORT_DESCENDING: {
                        options.setSortOrder(Options.SORT_ASCENDING);
                        imageViewOrder.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_less_black_24dp, null));
                        textViewOrder.setText(mContext.getString(R.string.ascending));
                        break;
                    }
                }
                break;
            }
            case R.id.framelayout_price: {
                // Price cycles both -> free -> charge -> both, matching the labels free and priced
                // -> free only -> priced only.
                switch (options.getPrice()) {
                    case Options.PRICE_FREE: {
                        options.setPrice(Options.PRICE_CHARGE);
                        textViewPrice.setText(getString(R.string.priced_only));
                        break;
                    }
                    case Options.PRICE_CHARGE: {
                        options.setPrice(Options.PRICE_BOTH);
                        textViewPrice.setText(getString(R.string.free_priced));
                        break;
                    }
                    case Options.PRICE_BOTH: {
                        options.setPrice(Options.PRICE_FREE);
                        textViewPrice.setText(getString(R.string.free_only));
                        break;
                    }
                }
                break;
            }
            case R.id.framelayout_sort: {
                setSort(frameLayoutSort);
                break;
            }
            // Opens or closes the panel. When opening on Lollipop and later, the button row gets 4
            // dp elevation. A bottom margin of 4 pixels is added only when the panel content does
            // not scroll.
            case R.id.textview_options: {
                if (optionsVisibleState) {
                    hideOptions();
                } else {
                    viewOptionsBackground.setVisibility(View.VISIBLE);
                    linearLayoutOptions.setVisibility(View.VISIBLE);
                    textViewOptions.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close_black_24dp, null), null);
                    optionsVisibleState = !optionsVisibleState;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        if (canScroll(scrollView)) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 0);
                            relativeLayout.setLayoutParams(layoutParams);
                            relativeLayout.setElevation(new Device(mContext).convertDpToPixel(4));
                        } else {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 4);
                            relativeLayout.setLayoutParams(layoutParams);
                            relativeLayout.setElevation(new Device(mContext).convertDpToPixel(4));
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows the sort choices under the given view. The label takes the chosen item's title, and an
     * item without a case keeps the current sort.
     */
    private void setSort(View view) {
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenuInflater().inflate(R.menu.popupmenu_sort, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuitem_newest: {
                        options.setSortBy(Options.SORT_BY_DATE);
                        break;
                    }
                    case R.id.menuitem_name: {
                        options.setSortBy(Options.SORT_BY_NAME);
                        break;
                    }
                    case R.id.menuitem_rating: {
                        options.setSortBy(Options.SORT_BY_RATING);
                        break;
                    }
                    case R.id.menuitem_price: {
                        options.setSortBy(Options.SORT_BY_PRICE);
                        break;
                    }
                    case R.id.menuitem_downloads: {
                        options.setSortBy(Options.SORT_BY_DOWNLOADS);
                        break;
                    }
                }
                textViewSort.setText(String.format(mContext.getString(R.string.sort_by), item.getTitle()));
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Runs for user drags and for setProgress alike, since fromUser is not checked. The new value
     * goes into Options at once, but the list reloads only when OK is pressed.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar_rating: {
                options.setRating(progress);
                textViewRating.setText(String.format(mContext.getString(R.string.rating_higher_than), options.getRating()));
                break;
            }
            case R.id.seekbar_rating_count: {
                options.setRatingCount(progress);
                textViewRatingCount.setText(String.format(mContext.getString(R.string.rated_by_more_than), options.getRatingCount()));
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        options.setSortBy(Options.SORT_BY_DATE);
    }

    @Override
    public void onDetach() {
        // An indefinite snackbar stays until it is dismissed, so it is dismissed here when the
        // fragment leaves its host.
        super.onDetach();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        mListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Gets an action code with its data. This fragment sends 99, with APP and, when the logo was
     * saved, IMAGE_NAME.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int action, Bundle data);
    }
}
