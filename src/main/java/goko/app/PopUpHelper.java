/*
 * Builds and shows a per-app popup menu anchored to a given view, and routes each chosen entry to
 * an Open helper made with the same context. showPopUp inflates the menu and hides the open entry
 * by default. It then adjusts the entries to the app's install state and list type. The clicked
 * item id decides which Open method gets the app's package, developer data or the app itself.
 */
package goko.app;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import goko.app.model.App;
import goko.app.util.Device;

public class PopUpHelper {

    private final Context context;

    public PopUpHelper(Context context){
        this.context = context;
    }

    public void showPopUp(View view, final App app){
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(R.menu.popupmenu, popupMenu.getMenu());

        Menu m = popupMenu.getMenu();

        final MenuItem itemOpen = m.findItem(R.id.menu_open);
        final MenuItem itemPlay = m.findItem(R.id.menu_googleplay);
        final MenuItem itemDev = m.findItem(R.id.menu_dev);

        // Open starts hidden and is revealed only after both checks below pass, so an installed
        // app with no launchable entry keeps it hidden.
        itemOpen.setVisible(false);

        // For an installed package the store entry is retitled with the play_store string instead
        // of its inflated title.
        if(new Device(context).isPackageInstalled(app.getPackageApp())){
            itemPlay.setTitle(context.getString(R.string.play_store));
            if(new Device(context).isPackageLaunchable(app.getPackageApp())){
                itemOpen.setVisible(true);
            }
        }

        // Apps shown in the installed-apps list get no developer entry.
        if(app.getListType() == App.TYPE_APP_INSTALLED){
            itemDev.setVisible(false);
        }

        final Open open = new Open(context);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){
                    case R.id.menu_open:
                        open.openApp(app.getPackageApp());
                        break;
                    case R.id.menu_dev:
                        open.openDevAppsList(app.getIdDev(), app.getNameDev());
                        break;
                    case R.id.menu_googleplay:
                        open.openStore(app.getPackageApp());
                        break;
                    case R.id.menu_share:
                        open.shareApp(app);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        popupMenu.show();

    }

}
