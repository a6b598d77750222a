/*
 * Holds one route variant's descriptive strings, three fares by passenger class, two distance
 * values and its endpoint places. The constructor sets all of them at once, and plain getters read
 * them back.
 */
package com.dranovel;

/**
 * Fields are package-private with no setters, so only this constructor or code in com.dranovel can
 * change them.
 */
public class BusRoute {

String routeNum, operator, direction, variance, desc, availableDirection;
/**
 * Fares and distances are kept exactly as passed, and nothing relates sdist to edist, so callers
 * must supply consistent values.
 */
double adult_fare, senior_fare, child_fare, sdist, edist;
String placeFrom, placeTo, routeType; 


/**
 * Fourteen positional parameters where most neighbours share the type String or double, so
 * swapping two of them compiles silently; keep calls in the order of the field declarations.
 */
public BusRoute(String routeNum, String operator, String direction,
		String variance, String desc, String availableDirection,
		double adult_fare, double senior_fare, double child_fare, double sdist, double edist, String placeFrom, String placeTo, String routeType) {
	super();
	this.routeNum = routeNum;
	this.operator = operator;
	this.direction = direction;
	this.variance = variance;
	this.desc = desc;
	this.availableDirection = availableDirection;
	this.adult_fare = adult_fare;
	this.senior_fare = senior_fare;
	this.child_fare = child_fare;
	this.sdist = sdist;
	this.edist = edist;
	this.placeFrom = placeFrom;
	this.placeTo = placeTo;
	this.routeType = routeType;
}
public String getRouteNum() {
	return routeNum;
}
public String getOperator() {
	return operator;
}
public String getDirection() {
	return direction;
}
public String getVariance() {
	return variance;
}
public String getDesc() {
	return desc;
}
public String getAvailableDirection() {
	return availableDirection;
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
public double getSdist() {
	return sdist;
}
public double getEdist() {
	return edist;
}
public String getPlaceFrom() {
	return placeFrom;
}
public String getPlaceTo() {
	return placeTo;
}
public String getRouteType() {
	return routeType;
}


	
	
}
