/*
 * Lets the user paste a Google Play app link, checks it as they type, and sends the extracted
 * package id to the server. afterTextChanged is the gate: on every edit it disables Send, clears
 * the error and only re-enables Send once a package id has been cut out into the text field.
 * performSuggest and simpleCallBack both send that value with the shared retrofitCallBack, built
 * in onCreateView. The callback shows either a card for an app that is already listed, a
 * confirmation that the suggestion was queued, or an error through RestViewHandler. The host
 * activity must implement OnFragmentInteractionListener, which onAttach enforces.
 */
package goko.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import goko.app.CardInfo;
import goko.app.R;
import goko.app.RestViewHandler;
import goko.app.interfaces.SimpleListener;
import goko.app.model.App;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentSuggestion;
import goko.app.util.CustomException;
import goko.app.util.Device;
import goko.app.util.MyApp;

import java.net.HttpURLConnection;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * fragment to suggest an app by its Google Play URL
 */
public class SuggestFragment extends Fragment implements TextView.OnEditorActionListener, View.OnClickListener, TextWatcher, SimpleListener, View.OnFocusChangeListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Both argument keys are written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    private Context mContext;
    private String mParam1;
    private String mParam2;
    private String mPackage;
    /**
     * Once validation succeeds, this holds the extracted package id. After a failed check it holds
     * the raw or partly cut text, and Send stays disabled.
     */
    private String text;
    private OnFragmentInteractionListener mListener;
    private EditText editSuggest;
    private Button buttonSend;
    private Button buttonClear;
    private TextView textViewSuggestInfo;
    private TextView textInputError;
    private RetrofitManager retrofitManager;
    /**
     * One callback instance serves both performSuggest and the retry in simpleCallBack.
     */
    private RetrofitCallBack<ContentSuggestion> retrofitCallBack;
    private RestViewHandler restViewhandler;

    public SuggestFragment() {
        // required empty constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 parameter 1
     * @param param2 parameter 2
     * @return a new instance of fragment SuggestFragment
     */

    public static SuggestFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle, so onCreate can read them after the
        // fragment is recreated.
        SuggestFragment fragment = new SuggestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    // init:
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context is captured here and used later for RetrofitManager, the Device id, the
        // keyboard service and CardInfo.
        mContext = getContext();

        new MyApp().sendScreenName("Suggest Screen");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

            // newInstance never sets "APP_PACKAGE". When a caller supplies it, setupViews uses it
            // to prefill the input.
            mPackage = getArguments().getString("APP_PACKAGE");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_suggest, container, false);

        setupViews(rootView);

        // This fragment is passed in as the SimpleListener, whose simpleCallBack repeats the
        // request with the current text.
        restViewhandler = new RestViewHandler(mContext, null, rootView.findViewById(R.id.card_error), this);
        try {
            // If this throws, retrofitManager stays unset, but both send paths fetch the instance
            // again before each request.
            retrofitManager = RetrofitManager.getInstance(mContext);
        } catch (CustomException ignored) {
        }
        retrofitCallBack = new RetrofitCallBack<ContentSuggestion>() {
            @Override
            public void onMySuccess(int responseCode, String message, Call<ContentSuggestion> call, Response<ContentSuggestion> response) {
                // getString and the views need an attached fragment, so replies that arrive after
                // leaving are dropped.
                if (!isAdded()) {
                    return; // the form was left before the answer came
                }

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    // everything went fine

                    restViewhandler.hideRestView();


                    ContentSuggestion contentSuggestion = response.body();
                    // The order of checks matters: an existing app wins, then an insert flag of 1,
                    // and anything else counts as an error. The body is assumed non-null on a 200
                    // response.
                    if (contentSuggestion.getApp() != null) {
                        // apps is already listed

                        editSuggest.setText("");

                        App app = contentSuggestion.getApp();

                        // CardInfo shows the already listed app inside this same root view.
                        new CardInfo(mContext, rootView, app).setData();

                        Snackbar.make(rootView, String.format(getString(R.string.suggestion_listed), getString(R.string.app_name_identifier)), Snackbar.LENGTH_LONG)
                                .show();

                    } else if (contentSuggestion.getInsert() == 1) {
                        // insertion to check worked

                        Snackbar.make(rootView, getString(R.string.suggestion_check), Snackbar.LENGTH_LONG)
                                .show();

                        editSuggest.setText("");

                    } else {
                        // insertion to checks didn't work

                        restViewhandler.showErrorView(getString(R.string.suggestion_error));

                    }
                } else {
                    // A response code other than 200 shows the message the callback passed along.
                    restViewhandler.showErrorView(message);
                }
            }

            @Override
            public void onMyFailure(Call call, Throwable t) {
                // A transport failure shows the throwable's message in the same error view.
                restViewhandler.showErrorView(t.getMessage());
            }
        };

        return rootView;
    }

    private void setupViews(View rootView) {
        textViewSuggestInfo = (TextView) rootView.findViewById(R.id.textview_suggest_info);


        // suggestion_info takes two placeholders, filled with the technology string and then the
        // app name identifier.
        textViewSuggestInfo.setText(String.format(getString(R.string.suggestion_info), getString(R.string.technology), getString(R.string.app_name_identifier)));
        textInputError = (TextView) rootView.findViewById(R.id.text_url_error);

        buttonSend = (Button) rootView.findViewById(R.id.button_send);
        buttonSend.setOnClickListener(this);
        // Both buttons start disabled, and only afterTextChanged enables them.
        buttonSend.setEnabled(false);

        buttonClear = (Button) rootView.findViewById(R.id.button_clear);
        buttonClear.setOnClickListener(this);
        buttonClear.setEnabled(false);

        editSuggest = (EditText) rootView.findViewById(R.id.edit_suggest);
        editSuggest.setOnEditorActionListener(this);
        editSuggest.addTextChangedListener(this);

        // This is set after the text watcher is attached, so a prefilled package runs through
        // validation just like typed text.
        if (mPackage != null) {
            editSuggest.setText(mPackage);
        }
        // When the field loses focus, onFocusChange hides the soft keyboard.
        editSuggest.setOnFocusChangeListener(this);
    }

    /**
     * checks with the regex [Patterns.WEB_URL] if input is valid URL
     *
     * @param urlString text to check
     * @return true if the whole text is a URL
     */
    private static boolean isValidUrl(String urlString) {
        // matches() requires the whole string to be a URL, so a URL with surrounding words fails
        // the check.
        return Patterns.WEB_URL.matcher(urlString).matches();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int fragmentId);
    }

    public void onButtonPressed(int fragmentId) {
        if (mListener != null) {
            mListener.onFragmentInteraction(fragmentId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface throws at once instead of
        // failing later in onButtonPressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops onButtonPressed from reaching an activity it is no longer
        // attached to.
        mListener = null;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean handled = false;
        // A keyboard may still offer GO after the text has become invalid, so it sends only while
        // Send is enabled.
        if (actionId == EditorInfo.IME_ACTION_GO && buttonSend.isEnabled()) {
            performSuggest();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_clear:
                // Clearing the text triggers afterTextChanged, which disables both buttons again.
                editSuggest.setText("");
                break;
            case R.id.button_send:
                performSuggest();
                break;
        }
    }

    private void performSuggest() {


        // The keyboard is hidden before the loading view is shown, so the progress state is not
        // covered.
        hideKeyboard(editSuggest);

        restViewhandler.showLoadingView();

        try {
            retrofitManager = RetrofitManager.getInstance(mContext);
            // The request sends the extracted package id, the device's Android id and an empty
            // third argument.
            retrofitManager.addSuggestion(text, new Device(mContext).getAndroidId(), "", retrofitCallBack);
        } catch (CustomException e) {
            restViewhandler.showErrorView(e.getMessage());
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        //empty
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        //empty
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (s.length() > 0) {
            buttonClear.setEnabled(true);
        } else {
            buttonClear.setEnabled(false);
        }
        // Each edit first resets Send, the error text and the keyboard action, so a stale valid
        // state never survives a change.
        buttonSend.setEnabled(false);
        textInputError.setText("");
        editSuggest.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        text = editSuggest.getText().toString();

        if (!text.equals("")) {
            if (isValidUrl(text)) {

                // This substring check ignores case, so an upper-case host still counts as a
                // Google Play link.
                boolean isGooglePlayUrl = text.toLowerCase().contains("play.google.com/store/apps/details?id=".toLowerCase());
                if (isGooglePlayUrl) {


                    StringTokenizer tokens = new StringTokenizer(text, "&");
                    text = tokens.nextToken();
                    StringTokenizer tokens2 = new StringTokenizer(text, "=");
                    text = tokens2.nextToken();
                    // the package id may still be missing while the URL is being typed
                    if (tokens2.hasMoreTokens()) {
                        text = tokens2.nextToken();


                        buttonSend.setEnabled(true);
                        editSuggest.setImeOptions(EditorInfo.IME_ACTION_GO);
                    }
                } else {
                    // The text is a URL but not a Google Play details link. Empty text gets no
                    // error at all.
                    textInputError.setText(getString(R.string.no_googleplay_url));
                }
            } else {

                // This covers non-empty text that is not a URL as a whole.
                textInputError.setText(getString(R.string.no_url));
            }
        }
    }

    @Override
    public void simpleCallBack() {

        // This path resends like performSuggest, but without hiding the keyboard.
        restViewhandler.showLoadingView();

        try {
            retrofitManager = RetrofitManager.getInstance(mContext);
            retrofitManager.addSuggestion(text, new Device(mContext).getAndroidId(), "", retrofitCallBack);
        } catch (CustomException e) {
            restViewhandler.showErrorView(e.getMessage());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {

            hideKeyboard(v);
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the given view's window token, so that view must be
        // attached to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
