/*
 * Holds the bus stop list screen: updateView takes an already displayed root layout from the
 * caller and finds its list and loading bar in the activity.
 */
package com.dranovel.views;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranovel.Main;
import com.dranovel.R;

public class BusStopListView {
    LinearLayout mainLayout;
    public ListView myCustomList;
    public LinearLayout busStopListProgressBar;
    private static final String TAG = BusStopListView.class.getSimpleName();

    Main context;

    public BusStopListView(Main in) {
        context = in;
    }

    public void updateView(LinearLayout in) {

        mainLayout = in;

        // The views are looked up in the activity rather than in the given layout, so that layout
        // must already be part of the content view.
        myCustomList = (ListView) context.findViewById(R.id.bus_stop_list_list);

        myCustomList.setDividerHeight(0);
        myCustomList.setBackgroundColor(Color.WHITE);

        busStopListProgressBar = (LinearLayout) context.findViewById(R.id.bus_stop_list_listLoading);

    }

    public View getView() {
        return mainLayout;
    }
}
