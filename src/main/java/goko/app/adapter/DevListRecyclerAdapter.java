/*
 * Binds a list of developers to item_dev rows and reports a tap only by its position, so the
 * listener looks the Dev up in its own list. The adapter keeps the caller's list object rather
 * than a copy. Changes the caller makes to that list show once the caller notifies the adapter.
 */
package goko.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import goko.app.R;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.model.Dev;

import java.util.List;

/**
 * Shows developers, each with its name and apps count. A tap reports the layout position.
 */
public class DevListRecyclerAdapter extends RecyclerView.Adapter<DevListRecyclerAdapter.DevViewHolder> {

    private final Context context;
    /**
     * Both the row count and the binding read this same object, so they always agree.
     */
    private final List<Dev> devList;
    private final RecyclerViewClickListener itemListener;

    public DevListRecyclerAdapter(Context context, List<Dev> devList, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.devList = devList;
        this.itemListener = itemListener;
    }

    @Override
    public DevViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_dev, viewGroup, false);
        return new DevViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DevViewHolder detailViewHolder, int i) {
        Dev dev = devList.get(i);

        detailViewHolder.textViewName.setText(dev.getDevName());
        // The count is the argument of the adapter_dev_apps_count format resource, which sets its
        // wording.
        detailViewHolder.textViewApps.setText(context.getString(R.string.adapter_dev_apps_count, dev.getAppsCount()));
    }

    @Override
    public int getItemCount() {
        return devList.size();
    }

    /**
     * An inner, non-static class, so the click handler can reach the adapter's itemListener.
     */
    class DevViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewName;
        TextView textViewApps;

        DevViewHolder(View view) {
            super(view);

            textViewName = (TextView) view.findViewById(R.id.textview_dev_name);
            textViewApps = (TextView) view.findViewById(R.id.textview_dev_apps);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is the row as laid out at the time of the tap, and it indexes the
            // caller's list.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }
}
