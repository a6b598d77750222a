/*
 * Shows the saved journey list and opens a chosen journey's route on the map through Main's shared
 * RouteInfoView. updateView builds the list screen, and reloadListView fills it from
 * context.geoFencePoints, so it needs updateView to have assigned myCustomList first.
 * showBusStopOnMap records the tapped stop. It then either reuses the route already loaded in
 * RouteInfoView, placing the stop marker and switching to that view, or asks loadRoute for a full
 * reload when the route differs. loadRoute chooses between Main's reminder reload and its
 * single-route or interchange reloads.
 */
package com.dranovel.views;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.Common;
import com.dranovel.InterchangeRouteItem;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.listadapter.JourneytListAdapter;
import com.dranovel.listadapter.NoResultListAdapter;

public class JourneyView {
	private static final String TAG = JourneyView.class.getSimpleName();
		
	Main context;
	LinearLayout mainLayout;
    public ListView myCustomList;
    
    //Store current route info here!
    public double currentLat = 0;
    public double currentLon = 0;
    
    public double currentStartLat = 0;
    public double currentStartLon = 0;
    public double currentEndLat = 0;
    public double currentEndLon = 0;
	public int currentStopId = 0;

	public double fromLat = 0;
    public double fromLon = 0;
    public double toLat = 0;
    public double toLon = 0;

    public JourneyView(Main context)
	{
		this.context = context;
	}	

	public void updateView()
	{
		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.journey_view, null);
		context.setContentView(mainLayout);
		
		TextView header_title = (TextView) context.findViewById(R.id.journey_header_title).findViewById(R.id.header_title);
		header_title.setText(Language.HOME_MENU_JOURNEY[Main.CURRENT_LANGUAGE]);
		
	    //Display List
		myCustomList = (ListView) context.findViewById(R.id.journey_list);
		myCustomList.setDivider(new PaintDrawable(Color.rgb(255, 128, 0)));
       	// The divider is one unit scaled by Main.screenAdjust and truncated to whole pixels, so a
       	// factor of 1.5 gives 1 pixel and 2.0 gives 2.
       	myCustomList.setDividerHeight((int)(1.0 * Main.screenAdjust));
       	reloadListView();
       	Log.e(TAG, "################## screenWidth = " + Main.screenWidth);

