/*
 * Holds fixed values used across the app, here the billing product ids.
 */
package goko.app.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The list is wrapped as unmodifiable, so any attempt to add to it throws.
 */
public class Constants {

    /**
     * The in-app products BillingActivity offers, in list order; owning any one makes the user
     * premium (no ads). "remove.ad.1" is not among them: StartActivity consumes it when it finds it.
     */
    public static final List<String> billingList =
            Collections.unmodifiableList(Arrays.asList("remove.ad.2", "remove.ad.3", "remove.ad.4"));
}
