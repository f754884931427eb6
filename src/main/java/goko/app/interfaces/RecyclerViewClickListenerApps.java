package goko.app.interfaces;

import android.view.View;

/**
 * Click callback for app rows, with mode, position, view and adapter position.
 */
public interface RecyclerViewClickListenerApps {

    void recyclerViewListClicked(int mode, int position, View view, int adapterPosition);

}
