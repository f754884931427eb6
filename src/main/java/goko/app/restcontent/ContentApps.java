/*
 * Holds a page of app results returned by both getApps and getAppsFavo, along with a total count
 * and the server's success code and message.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.App;

import java.util.ArrayList;
import java.util.List;

public class ContentApps {

    /**
     * Read from the upper-case key FREE and kept as a String, not as a number or boolean.
     */
    @SerializedName("FREE")
    @Expose
    private String fREE;
    @SerializedName("new_apps")
    @Expose
    private Boolean newApps;
    /**
     * Starts as an empty list, so a reply without an apps key gives an empty list rather than
     * null; an explicit JSON null still replaces it with null.
     */
    @SerializedName("apps")
    @Expose
    private List<App> apps = new ArrayList<>();
    @SerializedName("count_all")
    @Expose
    private Integer countAll;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ContentApps() {
    }

    /**
     * Stores the given list as it is, so passing null here overrides the empty default.
     */
    public ContentApps(String fREE, Boolean newApps, List<App> apps, Integer countAll, Integer success, String message) {
        super();
        this.fREE = fREE;
        this.newApps = newApps;
        this.apps = apps;
        this.countAll = countAll;
        this.success = success;
        this.message = message;
    }

    public String getFREE() {
        return fREE;
    }

    public void setFREE(String fREE) {
        this.fREE = fREE;
    }

    public Boolean getNewApps() {
        return newApps;
    }

    public void setNewApps(Boolean newApps) {
        this.newApps = newApps;
    }

    public List<App> getApps() {
        return apps;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    public Integer getCountAll() {
        return countAll;
    }

    public void setCountAll(Integer countAll) {
        this.countAll = countAll;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
