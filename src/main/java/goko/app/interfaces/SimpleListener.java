/*
 * Single-method callback with no arguments or result, invoked through simpleCallBack.
 */
package goko.app.interfaces;

public interface SimpleListener {

    void simpleCallBack();

}
