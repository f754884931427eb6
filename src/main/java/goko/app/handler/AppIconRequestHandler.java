/*
 * Lets Picasso load images from "app-icon:<package>" addresses by reading the icon of the
 * installed app through the package manager. Any other address is left to Picasso's other
 * handlers.
 */
package goko.app.handler;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import goko.app.util.AppIconHelper;

import java.io.IOException;

/**
 * Picasso handler for "app-icon:<package>" addresses: loads the icon of the installed app.
 */
public class AppIconRequestHandler extends RequestHandler {

    public static final String SCHEME_APP_ICON = "app-icon";

    private final Context context;

    public AppIconRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_APP_ICON.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // For "app-icon:com.example.x" this is "com.example.x".
        String packageName = request.uri.getSchemeSpecificPart();
        Bitmap icon = AppIconHelper.getAppIcon(context.getPackageManager(), packageName);
        if (icon == null) {
            // Throwing makes Picasso count this as a failed load instead of showing an empty
            // bitmap.
            throw new IOException("No icon for " + packageName);
        }
        // Reported as from disk, since the icon comes from the device and not the network.
        return new Result(icon, Picasso.LoadedFrom.DISK);
    }
}
