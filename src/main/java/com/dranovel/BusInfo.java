/*
 * Holds one bus route's id, route number, destination and fee, set only by the constructor and
 * read through getters, since the class has no setters.
 */
package com.dranovel;

public class BusInfo {
	
	private int id;
	private String routeNumber = "";
	private String destination = "";
	private double fee = 0.0;
	
	public BusInfo(int id, String routeNumber, String destination, double fee) {
		super();
		this.id = id;
		this.routeNumber = routeNumber;
		this.destination = destination;
		this.fee = fee;
	}
	public int getId() {
		return id;
	}
	
	public String getRouteNumber() {
		return routeNumber;
	}
	public String getDestination() {
		return destination;
	}
	public double getFee() {
		return fee;
	}



}
