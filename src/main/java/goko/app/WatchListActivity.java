/*
 * Shows the watch list screen: it reports the screen name for analytics, sets the
 * activity_watch_list layout and keeps a reference to its RecyclerView.
 */
package goko.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import goko.app.util.MyApp;

public class WatchListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen analytics
        new MyApp().sendScreenName("WatchList Screen");

        // set the layout
        setContentView(R.layout.activity_watch_list);

        setViews();
    }

    private void setViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_watches);
    }

}
