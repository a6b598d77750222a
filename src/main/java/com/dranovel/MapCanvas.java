package com.dranovel;

import android.graphics.Bitmap;
import android.view.View;

public class MapCanvas extends View {

	public static int MINZOOM = 11;
	public static int MAXZOOM = 18;

	Main context;

	public boolean alwaysCenterSelf, compassOn, compassmoving, keyhold, pointerhold, multiTouchZooming, zooming_in, zooming_out,
			startMapMoveAnimation, getDirection, gpsFirstFixed, invalidateNeeded, locAjusted, reDrawView, redraw, showCenter,
			showNearByRouteList, showSetPoint, showingMapView;
	public double currentlat = 22.280242, currentlon = 114.184402, markerFitLat, markerFitLon, rotateAngle, rotateAngleRadians,
			currentRotateAngle, currentCompassRotateAngle;
	public int zoom = 16, markerfocus = -1, tmarkerfocus = -1, markercnt, markerChosen, targetMarkerIndex, routeCount, nearByRouteCount,
			viewMode, markerFitZoom, diffCompasssAngle, showMySelfY, showNearByRouteListYHeight, zoomFade, sx, sy;
	public int[] markerMapper;
	public double[][] markerpoint = new double[500][4];
	public String[][] nearByRoute;
	public RouteTrackPoints[] routeTrackPointsArray;
	public String markerfocusstr = "";
	public Bitmap markerFrom, markerTo, markerO, set;

	public MapCanvas(Main context) {
		super(context);
		this.context = context;
	}

	public void calculateMarkerAbs() {}
	public void clearBitmapCache() {}
	public void clearcache() {}
	public void findDistRadio() {}
	public void resetNearByMApViewParam() {}
	public void showMarkerInfoContainer() {}
	public void startBottomListAnimation() {}
	public void startGetDirection() {}
	public void startRedrawLoop() {}
	public void updateZoomRatio() {}
	public void setMapCenter(double lat, double lon) {}
}
