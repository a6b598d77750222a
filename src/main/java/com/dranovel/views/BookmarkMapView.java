/*
 * Shows one bookmark on the shared map and, depending on the list view's mode, either lets the
 * user rename it or asks them to confirm a location. updateView inflates the screen and caches the
 * map and input containers. addMapView needs bookmark set: it rebuilds the shared map view,
 * reprograms the map controller with a single marker at the bookmark and attaches the map. Map
 * coordinates are the stored ones plus the MapLib offsets, and editBookmark subtracts them again
 * when it saves the map centre. removeMapView detaches the shared map view from this screen.
 */
package com.dranovel.views;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.Bookmark;
import com.dranovel.BusStop;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

public class BookmarkMapView {
    LinearLayout mainLayout;
    public LinearLayout mapContainer, inputContainer;
    public Bookmark bookmark;
    public String bookmarkName;
    /**
     * Set true only after editBookmark writes to the database and reset by each updateView, so
     * after viewBack it tells whether this visit saved a change.
     */
    public boolean edited = false;

    TextView nameInput;
    public TextView header_title;
    private static final String TAG = BookmarkMapView.class.getSimpleName();

    Main context;

    public BookmarkMapView(Main in) {
        context = in;
    }

    public void updateView() {
        mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.bookmark_mapview, null);

        context.setContentView(mainLayout);

        header_title = (TextView) context.findViewById(R.id.bookmark_mapview_title).findViewById(R.id.header_title);
        inputContainer = (LinearLayout) context.findViewById(R.id.bookmark_mapView_nameInputContainer);
        mapContainer = (LinearLayout) context.findViewById(R.id.bookmark_mapview_map);
        // Clears the flag left by an earlier visit so each new screen starts unedited.
        edited = false;
    }

    public void addMapView() {
        context.mc.startRedrawLoop();
        context.mapView.removeMarkerInfoContainer();
        context.mapView.removeMapCanvas();
        context.mapView.updateView();

        // The centre and the marker both use stored coordinates plus the offsets; a stored lat of
        // 22.29 with an offset of 0.01 is drawn at 22.30.
        context.mc.setMapCenter(bookmark.getLat() + MapLib.adjlat(), bookmark.getLon() + MapLib.adjlon());
        context.mc.zoom = Main.mapZoomInDefault;

        // Replaces the shared stop list with one placeholder entry at the bookmark, so marker slot
        // 0 resolves to it.
        context.busStopItemList = new BusStop[1];
        context.busStopItemList[0] = new BusStop(0, 0, 0, 0, 0, bookmark.getLat()
                + MapLib.adjlat(), bookmark.getLon() + MapLib.adjlon(), 100, false, "", "DM", "", false, "DM", 0, -1);

        // markerMapper maps marker slot 0 to list entry 0. markerpoint row 0 holds lon, lat and
        // then their absolute X and Y at the current zoom, so the zoom must be set first, as it is
        // above.
        context.mc.markerMapper = new int[1];
        context.mc.markerMapper[0] = 0;
        context.mc.markerpoint[0][0] = bookmark.getLon() + MapLib.adjlon();
        context.mc.markerpoint[0][1] = bookmark.getLat() + MapLib.adjlat();
        context.mc.markerpoint[0][2] = MapLib.absoluteX(context.mc.markerpoint[0][0], context.mc.zoom);
        context.mc.markerpoint[0][3] = MapLib.absoluteY(context.mc.markerpoint[0][1], context.mc.zoom);

        // One marker and no focused marker (-1) with an empty focus label, so nothing starts
        // selected.
        context.mc.markercnt = 1;

        context.mc.showMySelfY = 0;
        context.mc.markerfocus = -1;
        context.mc.tmarkerfocus = -1;
        context.mc.markerfocusstr = "";

        context.mc.viewMode = 3;
        context.mc.updateZoomRatio();
        context.mc.findDistRadio();
        context.mc.reDrawView = true;
        context.mc.showCenter = true;
        context.mc.invalidate();

        // The map view is attached only after the controller is fully configured for this
        // bookmark.
        mapContainer.addView(context.mapView.getView());

        // Mode 0 is browsing, so the name input is shown and wired. Any other value is point
        // picking, so the input is hidden and the confirm overlay is turned on.
        if (context.bookmarkListView.mode == 0) {
            context.mapView.title.setText(Language.HOME_MENU_BOOKMARK[Main.CURRENT_LANGUAGE] + " : " + bookmark.getName());
            inputContainer.setVisibility(View.VISIBLE);
            // nameInput is assigned only in this branch, so editBookmark needs addMapView to have
            // run with mode 0.
            nameInput = (EditText) context.findViewById(R.id.bookmark_mapView_nameInput);
            nameInput.setText(bookmarkName);
            nameInput.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    boolean handled = false;
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)
                            && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Perform action on key press
                        context.hideSIP(nameInput);

                        editBookmark();

                        handled = true;
                    }

                    return handled;
                }
            });

            ImageButton button_add = (ImageButton) context.findViewById(R.id.bookmark_mapView_submit);
            button_add.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    context.hideSIP(nameInput);
                    editBookmark();
                }

            });
        } else {
            context.mc.showMySelfY = 0;
            // The confirm bitmap is decoded for the default language first and replaced when
            // CURRENT_LANGUAGE is 1.
            context.mc.set = BitmapFactory.decodeResource(context.getResources(), R.drawable.confirm_loc_big5);
            if (Main.CURRENT_LANGUAGE == 1)
                context.mc.set = BitmapFactory.decodeResource(context.getResources(), R.drawable.confirm_loc_eng);

            context.mapView.title.setText(Language.HOME_MENU_BOOKMARK[Main.CURRENT_LANGUAGE] + " - " + bookmark.getName());
            inputContainer.setVisibility(View.GONE);
            context.mc.showSetPoint = true;
        }
    }

    public void removeMapView() {
        // Removes every child, including the shared map view that addMapView added, so that view
        // is left without a parent here.
        mapContainer.removeAllViews();
    }

    public View getView() {
        return mainLayout;
    }

    public void editBookmark() {
        String newBookmarkName = nameInput.getText().toString();

        Log.i(TAG, "New bookmark name = " + newBookmarkName);

        // Saves the map controller's currentlat/currentlon rather than the bookmark's stored
        // coordinates, so the saved position follows the map, less the offsets addMapView added.
        context.database.bookmarkEdit(bookmark.getId(), newBookmarkName, context.mc.currentlat - MapLib.adjlat(), context.mc.currentlon - MapLib.adjlon());
        edited = true;
        context.viewBack();
    }
}
