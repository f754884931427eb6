/*
 * Single-method callback that hands a list of App objects to its implementer.
 */
package goko.app.interfaces;

import goko.app.model.App;

import java.util.List;

public interface AppsFinderAsyncTaskListener {

    void simpleCallBack(List<App> mList);

}
