package goko.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

/**
 * This class containing all methods and functionality relationate with the current device in use
 */
@SuppressWarnings("PMD.ImmutableField")
public class Device {
    /**
     * Stays null after the no-argument constructor; only getDeviceDensity and getDeviceSize work
     * without it, since they take their own context.
     */
    private Context mContext;

    public Device() {
    }

    public Device(Context context) {
        mContext = context;
    }

    public boolean isPackageInstalled(String packageName) {
        // Any package lookup that doesn't throw NameNotFoundException counts as installed.
        boolean found = true;
        PackageManager mPackageManager = mContext.getPackageManager();
        try {
            mPackageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    public boolean isPackageLaunchable(String packageName) {
        // False both when the package is missing and when it has no launch intent.
        boolean found = false;
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(packageName, 0);
            PackageManager pm = mContext.getPackageManager();
            if (pm.getLaunchIntentForPackage(info.packageName) != null) found = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Used to get the current device language
     * @return string with language code
     */
    public String getLocale() {
        // Logs and returns the bare language code, for example "en".
        new LogHelper().info("Language", Locale.getDefault().getLanguage());
        return Locale.getDefault().getLanguage();
    }

    /**
     * Used to know if the battery save-mode is on
     *
     * @return Boolean
     */
    public boolean isBatterySaverOn() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // The API check short-circuits, so isPowerSaveMode is only called on API 21 and up. Older
        // devices always return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode();
    }

    /**
     * Method that returns android density string name (xxhdpi, tvdpi, etc)
     *
     *  120 LDPI
     *  160 (default is 160) mdpi
     *  213 TVDPI
     *  240 hdpi
     *  320 xhdpi
     *  480 xxhdpi
     *  640 xxxhdpi
     *
     * @return String device density
     */
    public String getDeviceDensity(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int density_num;
        // Computed once and cached under "deviceDensity".
        String density = pref.getString("deviceDensity", "");
        if (density.equals("")) {
            density_num = context.getResources().getDisplayMetrics().densityDpi;

            switch (density_num) {
                case DisplayMetrics.DENSITY_LOW:
                    density = "ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    density = "mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    density = "tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    density = "hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    density = "xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    density = "xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    density = "xxxhdpi";
                    break;
                default:
                    // A density between those above, such as 420 or 560, takes the next one up, as
                    // Android does when it picks resources.
                    density = density_num > 480 ? "xxxhdpi" : density_num > 320 ? "xxhdpi" : density_num > 240 ? "xhdpi"
                            : density_num > 160 ? "hdpi" : density_num > 120 ? "mdpi" : "ldpi";
                    break;
            }
            pref.edit()
                    .putString("deviceDensity", density)
                    .apply();
        }

        return density;
    }

    /**
     * Method that find and store in shared preferences android default device size
     * as the smallest screen width bucket (720, 600 or 320 dp)
     *
     * @param windowManager is the android object helping find default display
     * @param context used to have access to resources and package manager
     * @return int android default device size in dp
     */
    @SuppressWarnings("PMD.AvoidCatchingGenericException")
    public int getDeviceSize(WindowManager windowManager, Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Display d;
        // A stored 0 means not yet computed. After that, the bucket is never recomputed, even if
        // the display changes.
        int width = pref.getInt("deviceSize", 0);
        if (width == 0) {
            float screenWidthPixels = 0;
            float screenHeightPixels = 0;

            SharedPreferences.Editor editor = pref.edit();
            d = windowManager.getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            // On API 14–16, raw size comes through hidden methods via reflection. Any failure
            // leaves 0, which falls back to metrics below.
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
            {
                try
                {
                    screenWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
                    screenHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
                }
                catch (Exception ignored)
                {
                }
            }
            // includes window decorations (statusbar bar/menu bar)
            else if (Build.VERSION.SDK_INT >= 17) {
                try {
                    Point realSize = new Point();
                    Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
                    screenWidthPixels = realSize.x;
                    screenHeightPixels = realSize.y;
                } catch (Exception ignored) {
                }
            }
            else {
                screenWidthPixels = metrics.widthPixels;
                screenHeightPixels = metrics.heightPixels;
            }
            // Whatever the method was used just in case result is zero use some default values
            if (screenWidthPixels == 0) screenWidthPixels = metrics.widthPixels;
            if (screenHeightPixels == 0) screenHeightPixels = metrics.heightPixels;

            windowManager.getDefaultDisplay().getMetrics(metrics);
            // For example, 1080×1920 px at density 3.0 gives 360×640 dp, so the smallest side is
            // 360 and the bucket is 320. 1200×1920 at 2.0 gives 600 and lands in the 600 bucket.
            float widthDPI = screenWidthPixels / metrics.density;
            float heightDPI =  screenHeightPixels / metrics.density;
            float smallestWidthInDpi = Math.min(widthDPI,heightDPI);
            if (smallestWidthInDpi >= 720) width = 720;
            else if (smallestWidthInDpi >= 600) width = 600;
            else width = 320;

            editor.putInt("deviceSize", width)
                    .apply();
        }
        return width;
    }

    /**
     * Returns the consumer friendly device name
     * @return String device name
     */
    public String getDeviceName()
    {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // For manufacturer "abc", model "abc X1" becomes "Abc X1", and model "Z2" becomes "Abc
        // Z2".
        if (model.startsWith(manufacturer))
        {
            return capitalize(model);
        }
        else
        {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s)
    {
        // Null or empty input returns "".
        if (s == null || s.length() == 0)
        {
            s = "";
        }
        else
        {
            char first = s.charAt(0);
            if (Character.isUpperCase(first))
            {
                /*
                NOTHING TO DO HERE JUST NOT THROW EXCEPTIONS IF (first CONDITION)) OTHERWISE PMD
                GET CONFUSE
                 */
            }
            else s = Character.toUpperCase(first) + s.substring(1);

        }
        return s;
    }

    public float convertDpToPixel(float dp){
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // px = dp × dpi / 160, so 10 dp at 480 dpi gives 30 px.
        return dp * (metrics.densityDpi / 160f);
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Also true while still connecting; no active network gives false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("PMD.AvoidCatchingNPE")
    public int getVersionCode() {
        // Returns 0 if this app's own package lookup fails.
        int appVersion = 0;
        try {
            appVersion = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    public int getAndroidSdk(){
        return Build.VERSION.SDK_INT;
    }

}
