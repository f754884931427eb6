/*
 * Gson model of the answer to an app suggestion. It carries either the matching listed app or an
 * insert flag.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.App;

/**
 * Response of requestType 6. app is set when the suggested package is already listed; otherwise
 * insert is 1 when the suggestion was queued and 0 when it was refused. A missing insert key
 * leaves null, so unboxing it to int throws.
 */
public class ContentSuggestion {

    @SerializedName("app")
    @Expose
    private App app;
    @SerializedName("insert")
    @Expose
    private Integer insert;

    /**
     * Null when the package is not listed yet; check it before reading insert.
     */
    public App getApp() {
        return app;
    }

    public Integer getInsert() {
        return insert;
    }

}
