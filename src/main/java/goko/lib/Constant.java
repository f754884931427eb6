/*
 * Holds two shared constants, a string tag and an integer value.
 */
package goko.lib;

public class Constant {

    public static final String TAG = "TVSTORE";

    public static final int GOKO_ID = 6;
}
