/*
 * Collects a problem report about one app and hands it to an email client through a send intent.
 * onCreate reads the app id and name from the launching intent, fills the reason spinner and
 * registers this activity as the listener for the spinner, both buttons and the details field.
 * onItemSelected and afterTextChanged then enable the send button and the field only for valid
 * choices. Sending builds a plain-text body from the app, the reason, optional details and device
 * data, then opens a chooser.
 */
package goko.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import goko.app.util.Device;
import goko.lib.Constant;

public class ReportActivity extends AppCompatActivity implements
        Spinner.OnItemSelectedListener, View.OnClickListener, TextWatcher {

    private Spinner spinner;
    private Button buttonSend, buttonCancel;
    private EditText editText;
    private TextView textViewError, textViewReportTitle, textViewSpinner;

    /**
     * Defaults for a missing extra: appId falls back to 0, while appName is overwritten by
     * getStringExtra, which yields null when the extra is absent.
     */
    private int appId = 0;
    private String appName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Intent intent = getIntent();
        appId = intent.getIntExtra("appId", 0);
        appName = intent.getStringExtra("appName");

        setViewElements();

        textViewReportTitle.setText(String.format(getString(R.string.report_title), appName));

        String[] reasons = getResources().getStringArray(R.array.spinner_report);
        // Entry 1 of the reason array holds a format placeholder, and it is filled with the
        // technology string before the adapter receives the array.
        reasons[1] = String.format(reasons[1], getString(R.string.technology));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.simple_list_item, reasons);
        dataAdapter.setDropDownViewResource(R.layout.simple_list_item);
        spinner.setAdapter(dataAdapter);
    }

    private void setViewElements() {
        textViewReportTitle = (TextView) findViewById(R.id.textview_report_title);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        buttonSend = (Button) findViewById(R.id.button_send);
        // Send and the details field start disabled until onItemSelected picks a reason other than
        // entry 0.
        buttonSend.setEnabled(false);
        buttonSend.setOnClickListener(this);

        buttonCancel = (Button) findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(this);

        editText = (EditText) findViewById(R.id.edittext_report);
        editText.setEnabled(false);
        editText.addTextChangedListener(this);

        textViewError = (TextView) findViewById(R.id.textview_error);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        ((TextView) spinner.getSelectedView()).setTextColor(Color.BLACK);

        // Position 4 needs details: send is enabled only if the field already has text, otherwise
        // an error asks for more info. Position 0 disables both send and the field. Any other
        // position allows sending with optional details and clears the error.
        if (position == 4) {
            editText.setEnabled(true);

            if (editText.getText().length() > 0) {
                buttonSend.setEnabled(true);
            } else {
                buttonSend.setEnabled(false);
                textViewError.setText(getString(R.string.additional_info));
            }
        } else if (position != 0) {
            buttonSend.setEnabled(true);
            editText.setEnabled(true);
            textViewError.setText("");
        } else {
            buttonSend.setEnabled(false);
            editText.setEnabled(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        ((TextView) spinner.getSelectedView()).setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                finish();
                break;
            case R.id.button_send:
                performFeedback();
                break;
        }
    }

    private void performFeedback() {
        Device mDevice = new Device();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The user id is 0 when no userId preference has been stored.
        int id_user = sharedPreferences.getInt("userId", 0);

        int versionCode = 0, android_sdk = 0;
        // If the package lookup throws, versionCode and android_sdk both stay 0, because the SDK
        // assignment comes after the lookup inside the same try.
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            android_sdk = android.os.Build.VERSION.SDK_INT;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "REPORT - " + getResources().getString(R.string.app_name_identifier));
        String mailText = String.valueOf(appId) + " - " + appName + "\n";

        mailText += "reason: " + spinner.getSelectedItem() + "\n";
        // The details line is added only when the field has text.
        if (editText.length() > 0) {
            mailText += "additional info: " + editText.getText() + "\n";
        }

        // Ten newlines separate the report text from the developer block that follows.
        mailText += "\n\n\n\n\n\n\n\n\n\nDEVELOPER INFO: \n";
        mailText += "ID: " + id_user + "\n";
        mailText += "GOKO: " + Constant.GOKO_ID + "\n";
        mailText += "Device: " + mDevice.getDeviceName() + "\n";
        mailText += "Language: " + mDevice.getLocale() + "\n";
        // ANDROID_ID gives a per-device identifier for the report.
        mailText += "Hash: " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "\n";
        mailText += "SDK: " + android_sdk + "\n";
        mailText += "ADK: " + versionCode;
        i.putExtra(Intent.EXTRA_TEXT, mailText);

        try {
            // When no activity can handle the chooser, the catch shows a toast instead of letting
            // the exception escape.
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //nothing to do here...
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //nothing to do here...
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For an ArrayAdapter, getSelectedItemId equals the position. So on every edit this
        // re-applies onItemSelected's entry 4 rule, for example emptying the field under entry 4
        // disables send again. Edits under other reasons change nothing.
        if (spinner.getSelectedItemId() == 4) {
            if (s.length() > 0) {
                textViewError.setText("");
                buttonSend.setEnabled(true);
            } else {
                textViewError.setText(getString(R.string.additional_info));
                buttonSend.setEnabled(false);
            }
        }
    }
}
