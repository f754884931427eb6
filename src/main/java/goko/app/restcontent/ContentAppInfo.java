/*
 * Holds the reply to a single-app request: the app's details, a list under apps, and the server's
 * success code and message. Gson fills it through the no-args constructor.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.AppInfo;
import goko.app.model.Apps;

public class ContentAppInfo {

    /**
     * Any key missing from the JSON leaves its field null, including the Integer success.
     */
    @SerializedName("appInfo")
    @Expose
    private AppInfo appInfo;
    @SerializedName("apps")
    @Expose
    private Apps apps;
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
    public ContentAppInfo() {
    }

    /**
     * Leaves apps unset, so an object built this way returns null from getApps until setApps is
     * called.
     */
    public ContentAppInfo(AppInfo appInfo, Integer success, String message) {
        super();
        this.appInfo = appInfo;
        this.success = success;
        this.message = message;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public Apps getApps() {
        return apps;
    }

    public void setApps(Apps apps) {
        this.apps = apps;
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
