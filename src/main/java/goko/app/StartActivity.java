/*
 * Runs the splash-screen startup sequence. On each resume it first requires privacy-policy
 * acceptance. For a device with no stored userId it then sets up in-app billing to record premium
 * status, and every path ends in collectData. collectData asks the server for start data
 * (registration when userId is 0, an info request otherwise) and, at the same time, scans
 * installed apps in a background task. Server replies are written to default SharedPreferences
 * before routing to IntroActivity or MainActivity. The scan reports to simpleCallBack, which
 * uploads packages not yet recorded in the appsSent store.
 */
package goko.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;

import goko.app.constants.Constants;
import goko.app.interfaces.AppsFinderAsyncTaskListener;
import goko.app.model.App;
import goko.app.model.Apps;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentStart;
import goko.app.util.AppsFinderAsyncTask;
import goko.app.util.CustomException;
import goko.app.util.Device;
import goko.app.util.LogHelper;
import goko.app.util.MyApp;
import goko.app.utilpurchase.IabHelper;
import goko.app.utilpurchase.IabResult;
import goko.app.utilpurchase.Inventory;
import goko.app.utilpurchase.Purchase;
import goko.lib.Constant;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements AppsFinderAsyncTaskListener so the scan started in getAppsToSend reports back through
 * simpleCallBack on this activity.
 */
public class StartActivity extends Activity implements AppsFinderAsyncTaskListener {

    private static final String TAG = Constant.TAG;

    private boolean mError = false;
    private LogHelper logHelper;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Context mContext;
    /**
     * Rebuilt on every onResume before doBegin runs; doBegin starts setup on it and the inventory
     * listener reads it, falling back to collectData when it is null.
     */
    IabHelper mHelper;
    /**
     * Also created in onResume, so getStartData, saveAppData and simpleCallBack all depend on
     * onResume having run first.
     */
    private Device mDevice;

