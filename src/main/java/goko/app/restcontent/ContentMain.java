/*
 * Holds the reply to the main screen request: news items, several named app lists and the server's
 * success code and message. It has only getters, so Gson fills its fields by reflection.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.App;
import goko.app.model.News;

import java.util.ArrayList;
import java.util.List;

public class ContentMain {

    /**
     * Every list starts empty, so a section missing from the JSON reads as an empty list and can
     * be iterated without a null check; an explicit JSON null for a section still sets it to null.
     */
    @SerializedName("news")
    @Expose
    private List<News> news = new ArrayList<>();
    @SerializedName("apps_spot")
    @Expose
    private List<App> appsSpot = new ArrayList<>();
    @SerializedName("apps_new")
    @Expose
    private List<App> appsNew = new ArrayList<>();
    @SerializedName("apps_special")
    @Expose
    private List<App> appsSpecial = new ArrayList<>();
    @SerializedName("apps_top")
    @Expose
    private List<App> appsTop = new ArrayList<>();
    @SerializedName("apps_best")
    @Expose
    private List<App> appsBest = new ArrayList<>();
    @SerializedName("apps_goko")
    @Expose
    private List<App> appsGoko = new ArrayList<>();
    /**
     * A plain String kept beside the lists, unlike apps_special, which holds App objects.
     */
    @SerializedName("apps_special_string")
    @Expose
    private String appsSpecialString;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("message")
    @Expose
    private String message;


    public List<News> getNews() {
        return news;
    }

    public List<App> getAppsSpot() {
        return appsSpot;
    }

    public List<App> getAppsNew() {
        return appsNew;
    }

    public List<App> getAppsSpecial() {
        return appsSpecial;
    }

    public List<App> getAppsTop() {
        return appsTop;
    }

    public List<App> getAppsBest() {
        return appsBest;
    }

    public List<App> getAppsGoko() {
        return appsGoko;
    }

    public Integer getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }


    public String getAppsSpecialString() {
        return appsSpecialString;
    }

}
