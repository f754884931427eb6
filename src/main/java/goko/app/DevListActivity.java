/*
 * Loads a list of developers through RetrofitManager and shows it in a RecyclerView with a summary
 * line. onCreate sets up the toolbar and views, then calls loadData, which shows the loading view
 * and requests developers using the stored "vrSpecial" value and the device locale. The callback
 * appends results to mDevs, which the adapter shares, then shows either the content or an error.
 * Tapping a row opens that developer's app list. RestViewHandler's retry calls simpleCallBack,
 * which runs loadData again.
 */
package goko.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import goko.app.adapter.DevListRecyclerAdapter;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.interfaces.SimpleListener;
import goko.app.model.Dev;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentDevs;
import goko.app.util.CustomException;
import goko.app.util.Device;
import goko.app.util.MyApp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class DevListActivity extends AppCompatActivity implements RecyclerViewClickListener, SimpleListener {


    private RecyclerView recyclerviewDevs;
    private ArrayList<Dev> mDevs;
    private Context mContext;
    private TextView textViewDevListInfo;
    private LinearLayoutManager mLayoutManager;
    private DevListRecyclerAdapter recyclerAdapter;
    private RestViewHandler restViewhandler;
    private RetrofitManager retrofitManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        new MyApp().sendScreenName("DevList Screen");

        setContentView(R.layout.activity_dev_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setViewElements();
        loadData();

    }


    private void loadData() {
        try {

            // A CustomException thrown while getting the manager or making the request is caught
            // below and shown in the error view.
            retrofitManager = RetrofitManager.getInstance(mContext);
            RetrofitCallBack<ContentDevs> retrofitCallBack = new RetrofitCallBack<ContentDevs>() {
                @Override
                public void onMySuccess(int responseCode, String message, Call<ContentDevs> call, Response<ContentDevs> response) {
                    // Only code 200 counts as success. Any other code shows the message that the
                    // callback received.
                    if (responseCode == 200) {
                        // Appended in place, because the adapter holds this same list and redraws
                        // it after notifyDataSetChanged.
                        mDevs.addAll(response.body().getDevs());
                        recyclerAdapter.notifyDataSetChanged();
                        // The format gets the list size and the technology text. For example,
                        // after twelve developers load, the count argument is 12.
                        textViewDevListInfo.setText(String.format(getString(R.string.devlist_info), mDevs.size(), getString(R.string.technology)));
                        restViewhandler.showContentView();

                    } else {
                        restViewhandler.showErrorView(message);
                    }
                }

                @Override
                public void onMyFailure(Call call, Throwable t) {
                    // A transport failure shows the throwable's message in the error view.
                    restViewhandler.showErrorView(t.getMessage());
                }
            };

            restViewhandler.showLoadingView();

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Falls back to 0 when no value has ever been stored.
            int vrSpecial = sharedPref.getInt("vrSpecial", 0);
            retrofitManager.getDevs(vrSpecial, new Device().getLocale(), retrofitCallBack);

        } catch (CustomException ce) {
            restViewhandler.showErrorView(ce.getMessage());
        }
    }


    private void setViewElements() {


        // Uses the error layout as the alternate view, with this activity as the listener that
        // receives retries.
        restViewhandler = new RestViewHandler(mContext, findViewById(R.id.linearlayout_content), findViewById(R.id.linearlayout_error), this);
        recyclerviewDevs = (RecyclerView) findViewById(R.id.recyclerview_devs);
        // Must exist before the adapter is built and before loadData runs, because both the
        // adapter and the callback work on this instance.
        mDevs= new ArrayList<>();
        recyclerAdapter = new DevListRecyclerAdapter(mContext, mDevs, this);

        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerviewDevs.setLayoutManager(mLayoutManager);
        recyclerviewDevs.setItemAnimator(new DefaultItemAnimator());
        recyclerviewDevs.setAdapter(recyclerAdapter);
        textViewDevListInfo = (TextView) findViewById(R.id.textview_dev_info);

    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // The position indexes mDevs in adapter order. Both the developer's id and name are passed
        // on.
        new Open(mContext).openDevAppsList(mDevs.get(position).getDevId(),mDevs.get(position).getDevName());
    }

    @Override
    public void simpleCallBack() {
        loadData();
    }
}
