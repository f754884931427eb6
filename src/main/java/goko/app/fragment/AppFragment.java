/*
 * Declares only a callback type through which a fragment passes a Uri to its host.
 */
package goko.app.fragment;

import android.net.Uri;

/**
 * Holds the listener MainActivity implements for an app screen. Only onFragmentInteraction(Uri)
 * is left of it, and nothing calls it.
 */
public class AppFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
