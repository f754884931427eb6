/*
 * Lists the available translations of the app and lets the user request one, either through a web
 * page or by email. onCreate sets up the toolbar, then setViewElements wires the RecyclerView,
 * adapter, fast scroller and RestViewHandler, and only then does loadData request the list. This
 * order ensures the handler and the shared mTranslations list exist before any callback uses them.
 * The response fills mTranslations, which the adapter reads, and moves entries that match the
 * device locale to the front. Clicking a row stores it in mTranslation and opens a dialog whose
 * three options go to onClick, which reads that stored row.
 */
package goko.app;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import goko.app.adapter.TranslationListRecyclerAdapter;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.interfaces.SimpleListener;
import goko.app.model.Translation;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentTranslations;
import goko.app.util.CustomException;
import goko.app.util.Device;
import goko.app.util.MyApp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * Serves as the listener for three sources: the RestViewHandler through SimpleListener, the
 * adapter rows through RecyclerViewClickListener, and the dialog frames through
 * View.OnClickListener.
 */
public class TranslationActivity extends AppCompatActivity implements SimpleListener, RecyclerViewClickListener, View.OnClickListener {

    /**
     * Backing list shared by reference with the adapter. It is assigned only in setViewElements
     * and filled in place, so notifyDataSetChanged sees the new rows.
     */
    private ArrayList<Translation> mTranslations;
    private RecyclerView recyclerviewTranslations;
    private TranslationListRecyclerAdapter recyclerAdapter;
    private LinearLayoutManager mLayoutManager;
    private RetrofitManager retrofitManager;
    private RestViewHandler restViewhandler;
    /**
     * Row chosen last. The email subjects in onClick read it, so recyclerViewListClicked must set
     * it before a dialog option is tapped.
     */
    private Translation mTranslation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen analytics
        new MyApp().sendScreenName("Translation Screen");

        // Set the layout
        setContentView(R.layout.activity_translation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar returns null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Order matters: loadData uses restViewhandler, mTranslations and recyclerAdapter, which
        // setViewElements creates.
        setViewElements();
        loadData();
    }

    /**
     * get the data and do stuff when they get loaded
     */
    private void loadData() {
        try {

            // A CustomException thrown anywhere in this block goes to the error view instead of
            // starting a request.
            retrofitManager = RetrofitManager.getInstance(getApplicationContext());

            RetrofitCallBack<ContentTranslations> retrofitCallBack = new RetrofitCallBack<ContentTranslations>() {
                @Override
                public void onMySuccess(int responseCode, String message, Call<ContentTranslations> call, Response<ContentTranslations> response) {
                    // Only response code 200 fills the list; any other code shows its message in
                    // the error view.
                    if (responseCode == 200) {
                        /*
                            Get the user locale to sort the translations and swap the found translation with the first position
                            in the list.
                         */
                        String mLocale = new Device(getApplicationContext()).getLocale();
                        // New items are appended to the list instance the adapter already holds.
                        mTranslations.addAll(response.body().getTranslations());
                        for (int i = 0; mTranslations.size() > i; i++) {
                            String translationShort = mTranslations.get(i).getShortLanguage(); // en-en
                            String translationShortTemp = translationShort.replace("-", "_"); // en_en
                            String[] separated = translationShortTemp.split("_");
                            String translationShortTempCut = separated[0];  // en

                            // Matches if the locale equals the code as it is, the code with "-"
                            // turned into "_", or the part of that code before its first "_".
                            if (translationShort.equals(mLocale) || translationShortTemp.equals(mLocale) || translationShortTempCut.equals(mLocale)) {
                                Translation translation = mTranslations.get(i);
                                // Inserting at 0 shifts the matched item to i + 1, which is then
                                // removed. The size stays the same, and index i + 1 holds the next
                                // unchecked item for the loop. Each match moves to the front, so
                                // the last match ends up first. With locale "en", [de, en-us, fr,
                                // en-gb] becomes [en-us, de, fr, en-gb] at i = 1, then [en-gb,
                                // en-us, de, fr] at i = 3.
                                mTranslations.add(0, translation);
                                mTranslations.remove(i + 1);
                            }
                        }
                        // A single full refresh after all moves, so the adapter draws the final
                        // order.
                        recyclerAdapter.notifyDataSetChanged();
                        restViewhandler.showContentView();
                    } else {
                        restViewhandler.showErrorView(message);
                    }
                }

                @Override
                public void onMyFailure(Call call, Throwable t) {
                    // A failed call shows the throwable's message in the error view.
                    restViewhandler.showErrorView(t.getMessage());
                }
            };

            // Shown before the request starts, so it stays visible until a callback switches to
            // content or error.
            restViewhandler.showLoadingView();
            // The locale is sent with the request. The callback compares the results against the
            // locale read again from a Device built with the application context.
            retrofitManager.getTranslationInfo(new Device().getLocale(), retrofitCallBack);
        } catch (CustomException e) {
            restViewhandler.showErrorView(e.getMessage());
        }
    }

