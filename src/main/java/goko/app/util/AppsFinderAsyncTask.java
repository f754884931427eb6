/*
 * Builds a list of App entries for installed apps of one platform kind on a background thread and
 * hands it to the listener on the main thread. doInBackground picks a collector by a type code.
 * The metadata-based collectors scan the ApplicationInfo list given to the constructor, while the
 * intent-based ones ask the PackageManager for MAIN activities in a given category. The VR path
 * can run two category queries and merge them by package name, adding their device codes. Every
 * branch's result is sorted by the first letter of the app name before delivery.
 */
package goko.app.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import goko.app.interfaces.AppsFinderAsyncTaskListener;
import goko.app.model.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * AsyncTask responsible of get all installed apps in device
 */

public class AppsFinderAsyncTask extends AsyncTask<Void, Void, List<App>> {
    private static final String SYSTEM_PACKAGE_NAME = "android";
    /**
     * Installed applications to scan; only the metadata-based collectors read it, and entries
     * without a meta-data bundle are passed over.
     */
    private final List<ApplicationInfo> mPackages;
    private final PackageManager mPackageManager;
    private final AppsFinderAsyncTaskListener mAppsFinderAsyncTaskListener;
    /**
     * When true, the VR branch collects every VR category whatever device holds.
     */
    private final boolean collect;
    /**
     * VR device code: 0 collects all categories, 2 selects Cardboard-category apps and 4
     * Daydream-category apps; any other nonzero value with collect false yields an empty list.
     */
    private final int device;

    /**
     * Each constant is used either as a meta-data key looked up in an app's bundle or as an intent
     * category added to a MAIN intent, depending on the collector that reads it.
     */
    private static final String IDENTIFIER_WEAR = "com.google.android.wearable.beta.app";
    private static final String IDENTIFIER_GEAR_VR = "com.samsung.android.vr.application.mode";
    private static final String IDENTIFIER_CARDBOARD = "com.google.intent.category.CARDBOARD";
    private static final String IDENTIFIER_AUTO = "com.google.android.gms.car.application";
    private static final String IDENTIFIER_DAYDREAM = "com.google.intent.category.DAYDREAM";
    private static final String IDENTIFIER_AR = "com.google.ar.version.major";
    private static final String IDENTIFIER_AR_UNITY = "unity.tango-enable";

    public AppsFinderAsyncTask(List<ApplicationInfo> packages, PackageManager packageManager,
                                AppsFinderAsyncTaskListener appsFinderAsyncTaskListener, boolean collect, int device) {
        super();
        this.mPackages = packages;
        this.mPackageManager = packageManager;
        this.mAppsFinderAsyncTaskListener = appsFinderAsyncTaskListener;
        this.collect = collect;
        this.device = device;
    }

    @Override
    protected void onPostExecute(List<App> apps) {
        // Runs on the main thread after doInBackground returns; the listener gets the list even
        // when it is empty.
        mAppsFinderAsyncTaskListener.simpleCallBack(apps);
    }

