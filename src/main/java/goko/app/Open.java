/*
 * Wraps a Context and turns app actions into started activities: store pages, plain links,
 * launching or uninstalling a package, the in-app detail screen, a share chooser, a video link and
 * a developer's app list. Most methods add FLAG_ACTIVITY_NEW_TASK, which lets them start
 * activities from a non-activity context. openUrl and openApp add no flag, so they need an
 * activity context. openStore, openApp and uninstallApp send an analytics event through
 * MyApp.tracker() before starting.
 */
package goko.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;

import goko.app.model.App;
import goko.app.util.Device;
import goko.app.util.MyApp;

import java.io.FileOutputStream;

/**
 * Class to open different links or services
 */
public class Open {
    /**
     * Used for every startActivity and resource lookup for the object's lifetime.
     */
    private Context mContext;

    public Open(Context context) {
        this.mContext = context;
    }

    public void openStore(String packageApp) {
        MyApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Google Play").build());
        // The referral string resource is appended directly after the package id, so it becomes
        // part of the same id query value in the link.
        String link = "https://play.google.com/store/apps/details?id=" + packageApp + mContext.getResources().getString(R.string.referral);
        mContext.startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(link)));
    }

    public void openUrl(String link) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)));
    }

    public void openApp(String appPackage) {
        MyApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("open App").build());
        // Starts only when Device reports the package launchable; otherwise nothing opens, though
        // the event above has already been sent.
        if(new Device(mContext).isPackageLaunchable(appPackage)) {
            mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(appPackage));
        }
    }
    
    /**
     * Hands the icon to AppActivity through a private file rather than the intent. The ImageView's
     * bitmap is written as PNG to bitmap.png, and only that name goes into the bundle. Each call
     * overwrites the same file. If the drawable is not a BitmapDrawable or writing fails, the
     * error is logged and IMAGE_NAME is left out, but the activity still starts with the App under
     * APP.
     */
    public void openInAppStore(ImageView view, App app) {
        Intent intent = new Intent(mContext, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        //get Bitmap
        try {
            Bitmap mBitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            String filename = "bitmap.png";
            FileOutputStream stream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 does not change the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            bundle.putString("IMAGE_NAME", filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putSerializable("APP", app);
        intent.putExtra("bundle", bundle);
        mContext.startActivity(intent);
    }

    public void shareApp (App app) {
        String appName = mContext.getResources().getString(R.string.app_name_identifier);
        String url_short = mContext.getResources().getString(R.string.url_website);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Wear App");
        // The shared text is the app name and a colon, the store link on the next line, then a
        // blank line and a line naming this app with the website resource.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, app.getNameApp() + ":" + "\n" + "https://play.google.com/store/apps/details?id=" + app.getPackageApp() + "\n\n" + "Found in the " + appName + ": " + url_short);
        mContext.startActivity(Intent.createChooser(sharingIntent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openYoutubeReview(String youtubeId) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + youtubeId;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink));
        mContext.startActivity(browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openDevAppsList(int devId, String devName) {
        // Reuses the list screen with category 0, the developer's name as title and the developer
        // id under DEV_ID.
        mContext.startActivity(
                new Intent(mContext, AppListActivity.class)
                        .putExtra("CATEGORY", 0)
                        .putExtra("CATEGORY_NAME", devName)
                        .putExtra("APP_TYPE", Options.TYPE_APPS_BY_DEV)
                        .putExtra("DEV_ID", devId)
                        .putExtra("SPECIAL", Options.SPECIAL_ALL)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void uninstallApp(String packageName) {
        MyApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Uninstall").build());
        // The package: scheme URI names the app to remove, and the system shows its own uninstall
        // confirmation.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
        mContext.startActivity(uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
