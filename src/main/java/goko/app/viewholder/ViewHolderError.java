package goko.app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
        // The first argument is fixed at 0. The position identifies the row within the listType
        // list.
        itemListener.recyclerViewListClicked(0, listType, view, getLayoutPosition());
    }
}
