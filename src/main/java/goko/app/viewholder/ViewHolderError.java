package goko.app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import goko.app.adapter.AppListRecyclerAdapter;
import goko.app.interfaces.RecyclerViewClickListenerApps;

/**
 * An error row: a tap anywhere on it is reported to the listener.
 */
public class ViewHolderError extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final int listType;
    private final RecyclerViewClickListenerApps itemListener;

    /**
     * @param listType     Se la lista è List o Grid
     * @param itemView     View del ViewHolder
     * @param itemListener Rispettivo listener della lista
     */
    public ViewHolderError(View itemView, int listType, RecyclerViewClickListenerApps itemListener) {

        super(itemView);

        this.listType = listType;
        this.itemListener = itemListener;

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The first argument is fixed at CLICK_ROW. The position identifies the row within the
        // listType list.
        itemListener.recyclerViewListClicked(AppListRecyclerAdapter.CLICK_ROW, listType, view, getLayoutPosition());
    }
}
