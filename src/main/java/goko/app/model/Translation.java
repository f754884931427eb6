/*
 * Holds one language entry that Gson reads from JSON: its id, name, short code, how much is
 * translated and who translated it. Each field is bound to the key in its SerializedName, and
 * every field has a getter and setter.
 */
package goko.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Translation {

    @Expose
    @SerializedName("id_language")
    private Integer idLanguage;
    @Expose
    @SerializedName("name_language")
    private String nameLanguage;
    /**
     * Taken as sent: no range such as 0 to 100 is enforced, and a missing key leaves null.
     */
    @Expose
    @SerializedName("percent_translated")
    private Integer percentTranslated;
    @Expose
    @SerializedName("short_language")
    private String shortLanguage;
    /**
     * All translator names arrive as one string; this class does not split or count them.
     */
    @Expose
    @SerializedName("translator_names")
    private String translatorNames;

    public Translation() {
    }

    /**
     * Sets every field, so an object built here has no null fields unless null is passed.
     */
    public Translation(Integer idLanguage, String nameLanguage, Integer percentTranslated, String shortLanguage, String translatorNames) {
        this.idLanguage = idLanguage;
        this.nameLanguage = nameLanguage;
        this.percentTranslated = percentTranslated;
        this.shortLanguage = shortLanguage;
        this.translatorNames = translatorNames;
    }

    public Integer getIdLanguage() {
        return idLanguage;
    }

    public void setIdLanguage(Integer idLanguage) {
        this.idLanguage = idLanguage;
    }

    public String getNameLanguage() {
        return nameLanguage;
    }

    public void setNameLanguage(String nameLanguage) {
        this.nameLanguage = nameLanguage;
    }

    public Integer getPercentTranslated() {
        return percentTranslated;
    }

    public void setPercentTranslated(Integer percentTranslated) {
        this.percentTranslated = percentTranslated;
    }

    public String getShortLanguage() {
        return shortLanguage;
    }

    public void setShortLanguage(String shortLanguage) {
        this.shortLanguage = shortLanguage;
    }

    public String getTranslatorNames() {
        return translatorNames;
    }

    public void setTranslatorNames(String translatorNames) {
        this.translatorNames = translatorNames;
    }

}
