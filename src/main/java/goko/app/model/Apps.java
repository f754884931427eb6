/*
 * Keeps a list of App objects as JSON text under one preference key, with each package name
 * appearing at most once. Each storage call reads or rewrites the whole list: addApp loads it,
 * appends a package not yet present and saves it, and addApps repeats that for each item.
 */
package goko.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Either holds the "apps" JSON list, or, through the context/type constructor, a list kept in
 * default shared preferences under the key mKey.
 */
public class Apps {

    @Expose
    @SerializedName("apps")
    private List<App> apps = new ArrayList<>();

    private List<App> mArrayList;
    private Context mContext;
    private String mKey;

    public Apps() {
    }

    /**
     * key is the preference key. Only this constructor supplies the context that the storage
     * methods need.
     */
    public Apps(Context context, String key) {
        this.mContext = context;
        this.mKey = key;
    }

    public Apps(List<App> apps) {
        this.apps = apps;
    }

    public List<App> getApps() {
        return apps;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    /**
     * Returns the stored list plus mApp, or the stored list unchanged when mApp's package is
     * already present.
     */
    public List<App> addApp(App mApp) {
        mArrayList = getAppsStored();

        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }

        // each App added must be unique
        if (!isInList(mArrayList, mApp)) {
            mArrayList.add(mApp);
            storeApps(mArrayList);
        }

        return mArrayList;
    }

    public ArrayList<App> getAppsStored() {
        ArrayList<App> appsStored = null;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String jsonApps = sharedPreferences.getString(mKey, null);

        // Gson reads the stored text null as a null list, so after an empty list was saved this
        // returns null, just as it does for a missing key.
        if (jsonApps != null && (!jsonApps.equals("null") || !jsonApps.equals("[]"))) {

            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<App>>() {
            }.getType();

            appsStored = gson.fromJson(jsonApps, type);
        }

        return appsStored;
    }

    public void storeApps(List<App> mArrayList) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String jsonAsString = gson.toJson(mArrayList);
        // Empty lists are written as null rather than [], so addApp later starts a fresh list.
        if (mArrayList.size() == 0) jsonAsString = "null";

        editor.putString(mKey, jsonAsString).apply();
    }

    /**
     * Matches on packageApp only; mApp needs a non-null package, and a null list counts as
     * containing nothing.
     */
    public boolean isInList(List<App> mArrayList, App mApp) {

        if (mArrayList != null) {
            int count = mArrayList.size();
            for (int i = 0; i < count; i++) {
                if (mApp.getPackageApp().equals(mArrayList.get(i).getPackageApp())) {
                    return true;
                }
            }

            return false;

        } else return false;

    }

    /**
     * Keeps, in order, the items whose package is not stored; when nothing is stored, every item
     * is returned.
     */
    public List<App> getAppsNotInList(List<App> appArrayList) {
        List<App> appArrayListSent = getAppsStored();
        ArrayList<App> appArrayListToSend = new ArrayList<>();

        for (int i = 0; i < appArrayList.size(); i++) {
            App app = appArrayList.get(i);

            if (!isInList(appArrayListSent, app)) appArrayListToSend.add(app);
        }

        return appArrayListToSend;
    }

    /**
     * Each addApp call reloads and resaves preferences. For example, stored [A] with input [A, B]
     * gives [A], then [A, B], and the last list is returned; an empty input returns a new empty
     * list.
     */
    public List<App> addApps(List<App> appList) {
        List<App> appListToSend = new ArrayList<>();

        for (int i = 0; i < appList.size(); i++) {
            App mApp = appList.get(i);
            appListToSend = addApp(mApp);
        }

        return appListToSend;
    }


}
