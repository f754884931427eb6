/*
 * Holds the detail record for one app as Gson parses it from JSON, with each field bound to the
 * key in its SerializedName. Most values are boxed, so a missing key leaves null. screenShots
 * starts as an empty list and keeps it when the key is absent, because Gson builds objects through
 * the no-arg constructor. The favorite counter can be moved up or down in place.
 */
package goko.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Serializable {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("shortDescription")
    private String shortDescription;
    @Expose
    @SerializedName("changelog")
    private String changelog;
    @Expose
    @SerializedName("promo")
    private String promo;
    @Expose
    @SerializedName("rating_count")
    private Integer ratingCount;
    @Expose
    @SerializedName("size")
    private String size;
    @Expose
    @SerializedName("downloads")
    private String downloads;
    @Expose
    @SerializedName("update")
    private Integer update;
    @Expose
    @SerializedName("special")
    private Integer special;
    /**
     * Gson replaces this whole list when screens is present; the nine-argument constructor stores
     * whatever list it is given, null included.
     */
    @Expose
    @SerializedName("screens")
    private List<ScreenShot> screenShots = new ArrayList<>();
    /**
     * Has no setter; only deserialization gives it a value, which increaseFavo and decreaseFavo
     * need.
     */
    @Expose
    @SerializedName("favoCount")
    private Integer favoCount;
    /**
     * Boxed here, unlike App.device, so getDevice unboxes it and throws NullPointerException when
     * the key was missing.
     */
    @Expose
    @SerializedName("device")
    private Integer device;

    public final static int WATCHFACE = 1;

    public AppInfo() {
    }

    /**
     * Leaves special, favoCount and device null, so increaseFavo, decreaseFavo and getDevice throw
     * on objects built this way.
     */
    public AppInfo(String description, String shortDescription, String changelog, String promo, Integer ratingCount, String size, String downloads, Integer update, List<ScreenShot> screenShots) {
        this.description = description;
        this.shortDescription = shortDescription;
        this.changelog = changelog;
        this.promo = promo;
        this.ratingCount = ratingCount;
        this.size = size;
        this.downloads = downloads;
        this.update = update;
        this.screenShots = screenShots;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public Integer getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(Integer ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public Integer getUpdate() {
        return update;
    }

    public void setUpdate(Integer update) {
        this.update = update;
    }

    public Integer getSpecial() {
        return special;
    }

    public void setSpecial(Integer special) {
        this.special = special;
    }

    public List<ScreenShot> getScreenShots() {
        return screenShots;
    }

    public void setScreenShots(List<ScreenShot> screenShots) {
        this.screenShots = screenShots;
    }

    public Integer getFavoCount() {
        return favoCount;
    }

    /**
     * Unboxes, adds one and stores a new box, e.g. 7 becomes 8 and 8 is returned; a null favoCount
     * throws NullPointerException.
     */
    public Integer increaseFavo() {
        favoCount = favoCount + 1;
        return favoCount;
    }
    /**
     * Mirrors increaseFavo with no lower bound, so 0 becomes -1.
     */
    public Integer decreaseFavo() {
        favoCount = favoCount - 1;
        return favoCount;
    }

    public int getDevice() {
        return device;
    }

}
