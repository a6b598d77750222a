/*
 * Holds two names, chiName and engName, together with a latitude and longitude. The constructor
 * sets all four, and the getters return them unchanged.
 */
package com.dranovel;

public class LocationItem {

	String chiName;
	String engName;
	double lat;
	double lon;
	
	public String getChiName(){
		return chiName;
	}

	public String getEngName(){
		return engName;
	}
	
	public double getLat(){
		return lat;
	}
	
	public double getLon(){
		return lon;
	}
	
	public LocationItem(String chiName, String engName, double lat, double lon) {
		this.chiName = chiName;
		this.engName = engName;
		this.lat = lat;
		this.lon = lon;
	}
}
