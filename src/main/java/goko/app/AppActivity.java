/*
 * Shows one app's page. The name and cached logo come from the launching list; loadData then asks
 * the server for details, and showAppInfo fills two fragments, the favourite count and the menu.
 * RestViewHandler switches between the loading, content and error views and calls simpleCallBack
 * to retry, which runs loadData again. appInfo stays null until a good answer arrives, so the
 * menu, the favourite count and the video action all check it. Favo keeps favourites on the
 * device, and for a user with an id they also go to the server.
 */
package goko.app;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import goko.app.fragment.InfoFragment;
import goko.app.fragment.ScreenshotFragment;
import goko.app.interfaces.SimpleListener;
import goko.app.model.App;
import goko.app.model.AppInfo;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentAppInfo;
import goko.app.restcontent.ContentInfo;
import goko.app.util.ColorUtil;
import goko.app.util.CustomException;
import goko.app.util.Device;

import java.io.FileInputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * An app's page. It is started with the extra "bundle", which holds APP and, when the list could
 * save the logo, IMAGE_NAME (a private file). The app's info comes from the server and fills the
 * info rows and the screenshots; the favourite, store, share, video and report actions live here.
 */
public class AppActivity extends AppCompatActivity implements SimpleListener {

    private App mApp;
    /**
     * Null until a 200 answer with app info; it is replaced on every successful reload.
     */
    private AppInfo appInfo;
    private ImageView imageViewFavo;
    private TextView textViewFavoCount;
    private RestViewHandler restViewhandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The bundle and its APP entry are required; the whole page reads mApp from here on.
        mApp = (App) bundle.getSerializable("APP");
        getSupportActionBar().setTitle(mApp.getNameApp());

