/*
 * Carries one stop's data for a "from" route in the unsuffixed fields and for a "to" route in a
 * parallel set of fields suffixed To, plus thirteen strings that describe both routes. The
 * constructor fills only the unsuffixed set. The To fields and route strings keep Java defaults
 * (0, 0.0, false, null) until their setters and setRouteInfo are called. toString flattens
 * everything into one line delimited by double pipes, so changing its field order changes that
 * format.
 */
package com.dranovel;

import com.dranovel.views.SettingView;

public class BusStop {
	
	/**
	 * Holds the simple name of SettingView rather than of BusStop, and getTag returns this value.
	 */
	private static final String TAG = SettingView.class.getSimpleName();
	//all BusStop variables start here
	int stop_seq;
	/**
	 * Identity and ordering values are plain ints with no range check, so negatives or duplicates
	 * across stops are kept as given.
	 */
	int stopId;
	/**
	 * The three fares for the from route are stored as doubles exactly as passed, with no
	 * rounding.
	 */
	double adult_fare;
	double senior_fare;
	double child_fare;
	/**
	 * Coordinates are stored as passed; nothing here checks that they lie within ±90 and ±180
	 * degrees.
	 */
	double lat;
	double lon; 
	/**
	 * The radius is stored as given; this class fixes no unit for it.
	 */
	double geoFenceRadius;			
	boolean reminder;		
	String stopName;
	String markerColor;
	String poleId;
	boolean currentStop;
	String stopType;
	double walkDist;
	int routeIndex;
	//all BusStop variables end here
		
	//variables for "to" route start here
	double adult_fareTo;
	/**
	 * These To counterparts are never set by a constructor, so a stop built without calling their
	 * setters reports 0.0, false or null for them.
	 */
	double senior_fareTo;
	double child_fareTo;
	double latTo;
	double lonTo;
	double geoFenceRadiusTo;
	double walkDistTo;
	boolean reminderTo;
	boolean currentStopTo;
	String stopNameTo;
	String markerColorTo;
	String poleIdTo;
	String stopTypeTo;
	int stop_seqTo;
	int stopIdTo;
	int routeIndexTo;
	/**
	 * Thirteen route descriptors are written only as a group by setRouteInfo. Their declaration
	 * order, setRouteInfo's parameter order and the tail of toString all match, which keeps the
	 * three in step.
	 */
	String routeFrom_num, routeFrom_placeFrom, routeFrom_placeTo, routeFrom_currentDirection, routeTo_num, routeTo_placeFrom, routeTo_placeTo, routeFrom_variance, routeFrom_direction, routeTo_variance, routeTo_direction, routeFrom_operator, routeTo_operator;
	//variables for "to" route end here
	public void setStop_seq(int stop_seq) {
		this.stop_seq = stop_seq;
	}

	public void setStopId(int stopId) {
		this.stopId = stopId;
	}

	public void setAdult_fare(double adult_fare) {
		this.adult_fare = adult_fare;
	}

	public void setSenior_fare(double senior_fare) {
		this.senior_fare = senior_fare;
	}