    /**
     * set the elements and objects of the view
     */
    private void setViewElements() {

        // The handler switches between the content and error layouts. It receives this activity as
        // its SimpleListener, through which it can call simpleCallBack.
        restViewhandler = new RestViewHandler(getApplicationContext(), findViewById(R.id.linearlayout_content), findViewById(R.id.linearlayout_error), this);

        recyclerviewTranslations = (RecyclerView) findViewById(R.id.recyclerview_translation);

        // Must be created before the adapter, because the adapter is given this exact list
        // instance.
        mTranslations = new ArrayList<>();

        // specify an adapter and pass in our data model list
        recyclerAdapter = new TranslationListRecyclerAdapter(getApplicationContext(), mTranslations, this);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerviewTranslations.setLayoutManager(mLayoutManager);
        recyclerviewTranslations.setItemAnimator(new DefaultItemAnimator());
        recyclerviewTranslations.setAdapter(recyclerAdapter);

        // configure fast scroller
        VerticalRecyclerViewFastScroller fastScroller = (VerticalRecyclerViewFastScroller) findViewById(R.id.fast_scroller);

        // Connect the recycler to the scroller (to let the scroller scroll the list)
        fastScroller.setRecyclerView(recyclerviewTranslations);

        // Connect the scroller to the recycler (to let the recycler scroll the scroller's handle)
        recyclerviewTranslations.addOnScrollListener(fastScroller.getOnScrollListener());
    }

    @Override
    public void simpleCallBack() {
        // Runs loadData again with the same callback logic and the same list.
        loadData();
    }

    @Override
    public void recyclerViewListClicked(View view, int position) {
        // position indexes mTranslations directly, which matches the adapter's rows because both
        // use the same list.
        mTranslation = mTranslations.get(position);
        createDialog();
    }

    /**
     * Builds the service-choice dialog from dialog_translate and routes its three frames to
     * onClick.
     */
    public void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please select a service:");

        // Inflate the custom view and set the click listeners
        View view = getLayoutInflater().inflate(R.layout.dialog_translate, null);
        FrameLayout frameLayoutAckuna = (FrameLayout) view.findViewById(R.id.framelayout_ackuna);
        FrameLayout frameLayoutGoogle = (FrameLayout) view.findViewById(R.id.framelayout_google);
        FrameLayout frameLayoutOther = (FrameLayout) view.findViewById(R.id.framelayout_other);
        frameLayoutAckuna.setOnClickListener(this);
        frameLayoutGoogle.setOnClickListener(this);
        frameLayoutOther.setOnClickListener(this);

        builder.setView(view)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Empty on purpose: AlertDialog dismisses itself after a button click, so
                    // cancel needs no action.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        builder.show();
    }

    /**
     * manage the click on the custom dialog
     *
     * @param view the according view
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the tapped frame's id; any other id reaches default and does nothing.
        switch (view.getId()) {
            case R.id.framelayout_ackuna:

                String url = "http://ackuna.com/translate-/wear-store-2";
                // Opens a fixed web page in whatever app handles ACTION_VIEW for that URL.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                break;

            case R.id.framelayout_google:

                // The message/rfc822 type narrows the chooser to email-capable apps. Recipients,
                // subject and body are passed as extras.
                Intent email = new Intent(Intent.ACTION_SEND);

                // set (primary) recipients
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"translator@mail.example"});
                // For a row named German, the subject is "Translate into German for the " followed
                // by the app_name_identifier string.
                email.putExtra(Intent.EXTRA_SUBJECT, "Translate into " + mTranslation.getNameLanguage() + " for the " + getResources().getString(R.string.app_name_identifier));

                // create email body
                String mailText = "";
                mailText += "service: google translator tool";

                email.putExtra(Intent.EXTRA_TEXT, mailText);

                // exception handle
                try {
                    // createChooser shows the app picker. ActivityNotFoundException means no
                    // installed app accepts the intent, and the toast reports that instead of
                    // crashing.
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.framelayout_other:

                // Same mail as the framelayout_google option, but the body asks the user to name a
                // service and its URL, with blank lines left for the answer.
                Intent email2 = new Intent(Intent.ACTION_SEND);

                // set (primary) recipients
                email2.setType("message/rfc822");
                email2.putExtra(Intent.EXTRA_EMAIL, new String[]{"translator@mail.example"});
                email2.putExtra(Intent.EXTRA_SUBJECT, "Translate into " + mTranslation.getNameLanguage() + " for the " + getResources().getString(R.string.app_name_identifier));

                // create email body
                String mailText2 = "";
                mailText2 += "please name your preferred service: \n\n\n\n";
                mailText2 += "url to the service if available: \n";

                email2.putExtra(Intent.EXTRA_TEXT, mailText2);

                // exception handle
                try {
                    startActivity(Intent.createChooser(email2, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;

            default:

                break;
        }
    }
}
