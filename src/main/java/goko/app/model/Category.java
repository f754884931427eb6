/*
 * Holds one category record that Gson reads from JSON, with each field bound to its snake_case
 * key. The no-arg constructor lets Gson build the object, and the four-argument constructor fills
 * every field.
 */
package goko.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @Expose
    @SerializedName("id_category")
    private Integer idCategory;
    @Expose
    @SerializedName("name_category")
    private String nameCategory;
    /**
     * Kept as the raw integer; this class gives it no meaning or range.
     */
    @Expose
    @SerializedName("type_category")
    private Integer typeCategory;
    /**
     * Boxed like the other numbers here, so a reply without count_apps leaves null, and unboxing
     * it throws NullPointerException.
     */
    @Expose
    @SerializedName("count_apps")
    private Integer countApps;

    public Category() {
    }


    public Category(Integer idCategory, String nameCategory, Integer typeCategory, Integer countApps) {
        this.idCategory = idCategory;
        this.nameCategory = nameCategory;
        this.typeCategory = typeCategory;
        this.countApps = countApps;
    }

    public Integer getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(Integer idCategory) {
        this.idCategory = idCategory;
    }

    public String getNameCategory() {
        return nameCategory;
    }

    public void setNameCategory(String nameCategory) {
        this.nameCategory = nameCategory;
    }

    public Integer getTypeCategory() {
        return typeCategory;
    }

    public void setTypeCategory(Integer typeCategory) {
        this.typeCategory = typeCategory;
    }

    public Integer getCountApps() {
        return countApps;
    }

    public void setCountApps(Integer countApps) {
        this.countApps = countApps;
    }

}
