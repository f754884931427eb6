/*
 * Holds the reply to both start requests, getStartUser and getStartInfo, and flattens the server's
 * flags and counts into nullable Integer fields plus one Boolean and a text. Gson fills it through
 * the no-args constructor and maps snake_case keys such as min_version onto camelCase fields. The
 * 13-argument constructor sets every field except translationNeeded.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentStart {

    /**
     * A Boolean object, so it stays null rather than false when translation_needed is missing from
     * the reply.
     */
    @SerializedName("translation_needed")
    @Expose
    private Boolean translationNeeded;

    /**
     * Every Integer here is null when its key is missing, so unboxing one, as in version > 3, then
     * throws NullPointerException.
     */
    @SerializedName("version")
    @Expose
    private Integer version;
    /**
     * If the reply holds a non-numeric string for this key, Gson throws during conversion, and
     * Retrofit reports the call through onFailure rather than onResponse.
     */
    @SerializedName("min_version")
    @Expose
    private Integer minVersion;
    @SerializedName("beta")
    @Expose
    private Integer beta;
    @SerializedName("promote")
    @Expose
    private Integer promote;
    @SerializedName("advertCount")
    @Expose
    private Integer advertCount;
    @SerializedName("advertFull")
    @Expose
    private Integer advertFull;
    /**
     * Read from the key user_id, not from the userId name that the requests use for their
     * parameter.
     */
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("display")
    @Expose
    private Integer display;
    @SerializedName("notification")
    @Expose
    private Integer notification;
    @SerializedName("watch_id")
    @Expose
    private Integer watchId;
    @SerializedName("new_apps_count")
    @Expose
    private Integer newAppsCount;
    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * The server's message sits under text here, while the other Content classes use message.
     */
    @SerializedName("text")
    @Expose
    private String text;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ContentStart() {
    }

    /**
     * Arguments run in field order from version to text; all but the last are Integer, so a
     * swapped pair still compiles.
     */
    public ContentStart(Integer version, Integer minVersion, Integer beta, Integer promote, Integer advertCount, Integer advertFull, Integer userId, Integer display, Integer notification, Integer watchId, Integer newAppsCount, Integer success, String text) {
        super();
        this.version = version;
        this.minVersion = minVersion;
        this.beta = beta;
        this.promote = promote;
        this.advertCount = advertCount;
        this.advertFull = advertFull;
        this.userId = userId;
        this.display = display;
        this.notification = notification;
        this.watchId = watchId;
        this.newAppsCount = newAppsCount;
        this.success = success;
        this.text = text;
    }

    /**
     * 
     * @return
     *     The version
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * 
     * @param version
     *     The version
     */
    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * 
     * @return
     *     The minVersion
     */
    public Integer getMinVersion() {
        return minVersion;
    }

    /**
     * 
     * @param minVersion
     *     The min_version
     */
    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * 
     * @return
     *     The beta
     */
    public Integer getBeta() {
        return beta;
    }

    /**
     * 
     * @param beta
     *     The beta
     */
    public void setBeta(Integer beta) {
        this.beta = beta;
    }

    /**
     * 
     * @return
     *     The promote
     */
    public Integer getPromote() {
        return promote;
    }

    /**
     * 
     * @param promote
     *     The promote
     */
    public void setPromote(Integer promote) {
        this.promote = promote;
    }

    /**
     * 
     * @return
     *     The advertCount
     */
    public Integer getAdvertCount() {
        return advertCount;
    }

    /**
     * 
     * @param advertCount
     *     The advertCount
     */
    public void setAdvertCount(Integer advertCount) {
        this.advertCount = advertCount;
    }

    /**
     * 
     * @return
     *     The advertFull
     */
    public Integer getAdvertFull() {
        return advertFull;
    }

    /**
     * 
     * @param advertFull
     *     The advertFull
     */
    public void setAdvertFull(Integer advertFull) {
        this.advertFull = advertFull;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * 
     * @return
     *     The display
     */
    public Integer getDisplay() {
        return display;
    }

    /**
     * 
     * @param display
     *     The display
     */
    public void setDisplay(Integer display) {
        this.display = display;
    }

    /**
     * 
     * @return
     *     The notification
     */
    public Integer getNotification() {
        return notification;
    }

    /**
     * 
     * @param notification
     *     The notification
     */
    public void setNotification(Integer notification) {
        this.notification = notification;
    }

    /**
     * 
     * @return
     *     The watchId
     */
    public Integer getWatchId() {
        return watchId;
    }

    /**
     * 
     * @param watchId
     *     The watch_id
     */
    public void setWatchId(Integer watchId) {
        this.watchId = watchId;
    }

    /**
     * 
     * @return
     *     The newAppsCount
     */
    public Integer getNewAppsCount() {
        return newAppsCount;
    }

    /**
     * 
     * @param newAppsCount
     *     The new_apps_count
     */
    public void setNewAppsCount(Integer newAppsCount) {
        this.newAppsCount = newAppsCount;
    }

    /**
     * 
     * @return
     *     The success
     */
    public Integer getSuccess() {
        // success == 1 works by unboxing and throws when success is null; comparing two Integer
        // objects with == checks identity and can fail outside the cached range of -128 to 127.
        return success;
    }

    /**
     * 
     * @param success
     *     The success
     */
    public void setSuccess(Integer success) {
        this.success = success;
    }

    /**
     * 
     * @return
     *     The text
     */
    public String getText() {
        return text;
    }

    /**
     * 
     * @param text
     *     The text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the stored Boolean, which may be null; writing if (isTranslationNeeded()) then
     * throws NullPointerException when the key was missing, while Boolean.TRUE.equals handles
     * null.
     */
    public Boolean isTranslationNeeded() {
        return translationNeeded;
    }
}
