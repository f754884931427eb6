/*
 * Renders an installed package's icon into a new ARGB_8888 bitmap of the icon's intrinsic size, so
 * callers get a Bitmap whatever drawable type the PackageManager returns.
 */
package goko.app.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Icon lookup for API 26 on, where an app icon may be an adaptive icon rather than a
 * BitmapDrawable: the drawable is drawn into a bitmap of its own size.
 */
public class AppIconHelperV26 {

    /**
     * Returns null when the lookup or the drawing fails; the exception is only printed.
     */
    public static Bitmap getAppIcon(PackageManager mPackageManager, String packageName) {
        try {
            Drawable drawable = mPackageManager.getApplicationIcon(packageName);
            // A width or height of zero or below, which a drawable without an intrinsic size
            // reports, makes createBitmap throw, and the catch then returns null.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Without bounds matching the canvas the drawable would paint into an empty rectangle
            // and leave the bitmap blank.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
