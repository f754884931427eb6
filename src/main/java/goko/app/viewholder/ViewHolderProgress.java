/*
 * Wraps a row view for RecyclerView without binding child views or handling clicks.
 */
package goko.app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolderProgress extends RecyclerView.ViewHolder {

    public ViewHolderProgress(View itemView) {
        super(itemView);
    }
}
