/*
 * Keeps the layout that hosts the shared map view, plus a snapshot of map state. updateView puts
 * context.mapView's view into the given layout, and removeMapView takes it out again.
 * saveLastStatus copies position, zoom, focus and marker data out of context.mc and marks the
 * snapshot as available. restoreLastStatus acts only when a snapshot exists: it moves the map to
 * the markerFit position, clears focus, choice, rotation, direction and compass, and recalculates
 * markers. It then sets the title in every case.
 */
package com.dranovel.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranovel.BusStop;
import com.dranovel.Language;
import com.dranovel.Main;

public class BusStopMapView {

	private static final String TAG = BusStopTimeTable.class.getSimpleName();

	Main 			context 		= null;
	public LinearLayout mainLayout = null;

	/**
	 * False until saveLastStatus has run once; restoreLastStatus resets the map only when it is
	 * true.
	 */
	public boolean lastStatusAvailable = false;
	public double lastLat;
	public double lastLon;
	public int lastZoom;
	public int lastMarkerfocus 		= -1;
	public String lastMarkerInfoTitle;
	public int lastRotateAngle;
	public BusStop[] lastBusStopItemList;
	public ListView lastMarkerList;
	// marker of current view
	public int lastMarkercnt;
	public double[][] lastMarkerpoint;
	public int[] lastMarkerMapper;

	public BusStopMapView(Main context){
		this.context = context;

		lastStatusAvailable = false;
	}

	public void updateView(LinearLayout mainLayout){
		this.mainLayout = mainLayout;

		// Android refuses to add a view that already has a parent, so removeMapView must run on
		// the previous holder before the map view moves here.
		this.mainLayout.addView(context.mapView.getView());
	}

	public View getView(){
		return mainLayout;
	}

	public void removeMapView(){
		if(mainLayout != null){
			if(context.mapView.getView() != null){
				mainLayout.removeView(context.mapView.getView());
			}
		}
	}

	public void saveLastStatus(){
		context.mc.markerChosen = -1;
		context.mc.getDirection = false;

		lastLat = context.mc.currentlat;
		lastLon = context.mc.currentlon;
		lastZoom = context.mc.zoom;
		lastMarkerfocus = context.mc.markerfocus;
		lastMarkercnt = context.mc.markercnt;
		lastMarkerInfoTitle = (String)context.mapView.markerInfoTitle.getText();
		lastBusStopItemList = context.busStopItemList;
		// Each marker row is cloned, so later writes to context.mc.markerpoint leave the snapshot
		// unchanged; markerpoint needs at least markercnt rows. The item list above and the marker
		// list below are kept by reference.
		lastMarkerpoint = new double[lastMarkercnt][];
		for(int i = 0; i < lastMarkerpoint.length; i++){
			lastMarkerpoint[i] = context.mc.markerpoint[i].clone();
		}
		lastMarkerMapper = context.mc.markerMapper.clone();
		lastMarkerList = context.routeInfoView.routeInfoMarkerList;


		lastStatusAvailable = true;
	}

	public void restoreLastStatus(){
		if(lastStatusAvailable){
			context.mc.currentlat 	= context.mc.markerFitLat;
			context.mc.currentlon 	= context.mc.markerFitLon;
			context.mc.zoom 		= context.mc.markerFitZoom;
			context.mc.reDrawView 	= true;
			context.mc.invalidate();
			context.mc.markerfocus = -1;
			context.mc.markerChosen = -1;
			context.mc.rotateAngle = 0;
			context.mc.rotateAngleRadians = 0;
			context.mc.getDirection = false;
			context.mc.compassOn = false;
			context.mc.calculateMarkerAbs();
		}
		context.mapView.title.setText(Language.ROUTE_INFO_MAP_TITLE[Main.CURRENT_LANGUAGE] + context.routeInfoView.currentRouteNum);
	}
}
