/*
 * Loads the categories of one app type from the server and shows each one as a formatted line in a
 * ListView. mCategories and the adapter's lines are filled together in the same order, so a tapped
 * position indexes both. A tap builds a bundle for the host. RestViewHandler switches between the
 * loading, list and error views and calls simpleCallBack to retry. The host must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package goko.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import goko.app.Options;
import goko.app.R;
import goko.app.RestViewHandler;
import goko.app.interfaces.SimpleListener;
import goko.app.model.Category;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentCategories;
import goko.app.util.CustomException;
import goko.app.util.Device;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the categories of apps (APP_TYPE 1) or games (APP_TYPE 2) with their number of apps. A tap
 * hands the category to the host, which shows its app list at menu position 2 (apps) or 4 (games).
 */
public class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener, SimpleListener {

    /**
     * Read once from the arguments. It picks what is requested and the menu position sent to the
     * host.
     */
    private int appType;
    /**
     * Kept in the same order as the adapter's lines, so a list position indexes it directly.
     */
    private List<Category> mCategories = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RestViewHandler restViewhandler;
    private OnFragmentInteractionListener mListener;
    /**
     * Taken in onCreate, before onCreateView uses it for the adapter and the request.
     */
    private Context mContext;

    /**
     * The framework recreates fragments through this empty constructor; the data comes in through
     * the arguments.
     */
    public CategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The arguments must be set. A missing APP_TYPE reads as 0, which is sent as it is and
        // leads to menu position 2 on a tap.
        appType = getArguments().getInt("APP_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        ListView listView = (ListView) rootView.findViewById(R.id.listview_category);
        // Starts empty; the lines are added when the server answers.
        adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The ListView itself is the content view, and this fragment is the retry listener.
        restViewhandler = new RestViewHandler(mContext, listView, rootView.findViewById(R.id.linearlayout_error), this);
        // Runs each time the view is made, so coming back to the fragment loads the list again.
        loadData();
        return rootView;
    }

    private void loadData() {
        try {
            RetrofitManager retrofitManager = RetrofitManager.getInstance(mContext);
            RetrofitCallBack<ContentCategories> retrofitCallBack = new RetrofitCallBack<ContentCategories>() {
                @Override
                public void onMySuccess(int responseCode, String message, Call<ContentCategories> call, Response<ContentCategories> response) {
                    if (responseCode == 200) {
                        // Both lists are cleared first, so a retry or a reload replaces the rows
                        // instead of appending to them.
                        mCategories.clear();
                        // ContentCategories starts with an empty list, so an answer without
                        // categories shows an empty list and no error.
                        mCategories.addAll(response.body().getCategories());
                        adapter.clear();
                        for (Category category : mCategories) {
                            // The name and the app count go into the screen_category_item format,
                            // in that order.
                            adapter.add(String.format(mContext.getString(R.string.screen_category_item), category.getNameCategory(), category.getCountApps()));
                        }
                        restViewhandler.showContentView();
                    } else {
                        restViewhandler.showErrorView(message);
                    }
                }

                @Override
                public void onMyFailure(Call<ContentCategories> call, Throwable t) {
                    restViewhandler.showErrorView(t.getMessage());
                }
            };

            // Set before the request; the callbacks above replace it with the list or the error
            // view.
            restViewhandler.showLoadingView();

            // The category list then holds SPECIAL_NONE apps, as the app list it opens (no SPECIAL
            // argument) does.
            int userId = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("userId", 0);
            // Both values read as 0 when unset, and they are sent as they are.
            int device = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("vrSpecial", 0);
            retrofitManager.getCategories(appType, userId, device, Options.SPECIAL_NONE, new Device().getLocale(), retrofitCallBack);
        } catch (CustomException e) {
            restViewhandler.showErrorView(e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = mCategories.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("APP_TYPE", appType);
        bundle.putInt("CATEGORY", category.getIdCategory());
        bundle.putString("CATEGORY_NAME", category.getNameCategory());
        if (mListener != null) {
            // appType 2 sends 4, and any other type sends 2. After onDetach mListener is null, so
            // a late tap is dropped.
            mListener.onFragmentInteraction(appType == 2 ? 4 : 2, bundle);
        }
    }

    @Override
    public void simpleCallBack() {
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface throws here, so a wrong host fails at once rather than on
        // the first tap.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the detached activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * fragmentId is the menu position to show. The bundle holds APP_TYPE, CATEGORY and
         * CATEGORY_NAME.
         */
        void onFragmentInteraction(int fragmentId, Bundle bundle);
    }
}
