/*
 * Binds one app row of a RecyclerView, in list or grid layout, and routes its clicks. The
 * constructor looks up the child views once, and the adapter then fills them through the getters;
 * the grid layout adds a card and a description view. A click on the menu icon opens a popup for
 * the app at the row's current position. A click anywhere else on the row goes to the listener
 * supplied by the owner.
 */
package goko.app.viewholder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import goko.app.PopUpHelper;
import goko.app.R;
import goko.app.interfaces.RecyclerViewClickListenerApps;
import goko.app.model.App;

import java.util.List;

public class ViewHolderApp extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * These values are compared with the constructor's type argument, and LIST is also sent as the
     * first argument of every non-menu click.
     */
    public static final int LIST = 0;
    public static final int GRID = 1;

    private CardView cardViewItem;
    private ImageView imageViewLogo;
    private TextView textViewName;
    private TextView textViewDescription;
    private TextView textViewRating;
    private ImageView imageViewRating;
    private TextView textViewPrice;
    private ImageView imageViewMenu;

    /**
     * Passed unchanged to the listener so the receiver can tell which list the click came from.
     */
    private final int listType;
    private final RecyclerViewClickListenerApps itemListener;
    private final Context context;
    /**
     * Held by reference, so a click reads the list's contents at click time, indexed by layout
     * position.
     */
    private final List<App> apps;

    /**
     * @param context      Context della Activity
     * @param listType     Se la lista è List o Grid
     * @param itemView     View del ViewHolder
     * @param itemListener Rispettivo listener della lista
     */
    public ViewHolderApp(View itemView, int type, Context context, List<App> apps, int listType, RecyclerViewClickListenerApps itemListener) {

        super(itemView);

        this.apps = apps;
        this.context = context;
        this.listType = listType;
        this.itemListener = itemListener;

        imageViewLogo = (ImageView) itemView.findViewById(R.id.imageView_logo);
        textViewName = (TextView) itemView.findViewById(R.id.text_name);
        textViewRating = (TextView) itemView.findViewById(R.id.text_rating);
        imageViewRating = (ImageView) itemView.findViewById(R.id.image_rating);
        textViewPrice = (TextView) itemView.findViewById(R.id.text_price);
        imageViewMenu = (ImageView) itemView.findViewById(R.id.imageView_menu);

        // Only the grid layout has these views; with any other type they stay null, and their
        // getters return null.
        if (type == GRID) {
            cardViewItem = (CardView) itemView.findViewById(R.id.cardview_item);
            textViewDescription = (TextView) itemView.findViewById(R.id.text_description);
        }

        // The menu icon and the whole row share this handler, and onClick tells them apart by view
        // id.
        imageViewMenu.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    /**
     * @return CardView
     */
    public CardView getCardViewItem() {
        return cardViewItem;
    }

    /**
     * @return ImageView
     */
    public ImageView getImageViewLogo() {
        return imageViewLogo;
    }

    /**
     * @return TextView
     */
    public TextView getTextViewName() {
        return textViewName;
    }

    /**
     * @return TextView
     */
    public TextView getTextViewDescription() {
        return textViewDescription;
    }

    /**
     * @return TextView
     */
    public TextView getTextViewRating() {
        return textViewRating;
    }

    /**
     * @return ImageView
     */
    public ImageView getImageViewRating() {
        return imageViewRating;
    }

    /**
     * @return TextView
     */
    public TextView getTextViewPrice() {
        return textViewPrice;
    }

    @Override
    public void onClick(View view) {

        // getLayoutPosition gives the row's index in the current layout, so the third row reads
        // apps.get(2).
        if (imageViewMenu.getId() == view.getId()) {
            new PopUpHelper(context).showPopUp(view, apps.get(getLayoutPosition()));
        } else {
            itemListener.recyclerViewListClicked(LIST, listType, view, getLayoutPosition());
        }
    }
}
