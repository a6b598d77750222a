/*
 * Runs the nearby-stops map screen. updateView inflates the screen and finds the map container,
 * addMapView puts the shared map view into it with a bottom list, and openGpsFromNearByMapView
 * chains both with centring on a position and a nearby-route request. Three background HTTP
 * requests (nearby stops, nearby routes, routes at one stop) are each held in a field and
 * cancelled before a new one of the same kind starts. saveLastStatus and restoreLatStatus persist
 * the map centre, zoom and bottom-list flag as one settings string.
 */
package com.dranovel.views;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.BusStop;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.http.HttpAsync;

public class NearByMapView {

	private static final String TAG = NearByMapView.class.getSimpleName();

	Main context;
	LinearLayout mainLayout;

	LinearLayout mv;
	public View header;
	/**
	 * Snapshot fields of map state; the code here writes only lastLat, lastLon, lastZoom and
	 * lastShowNearByRouteList.
	 */
	public int lastRotateAngle;
	public double lastLat;
	public double lastLon;
	public int lastZoom;
	public String lastMarkerInfoTitle;
	public BusStop[] lastBusStopItemList;
	public double[][] lastMarkerpoint;
	public int[] lastMarkerMapper;
	public int lastMarkercnt;
	public boolean lastShowNearByRouteList;// bottom
	public int lastMarkerfocus;

	public boolean firstLocationFix = false;

	public HttpAsync getNearByStopAsyncTask = null;
	public HttpAsync getNearByRouteAsyncTask = null;
	public HttpAsync getBusStopRouteAsyncTask = null;
	
	public ListView nearByRouteList;
	public ListView nearByMarkerList;

	public NearByMapView(Main context) {
		this.context = context;
		// Marker focus starts at -1. The marker list is created here rather than in updateView, so
		// rebuilding the layout does not replace it.
		lastMarkerfocus = -1;
		nearByMarkerList = new ListView(context);
	}

	public void updateView() {
		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.nearby_map_view, null);
		context.setContentView(mainLayout);

		header = context.findViewById(R.id.nearby_header_title);
		TextView header_title = (TextView) header.findViewById(R.id.header_title);
		header_title.setText(Language.ROUTE_INFO_NEARBY[Main.CURRENT_LANGUAGE]);

		ImageView titleBookmark = (ImageView) context.findViewById(R.id.header_bookmark);
		
