/*
 * Gson model of the developers answer, holding the list read from the JSON key "devs".
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import goko.app.model.Dev;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of requestType 5. The list starts empty, so a response without "devs" yields an empty
 * list.
 */
public class ContentDevs {

    @SerializedName("devs")
    @Expose
    private List<Dev> devs = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Dev> getDevs() {
        return devs;
    }

}
