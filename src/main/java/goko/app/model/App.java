/*
 * Carries one app record that Gson reads from or writes to JSON, with each annotated field bound
 * to the key in its SerializedName. Two fields, special and listType, have no such annotation.
 * listType holds one of the TYPE_ constants and is separate from the JSON type field. Because App
 * is Serializable, a whole App can be put into a Bundle or Intent.
 */
package goko.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class App implements Serializable {

    // type
    public static final int TYPE_APP = 0;
    public static final int TYPE_APP_INSTALLED = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_TOP = 4;

    @Expose
    @SerializedName("id_app")
    private Integer idApp;
    @Expose
    @SerializedName("name_app")
    private String nameApp;
    @Expose
    @SerializedName("id_dev")
    private Integer idDev;
    @Expose
    @SerializedName("name_dev")
    private String nameDev;
    @Expose
    @SerializedName("package_app")
    private String packageApp;
    /**
     * Primitive, so a missing rating_app key leaves 0 rather than null, unlike the boxed fields
     * around it.
     */
    @Expose
    @SerializedName("rating_app")
    private float ratingApp;
    @Expose
    @SerializedName("rating_count")
    private Integer ratingCount;
    /**
     * The JSON type value; within this class it has no link to listType or the TYPE_ constants.
     */
    @Expose
    @SerializedName("type")
    private Integer type;
    @Expose
    @SerializedName("id_category")
    private Integer idCategory;
    /**
     * Boxed like most numeric fields here, so an absent free key leaves null, and unboxing it
     * without a check throws NullPointerException.
     */
    @Expose
    @SerializedName("free")
    private Integer free;
    @Expose
    @SerializedName("freemium")
    private Integer freemium;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("short_description")
    private String shortDescription;
    @Expose
    @SerializedName("iconColor")
    private String iconColor;
    @Expose
    @SerializedName("id_app_prim")
    private Integer appIdPrim;

    /**
     * Has no Expose or SerializedName and is set only through setSpecial. A Gson built with
     * excludeFieldsWithoutExposeAnnotation skips it, while the plain Gson in Apps writes and reads
     * it under its field name.
     */
    private int special;

    /**
     * One of the TYPE_ constants, TYPE_APP by default. Gson creates objects through the no-arg
     * constructor, so this initializer still applies when the JSON lacks the key. Like special it
     * has no Expose, so plain Gson stores it as listType.
     */
    private int listType = TYPE_APP;

    /**
     * Primitive, so an absent device key leaves 0; VRIntroFragment stores the same codes, 2 and 4,
     * and uses 0 for any device.
     */
    @Expose
    @SerializedName("device")
    private int device;  // 2 cardboard, 4 daydream

    public void setListType(int listType) {
        this.listType = listType;
    }

    public App() {
    }

    /**
     * Builds an item that has only a list type; every data field stays null or zero.
     */
    public App(int listType) {
        this.listType = listType;
    }

    public App(int listType, String nameApp, String packageApp) {
        this.listType = listType;
        this.nameApp = nameApp;
        this.packageApp = packageApp;
    }

    /**
     * Same as the three-argument form, plus a device code such as 2 or 4.
     */
    public App(int listType, String nameApp, String packageApp, int device) {
        this.listType = listType;
        this.nameApp = nameApp;
        this.packageApp = packageApp;
        this.device = device;
    }

    /**
     * Fills the server fields but leaves iconColor, appIdPrim, special and device at null or 0,
     * and listType at TYPE_APP.
     */
    public App(Integer idApp, String nameApp, Integer idDev, String nameDev, String packageApp, float ratingApp, Integer ratingCount, Integer type, Integer idCategory, Integer free, Integer freemium, String price, String icon, String shortDescription) {
        this.idApp = idApp;
        this.nameApp = nameApp;
        this.idDev = idDev;
        this.nameDev = nameDev;
        this.packageApp = packageApp;
        this.ratingApp = ratingApp;
        this.ratingCount = ratingCount;
        this.type = type;
        this.idCategory = idCategory;
        this.free = free;
        this.freemium = freemium;
        this.price = price;
        this.icon = icon;
        this.shortDescription = shortDescription;
    }

    public int getListType() {
        return listType;
    }

    public Integer getIdApp() {
        return idApp;
    }

    public void setIdApp(Integer idApp) {
        this.idApp = idApp;
    }

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    public Integer getIdDev() {
        return idDev;
    }

    public void setIdDev(Integer idDev) {
        this.idDev = idDev;
    }

    public String getNameDev() {
        return nameDev;
    }

    public void setNameDev(String nameDev) {
        this.nameDev = nameDev;
    }

    /**
     * Apps.isInList compares items by this value alone, so two Apps with equal packages count as
     * the same.
     */
    public String getPackageApp() {
        return packageApp;
    }

    public void setPackageApp(String packageApp) {
        this.packageApp = packageApp;
    }

    public float getRatingApp() {
        return ratingApp;
    }

    public void setRatingApp(float ratingApp) {
        this.ratingApp = ratingApp;
    }

    public Integer getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(Integer ratingCount) {
        this.ratingCount = ratingCount;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(Integer idCategory) {
        this.idCategory = idCategory;
    }

    public Integer getFree() {
        return free;
    }

    public void setFree(Integer free) {
        this.free = free;
    }

    public Integer getFreemium() {
        return freemium;
    }

    public void setFreemium(Integer freemium) {
        this.freemium = freemium;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public Integer getAppIdPrim() {
        return appIdPrim;
    }

    public void setAppIdPrim(Integer appIdPrim) {
        this.appIdPrim = appIdPrim;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

}
