/*
 * Builds the home screen: five horizontal app rows (new, special, top, best, goko), rate,
 * translate and update cards whose visibility comes from default shared preferences, navigation
 * buttons and a banner ad. onCreateView binds five adapters to empty lists and then starts
 * ContentMainFromPreferences, which reuses the JSON cached in preferences if it is under a minute
 * old and otherwise calls loadData. loadData fetches ContentMain through RetrofitManager and
 * caches it. Both paths end in setAdapter, which fills the shared lists and refreshes the rows.
 * Row taps come back through recyclerViewListClicked, and the apps, games and watchfaces buttons
 * are passed to the host activity through OnFragmentInteractionListener.
 */
package goko.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import goko.app.Ad;
import goko.app.AppListActivity;
import goko.app.CardInfo;
import goko.app.DevListActivity;
import goko.app.Favo;
import goko.app.Open;
import goko.app.Options;
import goko.app.R;
import goko.app.RestViewHandler;
import goko.app.SearchActivity;
import goko.app.TranslationActivity;
import goko.app.adapter.AppListRecyclerAdapter;
import goko.app.interfaces.RecyclerViewClickListenerApps;
import goko.app.interfaces.RefreshListener;
import goko.app.interfaces.SimpleListener;
import goko.app.model.App;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentMain;
import goko.app.util.CustomException;
import goko.app.util.LogHelper;
import goko.app.util.MyApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener, RecyclerViewClickListenerApps, RefreshListener, SimpleListener {

    /**
     * The five lists are created once in setupViews and passed to the adapters. setAdapter appends
     * to these same objects and then notifies the adapters, and recyclerViewListClicked reads them
     * by row type.
     */
    private ArrayList<App> mAppsNew;
    private ArrayList<App> mAppsTop;
    private ArrayList<App> mAppsBest;
    private ArrayList<App> mAppsGoko;
    private ArrayList<App> mAppsSpecial;
    private RecyclerView recyclerViewAppsNew;
    private RecyclerView recyclerViewAppsSpecial;
    private RecyclerView recyclerViewAppsTop;
    private RecyclerView recyclerViewAppsBest;
    private RecyclerView recyclerViewAppsGoko;
    private View rootView;
    private TextView textViewCardSpecial;
    private AppListRecyclerAdapter recyclerAdapterNew;
    private AppListRecyclerAdapter recyclerAdapterSpecial;
    private AppListRecyclerAdapter recyclerAdapterTop;
    private AppListRecyclerAdapter recyclerAdapterBest;
    private AppListRecyclerAdapter recyclerAdapterGoko;
    private FrameLayout framelayoutAppsGoko;
    /**
     * Stays null until setAdapter receives at least one spotlight app, so the favourite click
     * checks it before calling refreshFavo.
     */
    private CardInfo cardInfo;
    private CardView cardViewRate;
    private CardView cardViewTranslate;
    private CardView cardViewUpdate;
    /**
     * Switches the screen between the loading, content and error views. It is built in
     * onCreateView and used by loadData and ContentMainFromPreferences.
     */
    private RestViewHandler restViewhandler;
    private CardView card;
    private LinearLayout linearLayoutAd;
    private SharedPreferences sharedPreferences;
    /**
     * Set in onCreate, so it is null for any code that runs before onCreate. setAdapter checks it
     * before filtering the goko row.
     */
    private Context mContext;
    private OnFragmentInteractionListener mListener;
    private App appSpotlight;
    private ImageView cardFavoImage;
    private CardView cardSpotlight;
    private TextView cardSpotlightTitle;
    private ImageView cardSpotlightIcon;
    private AdView mAdView;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay public and empty.
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run at this point, so getContext returns the host that mListener
        // was taken from.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All preference keys read and written below (contentMain, the info flags, counters) live
        // in this default preferences file.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        new MyApp().sendScreenName("Home Screen");

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // setupViews must come before the RestViewHandler lines, because it assigns
        // framelayoutAppsGoko and setContentHolderExtra would otherwise receive null.
        setupViews(rootView);

        // Passes the content layout, the error card and this fragment as its listener.
        // simpleCallBack on this fragment reruns loadData.
        restViewhandler = new RestViewHandler(mContext, rootView.findViewById(R.id.linear_content), rootView.findViewById(R.id.card_error), this);

        restViewhandler.setContentHolderExtra(framelayoutAppsGoko);

        // Needs restViewhandler to exist already, since the cache reader and loadData switch it to
        // the loading view before they start.
        new ContentMainFromPreferences().execute();

        MobileAds.initialize(mContext, getString(R.string.ad_main));

        return rootView;
    }

    //Get ContentMain from the server and populate ArrayLists
    private void loadData() {

        // A CustomException thrown by any call in this block ends in the error view, showing the
        // exception's message.
        try {
            //Instantiate RetrofitManager
            RetrofitManager retrofitManager = RetrofitManager.getInstance(mContext);
            //setup CallBack Handler
            RetrofitCallBack<ContentMain> retrofitCallBack = new RetrofitCallBack<ContentMain>() {
                @Override
                public void onMySuccess(int responseCode, String message, Call<ContentMain> call, Response<ContentMain> response) {

                    // Only HTTP 200 counts as content. Any other code shows the message the
                    // callback supplies.
                    if (responseCode == 200) {

                        //save ContentMain Response
                        ContentMain contentMain = response.body();
                        // Stores the body as JSON together with the current time.
                        // ContentMainFromPreferences reads both keys and reuses the body for 60
                        // seconds.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Gson gson = new Gson();
                        String jsonAsString = gson.toJson(contentMain);
                        editor.putString("contentMain", jsonAsString);
                        editor.putLong("contentMainTime", System.currentTimeMillis());
                        editor.apply();

                        // setAdapter appends to the row lists rather than replacing them, so every
                        // successful load adds to what the lists already hold.
                        setAdapter(contentMain, rootView);
                        restViewhandler.showContentView();

                    } else {
                        //no content to show from server
                        restViewhandler.showErrorView(message);
                    }
                }

                @Override
                public void onMyFailure(Call call, Throwable t) {
                    //call to server failed
                    restViewhandler.showErrorView(t.getMessage());
                }
            };

            // The loading view is shown before the request starts, so simpleCallBack also shows it
            // when it triggers a reload.
            restViewhandler.showLoadingView();

            // The stored int "vrSpecial", 0 if absent, is the first argument to getMain. The other
            // two arguments are fixed at 0 and "".
            int device = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("vrSpecial", 0);

            //call server
            retrofitManager.getMain(device, 0, "", retrofitCallBack);

        } catch (CustomException e) {
            restViewhandler.showErrorView(e.getMessage());
        }
    }

    /**
     * Shows the spotlight app's name and icon, then passes the favourite image view and the app id
     * to Favo.isFavo.
     */
    private void setAppSpotlight() {
        cardSpotlightTitle.setText(appSpotlight.getNameApp());

        // The icon URL is the base from system property goko.icon.url, or the default host, plus
        // the icon value plus "=w200". An icon "abc" becomes base + "abc=w200". The launcher icon
        // is shown while loading and on error.
        Picasso.with(mContext)
                .load(System.getProperty("goko.icon.url", "https://lh5.ggpht.com/") + appSpotlight.getIcon() + "=w200")
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(cardSpotlightIcon);

        Favo favo = new Favo(mContext, cardFavoImage);
        favo.isFavo(appSpotlight.getIdApp());
    }


    /**
     * Looks up the views, creates the five empty lists and their adapters, gives each row its own
     * horizontal layout, wires every clickable view to onClick, prepares the info cards and
     * requests the banner ad.
     */
    private void setupViews(View rootView) {

        textViewCardSpecial = (TextView) rootView.findViewById(R.id.text_view_card_special);
        recyclerViewAppsNew = (RecyclerView) rootView.findViewById(R.id.recyclerview_new);
        recyclerViewAppsSpecial = (RecyclerView) rootView.findViewById(R.id.recyclerview_special);
        recyclerViewAppsTop = (RecyclerView) rootView.findViewById(R.id.recyclerview_top);
        recyclerViewAppsBest = (RecyclerView) rootView.findViewById(R.id.recyclerview_best);
        recyclerViewAppsGoko = (RecyclerView) rootView.findViewById(R.id.recyclerview_goko);

        mAppsNew = new ArrayList<>();
        mAppsSpecial = new ArrayList<>();
        mAppsTop = new ArrayList<>();
        mAppsBest = new ArrayList<>();
        mAppsGoko = new ArrayList<>();

        // recyclerViewListClicked and refreshAdapter switch on these row types, so they must stay
        // in step.
        recyclerAdapterNew = new AppListRecyclerAdapter(AppListRecyclerAdapter.APPGRIDNEW, mAppsNew, mContext, this);
        recyclerAdapterSpecial = new AppListRecyclerAdapter(AppListRecyclerAdapter.APPGRIDSPECIAL, mAppsSpecial, mContext, this);
        recyclerAdapterTop = new AppListRecyclerAdapter(AppListRecyclerAdapter.APPGRIDTOP, mAppsTop, mContext, this);
        recyclerAdapterBest = new AppListRecyclerAdapter(AppListRecyclerAdapter.APPGRIDBEST, mAppsBest, mContext, this);
        recyclerAdapterGoko = new AppListRecyclerAdapter(AppListRecyclerAdapter.APPGRIDGOKO, mAppsGoko, mContext, this);

        // Each row needs its own call, since setAdapterToRecyclerView creates a separate layout
        // manager for every RecyclerView.
        setAdapterToRecyclerView(recyclerViewAppsNew, recyclerAdapterNew);
        setAdapterToRecyclerView(recyclerViewAppsSpecial, recyclerAdapterSpecial);
        setAdapterToRecyclerView(recyclerViewAppsTop, recyclerAdapterTop);
        setAdapterToRecyclerView(recyclerViewAppsBest, recyclerAdapterBest);
        setAdapterToRecyclerView(recyclerViewAppsGoko, recyclerAdapterGoko);


        // Every one of these ids must have a matching case in onClick. An id without a case is
        // silently ignored there.
        rootView.findViewById(R.id.card_search).setOnClickListener(this);
        rootView.findViewById(R.id.button_website).setOnClickListener(this);
        rootView.findViewById(R.id.button_googleplus).setOnClickListener(this);
        setCardRate();
        setCardTranslate();
        setCardUpdate();
        setCardWebsite((TextView) rootView.findViewById(R.id.textview_website));
        setCardGooglePlusCollection((TextView) rootView.findViewById(R.id.textview_googleplus));
        rootView.findViewById(R.id.button_share).setOnClickListener(this);
        rootView.findViewById(R.id.button_shop).setOnClickListener(this);
        rootView.findViewById(R.id.button_favorite).setOnClickListener(this);
        rootView.findViewById(R.id.layout_more_new).setOnClickListener(this);
        rootView.findViewById(R.id.layout_more_best).setOnClickListener(this);
        rootView.findViewById(R.id.layout_more_goko).setOnClickListener(this);
        rootView.findViewById(R.id.layout_apps).setOnClickListener(this);
        rootView.findViewById(R.id.layout_games).setOnClickListener(this);
        rootView.findViewById(R.id.layout_developers).setOnClickListener(this);
        framelayoutAppsGoko = (FrameLayout) rootView.findViewById(R.id.framelayout_apps_goko);

        // The watchfaces entry is visible only when the running package is exactly "goko.ws2". Its
        // click listener is attached in both cases, but a GONE view receives no clicks.
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.layout_watchfaces);

        if (!getActivity().getPackageName().equals("goko.ws2")) {
            frameLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
        }

        frameLayout.setOnClickListener(this);

        linearLayoutAd = (LinearLayout) rootView.findViewById(R.id.linearlayout_ad);
        mAdView = (AdView) rootView.findViewById(R.id.adView);
        // The banner goes into linearlayout_ad through Ad, using the AdView from the same layout.
        new Ad(mContext).setBannerAd(linearLayoutAd, mAdView);
    }

    private void setCardGooglePlusCollection(TextView textView) {
        // The resource string is a format pattern whose single argument is the technology string.
        // setCardWebsite and the update card use the same pattern.
        textView.setText(String.format(getString(R.string.google_plus_info), getString(R.string.technology)));
    }

    private void setCardWebsite(TextView textView) {
        textView.setText(String.format(getString(R.string.website_card_info), getString(R.string.technology)));
    }


    /**
     * The update card shows only when the int "update" equals 2 and "infoUpdate" is still true. A
     * value of 1 or 3 hides it. Only the cancel button clears infoUpdate, so the update button
     * leaves the card showing.
     */
    private void setCardUpdate() {
        cardViewUpdate = (CardView) rootView.findViewById(R.id.card_update);

        if (sharedPreferences.getInt("update", 0) == 2 && sharedPreferences.getBoolean("infoUpdate", true)) {
            cardViewUpdate.setVisibility(View.VISIBLE);
        } else {
            cardViewUpdate.setVisibility(View.GONE);
        }

        Button buttonUpdate = (Button) rootView.findViewById(R.id.button_update);
        buttonUpdate.setOnClickListener(this);
        Button buttonUpdateCancel = (Button) rootView.findViewById(R.id.button_update_cancel);
        buttonUpdateCancel.setOnClickListener(this);
        TextView textView = (TextView) rootView.findViewById(R.id.textview_update_info);
        textView.setText(String.format(getString(R.string.update_card_info), getString(R.string.technology)));
    }

    private void setCardTranslate() {
        cardViewTranslate = (CardView) rootView.findViewById(R.id.card_translate);

        // All three must hold. infoTranslate and translationNeeded default to true, and
        // appStartedCounter must be above 5, so a count of 5 hides the card and 6 shows it.
        if (sharedPreferences.getBoolean("infoTranslate", true) && sharedPreferences.getInt("appStartedCounter", 0) > 5 && sharedPreferences.getBoolean("translationNeeded", true)) {
            cardViewTranslate.setVisibility(View.VISIBLE);
        } else {
            cardViewTranslate.setVisibility(View.GONE);
        }

        Button buttonTranslate = (Button) rootView.findViewById(R.id.button_translate);
        buttonTranslate.setOnClickListener(this);
        Button buttonTranslateCancel = (Button) rootView.findViewById(R.id.button_translate_cancel);
        buttonTranslateCancel.setOnClickListener(this);
    }

    private void setCardRate() {
        cardViewRate = (CardView) rootView.findViewById(R.id.card_rate);

        // Shown once appStartedCounter exceeds 10, for example 11, and until infoRate is cleared
        // by either rate button.
        if (sharedPreferences.getBoolean("infoRate", true) && sharedPreferences.getInt("appStartedCounter", 0) > 10) {
            cardViewRate.setVisibility(View.VISIBLE);
        } else {
            cardViewRate.setVisibility(View.GONE);
        }

        Button buttonRate = (Button) rootView.findViewById(R.id.button_rate);
        buttonRate.setOnClickListener(this);
        Button buttonRateCancel = (Button) rootView.findViewById(R.id.button_rate_cancel);
        buttonRateCancel.setOnClickListener(this);
    }

    /**
     * A layout manager can be attached to only one RecyclerView, so a new horizontal, non-reversed
     * one is created per call.
     */
    private void setAdapterToRecyclerView(RecyclerView recyclerView, AppListRecyclerAdapter recyclerAdapter) {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // The editor is created for every click but is only written by the dismiss cases. Each
        // write applies immediately, so a dismissal persists across launches.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (viewID) {
            case R.id.button_googleplus:
                new Open(mContext).openUrl(getResources().getString(R.string.url_googleplus));
                break;
            case R.id.button_rate:
                // Opens this app's own Play Store page, built from the running package name.
                // button_update builds the same link below.
                String link2 = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link2)));
                // falls through to hide the rate card
            case R.id.button_rate_cancel:
                cardViewRate.setVisibility(View.GONE);
                editor.putBoolean("infoRate", false).apply();
                break;
            case R.id.button_translate:
                startActivity(new Intent(mContext, TranslationActivity.class));
                // falls through to hide the translate card
            case R.id.button_translate_cancel:
                cardViewTranslate.setVisibility(View.GONE);
                editor.putBoolean("infoTranslate", false).apply();
                break;
            case R.id.button_update:
                String link = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)));
                break;
            case R.id.button_update_cancel:
                cardViewUpdate.setVisibility(View.GONE);
                editor.putBoolean("infoUpdate", false).apply();
                break;
            case R.id.button_website:
                new Open(mContext).openUrl(getResources().getString(R.string.url_website));
                break;
            case R.id.card_search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.layout_apps:
                // 1, 3 and 5 are the codes passed to the host for apps, games and watchfaces. The
                // host's onFragmentInteraction decides what each one opens.
                homeButtons(1);
                break;
            case R.id.layout_developers:
                startActivity(new Intent(getActivity(), DevListActivity.class));
                break;
            case R.id.layout_games:
                homeButtons(3);
                break;
            case R.id.layout_more_best:
                // Both "more" entries open AppListActivity with category 0, a fixed display name
                // and the Options list type that matches the row.
                startActivity(new Intent(mContext, AppListActivity.class).putExtra("CATEGORY", 0).putExtra("CATEGORY_NAME", "Top Rated").putExtra("APP_TYPE", Options.TYPE_APPS_BEST));
                break;
            case R.id.layout_more_goko:
                new Open(mContext).openUrl(getResources().getString(R.string.url_googleplaydev));
                break;
            case R.id.layout_more_new:
                startActivity(new Intent(mContext, AppListActivity.class).putExtra("CATEGORY", 0).putExtra("CATEGORY_NAME", "Most Recent").putExtra("APP_TYPE", Options.TYPE_APPS_NEW));
                break;
            case R.id.layout_watchfaces:
                homeButtons(5);
                break;
        }
    }

    /**
     * Forwards a button code to the host activity. After onDetach, mListener is null and the click
     * is dropped.
     */
    private void homeButtons(int type) {
        if (mListener != null) {
            mListener.onFragmentInteraction(type);
        }
    }

    @Override
    public void recyclerViewListClicked(int clickType, int rowType, View view, int position) {

        // Works on a copy of the clicked row's list. A rowType that is no grid type leaves it empty,
        // and apps.get(position) then throws IndexOutOfBoundsException.
        List<App> apps = new ArrayList<>();

        switch (rowType) {
            case AppListRecyclerAdapter.APPGRIDBEST:
                apps.addAll(mAppsBest);
                break;
            case AppListRecyclerAdapter.APPGRIDGOKO:
                apps.addAll(mAppsGoko);
                break;
            case AppListRecyclerAdapter.APPGRIDSPECIAL:
                apps.addAll(mAppsSpecial);
                break;
            case AppListRecyclerAdapter.APPGRIDTOP:
                apps.addAll(mAppsTop);
                break;
            case AppListRecyclerAdapter.APPGRIDNEW:
                apps.addAll(mAppsNew);
                break;
        }

        switch (clickType) {
            // A tap opens an app only when its list type is TYPE_APP. Goko rows go straight to the
            // store by package name, and the other rows open the in-app page with the tapped logo
            // view.
            case AppListRecyclerAdapter.CLICK_ROW:
                if (apps.get(position).getListType() == App.TYPE_APP) {
                    if (rowType == AppListRecyclerAdapter.APPGRIDGOKO) {
                        new Open(mContext).openStore(apps.get(position).getPackageApp());
                    } else {
                        // view is the tapped row item. Its logo ImageView is passed to
                        // openInAppStore together with the app.
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageView_logo);
                        new Open(mContext).openInAppStore(imageView, apps.get(position));
                    }
                }
                break;
            // CLICK_IMGFAVO toggles the favourite and updates the spotlight card when one exists.
            // The same app can appear in several rows, so every row is refreshed.
            case AppListRecyclerAdapter.CLICK_IMGFAVO:
                Favo favo = new Favo(mContext);
                favo.toggleFavo(apps.get(position).getIdApp());
                if (cardInfo != null) {
                    cardInfo.refreshFavo(apps.get(position).getIdApp());
                }
                refreshAdapter(rowType, position);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes the spotlight's favourite icon, but only if appSpotlight has been
        // set. It then rebinds all rows with the same refreshAdapter(0, -1) call that setAdapter
        // and refreshCallBack use.
        Log.e("DEBUG", "onResume of HomeFragment");

        if (appSpotlight != null) {
            Favo favo = new Favo(mContext, cardFavoImage);
            favo.isFavo(appSpotlight.getIdApp());
        }
        refreshAdapter(0, -1);
    }

    /**
     * Copies each ContentMain list into the matching row list and toggles the special and top
     * cards by whether their lists are empty. The new and best cards are not toggled. It also
     * builds the spotlight card and finally refreshes the adapters.
     */
    private void setAdapter(ContentMain contentMain, View rootView) {

        mAppsNew.addAll(contentMain.getAppsNew());

        mAppsSpecial.addAll(contentMain.getAppsSpecial());
        if (mAppsSpecial.size() > 0) {
            // The card title is "Special for " followed by getAppsSpecialString, for example
            // "Special for " + "X" gives "Special for X".
            textViewCardSpecial.setText("Special for " + contentMain.getAppsSpecialString());
            rootView.findViewById(R.id.cardview_special).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.cardview_special).setVisibility(View.GONE);
        }

        mAppsTop.addAll(contentMain.getAppsTop());
        if (mAppsTop.size() > 0) {
            rootView.findViewById(R.id.cardview_top).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.cardview_top).setVisibility(View.GONE);
        }

        mAppsBest.addAll(contentMain.getAppsBest());

        // The goko row leaves out this app's own package. With the package "p" and goko apps "p"
        // and "q", only "q" is added. If mContext is null, no goko app is added.
        for (App app : contentMain.getAppsGoko()) {
            if (mContext != null) {
                if (!app.getPackageApp().equals(mContext.getPackageName())) {
                    mAppsGoko.add(app);
                }
            }
        }

        // Only the first spotlight app is used, and it is passed to CardInfo with this fragment as
        // the last argument.
        if (contentMain.getAppsSpot().size() > 0) {
            cardInfo = new CardInfo(mContext, rootView, contentMain.getAppsSpot().get(0), this);
            cardInfo.setData();
        }
        refreshAdapter(0, -1);
    }

    /**
     * Saves the id of the first app in the new row under "appIdLastUseTemp". If mAppsNew is empty,
     * get(0) throws IndexOutOfBoundsException.
     */
    private void storeAppIdLast() {
        int appIdLast = mAppsNew.get(0).getIdApp();
        sharedPreferences.edit().putInt("appIdLastUseTemp", appIdLast).apply();
    }

    /**
     * For the grid row types, only the changed item in that row is rebound and the other four rows
     * are fully refreshed, since a favourite may appear in several rows. Any other type refreshes all
     * five. The null checks cover calls made before setupViews has run.
     */
    private void refreshAdapter(int rowType, int position) {

        switch (rowType) {
            case AppListRecyclerAdapter.APPGRIDNEW:
                if (recyclerAdapterNew != null)
                    recyclerAdapterNew.notifyItemChanged(position);
                if (recyclerAdapterTop != null)
                    recyclerAdapterTop.notifyDataSetChanged();
                if (recyclerAdapterBest != null)
                    recyclerAdapterBest.notifyDataSetChanged();
                if (recyclerAdapterGoko != null)
                    recyclerAdapterGoko.notifyDataSetChanged();
                if (recyclerAdapterSpecial != null)
                    recyclerAdapterSpecial.notifyDataSetChanged();
                break;
            case AppListRecyclerAdapter.APPGRIDTOP:
                if (recyclerAdapterNew != null)
                    recyclerAdapterNew.notifyDataSetChanged();
                if (recyclerAdapterTop != null)
                    recyclerAdapterTop.notifyItemChanged(position);
                if (recyclerAdapterBest != null)
                    recyclerAdapterBest.notifyDataSetChanged();
                if (recyclerAdapterGoko != null)
                    recyclerAdapterGoko.notifyDataSetChanged();
                if (recyclerAdapterSpecial != null)
                    recyclerAdapterSpecial.notifyDataSetChanged();
                break;
            case AppListRecyclerAdapter.APPGRIDBEST:
                if (recyclerAdapterNew != null)
                    recyclerAdapterNew.notifyDataSetChanged();
                if (recyclerAdapterTop != null)
                    recyclerAdapterTop.notifyDataSetChanged();
                if (recyclerAdapterBest != null)
                    recyclerAdapterBest.notifyItemChanged(position);
                if (recyclerAdapterGoko != null)
                    recyclerAdapterGoko.notifyDataSetChanged();
                if (recyclerAdapterSpecial != null)
                    recyclerAdapterSpecial.notifyDataSetChanged();
                break;
            case AppListRecyclerAdapter.APPGRIDGOKO:
                if (recyclerAdapterNew != null)
                    recyclerAdapterNew.notifyDataSetChanged();
                if (recyclerAdapterTop != null)
                    recyclerAdapterTop.notifyDataSetChanged();
                if (recyclerAdapterBest != null)
                    recyclerAdapterBest.notifyDataSetChanged();
                if (recyclerAdapterGoko != null)
                    recyclerAdapterGoko.notifyItemChanged(position);
                if (recyclerAdapterSpecial != null)
                    recyclerAdapterSpecial.notifyDataSetChanged();
                break;
            case AppListRecyclerAdapter.APPGRIDSPECIAL:
                if (recyclerAdapterNew != null)
                    recyclerAdapterNew.notifyDataSetChanged();
                if (recyclerAdapterTop != null)
                    recyclerAdapterTop.notifyDataSetChanged();
                if (recyclerAdapterBest != null)
                    recyclerAdapterBest.notifyDataSetChanged();
                if (recyclerAdapterGoko != null)
                    recyclerAdapterGoko.notifyDataSetChanged();
                if (recyclerAdapterSpecial != null)
                    recyclerAdapterSpecial.notifyItemChanged(position);
                break;
            default:
                if (recyclerAdapterNew != null)
                    recyclerAdapterNew.notifyDataSetChanged();
                if (recyclerAdapterTop != null)
                    recyclerAdapterTop.notifyDataSetChanged();
                if (recyclerAdapterBest != null)
                    recyclerAdapterBest.notifyDataSetChanged();
                if (recyclerAdapterGoko != null)
                    recyclerAdapterGoko.notifyDataSetChanged();
                if (recyclerAdapterSpecial != null)
                    recyclerAdapterSpecial.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Reloads from the server through loadData and skips the preferences cache, even when that
     * cache is fresh.
     */
    @Override
    public void simpleCallBack() {
        loadData();
    }

    /**
     * Rebinds all five rows, using the same arguments as onResume and setAdapter.
     */
    @Override
    public void refreshCallBack() {
        refreshAdapter(0, -1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time: a host that does not implement OnFragmentInteractionListener
        // gets a RuntimeException naming that host.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that homeButtons cannot call into an activity the fragment is no longer
        // attached to.
        mListener = null;
    }

    /**
     * Implemented by the host activity. It receives the codes 1, 3 and 5 from onClick through
     * homeButtons.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int type);
    }

    /**
     * Reads the cached content off the UI thread. onPreExecute shows the loading view, and
     * onPostExecute, back on the UI thread, either displays the cache or falls back to loadData
     * when nothing usable was found.
     */
    private class ContentMainFromPreferences extends AsyncTask<Void, Void, ContentMain> {

        @Override
        protected void onPreExecute() {
            restViewhandler.showLoadingView();
        }

        @Override
        protected void onPostExecute(ContentMain contentMain) {
            // A null result means there was no cache or it had expired, so the server is asked
            // instead. loadData shows the loading view again and caches the new response.
            if (contentMain == null) {
                new LogHelper().info("ContentMain", "Web");
                loadData(); //get data from the web
            } else {
                new LogHelper().info("ContentMain", "SharedPreferences");
                setAdapter(contentMain, rootView);
                restViewhandler.showContentView();
            }
        }

        @Override
        protected ContentMain doInBackground(Void... voids) {
            ContentMain contentMain = null;
            String jsonContentMain = sharedPreferences.getString("contentMain", null);
            //use the cached content only if it was stored less than a minute ago
            if (jsonContentMain != null && System.currentTimeMillis() - sharedPreferences.getLong("contentMainTime", 0) < 60000L) {
                new LogHelper().info("ContentMain", "SharedPreferences");
                Gson gson = new Gson();
                // The TypeToken gives Gson the target type to build from the stored JSON.
                Type type = new TypeToken<ContentMain>() {
                }.getType();
                contentMain = gson.fromJson(jsonContentMain, type);
            }
            return contentMain;
        }
    }
}
