/*
 * Binds one App to a card layout: it fills in the title, description and icon, and wires the card,
 * share, shop and favorite buttons to Open and Favo actions. The two constructors differ only in
 * whether a RefreshListener is told after a favorite toggle. setData is what looks up
 * buttonFavorite, which refreshFavo later uses.
 */
package goko.app;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import goko.app.interfaces.RefreshListener;
import goko.app.model.App;

public class CardInfo {


    private Context context;
    private View rootView;
    private App app;
    private ImageView buttonFavorite;
    private RefreshListener refreshListener = null;

    public CardInfo(Context mContext, View mRootView, App app) {

        this.context = mContext;
        this.rootView = mRootView;
        this.app = app;
    }

    public CardInfo(Context mContext, View mRootView, App app, RefreshListener mRefreshListener) {

        this.context = mContext;
        this.rootView = mRootView;
        this.app = app;
        this.refreshListener = mRefreshListener;
    }


    public void setData() {


        TextView textTitle = (TextView) rootView.findViewById(R.id.card_title);
        textTitle.setText(app.getNameApp());

        // Any exception while setting the description is ignored, so a layout without
        // card_description still gets the rest of the card bound.
        try {
            TextView textDescription = (TextView) rootView.findViewById(R.id.card_description);
            textDescription.setText(app.getShortDescription());
        } catch (Exception e) {

        }


        final ImageView imageLogo = (ImageView) rootView.findViewById(R.id.card_image);
        if (context != null) {
            // The icon URL is the goko.icon.url system property, or the built-in default, followed
            // by the icon id and "=w200". On a load error the launcher icon is shown, and nothing
            // is loaded when context is null.
            Picasso.with(context).load(System.getProperty("goko.icon.url", "https://lh5.ggpht.com/") + app.getIcon() + "=w200").error(R.mipmap.ic_launcher).into(imageLogo);
        }

        CardView cardApp = (CardView) rootView.findViewById(R.id.card_app);
        cardApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Open(context).openInAppStore(imageLogo, app);
            }
        });

        ImageView buttonShare = (ImageView) rootView.findViewById(R.id.button_share);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Open(context).shareApp(app);
            }
        });



        ImageView buttonShop = (ImageView) rootView.findViewById(R.id.button_shop);
        buttonShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Open(context).openStore(app.getPackageApp());
            }
        });
        buttonFavorite = (ImageView) rootView.findViewById(R.id.button_favorite);
        // Sets the heart to the stored state before any click.
        new Favo(context, buttonFavorite).isFavo(app.getIdApp());
        buttonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Favo reads the preferences again on each click, so the toggle always
                // starts from the stored list. The listener runs after the store has been updated.
                new Favo(context, buttonFavorite).toggleFavo(app.getIdApp());
                if (refreshListener != null) {
                    refreshListener.refreshCallBack();
                }
            }
        });
        // The card is made visible only after every view and listener is bound.
        cardApp.setVisibility(View.VISIBLE);
    }


    /**
     * Ignores IDs other than this card's app. If setData has not run, buttonFavorite is null and
     * Favo skips the icon update but still reads the stored state.
     */
    public void refreshFavo(int mAppId) {
        if (mAppId == app.getIdApp()) {
            new Favo(context, buttonFavorite).isFavo(app.getIdApp());
        }
    }
}