        // Without a saved logo the layout's launcher icon stays.
        String imageName = bundle.getString("IMAGE_NAME");
        if (imageName != null) {
            try {
                // A missing file throws FileNotFoundException, an IOException, which is caught
                // below and leaves the layout's icon.
                FileInputStream stream = openFileInput(imageName);
                ((ImageView) findViewById(R.id.imageview_logo)).setImageBitmap(BitmapFactory.decodeStream(stream));
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        imageViewFavo = (ImageView) findViewById(R.id.imageview_favo);
        // Sets the heart from the state stored on this device, without waiting for the server.
        new Favo(this, imageViewFavo).isFavo(mApp.getIdApp());
        imageViewFavo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavo();
            }
        });
        textViewFavoCount = (TextView) findViewById(R.id.textview_favo_count);

        // This activity is passed as the retry listener, so the error view's retry reaches
        // simpleCallBack.
        restViewhandler = new RestViewHandler(this, findViewById(R.id.linearlayout_content), findViewById(R.id.linearlayout_error), this);
        loadData();
    }

    private void loadData() {
        try {
            RetrofitManager retrofitManager = RetrofitManager.getInstance(this);
            RetrofitCallBack<ContentAppInfo> retrofitCallBack = new RetrofitCallBack<ContentAppInfo>() {
                @Override
                public void onMySuccess(int responseCode, String message, Call<ContentAppInfo> call, Response<ContentAppInfo> response) {
                    // A 200 answer without app info is handled like an error and shows the
                    // server's message.
                    if (responseCode == 200 && response.body().getAppInfo() != null) {
                        appInfo = response.body().getAppInfo();
                        showAppInfo();
                        restViewhandler.showContentView();
                    } else {
                        restViewhandler.showErrorView(message);
                    }
                }

                @Override
                public void onMyFailure(Call<ContentAppInfo> call, Throwable t) {
                    restViewhandler.showErrorView(t.getMessage());
                }
            };

            // Set before the request; each outcome above replaces it with the content or the error
            // view.
            restViewhandler.showLoadingView();
            retrofitManager.getApp(mApp.getIdApp(), new Device().getLocale(), retrofitCallBack);
        } catch (CustomException e) {
            restViewhandler.showErrorView(e.getMessage());
        }
    }

    private void showAppInfo() {
        Bundle bundleInfo = new Bundle();
        // InfoFragment gets the app, its info and the tint; ScreenshotFragment below needs only
        // the info.
        bundleInfo.putSerializable("app", mApp);
        bundleInfo.putSerializable("appInfo", appInfo);
        bundleInfo.putInt("background", getInfoColor());
        InfoFragment infoFragment = new InfoFragment();
        infoFragment.setArguments(bundleInfo);

        Bundle bundleScreenshots = new Bundle();
        bundleScreenshots.putSerializable("appInfo", appInfo);
        ScreenshotFragment screenshotFragment = new ScreenshotFragment();
        screenshotFragment.setArguments(bundleScreenshots);

        // The answer may arrive after the activity saved its state; the page is loaded again on
        // recreation anyway.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_info, infoFragment)
                .replace(R.id.frame_screenshots, screenshotFragment)
                .commitAllowingStateLoss();

        // Without a count from the server, the count view keeps its layout text.
        if (appInfo.getFavoCount() != null) {
            textViewFavoCount.setText(String.valueOf(appInfo.getFavoCount()));
        }
        // Rebuilds the menu, which offers the video only when there is one.
        invalidateOptionsMenu();
    }

    /**
     * The tint of the info rows: the app's icon colour (stored without "#", e.g. "FF5722") made 30%
     * darker, or the primary colour when the app has none.
     */
    private int getInfoColor() {
        if (mApp.getIconColor() != null && !mApp.getIconColor().isEmpty()) {
            // "#" is put in front so parseColor accepts the stored value. ColorUtil.darker returns
            // a colour string, which is parsed a second time to get the int the fragment expects.
            return Color.parseColor(ColorUtil.darker(Color.parseColor("#" + mApp.getIconColor()), 0.3));
        }
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    /**
     * The favourite is kept on this device at once. For a known user (userId not 0) it is also
     * sent to the server, which counts it; the shown count follows once the server has taken it.
     */
    private void toggleFavo() {
        // Returns the new state after storing it on the device; the request below sends that same
        // state.
        final boolean favo = new Favo(this, imageViewFavo).toggleFavo(mApp.getIdApp());
        // userId 0 means no known user: only the local favourite changes and the count stays as
        // shown.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("userId", 0) == 0) {
            return;
        }
        try {
            RetrofitManager.getInstance(this).setFavo(mApp.getIdApp(), favo, new RetrofitCallBack<ContentInfo>() {
                @Override
                public void onMySuccess(int responseCode, String message, Call<ContentInfo> call, Response<ContentInfo> response) {
                    // The count moves only when the page data has loaded with a count, so a toggle
                    // made before loadData finished changes nothing on screen.
                    if (responseCode == 200 && appInfo != null && appInfo.getFavoCount() != null) {
                        // increaseFavo and decreaseFavo change the count held in appInfo, so
                        // repeated toggles stay in step. A count of 10 becomes 11 when favourited,
                        // and 10 again when unfavourited.
                        textViewFavoCount.setText(String.valueOf(favo ? appInfo.increaseFavo() : appInfo.decreaseFavo()));
                    }
                }

                @Override
                public void onMyFailure(Call<ContentInfo> call, Throwable t) {
                    // A failed request is only logged; the local favourite stays toggled and the
                    // count does not change.
                    t.printStackTrace();
                }
            });
        } catch (CustomException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app, menu);
        // Runs again after invalidateOptionsMenu. Before the info arrives appInfo is null, so the
        // video item starts hidden.
        menu.findItem(R.id.action_video).setVisible(appInfo != null && appInfo.getPromo() != null && !appInfo.getPromo().isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Open open = new Open(this);
        switch (item.getItemId()) {
            case R.id.action_store:
                open.openStore(mApp.getPackageApp());
                return true;
            case R.id.action_share:
                open.shareApp(mApp);
                return true;
            case R.id.action_video:
                // Reached only while the item is visible, which needs a non-empty promo, so
                // appInfo is set here.
                open.openYoutubeReview(appInfo.getPromo());
                return true;
            case R.id.action_report:
                // The app id is narrowed to int by the cast and sent with the name as extras.
                startActivity(new Intent(this, ReportActivity.class)
                        .putExtra("appId", (int) mApp.getIdApp())
                        .putExtra("appName", mApp.getNameApp()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The error view's retry reloads the page data from the server.
     */
    @Override
    public void simpleCallBack() {
        loadData();
    }
}
