/*
 * Shows a full-screen map for picking a location. updateView inflates the screen, wires a header
 * bookmark button and finds the map container. addMapView then rebuilds the shared map view,
 * centres the map controller context.mc on a point and attaches the map into that container. The
 * map controller, map view and bookmark form all live on the Main context, so this class mostly
 * rewrites their fields. updateView must run before addMapView or removeMapView, because both use
 * mapContainer, which only updateView sets.
 */
package com.dranovel.views;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.BusStop;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

public class MapViewFull {

	private static final String TAG = MapViewFull.class.getSimpleName();
	Main context;
	LinearLayout mainLayout;

	public TextView header_title;
	public LinearLayout mapContainer;

	public MapViewFull(Main context) {
		super();
		this.context = context;
	}

	/**
	 * Inflates a fresh layout on every call and makes it the activity's content, so references
	 * into an earlier layout no longer point at what is on screen. It also resets the map
	 * controller's routeCount to 0.
	 */
	public void updateView() {

		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.map_view_full, null);
		context.setContentView(mainLayout);

		header_title = (TextView) context.findViewById(R.id.mapfull_title).findViewById(R.id.header_title);
		header_title.setText(Language.POINT_SELECT_LOCATION[Main.CURRENT_LANGUAGE]);

		ImageView titleBookmark = (ImageView) context.findViewById(R.id.header_bookmark);

		// Opens the bookmark form prefilled with the map controller's current coordinates. The
		// form is created once and then reused through context.bookmarkAddView, and this screen's
		// name is pushed onto formBackStack afterwards.
		titleBookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "bookmark button clicked");
				if (context.bookmarkAddView == null) {
					context.bookmarkAddView = new BookmarkAddView(context);
				}
				String bookmarkName = "";
				// currentMode 0 takes the from-side temporary name and 1 the to-side one. Within
				// each, currentMethod 1, 2 or 3 picks the District, Bookmark or Keyword field, and
				// any other combination leaves the name empty.
				if (context.pointHome.currentMode == 0) {
					// from
					if (context.pointHome.currentMethod == 1) {
						bookmarkName = context.pointHome.fromDistrictTmpName;
					} else if (context.pointHome.currentMethod == 2) {
						bookmarkName = context.pointHome.fromBookmarkTmpName;
					} else if (context.pointHome.currentMethod == 3) {
						bookmarkName = context.pointHome.fromKeywordTmp;
					}
				} else if (context.pointHome.currentMode == 1) {
					// to
					if (context.pointHome.currentMethod == 1) {
						bookmarkName = context.pointHome.toDistrictTmpName;
					} else if (context.pointHome.currentMethod == 2) {
						bookmarkName = context.pointHome.toBookmarkTmpName;
					} else if (context.pointHome.currentMethod == 3) {
						bookmarkName = context.pointHome.toKeywordTmp;
					}
				}
				context.bookmarkAddView.bookmarkName = bookmarkName;
				context.bookmarkAddView.lat = context.mc.currentlat;
				context.bookmarkAddView.lon = context.mc.currentlon;
				context.bookmarkAddView.updateView();
				context.currentView = context.bookmarkAddView.getView();

				context.formBackStack.push("MapViewFull");

			}
		});
		titleBookmark.setVisibility(View.VISIBLE);

		mapContainer = (LinearLayout) context.findViewById(R.id.mapFull_mapView);

		context.mc.routeCount = 0;
	}

	/**
	 * The point is shifted by the MapLib offsets first, and the shifted values are used for both
	 * the map centre and the marker.
	 */
	public void addMapView(double lat, double lon, boolean showMarker, int viewMode, String title, boolean showSetPoint) {

		double adjustedLat = lat + MapLib.adjlat();
		double adjustedLon = lon + MapLib.adjlon();

		context.mc.startRedrawLoop();
		context.mapView.removeMarkerInfoContainer();
		context.mapView.removeMapCanvas();

		context.mapView.removeConfirmLoc();
		context.mapView.updateView();
		context.mapView.addConfirmLoc();

		context.mc.setMapCenter(adjustedLat, adjustedLon);
		context.mc.zoom = 15;

		// Replaces the shared stop list with one synthetic stop at the point, and markerMapper
		// sends marker 0 to that stop. markerpoint row 0 is written here but not allocated, so it
		// must already exist.
		if (showMarker) {
			context.busStopItemList = new BusStop[1];
			context.busStopItemList[0] = new BusStop(0, 0, 0, 0, 0, adjustedLat, adjustedLon, 100, false, "", "DM", "", false, "DM", 0, -1);

			context.mc.markerMapper = new int[1];
			context.mc.markerMapper[0] = 0;

			context.mc.markerpoint[0][0] = adjustedLon;
			context.mc.markerpoint[0][1] = adjustedLat;
			// Pixel positions are computed from the zoom just set to 15, so the zoom must be set
			// before these two lines for the marker to match the map.
			context.mc.markerpoint[0][2] = MapLib.absoluteX(context.mc.markerpoint[0][0], context.mc.zoom);
			context.mc.markerpoint[0][3] = MapLib.absoluteY(context.mc.markerpoint[0][1], context.mc.zoom);

			context.mc.markercnt = 1;

			context.mc.markerfocus = -1;
			context.mc.tmarkerfocus = -1;
			context.mc.markerfocusstr = "";
		}

		context.mc.showMySelfY = 0;
		context.mc.findDistRadio();

		context.mc.viewMode = viewMode;
		context.mc.reDrawView = true;
		context.mc.showCenter = true;
		context.mc.locAjusted = false;

		context.mc.invalidate();// force ondraw

		// The map view is attached only after the controller state is set; removeMapView empties
		// this container again.
		mapContainer.addView(context.mapView.getView());
		
		context.mapView.title.setText(title);

		context.mc.showSetPoint = showSetPoint;

	}

	public void removeMapView() {
		mapContainer.removeAllViews();
	}

	public View getView() {
		return mainLayout;
	}

}
