/*
 * Value holder filled once by its constructor and read through getters. The fields are
 * package-private, so code in this package can still change them.
 */
package com.dranovel;

/**
 * Bookmarked place as stored in the bookmark table: name, lat/lon and the row id.
 */
public class Bookmark {

	String name;
	double lat;
	double lon;
	int id;
	
	public String getName(){
		return name;
	}
	
	public double getLat(){
		return lat;
	}
	
	public double getLon(){
		return lon;
	}
	
	public int getId(){
		return id;
	}
	
	public Bookmark(String name, double lat, double lon, int id) {
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.id = id;
	}
}
