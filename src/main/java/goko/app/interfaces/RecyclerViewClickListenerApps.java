package goko.app.interfaces;

import android.view.View;

/**
 * Click callback for app rows, with click type, row type, view and position.
 */
public interface RecyclerViewClickListenerApps {

    void recyclerViewListClicked(int clickType, int rowType, View view, int position);

}
