/*
 * Gson model of the short success-and-message answer to setting requests, such as AppActivity's
 * favourite toggle.
 */
package goko.app.restcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of requestType 13 and 14: whether the server stored the setting. The callers act on
 * the HTTP code alone, so nothing reads these fields yet.
 */
public class ContentInfo {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("message")
    @Expose
    private String message;

}
