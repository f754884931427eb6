/*
 * Holds one row of app details for display: a numeric id from the constants 0 to 8, its text and
 * an icon drawable, with an optional tag and a toggling flag.
 */
package goko.app.model;

import android.graphics.drawable.Drawable;

public class AppInfoDisplay {

    public static final int TYPE = 0;
    public static final int PRICE = 1;
    public static final int RATING = 2;
    public static final int DOWNLOADS = 3;
    public static final int DEVELOPER = 4;
    public static final int DESCRIPTION = 5;

    public static final String NAME_DESCRIPTION = "full description";

    public static final int CHANGELOG = 6;
    public static final String NAME_CHANGELOG = "changelog";
    public static final int SHORT_DESCRIPTION = 7;
    public static final String NAME_SHORT_DESCRIPTION = "short description";

    public static final int DEVICE = 8;

    /**
     * Can change after construction through setId, while info and logo stay fixed.
     */
    private int id;
    private String info;
    private Drawable logo;
    private String tag;
    private boolean textSet = false;

    public AppInfoDisplay(int id, String info, Drawable logo) {
        this.id = id;
        this.info = info;
        this.logo = logo;
    }

    public String getInfo() {
        return info;
    }

    public Drawable getLogo() {
        return logo;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Flips textSet rather than setting it: the first call gives true, and a second call returns
     * it to false.
     */
    public void setTextSet() {
        this.textSet = !textSet;
    }

    public boolean isTextSet() {
        return textSet;
    }

}
