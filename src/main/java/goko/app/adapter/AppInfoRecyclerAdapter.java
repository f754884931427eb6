/*
 * Binds a list of AppInfoDisplay entries to item_appview rows, each made of a text and an icon,
 * and reports row taps to a RecyclerViewClickListener. The caller owns the list; the adapter reads
 * it by position and tints every icon with one color fixed at construction.
 */
package goko.app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import goko.app.R;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.model.AppInfoDisplay;

import java.util.List;

public class AppInfoRecyclerAdapter extends RecyclerView.Adapter<AppInfoRecyclerAdapter.AppInfoViewHolder> {

    private final Context context;
    private final List<AppInfoDisplay> appInfoList;
    private final int backgroundColor;
    private final RecyclerViewClickListener itemListener;

    /**
     * colorId is passed straight to setColorFilter, so it must be a resolved color value rather
     * than a color resource id.
     */
    public AppInfoRecyclerAdapter(Context context, int colorId, List<AppInfoDisplay> appInfoList, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.appInfoList = appInfoList;
        this.backgroundColor = colorId;
        this.itemListener = itemListener;
    }

    @Override
    public AppInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot false gives the RecyclerView's layout params
        // without attaching the view; RecyclerView attaches it itself.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_appview, viewGroup, false);

        return new AppInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppInfoViewHolder detailViewHolder, int i) {
        AppInfoDisplay appInfoDisplay = appInfoList.get(i);

        switch (appInfoDisplay.getId()) {

            // Description and changelog items show their info text only when isTextSet is true;
            // otherwise they show their tag.
            case AppInfoDisplay.DESCRIPTION:
            case AppInfoDisplay.CHANGELOG:

                if (appInfoDisplay.isTextSet()) {
                    detailViewHolder.txtInfo.setText(appInfoDisplay.getInfo());
                } else {
                    detailViewHolder.txtInfo.setText(appInfoDisplay.getTag());
                }
                break;

            default:

                detailViewHolder.txtInfo.setText(appInfoDisplay.getInfo());
                break;
        }

        detailViewHolder.imgInfo.setImageDrawable(appInfoDisplay.getLogo());

        // Set Image active color
        detailViewHolder.imgInfo.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        return appInfoList.size();
    }

    class AppInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtInfo;
        ImageView imgInfo;

        AppInfoViewHolder(View view) {
            super(view);

            txtInfo = (TextView) view.findViewById(R.id.text_info);
            imgInfo = (ImageView) view.findViewById(R.id.image_info);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row's position as currently laid out, which the listener receives as the
            // index into the list.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }
}
