/*
 * Shows a layout whose resource id travels in the fragment arguments, and turns the state of two
 * device checkboxes, or a radio group choice, into one device code in default shared preferences.
 * newInstance stores the id, onCreate reads it along with the context, and onCreateView inflates
 * it. Each onStart checks both boxes and attaches this fragment as their listener.
 */
package goko.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import goko.app.R;

public class VRIntroFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    private RadioGroup radioGroup;
    private RadioButton radioButtonCardboard;
    private RadioButton radioButtonDaydream;
    private RadioButton radioButtonAll;

    private CheckBox checkBoxCardboard;
    private CheckBox checkBoxDaydream;

    /**
     * Stays 0 if the arguments lack the key, since onCreate then leaves it unset.
     */
    private int layoutResId;

    private Context mContext;

    public static VRIntroFragment newInstance(int layoutResId) {
        VRIntroFragment vrIntroFragment = new VRIntroFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        vrIntroFragment.setArguments(args);

        return vrIntroFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();

        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
            layoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
        }
    }

    private void setViews() {
        View view = getView();
        if (view != null) {
            checkBoxCardboard = (CheckBox) view.findViewById(R.id.checkbox_cardboard);
            // Checking a box before its listener is attached keeps the first setup from writing
            // preferences. On a later onStart with the same view the listener is already attached,
            // so re-checking a box the user cleared stores a new code.
            checkBoxCardboard.setChecked(true);
            checkBoxCardboard.setOnCheckedChangeListener(this);
            checkBoxDaydream = (CheckBox) view.findViewById(R.id.checkbox_daydream);
            checkBoxDaydream.setChecked(true);
            checkBoxDaydream.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int radioButtonId) {
        // Any other id keeps 0; the daydream button gives 4 and the cardboard button 2.
        int device = 0;
        switch (radioButtonId) {
            case R.id.radiobutton_daydream:
                device = 4;
                break;
            case R.id.radiobutton_cardboard:
                device = 2;
                break;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Two separate edits write the same code twice, once as an int and once as its decimal
        // string, e.g. 4 and "4".
        sharedPreferences.edit().putInt("vrSpecial", device).apply();

        sharedPreferences.edit().putString("vr_device_list", String.valueOf(device)).apply();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int device = 0;
        // Reads both boxes, not just the one that changed: cardboard alone gives 2, daydream alone
        // gives 4, and both cleared gives 0 just like both checked.
        if (checkBoxCardboard.isChecked() && !checkBoxDaydream.isChecked()) {
            // cardboard only
            device = 2;
        } else if (!checkBoxCardboard.isChecked() && checkBoxDaydream.isChecked()) {
            // daydream only
            device = 4;
        }
        // else, any device. 0.

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Uses the same two keys as the radio group listener, so whichever control changed last
        // decides the stored value.
        sharedPreferences.edit().putInt("vrSpecial", device).apply();

        sharedPreferences.edit().putString("vr_device_list", String.valueOf(device)).apply();
    }
}
