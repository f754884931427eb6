/*
 * Holds one screenshot entry of an app's detail record as parsed by Gson, with its id, screen
 * string and a type code.
 */
package goko.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScreenShot implements Serializable {

    /**
     * Codes 1 to 3 for type; a missing type key leaves the primitive at 0, which matches none of
     * them.
     */
    public static final int SMARTPHONE_VERTICAL = 1;
    public static final int SMARTPHONE_HORIZONTAL = 2;
    public static final int WATCH = 3;

    @Expose
    @SerializedName("id_screen")
    private Integer idScreen;
    @Expose
    @SerializedName("screen")
    private String screen;
    @Expose
    @SerializedName("type")
    private int type;

    public ScreenShot() {
    }

    /**
     * Unboxes the Integer type into the int field, so passing null throws NullPointerException.
     */
    public ScreenShot(Integer idScreen, String screen, Integer type) {
        this.idScreen = idScreen;
        this.screen = screen;
        this.type = type;
    }

    public Integer getIdScreen() {
        return idScreen;
    }

    public void setIdScreen(Integer idScreen) {
        this.idScreen = idScreen;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
