package goko.app.util;

/**
 * Checked exception carrying a custom message
 */
public class CustomException extends Exception {

    /**
     * Checked, so callers must catch or declare it. The message is passed to Exception unchanged.
     */
    public CustomException(String message) {
        super(message);
    }

}
