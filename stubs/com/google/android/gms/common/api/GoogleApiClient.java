// Stand-in for Google Play services' API client (com.google.android.gms.common.api.GoogleApiClient):
// the app only names GoogleApiClient.Builder as a field type and never builds one.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    /**
     * Empty here; the real Builder takes a Context and builds the client.
     */
    public static final class Builder {
    }
}
