/*
 * Binds one app row and turns its clicks into actions on that app's package. The constructor finds
 * the logo, menu, delete and name views and registers one handler for the row, the menu icon and
 * the delete icon. The handler looks up the app at the row's layout position, then chooses an
 * action by the clicked view's id.
 */
package goko.app.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import goko.app.Open;
import goko.app.PopUpHelper;
import goko.app.R;
import goko.app.model.App;

import java.util.List;

public class ViewHolderInstalled extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imageViewLogo;
    private ImageView imageViewMenu;
    private ImageView imageViewDelete;
    private TextView textViewName;
    private final Context context;
    private final List<App> apps;

    /**
     * @param context  Context della Activity
     * @param itemView View del ViewHolder
     */
    public ViewHolderInstalled(View itemView, Context context, List<App> apps) {

        super(itemView);

        this.apps = apps;
        this.context = context;

        imageViewLogo = (ImageView) itemView.findViewById(R.id.imageView_logo);
        imageViewMenu = (ImageView) itemView.findViewById(R.id.imageView_menu);
        imageViewDelete = (ImageView) itemView.findViewById(R.id.imageView_delete);
        textViewName = (TextView) itemView.findViewById(R.id.text_name);

        itemView.setOnClickListener(this);
        imageViewDelete.setOnClickListener(this);
        imageViewMenu.setOnClickListener(this);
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

    @Override
    public void onClick(View view) {

        // Read before dispatch so the delete and open branches use the same entry; the menu branch
        // reads it again.
        App app = apps.get(getLayoutPosition());

        if (imageViewMenu.getId() == view.getId()) {
            new PopUpHelper(context).showPopUp(view, apps.get(getLayoutPosition()));
        } else if (imageViewDelete.getId() == view.getId()) {
            new Open(context).uninstallApp(app.getPackageApp());
        } else {
            // Any click not on the menu or delete icon, that is on the row itself, opens the app
            // by its package.
            new Open(context).openApp(app.getPackageApp());
        }
    }
}
