/*
 * Binds App entries into one RecyclerView whose look depends on listType: a plain list, a search
 * list, or one of five grid variants. Lists can also hold installed-app, progress-footer and error
 * rows. getItemViewType maps listType and each App's own list type to a VIEW_TYPES value.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder routes on that
 * same value to a configure method. The caller owns the apps list, which the holders also receive.
 * A static Picasso with an extra request handler loads installed-app icons, while store icons go
 * through Picasso.with.
 */
package goko.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import goko.app.R;
import goko.app.handler.AppIconRequestHandler;
import goko.app.interfaces.RecyclerViewClickListenerApps;
import goko.app.model.App;
import goko.app.util.Device;
import goko.app.util.StringFormatter;
import goko.app.viewholder.ViewHolderApp;
import goko.app.viewholder.ViewHolderError;
import goko.app.viewholder.ViewHolderInstalled;
import goko.app.viewholder.ViewHolderProgress;

import java.util.List;

public class AppListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * listType values. The constructor's listType selects view types in getItemViewType and is
     * passed on to ViewHolderApp and ViewHolderError.
     */
    public static final int APPLIST = 0;        // list apps
    public static final int APPLISTSEARCH = 1;  // list apps search results
    public static final int APPGRIDNEW = 2;     // grid apps newest
    public static final int APPGRIDTOP = 3;     // grid apps top
    public static final int APPGRIDBEST = 4;    // grid apps best
    public static final int APPGRIDGOKO = 5;    // grid apps goko
    public static final int APPGRIDSPECIAL = 6; // grid apps special presets
    /**
     * Click modes handed to ViewHolderApp. configureViewHolderApp also takes them as its type,
     * where CLICK_IMGFAVO applies the grid styling.
     */
    public static final int CLICK_ROW = 0;      // row clicked
    public static final int CLICK_IMGFAVO = 1;  // favorite image

    private final Context context;
    private final RecyclerViewClickListenerApps itemListener;
    private final List<App> apps;
    private final int listType;

    private static Picasso mPicasso; // one loader, with its threads and cache, for every adapter

    public AppListRecyclerAdapter(int listType, List<App> apps, Context context, RecyclerViewClickListenerApps itemListener) {
        this.listType = listType;
        this.apps = apps;
        this.context = context;
        this.itemListener = itemListener;

        // set picasso
        if (mPicasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            // Resolves the app-icon: requests made in configureViewHolderInstalled.
            builder.addRequestHandler(new AppIconRequestHandler(context.getApplicationContext()));
            mPicasso = builder.build();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Each view type gets its own layout and holder. LISTSEARCH and GRID inflate different
        // layouts but both use CLICK_IMGFAVO, and an unknown type falls back to a plain list row.
        switch (itemType) {

            case VIEW_TYPES.LIST:

                View viewList = inflater.inflate(R.layout.item_list_app, viewGroup, false);
                viewHolder = new ViewHolderApp(viewList, CLICK_ROW, context, apps, listType, itemListener);
                break;

            case VIEW_TYPES.LISTSEARCH:

                View viewGrid = inflater.inflate(R.layout.item_list_grid, viewGroup, false);
                viewHolder = new ViewHolderApp(viewGrid, CLICK_IMGFAVO, context, apps, listType, itemListener);
                break;

            case VIEW_TYPES.GRID:

                View viewMini = inflater.inflate(R.layout.item_appgrid_v2, viewGroup, false);
                viewHolder = new ViewHolderApp(viewMini, CLICK_IMGFAVO, context, apps, listType, itemListener);
                break;

            case VIEW_TYPES.PROGRESS:

                View viewProgress = inflater.inflate(R.layout.item_list_progress, viewGroup, false);
                viewHolder = new ViewHolderProgress(viewProgress);
                break;

            case VIEW_TYPES.LISTINSTALLED:

                View viewInstalled = inflater.inflate(R.layout.item_list_installed, viewGroup, false);
                viewHolder = new ViewHolderInstalled(viewInstalled, context, apps);
                break;

            case VIEW_TYPES.ERROR:

                View viewError = inflater.inflate(R.layout.item_list_error, viewGroup, false);
                viewHolder = new ViewHolderError(viewError, listType, itemListener);
                break;

            default:

                View viewDef = inflater.inflate(R.layout.item_list_app, viewGroup, false);
                viewHolder = new ViewHolderApp(viewDef, CLICK_ROW, context, apps, listType, itemListener);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the holder's view type, so each cast matches what onCreateViewHolder built
        // for that type.
        switch (viewHolder.getItemViewType()) {

            case VIEW_TYPES.LIST:

                ViewHolderApp viewHolderStandard = (ViewHolderApp) viewHolder;
                configureViewHolderApp(viewHolderStandard, position, CLICK_ROW);
                break;

            case VIEW_TYPES.LISTSEARCH:
            case VIEW_TYPES.GRID:

                ViewHolderApp detailViewHolderTransparent = (ViewHolderApp) viewHolder;
                configureViewHolderApp(detailViewHolderTransparent, position, CLICK_IMGFAVO);
                break;

            case VIEW_TYPES.PROGRESS:

                // Progress rows have no data to bind.
                break;

            case VIEW_TYPES.LISTINSTALLED:

                ViewHolderInstalled viewHolderInstalled = (ViewHolderInstalled) viewHolder;
                configureViewHolderInstalled(viewHolderInstalled, position);
                break;

            case VIEW_TYPES.ERROR:

                ViewHolderError viewHolderError = (ViewHolderError) viewHolder;
                configureViewHolderError(viewHolderError, position);

                break;

            default:

                ViewHolderApp viewHolderDef = (ViewHolderApp) viewHolder;
                configureViewHolderApp(viewHolderDef, position, CLICK_ROW);
                break;
        }
    }

    /**
     * view binding of Installed view
     *
     * @param viewHolderInstalled
     * @param position
     */
    private void configureViewHolderInstalled(ViewHolderInstalled viewHolderInstalled, int position) {

        App app = apps.get(position);

        viewHolderInstalled.getTextViewName().setText(app.getNameApp());

        // icon
        mPicasso.load("app-icon:" + app.getPackageApp()).into(viewHolderInstalled.getImageViewLogo());
    }

    /**
     * view binding of Error view
     *
     * @param viewHolderError
     * @param position
     */
    private void configureViewHolderError(ViewHolderError viewHolderError, int position) {
    }

    /**
     * view binding of App view
     *
     * @param viewHolder
     * @param position
     */
    private void configureViewHolderApp(ViewHolderApp viewHolder, int position, int type) {

        App app = apps.get(position);

        viewHolder.getTextViewName().setText(app.getNameApp());

        // bind icon
        Picasso picasso = Picasso.with(context);
        // The URL is the base from the system property goko.icon.url (or the default when it is
        // unset), followed by the app's icon value and =w200.
        picasso.load(System.getProperty("goko.icon.url", "https://lh5.ggpht.com/") + app.getIcon() + "=w200")
                .placeholder(null)
                .into(viewHolder.getImageViewLogo());

        // bind rating
        if (app.getRatingApp() > 0) {   // rating

            viewHolder.getTextViewRating().setVisibility(View.VISIBLE);
            viewHolder.getImageViewRating().setVisibility(View.VISIBLE);
            viewHolder.getTextViewRating().setText(String.valueOf(app.getRatingApp()));

            // Thresholds: 3.75 or more gives a full star, 2.25 or more a half star, anything lower
            // an empty star. A rating of 3.0 gives a half star.
            if (app.getRatingApp() >= 3.75) {
                viewHolder.getImageViewRating().setImageResource(R.drawable.ic_star_black_24dp);

            } else if (app.getRatingApp() >= 2.25) {
                viewHolder.getImageViewRating().setImageResource(R.drawable.ic_star_half_black_24dp);

            } else {
                viewHolder.getImageViewRating().setImageResource(R.drawable.ic_star_border_black_24dp);
            }
        } else {    // no rating

            // Non-breaking spaces pad the dash and do not collapse or wrap.
            viewHolder.getTextViewRating().setText("\u00a0\u00a0-\u00a0\u00a0");
            viewHolder.getImageViewRating().setImageResource(R.drawable.ic_star_border_black_24dp);
        }

        // bind price
        viewHolder.getTextViewPrice().setTextColor(Color.BLACK);

        // An installed package replaces any price label.
        if (new Device(context).isPackageInstalled(app.getPackageApp())) {  // installed

            viewHolder.getTextViewPrice().setText(R.string.installed);
        } else {    // not installed

            // A non-zero getFree means paid: the price is shown with " $" in red. Free apps are
            // then split by getFreemium into orange freemium and primary-colored free.
            if (app.getFree() != 0) {   // not free

                viewHolder.getTextViewPrice().setText(app.getPrice() + " $");
                viewHolder.getTextViewPrice().setTextColor(context.getResources().getColor(R.color.materialRed));
            } else {    // free

                if (app.getFreemium() != 0) {   // mixed

                    viewHolder.getTextViewPrice().setText(R.string.freemium);
                    viewHolder.getTextViewPrice().setTextColor(context.getResources().getColor(R.color.materialOrange));
                } else {    // not mixed

                    viewHolder.getTextViewPrice().setText(context.getResources().getString(R.string.free));
                    viewHolder.getTextViewPrice().setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
            }
        }

        // CLICK_IMGFAVO forces white price text over the colors set above and adds the description
        // and card color.
        switch (type) {
            case CLICK_IMGFAVO:   // grid

                viewHolder.getTextViewPrice().setTextColor(Color.WHITE);

                // text
                viewHolder.getTextViewDescription().setText(new StringFormatter().newLineReplace(app.getShortDescription()));

                // background color
                if (app.getIconColor() != null && !app.getIconColor().isEmpty()) {
                    viewHolder.getCardViewItem().setCardBackgroundColor(Color.parseColor("#" + app.getIconColor()));
                }
                break;

            // List rows keep the price color chosen above.
            case CLICK_ROW:   // list normal
            default:
        }

    }

    /**
     * get the view types for different layouts
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // For APPLIST the item's own list type decides: a footer is progress, an error is error, an
        // installed app is installed, anything else is a list row. For search, position 0 is always
        // the header. All grid types give GRID, and an unknown listType gives LIST.
        int viewType = VIEW_TYPES.LIST;

        switch (listType) {

            case APPLIST:       // list ALL

                if (apps.get(position).getListType() == App.TYPE_FOOTER) {
                    viewType = VIEW_TYPES.PROGRESS;
                } else if (apps.get(position).getListType() == App.TYPE_ERROR) {
                    viewType = VIEW_TYPES.ERROR;
                } else if (apps.get(position).getListType() == App.TYPE_APP_INSTALLED) {
                    viewType = VIEW_TYPES.LISTINSTALLED;
                } else {
                    viewType = VIEW_TYPES.LIST;
                }
                break;

            case APPLISTSEARCH:     // list search

                if (position == 0) {
                    viewType = VIEW_TYPES.LISTSEARCH;
                } else if (apps.get(position).getListType() == App.TYPE_FOOTER) {
                    viewType = VIEW_TYPES.PROGRESS;
                } else if (apps.get(position).getListType() == App.TYPE_ERROR) {
                    viewType = VIEW_TYPES.ERROR;
                } else {
                    viewType = VIEW_TYPES.LIST;
                }
                break;

            case APPGRIDNEW:    // grid NEW
            case APPGRIDTOP:    // grid TOP
            case APPGRIDBEST:   // grid BEST
            case APPGRIDGOKO:   // grid GOKO
            case APPGRIDSPECIAL:// grid SPECIAL

                viewType = VIEW_TYPES.GRID;
                break;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * View types of items
     */
    private class VIEW_TYPES {
        static final int HEADER = 1;
        static final int LIST = 2;
        static final int LISTSEARCH = 3;
        static final int GRID = 5;
        static final int LISTINSTALLED = 4;
        static final int PROGRESS = 6;
        static final int ERROR = 7;
    }
}