		// Opens the bookmark form with an empty name and the map controller's current coordinates,
		// and reuses context.bookmarkAddView once it exists. It then pushes this screen's name
		// onto formBackStack.
		titleBookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "bookmark button clicked");
				if(context.bookmarkAddView == null){
					context.bookmarkAddView = new BookmarkAddView(context);					
				}
				String bookmarkName = "";
				context.bookmarkAddView.bookmarkName = bookmarkName;
				context.bookmarkAddView.lat = context.mc.currentlat;
				context.bookmarkAddView.lon = context.mc.currentlon;
				context.bookmarkAddView.updateView();
				context.currentView = context.bookmarkAddView.getView();

				context.formBackStack.push("NearByMapView");

			}
		});
		titleBookmark.setVisibility(View.VISIBLE);
		
		mv = (LinearLayout) context.findViewById(R.id.nearBy_mapView);

	}

	public View getView() {
		return mainLayout;
	}

	/**
	 * Needs updateView to have run first, because mainLayout and mv are set there.
	 */
	public void removeAllLayout() {
		mainLayout.removeAllViews();
		mv.removeAllViews();
	}

	/**
	 * Clears marker focus and rebuilds the shared map view before attaching it. viewMode 0 and
	 * reDrawView request a redraw at the default zoom. The bottom list container is added before
	 * the map view goes into mv.
	 */
	public void addMapView() {
		context.mc.markerfocus = -1;
		context.mapView.removeMarkerInfoContainer();
		context.mapView.removeMapCanvas();
		context.mapView.updateView();

		context.mapView.title.setText(Language.ROUTE_INFO_NEARBY[Main.CURRENT_LANGUAGE]);
		context.mc.zoom = Main.mapZoomInDefault;
		
		context.mc.viewMode = 0;
		context.mc.reDrawView = true;
		context.mc.invalidate();// force ondraw
		
		context.mapView.addBottomListContainer();
		mv.addView(context.mapView.getView());
		
	}

	public void removeMapView() {
		mv.removeAllViews();

	}

	/**
	 * Cancels any pending nearby-stop request, then sends the coordinates as plain decimal text.
	 * For example, lat 22.3 and lon 114.1 become lat=22.3&lon=114.1 in the query.
	 */
	public void getNearByStop(double lat, double lon) {

		killNearByStopAsyncTask();

		getNearByStopAsyncTask = new HttpAsync(context, "a.txt", Main.GET_NEARBY_STOP, null, "get", false, "");
		getNearByStopAsyncTask.execute(Main.BASEURL + "getnearbystop.php?lat=" + lat + "&lon=" + lon);

	}

	public void killNearByStopAsyncTask() {

		if (getNearByStopAsyncTask != null) {// cancel
														// previous
														// task
			getNearByStopAsyncTask.cancel(true);
			getNearByStopAsyncTask = null;
		}

	}

	/**
	 * Shows a loading dialog, cancels any earlier route request and adds the current language
	 * index as the l parameter.
	 */
	public void getNearByRoute(double lat, double lon) {

		// 找尋附近路綫
		context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);

		killNearByRouteAsyncTask();

		getNearByRouteAsyncTask = new HttpAsync(context, "a.txt", Main.GET_NEARBY_ROUTE, null, "get", true, "");
		getNearByRouteAsyncTask.execute(Main.BASEURL + "getnearbyroute.php?lat=" + lat + "&lon=" + lon + "&l=" + Main.CURRENT_LANGUAGE);

	}

	public void killNearByRouteAsyncTask() {

		if (getNearByRouteAsyncTask != null) {// cancel
														// previous
														// task
			getNearByRouteAsyncTask.cancel(true);
			getNearByRouteAsyncTask = null;
		}

	}

	/**
	 * Uses the same cancel-then-start pattern as the other requests, keyed by stop id and language
	 * index.
	 */
	public void getBusStopRoute(int id) {
		killBusStpoRouteAsyncTask();

		getBusStopRouteAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUSTEOP_ROUTE_NearBy, null, "get", false, "");
		getBusStopRouteAsyncTask.execute(Main.BASEURL + "getrouteinstop.php?id=" + id + "&l=" + Main.CURRENT_LANGUAGE);
	}

	public void killBusStpoRouteAsyncTask() {
		if (getBusStopRouteAsyncTask != null) {
			getBusStopRouteAsyncTask.cancel(true);
			getBusStopRouteAsyncTask = null;
		}
	}	
	
	
	public void saveLastStatus() {		
		lastLat = context.mc.currentlat;
		lastLon = context.mc.currentlon;
		lastZoom = context.mc.zoom;
		lastShowNearByRouteList = context.mc.showNearByRouteList;
		
		// Stored as four fields joined by ||: latitude, longitude, zoom and the route-list flag,
		// for example 22.3||114.1||15||true.
		context.saveSettings("nearby_lastStatus", lastLat + "||" + lastLon + "||" + lastZoom + "||" +lastShowNearByRouteList, 0);
	}
	public void restoreLatStatus()
	{
		 // Reads back the string written by saveLastStatus. The -1 limit keeps empty trailing
		 // fields. A stored value with fewer than four fields, or with non-numeric parts, makes
		 // the index or parse calls below throw.
		 String[] settingItem = context.loadSettings_String("nearby_lastStatus").split("\\|\\|",-1);
		 		 
		 lastLat = Double.parseDouble(settingItem[0]);
		 lastLon = Double.parseDouble(settingItem[1]);
		 lastZoom = Integer.parseInt(settingItem[2]);
		 
		  	context.mc.currentlat = Double.parseDouble(settingItem[0]);
			context.mc.currentlon = Double.parseDouble(settingItem[1]);
	    	context.mc.zoom = Integer.parseInt(settingItem[2]);
	    	
	    	// Clears the markers. The bottom list animation starts only when the saved flag is
	    	// exactly the text true.
	    	context.mc.markercnt = 0;
			if (settingItem[3].equals("true")) {
				context.mc.showNearByRouteList = true;
				context.mc.startBottomListAnimation();
			} else {
				context.mc.showNearByRouteList = false;
			}
			
		lastShowNearByRouteList = context.mc.showNearByRouteList;			
	}
	
	
	public void openGpsFromNearByMapView(double lat, double lon) {
		
		// Clears the from and to coordinates held on the context.
		context.fromLat = 0;
		context.fromLon = 0;
		context.toLat = 0;
		context.toLon = 0;
	    		
			
		context.mc.startRedrawLoop();
	
		context.mc.resetNearByMApViewParam();
		// updateView must come before addMapView, which adds into the mv container that updateView
		// looks up.
		updateView();
		
		addMapView();
		
		context.mc.gpsFirstFixed = false;
		context.mc.alwaysCenterSelf = true;
		context.mc.findDistRadio();
		context.currentView = context.nearByMapView.getView();
		
		// The map is centred on the offset-adjusted position, while the route request below sends
		// the raw lat and lon.
		context.mc.setMapCenter(MapLib.adjlat() + lat, MapLib.adjlon() + lon);
	
		
		
		context.nearByMapView.getNearByRoute(lat, lon);
		
		context.mc.showMySelfY = 0;
		
	}
	
	
	
	

}
