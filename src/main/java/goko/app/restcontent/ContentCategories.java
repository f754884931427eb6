/*
 * Gson model of the categories answer. CategoryFragment reads it after a 200 response and copies
 * the list into its own list.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of requestType 2. The list starts empty, so a response without "categories" yields an
 * empty list.
 */
public class ContentCategories {

    @SerializedName("categories")
    @Expose
    private List<Category> categories = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Category> getCategories() {
        return categories;
    }

}
