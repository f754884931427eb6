/*
 * Gson model of the translations answer. The list read from the JSON key "translations" feeds the
 * translation list adapter.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.Translation;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of requestType 12. The list starts empty, so a response without "translations" yields
 * an empty list.
 */
public class ContentTranslations {

    @SerializedName("translations")
    @Expose
    private List<Translation> translations = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Translation> getTranslations() {
        return translations;
    }

}
