/*
 * Holds a billing call's response code and message; only code 0 counts as success, every other
 * code as failure.
 */
package goko.app.utilpurchase;

/**
 * The outcome of a billing call: the billing service's response code (0 is success) and a message
 * that can be shown to the user.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For new IabResult(0, "Setup successful.") this gives "IabResult: Setup successful.
        // (response 0)".
        return "IabResult: " + message + " (response " + response + ")";
    }
}
