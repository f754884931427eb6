/*
 * Holds one developer record that Gson reads from JSON, with each field bound to the key in its
 * SerializedName and settable afterwards.
 */
package goko.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dev {

    /**
     * Every number here is boxed, so an absent key leaves null instead of 0.
     */
    @Expose
    @SerializedName("dev_id")
    private Integer devId;
    @Expose
    @SerializedName("dev_name")
    private String devName;
    @Expose
    @SerializedName("apps_count")
    private Integer appsCount;
    /**
     * Stored separately from appsCount; nothing here checks that one is no larger than the other.
     */
    @Expose
    @SerializedName("apps_count_total")
    private Integer appsCountTotal;

    public Dev() {
    }

    public Dev(Integer devId, String devName, Integer appsCount, Integer appsCountTotal) {
        this.devId = devId;
        this.devName = devName;
        this.appsCount = appsCount;
        this.appsCountTotal = appsCountTotal;
    }

    public Integer getDevId() {
        return devId;
    }

    public void setDevId(Integer devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public Integer getAppsCount() {
        return appsCount;
    }

    public void setAppsCount(Integer appsCount) {
        this.appsCount = appsCount;
    }

    public Integer getAppsCountTotal() {
        return appsCountTotal;
    }

    public void setAppsCountTotal(Integer appsCountTotal) {
        this.appsCountTotal = appsCountTotal;
    }

}
