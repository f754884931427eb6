/*
 * Single-method callback with no arguments, invoked through refreshCallBack.
 */
package goko.app.interfaces;

public interface RefreshListener {

    void refreshCallBack();

}
