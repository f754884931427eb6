/*
 * Callback that receives the clicked view and its position in the list.
 */
package goko.app.interfaces;

import android.view.View;

public interface RecyclerViewClickListener {

    void recyclerViewListClicked(View v, int position);

}
