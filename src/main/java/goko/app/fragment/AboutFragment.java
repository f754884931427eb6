/*
 * Builds the about screen from the R.xml.about preferences and attaches a click handler to each of
 * four entries: a licenses dialog, an ID entry that shows the stored "userId" and cycles through
 * the R.array.egg strings on repeated taps, a page on the Play testing site for this package, and
 * a launch of TranslationActivity. Every handler returns false, so the click is reported as not
 * handled.
 */
package goko.app.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import de.psdev.licensesdialog.LicensesDialog;

import goko.app.R;
import goko.app.TranslationActivity;

public class AboutFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.about);

        Preference prefLicenses = findPreference("licenses");
        prefLicenses.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                onMultipleIncludeOwnClick();
                return false;
            }
        });

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Falls back to 0 when no user id has been stored, so the summary reads "ID: 0".
        int userId = sharedPreferences.getInt("userId", 0);
        Preference prefID = findPreference("id");
        prefID.setSummary("ID: " + userId);

        prefID.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // These fields are set once, when the listener is created in onCreate, so the array
            // and the tap counter i persist across taps for the fragment's life.
            String[] egg = getActivity().getApplicationContext().getResources().getStringArray(R.array.egg);
            int i = 0;
            int eggLength = egg.length;

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The first six taps (i from 0 to 5) show nothing; each later tap shows egg[i - 6]
                // for 500 ms, so with three strings, taps 7 to 9 show them in order.
                if (i > 5 && i < eggLength + 6) {
                    final Toast toast = Toast.makeText(getActivity().getApplicationContext(), egg[i - 6], Toast.LENGTH_SHORT);
                    toast.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 500);
                }
                // The counter resets on the tap where i exceeds eggLength + 7; with three strings
                // that is the twelfth tap, so the cycle repeats every eggLength + 9 taps.
                if (i > eggLength + 7) {
                    i = 0;
                } else
                    i++;

                return false;
            }
        });

        Preference prefBETA = findPreference("id_beta");
        prefBETA.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String testingLink = "https://play.google.com/apps/testing/" + getActivity().getApplicationContext().getPackageName();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(testingLink));
                getActivity().startActivity(browserIntent);
                return false;
            }
        });
        Preference prefTranslate = findPreference("id_translate");
        prefTranslate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity().getApplicationContext(), TranslationActivity.class);
                startActivity(intent);
                return false;
            }
        });
    }

    private void onMultipleIncludeOwnClick() {
        new LicensesDialog.Builder(getActivity())
                .setNotices(R.raw.notices)
                .setIncludeOwnLicense(true)
                .build()
                .show();
    }

}
