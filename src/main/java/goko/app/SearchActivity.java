/*
 * Runs an app search screen: the user types or speaks a query, sets type, price and rating filters
 * in a fold-out panel, and gets result pages from the server in a RecyclerView. Each new search
 * (submit, voice result, OK button or simpleCallBack) goes through initializeRest to loadData(0),
 * and scrolling near the end calls loadData with the current row count as offset. Each request
 * goes through RetrofitManager.getApps with the one retrofitCallBack built in onCreate, which
 * ignores any call but the latest mCall. The callback then edits mApps and notifies the adapter.
 * The flags dataLoading, moreDataAvailable and mError decide whether scrolling may start another
 * page.
 */
package goko.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import goko.app.adapter.AppListRecyclerAdapter;
import goko.app.interfaces.RecyclerViewClickListenerApps;
import goko.app.interfaces.SimpleListener;
import goko.app.model.App;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentApps;
import goko.app.util.CustomException;
import goko.app.util.Device;
import goko.app.util.MyApp;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the search result based on the options set in this activity.
 */

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener, SimpleListener, RecyclerViewClickListenerApps, SeekBar.OnSeekBarChangeListener {


    /**
     * Request code for the voice recognition activity; onActivityResult acts only on results that
     * carry it.
     */
    private static final int REQUEST_CODE = 1234;
    private RecyclerView recyclerViewAppList;
    private AppListRecyclerAdapter recyclerAdapter;
    private SearchView searchView;
    private LinearLayoutManager mLayoutManager;
    private ImageView imageViewMic;
    private TextView textViewOptions, textViewPrice, textViewRating;
    private View viewOptionsBackground;
    private LinearLayout linearLayoutOptions;
    /**
     * Switches between the result list, the loading view and the error view; it is built with this
     * activity as its SimpleListener.
     */
    private RestViewHandler restViewhandler;
    private FrameLayout frameLayoutTypeAll, frameLayoutTypeApps, frameLayoutTypeGames, frameLayoutTypeWatchfaces, frameLayoutPrice;
    private RadioButton radioButtonAll, radioButtonApps, radioButtonGames, radioButtonWatchfaces;
    private ImageView imageViewAll, imageViewApps, imageViewGames, imageViewWatchfaces;
    private SeekBar seekBarRating;
    private Context mContext;
    private RetrofitManager retrofitManager;
    private RetrofitCallBack<ContentApps> retrofitCallBack;
    private Call<ContentApps> mCall; // the latest request; answers to earlier ones are dropped
    /**
     * True while the options panel is open; the options header click and hideOptions both flip it.
     */
    private boolean optionsVisibleState = false;
    /**
     * A scroll load starts only when no request is running, the last page held at least 20 apps,
     * and no error row is waiting for a retry.
     */
    private boolean dataLoading = false, moreDataAvailable = true, mError = false;
    /**
     * Handed to the adapter when it is built; every change below is paired with a matching notify
     * call on recyclerAdapter.
     */
    private ArrayList<App> mApps;
    /**
     * Holds the filters, query text, row offset and device value sent with each request; it keeps
     * its values across searches until resetOptions runs.
     */
    private Options options = new Options();
    private Ad ad;


    private int i = 0;

    static {
        //Needed to display vector drawables
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mContext = getApplicationContext();

        // The interstitial is prepared once here and shown at the start of every search in
        // initializeRest.
        ad = new Ad(this);
        ad.setInterstitialAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setViewElements assigns every view field and calls resetOptions, so it must run before
        // imageViewMic and recyclerViewAppList are used below.
        setViewElements();


        // Check to see if a recognition activity is present
        PackageManager pm = getPackageManager();
        // With no activity that handles ACTION_RECOGNIZE_SPEECH, the mic is hidden, so
        // startVoiceRecognitionActivity cannot be reached from its click.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            imageViewMic.setVisibility(View.GONE);
        }

        mApps = new ArrayList<>();

        recyclerAdapter = new AppListRecyclerAdapter(AppListRecyclerAdapter.APPLISTSEARCH, mApps, this, this);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewAppList.setLayoutManager(mLayoutManager);
        recyclerViewAppList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewAppList.setAdapter(recyclerAdapter);

        recyclerViewAppList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Only downward scrolls (positive dy) can trigger paging.
                if (dy > 0) {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (!dataLoading && moreDataAvailable && !mError) {
                        // Prefetches when the last visible row is within 10 of the end. Example:
                        // 40 rows, first visible 25, 7 visible gives 32 >= 30, so loadData(40).
                        // With no load or error pending, the list holds only apps, so the row
                        // count is also the next offset.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount - 10) {
                            loadData(totalItemCount);
                        }
                    }
                }
            }
        });

        // One callback serves every request; both methods first drop answers whose call is not the
        // current mCall.
        retrofitCallBack = new RetrofitCallBack<ContentApps>() {
            @Override
            public void onMySuccess(int responseCode, String message, Call<ContentApps> call, Response<ContentApps> response) {
                if (call != mCall) {
                    return; // answer to an earlier search
                }
                // A non-empty list here ends in the footer row that loadData added for a later
                // page. An empty list means a first load, whose full-screen loading view is
                // swapped back for the list.
                if (mApps.size() > 0) { //Removes the loading item
                    mApps.remove(mApps.size() - 1);
                    recyclerAdapter.notifyItemRemoved(mApps.size());
                } else {
                    restViewhandler.showContentView();
                }
                // An answer other than 200 has no body, and is shown as an error like one without apps.
                if (responseCode == 200 && response.body().getApps() != null) {
                    // A page shorter than 20 is treated as the last one: 20 apps keeps paging on,
                    // 13 apps turns it off.
                    if (response.body().getApps().size() < 20) {
                        moreDataAvailable = false;
                    }
                    if (response.body().getApps().size() > 0) {
                        mApps.addAll(response.body().getApps());
                        // The inserted range starts at the old size. Example: 40 rows plus 20 new
                        // gives 60, so it inserts at 40 with a count of 20.
                        recyclerAdapter.notifyItemRangeInserted(mApps.size() - response.body().getApps().size(), response.body().getApps().size());
                        dataLoading = false;
                        mError = false;
                    } else {
                        // An empty page on a new search shows the filter error. An empty later
                        // page only leaves the footer removed.
                        if (mApps.size() == 0) {
                            restViewhandler.showErrorView(getString(R.string.error_filter));
                        }
                    }
                } else {
                    // With rows already shown, an error row is appended and mError stops scroll
                    // loads until that row is tapped, which retries through
                    // recyclerViewListClicked. With no rows, the server message fills the error
                    // view.
                    if (mApps.size() > 0) {
                        mError = true;
                        mApps.add(new App(App.TYPE_ERROR));
                        recyclerAdapter.notifyItemInserted(mApps.size() - 1);
                    } else {
                        restViewhandler.showErrorView(message);
                    }
                }
            }

            @Override
            public void onMyFailure(Call call, Throwable t) {
                if (call != mCall) {
                    return; // answer to an earlier search
                }
                // With rows shown, the loading row is swapped for an error row and mError blocks
                // further scroll loads. A failed first page shows the error view and its Retry.
                mError = true;
                if (mApps.size() > 0) { //Removes the loading item
                    mApps.remove(mApps.size() - 1);
                    recyclerAdapter.notifyItemRemoved(mApps.size());
                    mApps.add(new App(App.TYPE_ERROR));
                    recyclerAdapter.notifyItemInserted(mApps.size() - 1);
                } else {
                    restViewhandler.showErrorView(t.getMessage());
                }

                // Cleared for both outcomes of a failure, so a tap on the error row can start the
                // next load.
                dataLoading = false;
            }
        };

    }


    private void setViewElements() {

        // Given the list and error layout found by id; the recyclerViewAppList field is assigned
        // only on the next line.
        restViewhandler = new RestViewHandler(mContext, findViewById(R.id.recyclerview_applist), findViewById(R.id.linearlayout_error), this);

        recyclerViewAppList = (RecyclerView) findViewById(R.id.recyclerview_applist);

        searchView = (SearchView) findViewById(R.id.searchview);
        searchView.setOnQueryTextListener(this);
        // The query field takes focus so typing can start at once.
        searchView.requestFocus();

        imageViewMic = (ImageView) findViewById(R.id.imageview_mic);
        imageViewMic.setOnClickListener(this);

        linearLayoutOptions = (LinearLayout) findViewById(R.id.linearlayout_options);
        // The panel starts hidden, matching optionsVisibleState's initial false.
        linearLayoutOptions.setVisibility(View.GONE);

        textViewOptions = (TextView) findViewById(R.id.textview_options);
        textViewOptions.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_more_black_24dp, null), null);
        textViewOptions.setOnClickListener(this);
        viewOptionsBackground = findViewById(R.id.view_options_background);

        View viewLine = findViewById(R.id.view_line);
        Device device = new Device(mContext);
        // The divider line is shown only below SDK level 21 and hidden from 21 up.
        if (device.getAndroidSdk() < 21) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.GONE);
        }


        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_reset).setOnClickListener(this);

        frameLayoutTypeAll = (FrameLayout) findViewById(R.id.framelayout_all);
        frameLayoutTypeAll.setOnClickListener(this);
        frameLayoutTypeApps = (FrameLayout) findViewById(R.id.framelayout_apps);
        frameLayoutTypeApps.setOnClickListener(this);
        frameLayoutTypeGames = (FrameLayout) findViewById(R.id.framelayout_games);
        frameLayoutTypeGames.setOnClickListener(this);
        frameLayoutTypeWatchfaces = (FrameLayout) findViewById(R.id.framelayout_watchfaces);
        frameLayoutTypeWatchfaces.setOnClickListener(this);

        // The watchface filter is offered only in the goko.ws2 package, so
        // setRadioButtons(Options.TYPE_APPS_WATCHFACE) is reachable only there.
        if (!getPackageName().equals("goko.ws2")) {
            frameLayoutTypeWatchfaces.setVisibility(View.GONE);
        }

        frameLayoutPrice = (FrameLayout) findViewById(R.id.framelayout_price);
        frameLayoutPrice.setOnClickListener(this);

        imageViewAll = (ImageView) findViewById(R.id.imageview_all);
        imageViewApps = (ImageView) findViewById(R.id.imageview_apps);
        imageViewGames = (ImageView) findViewById(R.id.imageview_games);
        imageViewWatchfaces = (ImageView) findViewById(R.id.imageview_watchfaces);

        radioButtonAll = (RadioButton) findViewById(R.id.radiobutton_all);
        radioButtonApps = (RadioButton) findViewById(R.id.radiobutton_apps);
        radioButtonGames = (RadioButton) findViewById(R.id.radiobutton_games);
        radioButtonWatchfaces = (RadioButton) findViewById(R.id.radiobutton_watchfaces);

        textViewPrice = (TextView) findViewById(R.id.textview_price);
        textViewRating = (TextView) findViewById(R.id.textview_rating);

        seekBarRating = (SeekBar) findViewById(R.id.seekbar_rating);
        seekBarRating.setOnSeekBarChangeListener(this);

        // Called last, because resetOptions needs the radio buttons, icons, price and rating
        // labels and the seek bar assigned above.
        resetOptions();


    }

    /**
     * Restores the defaults in both options and the UI: type All, free and priced apps, and
     * minimum rating 0.
     */
    private void resetOptions() {
        setRadioButtons(Options.TYPE_APPS_NONE); //All
        options.setPrice(Options.PRICE_BOTH); //Free + Priced
        textViewPrice.setText(getString(R.string.free_priced));
        options.setRating(0);
        textViewRating.setText(String.format(getString(R.string.rating_higher_than), 0.0f));
        // If the bar was elsewhere, this fires onProgressChanged, which writes the same 0 rating
        // into options again.
        seekBarRating.setProgress(0);
    }

    /**
     * Greys all four type icons, then tints and checks the chosen one. Watchfaces are sent as
     * TYPE_APPS_NONE with SPECIAL_ONLY; "All" uses SPECIAL_ALL. Any other value leaves nothing
     * checked and options unchanged.
     */
    private void setRadioButtons(int appType) {
        radioButtonAll.setChecked(false);
        radioButtonApps.setChecked(false);
        radioButtonGames.setChecked(false);
        radioButtonWatchfaces.setChecked(false);
        imageViewAll.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        imageViewApps.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        imageViewGames.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        imageViewWatchfaces.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        switch (appType) {
            case Options.TYPE_APPS_NONE:
                imageViewAll.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                radioButtonAll.setChecked(true);
                options.setAppType(Options.TYPE_APPS_NONE);
                options.setSpecial(Options.SPECIAL_ALL);
                break;
            case Options.TYPE_APPS_APP:
                imageViewApps.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                radioButtonApps.setChecked(true);
                options.setAppType(Options.TYPE_APPS_APP);
                options.setSpecial(Options.SPECIAL_NONE);
                break;
            case Options.TYPE_APPS_GAME:
                imageViewGames.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                radioButtonGames.setChecked(true);
                options.setAppType(Options.TYPE_APPS_GAME);
                options.setSpecial(Options.SPECIAL_NONE);
                break;
            case Options.TYPE_APPS_WATCHFACE:
                imageViewWatchfaces.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                radioButtonWatchfaces.setChecked(true);
                options.setAppType(Options.TYPE_APPS_NONE);
                options.setSpecial(Options.SPECIAL_ONLY);
                break;
        }


    }

    /**
     * Starts a new search from offset 0: shows the interstitial, stores the current query in
     * options, logs an analytics search event labelled with the query, then loads. If
     * RetrofitManager.getInstance throws CustomException, its message fills the error view and no
     * request is sent.
     */
    private void initializeRest() {

        ad.showInterstitialAd();

        options.setSearch(true);
        options.setSearchText(String.valueOf(searchView.getQuery()));

        MyApp.tracker().send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Search")
                .setLabel(String.valueOf(searchView.getQuery()))
                .build());


        try {
            retrofitManager = RetrofitManager.getInstance(mContext);
            loadData(0);
        } catch (CustomException e) {
            restViewhandler.showErrorView(e.getMessage());
        }


    }

    /**
     * mysqlLimit is the row offset for the request; 0 means a new search. A first load clears the
     * list and shows the full loading view. Later loads append a loading row (App.TYPE_FOOTER) that
     * the callback removes again.
     */
    private void loadData(int mysqlLimit) {
        // Set before the request so scroll events during it cannot start a second load.
        dataLoading = true;
        options.setMysqlLimit(mysqlLimit);

        // Read on every load with a default of 0 and sent through options.setDevice.
        int vrSpecial = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("vrSpecial", 0);
        options.setDevice(vrSpecial);

        // Offset 0 resets paging, so a new search can page again after an earlier one ran out of
        // results.
        if(mysqlLimit == 0){ //First load
            moreDataAvailable = true; // a new search may have more pages than the last
            mApps.clear();
            recyclerAdapter.notifyDataSetChanged();
            restViewhandler.showLoadingView();
        }else{
            // The footer goes at the end. Example: 40 apps makes it row 40, and the callback
            // removes it before adding the page.
            mApps.add(new App(App.TYPE_FOOTER));
            recyclerAdapter.notifyItemInserted(mApps.size() - 1); //Loading item inserted
        }
        // Replacing mCall here makes the callback ignore any answer still due for an earlier
        // request.
        mCall = retrofitManager.getApps(options, new Device().getLocale(), retrofitCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_mic:
                startVoiceRecognitionActivity();
                break;
            case R.id.button_ok:
                // The list is emptied before initializeRest; loadData(0) empties it again and
                // shows the loading view.
                mApps.clear();
                recyclerAdapter.notifyDataSetChanged();
                hideOptions();
                initializeRest();
                break;
            case R.id.button_cancel:
                hideOptions();
                break;
            case R.id.button_reset:
                resetOptions();
                break;
            case R.id.framelayout_all:
                setRadioButtons(Options.TYPE_APPS_NONE);
                break;
            case R.id.framelayout_apps:
                setRadioButtons(Options.TYPE_APPS_APP);
                break;
            case R.id.framelayout_games:
                setRadioButtons(Options.TYPE_APPS_GAME);
                break;
            case R.id.framelayout_watchfaces:
                setRadioButtons(Options.TYPE_APPS_WATCHFACE);
                break;
            case R.id.framelayout_price:
                // Each tap advances the price filter: free + priced to free only to priced only and
                // back.
                switch (options.getPrice()) {
                    case Options.PRICE_FREE:
                        options.setPrice(Options.PRICE_CHARGE);
                        textViewPrice.setText(getString(R.string.priced_only));
                        break;
                    case Options.PRICE_CHARGE:
                        options.setPrice(Options.PRICE_BOTH);
                        textViewPrice.setText(getString(R.string.free_priced));
                        break;
                    case Options.PRICE_BOTH:
                        options.setPrice(Options.PRICE_FREE);
                        textViewPrice.setText(getString(R.string.free_only));
                        break;
                }
                break;
            case R.id.textview_options:
                if (optionsVisibleState) {
                    hideOptions();
                } else {
                    // Opening shows the dimmed background and the panel and swaps the arrow for a
                    // close icon.
                    viewOptionsBackground.setVisibility(View.VISIBLE);
                    linearLayoutOptions.setVisibility(View.VISIBLE);
                    textViewOptions.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close_black_24dp, null), null);
                    optionsVisibleState = !optionsVisibleState;
                }
                break;
        }
    }

    /**
     * Flips optionsVisibleState rather than setting it to false, so it stays in step only when
     * called while the panel is open.
     */
    private void hideOptions() {
        viewOptionsBackground.setVisibility(View.GONE);
        linearLayoutOptions.setVisibility(View.GONE);
        textViewOptions.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_more_black_24dp, null), null);
        optionsVisibleState = !optionsVisibleState;

    }

    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The prompt is the search_info string with the app name identifier filled in.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(getString(R.string.search_info), getString(R.string.app_name_identifier)));
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this activity's own request, finished with RESULT_OK, is handled; any other result
        // goes straight to super.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The String values the recognition engine thought it heard
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first match is used; a null or empty first entry starts no search.
            if (matches.get(0) != null && !matches.get(0).equals("")) {
                // Passing false sets the text without firing onQueryTextSubmit, so initializeRest
                // below runs exactly once.
                searchView.setQuery(matches.get(0), false);
                searchView.clearFocus();
                initializeRest();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Focus leaves the query field before the search starts; returning false leaves the
        // SearchView's default submit handling in place.
        searchView.clearFocus();
        initializeRest();

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone starts no search; results change only on submit, the OK button, a voice
        // result or a retry.
        return false;
    }

    @Override
    public void simpleCallBack() {
        initializeRest();
    }

    @Override
    public void recyclerViewListClicked(int clickType, int rowType, View v, int position) {
        switch (clickType) {
            case AppListRecyclerAdapter.CLICK_ROW:
                // Tapping an app row opens its store page, using the row's logo view.
                if(mApps.get(position).getListType() == App.TYPE_APP){
                    ImageView view = (ImageView) v.findViewById(R.id.imageView_logo);
                    new Open(mContext).openInAppStore(view, mApps.get(position));
                }else{
                    // Any row whose list type is not TYPE_APP is handled as a retry: the trailing
                    // row is dropped, so mApps.size() is again the count of real apps and serves as
                    // the next offset.
                    if (mApps.size() > 0) {  //Removes the last item before loading again
                        mApps.remove(mApps.size() - 1);
                        recyclerAdapter.notifyItemRemoved(mApps.size());
                    }
                    loadData(mApps.size());
                }
                break;
            case AppListRecyclerAdapter.CLICK_IMGFAVO:
                Favo favo = new Favo(mContext);
                // Toggles the app's favourite state by id and redraws only that row.
                favo.toggleFavo(mApps.get(position).getIdApp());
                recyclerAdapter.notifyItemChanged(position);
                break;
        }

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        switch (seekBar.getId()) {
            case R.id.seekbar_rating:
                // The raw progress becomes the minimum rating; the label is rebuilt from
                // options.getRating(), so it shows the value as Options stores it.
                options.setRating(progress);
                textViewRating.setText(String.format(getString(R.string.rating_higher_than), options.getRating()));

                break;
        }
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; each change is already handled in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
