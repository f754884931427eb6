/*
 * Binds screenshots to image cells, with Picasso loading each picture, and reports taps by
 * position. The list reference can be replaced: setNewList swaps it, and the cells stay as they
 * were until the caller notifies the adapter. The context is kept only for Picasso.
 */
package goko.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import goko.app.R;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.model.ScreenShot;

import java.util.List;

/**
 * Shows one screenshot image per cell, loaded by Picasso from the screenshot's address. A tap
 * reports the layout position.
 */
public class ScreenshotsRecyclerAdapter extends RecyclerView.Adapter<ScreenshotsRecyclerAdapter.ScreenshotViewHolder> {

    private final Context context;
    private final RecyclerViewClickListener itemListener;
    /**
     * Not final, because setNewList swaps it; getItemCount and binding always read the current
     * list.
     */
    private List<ScreenShot> screenShotList;

    public ScreenshotsRecyclerAdapter(List<ScreenShot> screenShotList, Context context, RecyclerViewClickListener itemListener) {
        this.screenShotList = screenShotList;
        this.context = context;
        this.itemListener = itemListener;
    }

    /**
     * Replaces the shown list; the caller calls notifyDataSetChanged.
     */
    public void setNewList(List<ScreenShot> screenShotList) {
        this.screenShotList = screenShotList;
    }

    @Override
    public ScreenshotViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_screenshot, viewGroup, false);
        return new ScreenshotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScreenshotViewHolder detailViewHolder, int i) {
        ScreenShot screenShot = screenShotList.get(i);

        // Picasso loads the image off the main thread. When a recycled cell gets a new screenshot,
        // Picasso cancels the cell's earlier request.
        Picasso.with(context)
                .load(screenShot.getScreen())
                .into(detailViewHolder.imageViewScreenshot);
    }

    @Override
    public int getItemCount() {
        return screenShotList.size();
    }

    class ScreenshotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageViewScreenshot;

        ScreenshotViewHolder(View view) {
            super(view);

            imageViewScreenshot = (ImageView) view.findViewById(R.id.imageview_screenshot);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position indexes whichever list is current at the time of the tap, which is the
            // new one after setNewList.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }
}
