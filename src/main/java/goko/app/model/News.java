/*
 * Gson model of one news item, with its id, title and text mapped from the JSON keys through
 * @SerializedName.
 */
package goko.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news entry of the main response. The app only keeps it with the cached ContentMain, so
 * Gson is the only reader and writer of these fields.
 */
public class News {

    @Expose
    @SerializedName("id_news")
    private Integer idNews;
    @Expose
    @SerializedName("title_news")
    private String titleNews;
    @Expose
    @SerializedName("text_news")
    private String textNews;

    /**
     * A no-argument constructor for Gson to build the object before it fills the fields.
     */
    public News() {
    }

}
