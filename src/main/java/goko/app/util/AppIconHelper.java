/*
 * Returns an app's icon as a Bitmap, delegating to AppIconHelperV26 on Android O and later and
 * otherwise reading the package's application icon directly, with null when that lookup fails.
 */
package goko.app.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class AppIconHelper {

    public static Bitmap getAppIcon(PackageManager mPackageManager, String packageName) {
        Bitmap icon = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                icon = AppIconHelperV26.getAppIcon(mPackageManager, packageName);
            } else {
                try {
                    Drawable appIcon = mPackageManager.getApplicationIcon(packageName);
                    // Only a BitmapDrawable can be cast here; any other drawable, or an unknown
                    // package, throws, and the catch leaves icon null.
                    BitmapDrawable bd = (BitmapDrawable) appIcon;
                    icon = bd.getBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return icon;
    }

}