	public void setChild_fare(double child_fare) {
		this.child_fare = child_fare;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setGeoFenceRadius(double geoFenceRadius) {
		this.geoFenceRadius = geoFenceRadius;
	}

	public void setReminder(boolean reminder) {
		this.reminder = reminder;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public void setMarkerColor(String markerColor) {
		this.markerColor = markerColor;
	}

	public void setPoleId(String poleId) {
		this.poleId = poleId;
	}

	public void setCurrentStop(boolean currentStop) {
		this.currentStop = currentStop;
	}

	/**
	 * Sixteen positional parameters in the same order as the field declarations. Several
	 * neighbours share a type, such as the three fares or lat and lon, so a swapped pair compiles
	 * without error.
	 */
	public BusStop(int stop_seq, int stopId, double adult_fare,
			double senior_fare, double child_fare, double lat, double lon,
			double geoFenceRadius, boolean reminder, String stopName,
			String markerColor, String poleId, boolean currentStop, String stopType, double walkDist, int routeIndex) {
		super();
		this.stop_seq = stop_seq;
		this.stopId = stopId;
		this.adult_fare = adult_fare;
		this.senior_fare = senior_fare;
		this.child_fare = child_fare;
		this.lat = lat;
		this.lon = lon;
		this.geoFenceRadius = geoFenceRadius;
		this.reminder = reminder;
		this.stopName = stopName;
		this.markerColor = markerColor;
		this.poleId = poleId;
		this.currentStop = currentStop;
		this.stopType = stopType;
		this.walkDist = walkDist;
		this.routeIndex = routeIndex;
	}
	@Override
	public String toString() {
		// Builds the line by repeated concatenation of 45 values joined by "||". For a new stop
		// with stop_seq 3 and stopId 42 the text starts "3||42||", unset To doubles print as 0.0,
		// and the line ends with thirteen "null" entries because null strings append as the text
		// null.
		String result = "";
		result += this.stop_seq;
		result += "||" + this.stopId;
		result += "||" + this.adult_fare;
		result += "||" + this.senior_fare;
		result += "||" + this.child_fare;
		result += "||" + this.lat;
		result += "||" + this.lon;
		result += "||" + this.geoFenceRadius;
		result += "||" + this.reminder;
		result += "||" + this.stopName;
		result += "||" + this.markerColor;
		result += "||" + this.poleId;
		result += "||" + this.currentStop;
		result += "||" + this.stopType;
		result += "||" + this.walkDist;
		result += "||" + this.routeIndex;
		// The To block does not follow its declaration order: it groups the booleans first, then
		// the strings, the ints and the doubles. Anything splitting this string must follow this
		// sequence, not the field list.
		result += "||" + this.reminderTo;
		result += "||" + this.currentStopTo;
		result += "||" + this.stopNameTo;
		result += "||" + this.markerColorTo;
		result += "||" + this.poleIdTo;
		result += "||" + this.stopTypeTo;
		result += "||" + this.stop_seqTo;
		result += "||" + this.stopIdTo;
		result += "||" + this.routeIndexTo;
		result += "||" + this.adult_fareTo;
		result += "||" + this.senior_fareTo;
		result += "||" + this.child_fareTo;
		result += "||" + this.latTo;
		result += "||" + this.lonTo;
		result += "||" + this.geoFenceRadiusTo;
		result += "||" + this.walkDistTo;
		
		// Route strings come last, in setRouteInfo's parameter order.
		result += "||" + this.routeFrom_num ;
		result += "||" + this.routeFrom_placeFrom ;
		result += "||" + this.routeFrom_placeTo ;
		result += "||" + this.routeFrom_currentDirection ;
		result += "||" + this.routeTo_num ;
		result += "||" + this.routeTo_placeFrom ;
		result += "||" + this.routeTo_placeTo ;
		result += "||" + this.routeFrom_variance ;
		result += "||" + this.routeFrom_direction ;
		result += "||" + this.routeTo_variance ;
		result += "||" + this.routeTo_direction ;
		result += "||" + this.routeFrom_operator ;
		result += "||" + this.routeTo_operator ;
		
		
		
		return result;
	}

	/**
	 * Static because TAG is a class-level constant, so it can be read without a BusStop instance.
	 */
	public static String getTag() {
		return TAG;
	}

	public int getStop_seq() {
		return stop_seq;
	}

	public int getStopId() {
		return stopId;
	}

	public double getAdult_fare() {
		return adult_fare;
	}

	public double getSenior_fare() {
		return senior_fare;
	}

	public double getChild_fare() {
		return child_fare;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getGeoFenceRadius() {
		return geoFenceRadius;
	}

	public boolean isReminder() {
		return reminder;
	}

	public String getStopName() {
		return stopName;
	}

	public String getMarkerColor() {
		return markerColor;
	}

	public String getPoleId() {
		return poleId;
	}

	/**
	 * Named with get rather than is, unlike isReminder and isCurrentStopTo, so callers must use
	 * this exact name.
	 */
	public boolean getCurrentStop() {
		return currentStop;
	}

	public String getStopType() {
		return stopType;
	}

	public double getWalkDist() {
		return walkDist;
	}
  	
	public int getRouteIndex(){
		return routeIndex;
	}
	public void setStopType(String stopType){
		this.stopType = stopType;
	}
	public void setRouteIndex(int routeindex){
		this.routeIndex = routeindex;
	}

	public double getAdult_fareTo() {
		return adult_fareTo;
	}

	public double getSenior_fareTo() {
		return senior_fareTo;
	}

	public double getChild_fareTo() {
		return child_fareTo;
	}

	public double getLatTo() {
		return latTo;
	}

	public double getLonTo() {
		return lonTo;
	}

	public double getGeoFenceRadiusTo() {
		return geoFenceRadiusTo;
	}

	public double getWalkDistTo() {
		return walkDistTo;
	}

	public boolean isReminderTo() {
		return reminderTo;
	}

	public boolean isCurrentStopTo() {
		return currentStopTo;
	}

	public String getStopNameTo() {
		return stopNameTo;
	}

	public String getMarkerColorTo() {
		return markerColorTo;
	}

	public String getPoleIdTo() {
		return poleIdTo;
	}

	public String getStopTypeTo() {
		return stopTypeTo;
	}

	public int getStop_seqTo() {
		return stop_seqTo;
	}

	public int getStopIdTo() {
		return stopIdTo;
	}

	public int getRouteIndexTo() {
		return routeIndexTo;
	}
	
	/**
	 * Each To setter updates one field on its own, so paired values such as latTo and lonTo are
	 * only consistent once both setters have run.
	 */
	public void setStop_seqTo(int stop_seqTo){
		this.stop_seqTo = stop_seqTo;
	}
	
	public void setStopIdTo(int stopIdTo){
		this.stopIdTo = stopIdTo;
	}
	public void setRouteIndexTo(int routeIndexTo){
		this.routeIndexTo = routeIndexTo;
	}
	public void setAdult_fareTo(double adult_fareTo) {
		this.adult_fareTo = adult_fareTo;
	}

	public void setSenior_fareTo(double senior_fareTo) {
		this.senior_fareTo = senior_fareTo;
	}

	public void setChild_fareTo(double child_fareTo) {
		this.child_fareTo = child_fareTo;
	}

	public void setLatTo(double latTo) {
		this.latTo = latTo;
	}

	public void setLonTo(double lonTo) {
		this.lonTo = lonTo;
	}

	public void setGeoFenceRadiusTo(double geoFenceRadiusTo) {
		this.geoFenceRadiusTo = geoFenceRadiusTo;
	}

	public void setWalkDistTo(double walkDistTo) {
		this.walkDistTo = walkDistTo;
	}

	public void setReminderTo(boolean reminderTo) {
		this.reminderTo = reminderTo;
	}

	public void setCurrentStopTo(boolean currentStopTo) {
		this.currentStopTo = currentStopTo;
	}

	public void setStopNameTo(String stopNameTo) {
		this.stopNameTo = stopNameTo;
	}

	public void setMarkerColorTo(String markerColorTo) {
		this.markerColorTo = markerColorTo;
	}

	public void setPoleIdTo(String poleIdTo) {
		this.poleIdTo = poleIdTo;
	}

	public void setStopTypeTo(String stopTypeTo) {
		this.stopTypeTo = stopTypeTo;
	}
	
	/**
	 * Replaces all thirteen route strings at once, and null is accepted for any of them. Because
	 * every parameter is a String, call sites must keep the exact positional order: for example,
	 * the eighth argument is routeFrom_variance, not a place name.
	 */
	public void setRouteInfo(String routeFrom_num, String routeFrom_placeFrom, String routeFrom_placeTo, String routeFrom_currentDirection, String routeTo_num, String routeTo_placeFrom, String routeTo_placeTo, String routeFrom_variance, String routeFrom_direction, String routeTo_variance, String routeTo_direction, String routeFrom_operator, String routeTo_operator){
		
		this.routeFrom_num = routeFrom_num; 
		this.routeFrom_placeFrom = routeFrom_placeFrom; 
		this.routeFrom_placeTo = routeFrom_placeTo; 
		this.routeFrom_currentDirection = routeFrom_currentDirection; 
		this.routeTo_num = routeTo_num; 
		this.routeTo_placeFrom = routeTo_placeFrom; 
		this.routeTo_placeTo = routeTo_placeTo; 
		this.routeFrom_variance = routeFrom_variance; 
		this.routeFrom_direction = routeFrom_direction; 
		this.routeTo_variance = routeTo_variance; 
		this.routeTo_direction= routeTo_direction;
		this.routeFrom_operator = routeFrom_operator;
		this.routeTo_operator = routeTo_operator;
		
	}
	
	
	/**
	 * Route getters return null until setRouteInfo has run at least once.
	 */
	public String getRouteFrom_num() {
		return routeFrom_num;
	}

	public String getRouteFrom_placeFrom() {
		return routeFrom_placeFrom;
	}

	public String getRouteFrom_placeTo() {
		return routeFrom_placeTo;
	}

	public String getRouteFrom_currentDirection() {
		return routeFrom_currentDirection;
	}

	public String getRouteTo_num() {
		return routeTo_num;
	}

	public String getRouteTo_placeFrom() {
		return routeTo_placeFrom;
	}

	public String getRouteTo_placeTo() {
		return routeTo_placeTo;
	}

	public String getRouteFrom_variance() {
		return routeFrom_variance;
	}

	public String getRouteFrom_direction() {
		return routeFrom_direction;
	}
	
	public String getRouteTo_variance() {
		return routeTo_variance;
	}

	public String getRouteTo_direction() {
		return routeTo_direction;
	}
	
	public String getRouteFrom_operator() {
		return routeFrom_operator;
	}
	public String getRouteTo_operator() {
		return routeTo_operator;
	}
	
}