    /**
     * Holds the callback of the latest start request; each registration or info request overwrites
     * it.
     */
    private RetrofitCallBack<ContentStart> retrofitCallBack;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logHelper = new LogHelper();
        // The theme is set before super.onCreate and setContentView so the splash style applies to
        // the inflated layout.
        setTheme(R.style.SplashTheme);
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(R.layout.activity_start);
        logHelper.info("setContentView");
    }

    /**
     * A missing acceptedPrivacyPolicy key reads as false, so a fresh install always goes to the
     * policy screen first.
     */
    private boolean checkPrivacyPolicyDisplay() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPref.getBoolean("acceptedPrivacyPolicy", false);
    }

    /**
     * setDuration overrides LENGTH_LONG, so the bar stays until dismissed; Retry reruns
     * collectData, which repeats both the start request and the app scan.
     */
    private void showError(String errorString) {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.linearlayout_content), errorString, Snackbar.LENGTH_LONG)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        collectData();
                    }
                })
                .setDuration(Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }

    private void doBegin() {
        logHelper.info("doBegin");
        final SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
        logHelper.info("userId", String.valueOf(mPref.getInt("userId", 0)));
        // A userId of 0 means the server has not registered this device yet, and only then is
        // billing checked; both setup outcomes, and the inventory listener, end in collectData.
        if (mPref.getInt("userId", 0) == 0) {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {
                        logHelper.info("inApp setup", "success");
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } else {
                        logHelper.info("inApp setup", "failed");
                        collectData();
                    }
                }
            });
        } else {
            collectData();
        }
    }

    /**
     * The two calls do not wait for each other: the start request completes through a Retrofit
     * callback and the app scan through the async task.
     */
    private void collectData() {
        logHelper.info("collectData");
        getStartData();
        getAppsToSend();
    }

    private void getStartData() {
        logHelper.info("getStartData");
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The same userId test as doBegin picks registration for a new device and the lighter info
        // request for a known one.
        if (mPref.getInt("userId", 0) == 0) {
            mDevice.getDeviceSize(getWindowManager(), mContext);
            startUserRequest(mDevice.getAndroidId(), mDevice.getAndroidSdk(), mDevice.getVersionCode(),
                    mDevice.getLocale(), mDevice.getDeviceName(), mDevice.getDeviceDensity(mContext));
        } else {
            // A known device sends the last used app id, which is 0 when appIdLastUse was never
            // stored.
            startInfoRequest(mDevice.getAndroidId(), mDevice.getAndroidSdk(), mDevice.getVersionCode(),
                    mDevice.getLocale(), getLastAppId(mPref));
        }
    }

    private void startUserRequest(String mAndroidId,
                                  int androidVersion, final int versionNumber,
                                  String language, String deviceName, String density) {
        try {
            final RetrofitManager retrofitManager = RetrofitManager.getInstance(mContext);
            retrofitCallBack = new RetrofitCallBack<ContentStart>() {
                @Override
                public void onMySuccess(int statusCode, String statusMessage, Call<ContentStart> call, Response<ContentStart> response) {
                    // Only status 200 writes any preference; any other code shows the status
                    // message with a Retry action.
                    if (statusCode == 200) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                        int versionUpdate = response.body().getVersion();
                        int versionUpdateMin = response.body().getMinVersion();
                        saveUpdateData(versionNumber, versionUpdate, versionUpdateMin, sharedPreferences);
                        // saveAppData writes the same notificationActive flag again from the same
                        // body, so both writes agree.
                        int notificationActive = response.body().getNotification();
                        if (notificationActive == 1) {
                            sharedPreferences.edit().putBoolean("notificationActive", true).apply();
                        } else {
                            sharedPreferences.edit().putBoolean("notificationActive", false).apply();
                        }
                        int userId = response.body().getUserId();
                        // Once a non-zero id is stored, later starts take the info path in
                        // getStartData and skip billing setup in doBegin.
                        sharedPreferences.edit().putInt("userId", userId).apply();
                        saveAppData(response.body(), sharedPreferences);
                        requestSuccess();
                    } else {
                        showErrorView(statusMessage);
                    }
                }
                @Override
                public void onMyFailure(Call call, Throwable t) {
                    showErrorView(t.getMessage());
                }
            };
            // A CustomException from getInstance or this call is shown the same way as a server
            // error, with Retry.
            retrofitManager.getStartUser(mAndroidId, androidVersion, versionNumber, language, deviceName, density, retrofitCallBack);
        } catch (CustomException customException) {
            showErrorView(customException.getMessage());
        }
    }

    private void startInfoRequest(String androidId, int androidVersion,
                                  final int versionNumber, String language, int applastid) {
        try {
            final RetrofitManager retrofitManager = RetrofitManager.getInstance(mContext);
            retrofitCallBack = new RetrofitCallBack<ContentStart>() {
                @Override
                public void onMySuccess(int statusCode, String statusMessage, Call<ContentStart> call, Response<ContentStart> response) {
                    // Unlike registration, a successful info reply stores no userId; saveAppData
                    // still updates the notification flag.
                    if (statusCode == 200) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                        int versionUpdate = response.body().getVersion();
                        int versionUpdateMin = response.body().getMinVersion();
                        saveUpdateData(versionNumber, versionUpdate, versionUpdateMin, sharedPreferences);
                        saveAppData(response.body(), sharedPreferences);
                        requestSuccess();
                    } else {
                        showErrorView(statusMessage);
                    }
                }
                @Override
                public void onMyFailure(Call call, Throwable t) {
                    showErrorView(t.getMessage());
                }
            };
            logHelper.info("appIdLast", String.valueOf(applastid));
            retrofitManager.getStartInfo(androidId, androidVersion, versionNumber, language, applastid, retrofitCallBack);
        } catch (CustomException customException) {
            showErrorView(customException.getMessage());
        }
    }

    private void showErrorView(String statusMessage) {
        showError(statusMessage);
    }

    private void requestSuccess() {
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        logHelper.info("started app", String.valueOf(mPref.getInt("appStartedCounter", 0)));
        // A missing counter reads as 0, so the first successful start stores 1.
        mPref.edit().putInt("appStartedCounter", mPref.getInt("appStartedCounter", 0) + 1).apply();

        // The intro is shown only while showIntro is unset or true and the default home app is one
        // of the three listed launcher packages; matches needs a whole-string match, so the empty
        // name from a failed lookup never qualifies.
        if (mPref.getBoolean("showIntro", true) &&
                getNameOfHomeApp().matches("com.teslacoilsw.launcher|com.google.android.apps.nexuslauncher|com.actionlauncher.playstore")) {
            startActivity(new Intent(this, IntroActivity.class));
            // finish removes the splash from the back stack, so Back does not return to it.
            finish();
        } else {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
            StartActivity.this.finish();
        }
    }

    /**
     * Resolves the activity that handles the HOME intent with MATCH_DEFAULT_ONLY; any exception,
     * including a null result being dereferenced, leaves the empty string.
     */
    private String getNameOfHomeApp() {
        String nameOfHomeApp = "";
        try {
            final Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            final ResolveInfo mInfo = getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
            nameOfHomeApp = mInfo.activityInfo.packageName;
        } catch (Exception e) {
            // no home app resolved; fall back to an empty name
        }
        return nameOfHomeApp;
    }

    /**
     * Stores 0 when the running version is at or above the latest, 2 when below the minimum, 1
     * otherwise; for example version 5 with latest 7 and minimum 6 gives 2, with minimum 4 gives
     * 1, and with latest 5 gives 0 whatever the minimum.
     */
    private void saveUpdateData(int versionNumber, int versionUpdate, int versionUpdateMin, SharedPreferences mPref) {
        int update = 0;
        if (versionNumber >= versionUpdate) {
            update = 0;
        } else if (versionNumber < versionUpdateMin) {
            update = 2;
        } else if (versionNumber < versionUpdate) {
            update = 1;
        }
        mPref.edit().putInt("update", update).apply();
        logHelper.info("Update", String.valueOf(update));
    }

    private void saveAppData(ContentStart contentStart, SharedPreferences mPref) {
        int notificationActive = contentStart.getNotification();
        int appsNewCount = contentStart.getNewAppsCount();
        // Any positive count sets appsNew true; zero or a negative count stores false.
        if (appsNewCount > 0) {
            mPref.edit().putBoolean("appsNew", true).apply();
        } else {
            mPref.edit().putBoolean("appsNew", false).apply();
        }
        int promote = contentStart.getPromote();
        int advertCount = contentStart.getAdvertCount();
        int advertFull = contentStart.getAdvertFull();

        mPref.edit().putInt("appsNewCount", appsNewCount).apply();
        mPref.edit().putInt("promote", promote).apply();
        mPref.edit().putInt("advertCount", advertCount).apply();
        mPref.edit().putInt("advertFull", advertFull).apply();
        // Records this build's version code as the last one that completed a start request.
        mPref.edit().putInt("appVersionLastUse", mDevice.getVersionCode()).apply();
        mPref.edit().putBoolean("translationNeeded", contentStart.isTranslationNeeded()).apply();


        if (notificationActive == 1) {
            mPref.edit().putBoolean("notificationActive", true).apply();
        } else {
            mPref.edit().putBoolean("notificationActive", false).apply();
        }
    }

    private int getLastAppId(SharedPreferences mPref) {
        return mPref.getInt("appIdLastUse", 0);
    }

    /**
     * Only the installed-app list is read on the calling thread; AppsFinderAsyncTask processes it
     * off the main thread and returns its result through simpleCallBack.
     */
    private void getAppsToSend() {
        PackageManager pm = mContext.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> appInstalled = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        AppsFinderAsyncTask appsFinderAsyncTask = new AppsFinderAsyncTask(appInstalled, pm, this, true,0);
        appsFinderAsyncTask.execute();
    }

    private void getActivityList() throws PackageManager.NameNotFoundException {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageInfo pi = getPackageManager().getPackageInfo(
                "com.packagename", PackageManager.GET_ACTIVITIES
        );

        ApplicationInfo ai = pi.applicationInfo;
        ActivityInfo[] ai2 = pi.activities;
    }
    private  List<ResolveInfo> getInstalledApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory("com.google.intent.category.DAYDREAM");
        return mContext.getPackageManager().queryIntentActivities(mainIntent, 0);
    }



    private ArrayList<App> getCardboardApps(){
        List<PackageInfo> apps = getPackageManager().getInstalledPackages(0);
        ArrayList<App> res = new ArrayList<>();
        for(int i=0; i < apps.size(); i++) {
            PackageInfo info = apps.get(i);
            App app = new App();
            app.setPackageApp("com.google.android.street");
            if (isCardBoardApp(app.getPackageApp())){
                res.add(app);
            }
        }
        return res;
    }

    private boolean isCardBoardApp(String packageName)
    {
        Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
        intentToResolve.addCategory("com.google.intent.category.DAYDREAM");
        intentToResolve.setPackage(packageName);
        PackageManager pm = getPackageManager();
        ResolveInfo ri = pm.resolveActivity(intentToResolve, 0);
        return ri != null;
    }

    @Override
    public void simpleCallBack(List<App> appsInstalled) {
        logHelper.info("found apps", getStringOfAppList(appsInstalled));
        // Packages already in the appsSent store are dropped, and the rest are merged into the
        // pending appsToSend store; the list that addApps returns is what gets uploaded.
        List<App> appListToSendTemp = new Apps(mContext, "appsSent").getAppsNotInList(appsInstalled);
        List<App> appListToSend = new Apps(mContext, "appsToSend").addApps(appListToSendTemp);
        logHelper.info("apps to send", getStringOfAppList(appListToSend));
        logHelper.info("apps already sent", getStringOfAppList(new Apps(mContext, "appsSent").getAppsStored()));
        // An empty list skips the upload and only logs the count.
        if(appListToSend.size() != 0) {
            logHelper.info("apps to send", String.valueOf(appListToSend.size()));
            try {
                final RetrofitManager retrofitManager = RetrofitManager.getInstance(mContext);
                RetrofitCallBack<JsonObject> retrofitCallBack = new RetrofitCallBack<JsonObject>() {
                    @Override
                    public void onMySuccess(int statusCode, String statusMessage, Call<JsonObject> call, Response<JsonObject> response) {
                        if (statusCode != 200) {
                            return; // not taken: the apps stay to be sent on the next start
                        }
                        // After a 200 reply the pending store is emptied and the uploaded apps are
                        // added to appsSent, so the next start filters them out.
                        new Apps(mContext, "appsToSend").storeApps(new ArrayList<App>());
                        new Apps(mContext, "appsSent").addApps(appListToSend);
                    }

                    @Override
                    public void onMyFailure(Call call, Throwable t) {
                        // A network failure leaves both stores unchanged, so the same apps remain
                        // pending for the next start.
                        return;
                    }
                };
                retrofitManager.sendApps(mDevice.getAndroidId(), appListToSend, retrofitCallBack);
            } catch (CustomException customException) {
                // A failure to build the request is dropped the same way, without any message to
                // the user.
                return;
            }
        } else {
            logHelper.info("apps to send", String.valueOf(appListToSend.size()));
        }
    }

    private String getStringOfAppList(List<App> appList) {
        ArrayList<String> packageApps = new ArrayList<>();
        // A null list yields the string of an empty list, so the log calls above never fail on a
        // missing stored list.
        if ( appList != null) {
            for (App app : appList) {
                packageApps.add(app.getPackageApp());
            }
        }
        return packageApps.toString();
    }


    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A missing helper or a failed query still continues to collectData, so startup never
            // waits on billing.
            if (mHelper == null) {
                collectData();
                return;
            }
            if (result.isFailure()) {
                collectData();
                return;
            }

            if(inventory.hasPurchase("remove.ad.1")) {
                // Passing null as the listener consumes the remove.ad.1 purchase without any
                // completion callback, so the code below does not wait for it.
                mHelper.consumeAsync(inventory.getPurchase("remove.ad.1"),null);
            }

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            boolean premiumUser = checkPremium(inventory);
            // The premium flag is decided from the inventory just fetched and saved before the
            // start data is requested.
            sharedPref.edit().putBoolean("userPremium", premiumUser).apply();

            collectData();
        }
    };

    private boolean checkPremium(Inventory inventory) {
        // Returns true as soon as any product id in Constants.billingList has a purchase in the
        // inventory; an empty list or no matching purchase gives false.
        for (int i = 0; i < Constants.billingList.size(); i++) {
            Purchase purchase = inventory.getPurchase(Constants.billingList.get(i));
            if (purchase != null ) {
                return true;
            }
        }
        return false;
    }


    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            }
            return false;
        }
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so returning to this activity rebuilds
        // the billing helper and Device and restarts the whole sequence.
        if (!checkPrivacyPolicyDisplay()) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            // finish keeps this activity from being resumed behind the policy screen; the check
            // runs again when StartActivity is next launched.
            finish();
        } else {
            new MyApp().sendScreenName("Start Screen");

            // Check for In-App Billing before requesting Inapp Items
            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            // The helper must exist before doBegin, which calls startSetup on it for an
            // unregistered device.
            mHelper = new IabHelper(this, base64EncodedPublicKey);

            // Created before doBegin because every collectData path reads device values from it.
            mDevice = new Device(mContext);
            doBegin();
        }
    }
}