		LinearLayout layout = (LinearLayout) context.findViewById(R.id.journey_banner_layout);
		
	}		
	
	//need to reload listview
	public void reloadListView(){
		// An empty geoFencePoints list gets a one-message adapter showing the localized no-result
		// text rather than an empty list.
		if (context.geoFencePoints.size() > 0) {	
	       	myCustomList.setAdapter(new JourneytListAdapter(context, context.geoFencePoints));
		} else {
       		myCustomList.setAdapter(new NoResultListAdapter(context, Language.GENERAL_NO_RESULT[Main.CURRENT_LANGUAGE]));
       	}
	}
	
	public View getView() {
		return mainLayout;
	}

	public void showBusStopOnMap(
			String fromNum,     
    		String fromVariance,     
    		String fromDirection,     
    		String fromOperator,
    		double lat,
    		double lon,
    		int stopId,
    		String toNum,     
    		String toVariance,     
    		String toDirection,     
    		String toOperator,
    		double startLat,
    		double startLon,
    		double endLat,
    		double endLon,
    		String szone,      
    		String ezone,      
    		String xarea) {


		// Kept in public fields so the last tapped stop and its position stay readable after this
		// call.
		currentLat = lat;
		currentLon = lon;
		currentStopId = stopId;
		
        if (context.routeInfoView == null) {
        	context.routeInfoView = new RouteInfoView(context);
        }
        
        // When this view's own layout is the current view, the list screen is rebuilt first.
        if (context.currentView == getView()) {
	        Log.e(TAG, "Current View is NULL");
	        updateView();
        }
		
		// A full reload happens when the route screen is not current, or when any of the six
		// route, variance and direction keys for either leg differs. Operators, coordinates and
		// zones are not compared, so a change in only those reuses the loaded route.
		if ( context.currentView != context.routeInfoView.getView() //return true if routeInfoView is not currentView
		 || !context.routeInfoView.currentRouteNum.equals(fromNum)
		 || !context.routeInfoView.currentVariance.equals(fromVariance)
		 || !context.routeInfoView.currentDirection.equals(fromDirection)
		 || !context.routeInfoView.toRouteNum.equals(toNum)
		 || !context.routeInfoView.toVariance.equals(toVariance)
		 || !context.routeInfoView.toDirection.equals(toDirection)) {

			loadRoute(0, fromNum, fromVariance, fromDirection, fromOperator, toNum, toVariance, toDirection, toOperator,
					startLat, startLon, endLat, endLon, szone, ezone, xarea);

		} else {
			Log.e(TAG, "in if");
			// Reuse path: map data is reloaded only when loadMapNeeded is set, and the stop marker
			// is then placed with MapLib's latitude and longitude offsets added to the given
			// position.
			if (context.routeInfoView.loadMapNeeded) {
				Log.e(TAG, "in needed");
				context.routeInfoView.updateMapView();
			}

			context.mc.alwaysCenterSelf = false;
			
			// Writes a diagnostic line with the focused marker index and the lengths of
			// markerMapper and busStopItemList.
			Common.writeFile("service.txt", "JournetView - Before showMarkerOnMap - " + context.mc.markerfocus + ", " + 
					context.mc.markerMapper.length + ", " + context.busStopItemList.length + "\n" , true);
			context.routeInfoView.showMarkerOnMap(MapLib.adjlat() + lat, 
					MapLib.adjlon() + lon, 
					stopId);
			context.mc.findDistRadio();
			

			context.setContentView(context.routeInfoView.getView());
			context.mapView.title.setText(Language.ROUTE_INFO_MAP_TITLE[Main.CURRENT_LANGUAGE] + context.routeInfoView.currentRouteNum);
			context.routeInfoView.showRouteList();
			context.routeInfoView.showMenu();
			
			// After the route list and menu are shown, Main's handler receives ROUTE_INFO_LIST 250
			// ms later rather than at once.
			context.mHandler.sendEmptyMessageDelayed(Main.ROUTE_INFO_LIST, 250);

		}
    }    
	
	public void loadRoute(int mode, 
    		String fromNum,     
    		String fromVariance,     
    		String fromDirection,     
    		String fromOperator,
    		String toNum,     
    		String toVariance,     
    		String toDirection,     
    		String toOperator,    	
    		double startLat,
    		double startLon,
    		double endLat,
    		double endLon,
    		String szone,      
    		String ezone,      
    		String xarea) {
	   	// The loading dialog is shown for every mode, but only modes 0 and 1 start a reload.
	   	context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
	   	
	   	// Mode 0 is the path showBusStopOnMap takes; it hands every route, coordinate and zone
	   	// argument to the reminder reload.
	   	if(mode==0)	   	{
			context.reloadRouteInfoView_reminder(fromNum, fromVariance, fromDirection, fromOperator, toNum, toVariance, toDirection, toOperator,
					startLat, startLon, endLat, endLon, szone, ezone, xarea);
		} else if (mode==1) {
        	if (context.routeInfoView == null) {
			   	context.routeInfoView = new RouteInfoView(context);			        	
	        }
	        if(toNum.equals("")) {
	        	//singular route				
	        	if (startLat == 0 && startLon == 0) {
	        		context.reloadRouteInfoView(fromNum, fromVariance, fromDirection, fromOperator, "routelist", 1);
	        	} else {
		        	context.reloadRouteInfoView(1, fromNum, fromVariance, fromDirection, fromOperator, startLat, startLon, endLat, endLon);
	        	}			        	
	        } else {
	        	//interchange route	

			   	InterchangeRouteItem interchangeRouteStop = 
	    			new InterchangeRouteItem(fromNum, fromOperator, fromDirection, fromVariance, "", 0, 
	    				toNum, toOperator, toDirection, toVariance, "", 0, 0, 
	    				"", "", 
	    				szone, ezone, xarea);
	        	context.reloadRouteInfoView(1, interchangeRouteStop, startLat, startLon, endLat, endLon);
	        }
        }
	}

}
