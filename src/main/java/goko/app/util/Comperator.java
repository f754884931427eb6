package goko.app.util;

import goko.app.model.App;

/**
 * Uses the same first-letter ordering as the task's comparator. It does not implement Comparator,
 * so it has to be called directly, and names must be non-empty.
 */
public class Comperator {

    /**
     * @param object1 is the 1 object to be compared.
     * @param object2 is the 2 object to be compared.
     *
     * This method compares the name of the two objects passed
     */
    public int compare(App object1, App object2) {
        if (object1.getNameApp().toLowerCase().charAt(0) < object2.getNameApp().toLowerCase().charAt(0)) return -1;
        else if (object1.getNameApp().toLowerCase().charAt(0) > object2.getNameApp().toLowerCase().charAt(0)) return  1;
        else
            return 0;
    }
}
