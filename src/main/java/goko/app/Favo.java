/*
 * Keeps the user's favorite app IDs as a Gson JSON list of integers under the "appsFavo"
 * preference. It can also show the state on an ImageView as a filled or an outline heart. Every
 * operation reads the list from preferences and writes the whole list back, so nothing is cached
 * between instances.
 */
package goko.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Favo {

    private ImageView view;
    SharedPreferences sharedPreferences;

    public Favo(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Favo(Context context, ImageView mView) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.view = mView;
    }

    /**
     * Also sets the icon as a side effect whenever a view was given. An app counts as a favorite
     * only if its ID is in the stored list.
     */
    public boolean isFavo(int appID) {
        ArrayList<Integer> list = getFavos();
        if (list != null && list.contains(appID)) {
            if (view != null) {
                view.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
            return true;
        }
        if (view != null) {
            view.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        return false;
    }

    private void addFavo(int appID) {
        ArrayList<Integer> list = getFavos();
        // Does no duplicate check. toggleFavo calls it only after isFavo has returned false.
        list.add(appID);
        storeFavos(list);
    }

    private boolean removeFavo(int appID) {
        ArrayList<Integer> list = getFavos();
        // The cast selects remove(Object), so the value is removed and not an index. For [7, 3],
        // removing 3 leaves [7] instead of using position 3.
        list.remove((Integer) appID);
        storeFavos(list);
        return false;
    }

    private void storeFavos(ArrayList<Integer> list) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String jsonAsString = gson.toJson(list);
        editor.putString("appsFavo", jsonAsString);
        editor.apply();
    }

    public ArrayList<Integer> getFavos() {
        // A null value means nothing was ever stored, which gives an empty list.
        String appsFavo = sharedPreferences.getString("appsFavo", null);
        ArrayList<Integer> list;
        if (appsFavo != null) {
            Gson gson = new Gson();
            Type arraylist = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            list = gson.fromJson(appsFavo, arraylist);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public boolean toggleFavo(int appID) {
        // isFavo already sets the icon to the old state. Each branch then sets it to the new state
        // after changing storage.
        if (isFavo(appID)) {
            removeFavo(appID);
            if (view != null) {
                view.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }
            return false;
        } else {
            addFavo(appID);
            if (view != null) {
                view.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
            return true;
        }

    }
}