    @Override
    protected List<App> doInBackground(Void... params) {
        List<App> mApps = new ArrayList<>();
        // With the value fixed at 6, only the TV branch runs; the other cases are reached only if
        // this value changes.
        int appType = 6; // Build flavor: selects which kind of apps gets collected
        switch (appType) {
            case 5:
                mApps.addAll(wearAppsCollector());
                break;
            case 6: {
                // CATEGORY_LEANBACK_LAUNCHER exists from Lollipop on; on older releases the list
                // stays empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mApps.addAll(tvAppsCollector());
                }
                break;
            }
            case 7:
                mApps.addAll(autoAppsCollector());
                break;
            case 8:
                // These are a little more complex cause VR doesn't exist as category and we have inside the app category, but
                // is no easy to determinate what is what since a VR app can be also a normal app
                List<App> mApps_cardboard = new ArrayList<>();
                List<App> mApps_daydream = new ArrayList<>();
                List<App> mApps_gear = new ArrayList<>();

                // With collect set or device 0, both category queries run and are merged; for
                // example, an app found under both Cardboard (2) and Daydream (4) ends up with
                // device 6.
                if (collect || device == 0) {
                    mApps_cardboard = vrAppsCollector(IDENTIFIER_CARDBOARD, 2);
                    mApps_daydream = vrAppsCollector(IDENTIFIER_DAYDREAM, 4);
                    mApps_gear = gearVrAppsCollector(4);
                    // mApps is replaced by the merged list rather than added to.
                    mApps = mergeVrApps(mApps_cardboard, mApps_daydream);
                } else {
                    // Only codes 2 and 4 are handled here, and a single query result needs no
                    // merge.
                    switch (device) {
                        case 2:
                            mApps.addAll(vrAppsCollector(IDENTIFIER_CARDBOARD, 2));
                            break;
                        case 4:
                            mApps.addAll(vrAppsCollector(IDENTIFIER_DAYDREAM, 4));
                            break;
                    }
                }
                break;
            case 9:
                mApps.addAll(arAppsCollector());
                break;
        }
        // MyComparator looks at the first character only, and Collections.sort is stable, so apps
        // sharing a first letter keep the order their collector produced.
        Collections.sort(mApps, new MyComparator());
        return mApps;
    }

    /**
     * An app present in both lists keeps the first list's object with both device codes added, and
     * its twin is dropped from the second list; what remains of the second list is appended after
     * all of the first. Example: first [A(2), B(2)], second [B(4), C(4)] gives [A(2), B(6), C(4)].
     * The second list passed in is changed in place, and matched objects of the first list are
     * modified.
     */
    private List<App> mergeVrApps (List<App> listAppsOne, List<App> listAppsTwo) {
          int listItem = -1;

          List<App> appsFinal = new ArrayList<>();
          for (App mApp: listAppsOne) {
              listItem = isInList(listAppsTwo, mApp.getPackageApp());

              if (listItem >= 0) {
                  mApp.setDevice(mApp.getDevice() + listAppsTwo.get(listItem).getDevice());
                  // Removing the match keeps it from being appended a second time by the addAll
                  // below.
                  listAppsTwo = removeAppFromList(listAppsTwo, listAppsTwo.get(listItem).getPackageApp());
              }

              appsFinal.add(mApp);
          }
          appsFinal.addAll(listAppsTwo);
          return appsFinal;
      }

    /**
     * Compares only the lowercase first character of each name, so two names starting with the
     * same letter compare equal.
     */
    private class MyComparator implements Comparator<App> {
        @Override
        public int compare(App app1, App app2) {
            if (app1.getNameApp().toLowerCase().charAt(0) < app2.getNameApp().toLowerCase().charAt(0)) {
                return -1;
            } else if (app1.getNameApp().toLowerCase().charAt(0) > app2.getNameApp().toLowerCase().charAt(0)) {
                return 1;
            } else
                return 0;
        }
    }

    /**
     * Find all wear watch android apps
     *
     * @return applications
     */
    private List<App> wearAppsCollector() {
        List<App> applications = new ArrayList<>();
        App mApp;
        LinkedHashMap<String, Object> values;
        // Copies each app's meta-data bundle into a map and keeps apps with the Wear key; the App
        // gets no device code.
        for (ApplicationInfo packageInfo : mPackages) {
            // We only store in this portion of code all non system apps
            if (packageInfo.metaData != null) {
                values = new LinkedHashMap<>();
                Bundle bundle = packageInfo.metaData;
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        values.put(key, bundle.get(key));
                    }
                    // Apps with FLAG_SYSTEM set are skipped, whatever other flags they have.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && values.containsKey(IDENTIFIER_WEAR)) {
                        String appName = packageInfo.loadLabel(mPackageManager).toString();
                        mApp = new App(App.TYPE_APP_INSTALLED, appName, packageInfo.packageName);
                        applications.add(mApp);
                    }
                }
            }
        }
        return applications;
    }

    /**
     * Find all android tv apps
     *
     * @return applications
     */
    private List<App> tvAppsCollector() {
        Intent main;
        List<ResolveInfo> pkgAppsList;
        List<App> applications = new ArrayList<>();
        App mApp;

        // One entry is added per matching activity, so a package with several leanback launcher
        // activities appears once for each of them.
        main = new Intent("android.intent.action.MAIN", null);
        main.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        pkgAppsList = mPackageManager.queryIntentActivities(main, 0);

        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo info = pkgAppsList.get(i);
            ActivityInfo activity = info.activityInfo;
            // The label is loaded from the resolved activity, which may differ from the
            // application label.
            String appName = info.loadLabel(mPackageManager).toString();
            mApp = new App(App.TYPE_APP_INSTALLED, appName, activity.packageName);
            applications.add(mApp);
        }
        return applications;
    }

    /**
     * Find all android vr apps of the given VR category, each package only once
     *
     * @return applications
     */
    private List<App> vrAppsCollector(String vr_type, int device) {
        Intent main_vr;
        List<ResolveInfo> pkgAppsList;
        List<App> applications;

        main_vr = new Intent("android.intent.action.MAIN");
        // Category of the requested VR platform
        main_vr.addCategory(vr_type);
        pkgAppsList = mPackageManager.queryIntentActivities(main_vr, 0);
        App mApp;
        String appName;

        applications = new ArrayList<>();

        // Several activities of one package can match the category; isInList keeps only the first,
        // whose label the App takes.
        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo packageInfo = pkgAppsList.get(i);
            String packageName = packageInfo.activityInfo.packageName;

            if (isInList(applications, packageName) < 0) {
                appName = packageInfo.loadLabel(mPackageManager).toString();

                // Each app carries the device code passed in, which mergeVrApps later adds
                // together.
                mApp = new App(App.TYPE_APP_INSTALLED, appName, packageName, device);
                applications.add(mApp);
            }
        }

        return applications;
    }

    /**
     * Find all android vr only available for samsung devices
     *
     * @return applications
     */
    private List<App> gearVrAppsCollector(int device) {
        List<App> applications = new ArrayList<>();
        App mApp;
        LinkedHashMap<String, Object> values;
        // Same meta-data scan as the Wear collector, keyed on the Gear VR key, and each App is
        // tagged with the given device code.
        for (ApplicationInfo packageInfo : mPackages) {
            // We only store in this portion of code all non system apps
            if (packageInfo.metaData != null) {
                values = new LinkedHashMap<>();
                Bundle bundle = packageInfo.metaData;
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        values.put(key, bundle.get(key));
                    }
                    if (packageInfo.flags != 1 && values.containsKey(IDENTIFIER_GEAR_VR)) {
                        String appName = packageInfo.loadLabel(mPackageManager).toString();
                        mApp = new App(App.TYPE_APP_INSTALLED, appName, packageInfo.packageName, device);
                        applications.add(mApp);
                    }
                }
            }
        }
        return applications;
    }

    /**
     * Find all android auto apps
     *
     * @return applications
     */
    private List<App> autoAppsCollector() {
        List<App> applications = new ArrayList<>();
        App mApp;
        LinkedHashMap<String, Object> values;
        // Same meta-data scan keyed on the Android Auto key; no device code is set.
        for (ApplicationInfo packageInfo : mPackages) {
            // We only store in this portion of code all non system apps
            if (packageInfo.metaData != null) {
                values = new LinkedHashMap<>();
                Bundle bundle = packageInfo.metaData;
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        values.put(key, bundle.get(key));
                    }
                    if (packageInfo.flags != 1 && values.containsKey(IDENTIFIER_AUTO)) {
                        String appName = packageInfo.loadLabel(mPackageManager).toString();
                        mApp = new App(App.TYPE_APP_INSTALLED, appName, packageInfo.packageName);
                        applications.add(mApp);
                    }
                }
            }
        }
        return applications;
    }

    /**
     * Find all android AR apps, detected by their ARCore or Unity Tango meta-data
     *
     * @return applications
     */
    private List<App> arAppsCollector() {
        List<App> applications = new ArrayList<>();
        App mApp;
        LinkedHashMap<String, Object> values;
        for (ApplicationInfo packageInfo : mPackages) {
            if (packageInfo.metaData != null) {
                values = new LinkedHashMap<>();
                Bundle bundle = packageInfo.metaData;
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        values.put(key, bundle.get(key));
                    }
                    // An app qualifies by having the ARCore key with any value, or the Unity key
                    // whose value is Boolean true; a false Unity value alone does not qualify.
                    if (packageInfo.flags != 1 && (values.containsKey(IDENTIFIER_AR) || (values.containsKey(IDENTIFIER_AR_UNITY) && (Boolean) values.get(IDENTIFIER_AR_UNITY))) ) {
                        String appName = packageInfo.loadLabel(mPackageManager).toString();
                        mApp = new App(App.TYPE_APP_INSTALLED, appName, packageInfo.packageName);
                        applications.add(mApp);
                    }
                }
            }
        }
        return applications;
    }

    /**
     * Determinate if a mApp exist or not in an array, this is useful to determinate when collecting all vr apps since they are collected from different
     * categories and we can have duplicities
     */
    private int isInList(List<App> list, String packageName) {
        // Linear search returning the index of the first app whose package name matches, or -1;
        // callers test the result with < 0 or >= 0.
        for (int i=0; i < list.size(); i++) {
            if (list.get(i).getPackageApp().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Remove the first app with the given package name
     */
    private List<App> removeAppFromList(List<App> list, String packageName) {
        // Stops after the first match, so later duplicates stay; the given list is changed in
        // place and that same list is returned.
        for (int i=0; i < list.size(); i++) {
            if (list.get(i).getPackageApp().equals(packageName)) {
                list.remove(i);
                break;
            }
        }
        return list;
    }
}
