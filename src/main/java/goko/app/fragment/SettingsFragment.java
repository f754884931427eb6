package goko.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import goko.app.R;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentInfo;
import goko.app.util.CustomException;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Settings screen. Changing the notification setting is pushed to the server, and it can only be
 * changed by a logged-in user.
 */
public class SettingsFragment extends PreferenceFragment {

    private CheckBoxPreference prefNotification;
    private MultiSelectListPreference prefVrDevice;
    private SharedPreferences preferences;
    private Context mContext;


    private int userId; // if 0 user is not logged in and therefore no server side change of notification settings should be done
    private boolean success;
    private String message;
    private boolean notification;
    private int notificationTemp;


    // init:
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mContext = getActivity().getApplicationContext();


        // add preferences screen with items to change
        addPreferencesFromResource(R.xml.settings);

        // Must run after addPreferencesFromResource, because findPreference only finds keys from
        // the XML already added.
        setupSimplePreferencesScreen(); // settings ui


        // get data for things that are saved locally
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        userId = preferences.getInt("userId", 0);
        // Notifications count as on until a value has been stored.
        notification = preferences.getBoolean("notificationActive", true);

        prefNotification.setChecked(notification);

        // load settings from local storage
        if (notification) {
            prefNotification.setChecked(true);
        } else {
            prefNotification.setChecked(false);
        }

        // disable notification setting change, if user is not logged in
        if (userId == 0) {
            // A userId of 0 means not logged in. Disabling the preference keeps its click listener
            // from ever sending a request.
            prefNotification.setEnabled(false);
        }

        // click listener for notification item. If this item is clicked it will push the setting to the server
        prefNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                prefNotification.setEnabled(false);
                loadData();
                // The checkbox has already flipped when this runs, so loadData sends the newly
                // chosen value.
                return false;
            }
        });


        // remove vr device entry from settings
        PreferenceScreen screen = getPreferenceScreen();
        screen.removePreference(prefVrDevice);


    }




    // setup preferences screen
    private void setupSimplePreferencesScreen() {

        prefNotification = (CheckBoxPreference) findPreference("notification");

        prefVrDevice = (MultiSelectListPreference) findPreference("vr_device_list_multi");

    }


    // function to push the setting to the server
    private void loadData() {

        try {

            RetrofitManager retrofitManager = RetrofitManager.getInstance(mContext);
            RetrofitCallBack<ContentInfo> retrofitCallBack = new RetrofitCallBack<ContentInfo>() {
                @Override
                public void onMySuccess(int responseCode, String message, Call<ContentInfo> call, Response<ContentInfo> response) {

                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        Toast.makeText(mContext, "notification settings updated", Toast.LENGTH_SHORT).show();

                        SharedPreferences.Editor editor = preferences.edit();
                        // Only a 200 response writes the new value to local storage. Other
                        // response codes leave it, and flip the checkbox back to match it.
                        editor.putBoolean("notificationActive", prefNotification.isChecked());
                        editor.apply();
                    } else {
                        prefNotification.setChecked(!prefNotification.isChecked());
                    }
                    prefNotification.setEnabled(true);

                }

                @Override
                public void onMyFailure(Call call, Throwable t) {

                    Toast.makeText(mContext, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    // Flips the checkbox back to its state before the click.
                    prefNotification.setChecked(!prefNotification.isChecked());
                    prefNotification.setEnabled(true);

                }
            };

            retrofitManager.setNotification(prefNotification.isChecked(), retrofitCallBack);
        } catch (CustomException e) {
            e.printStackTrace();

            Toast.makeText(mContext, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
            prefNotification.setChecked(!prefNotification.isChecked());
            prefNotification.setEnabled(true);
        }

    }

}
