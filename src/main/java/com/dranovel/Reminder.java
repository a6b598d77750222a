/*
 * Stores one reminder: a "from" leg and a "to" leg, a stop with its id, route and coordinates,
 * start and end coordinates, an on flag, a counter, three zone strings, and dateTime. toString
 * flattens all of it into a "||"-delimited record of 51 fields. The longer constructor accepts
 * that same 51-value layout. Several methods, such as getLatitude, getMode and getIconId, are
 * aliases that forward to the stop, counter and id getters.
 */
package com.dranovel;

public class Reminder {
	/**
	 * These "" and 0.0 initialisers never survive construction, because both constructors assign
	 * every one of these fields. A null argument therefore stays null and prints as "null" in
	 * toString.
	 */
	String fromNum = "";
    String fromVariance =  "";
    String fromDirection =  "";
    String fromOperator =  "";
    String fromRouteFrom =  "";
    String fromRouteTo =  "";
    
	String toNum =  "";
    String toVariance =  "";
    String toDirection =  "";
    String toOperator =  "";
    String toRouteFrom =  "";
    String toRouteTo =  "";
    
    String stopName =  "";
    int stopId;
    double startLat = 0.0;
    double startLon = 0.0;
    double endLat = 0.0;
    double endLon = 0.0;
    /**
     * Read through both isOn and isEnabled.
     */
    boolean on = true;
    
    int stopRoute = 0;
    double stopLat = 0.0;
    double stopLon = 0.0;
    
    /**
     * The only field with a setter. getMode and setState reach it too.
     */
    int counter;
    
    String szone;
	String ezone;
	String xarea;
	
	/**
	 * When the reminder was set, "yyyy-MM-dd HH:mm:ss"; written as field 47.
	 */
	public String dateTime = "";
	
	/**
	 * This constructor leaves dateTime as "", so toString writes an empty field 47.
	 */
	public Reminder(String fromNum, String fromVariance, String fromDirection, String fromOperator, String fromRouteFrom, String fromRouteTo, 
	String toNum, String toVariance, String toDirection, String toOperator, String toRouteFrom, String toRouteTo, 
	String stopName, int stopId, double startLat, double startLon, double endLat, double endLon, boolean on, int stopRoute, 
	double stopLat, double stopLon, int counter, String szone, String ezone, String xarea ) {
		this.fromNum = fromNum;
		this.fromVariance = fromVariance;
		this.fromDirection = fromDirection;
		this.fromOperator = fromOperator;
		this.fromRouteFrom = fromRouteFrom;
		this.fromRouteTo = fromRouteTo;
		
		this.toNum = toNum;
		this.toVariance = toVariance;
		this.toDirection = toDirection;
		this.toOperator = toOperator;
		this.toRouteFrom = toRouteFrom;
		this.toRouteTo = toRouteTo;
		
		this.stopName = stopName;
		this.stopId = stopId;
		this.startLat = startLat;
		this.startLon = startLon;
		this.endLat = endLat;
		this.endLon = endLon;
		this.on = on;
		
		this.stopRoute = stopRoute;
		this.stopLat = stopLat;
		this.stopLon = stopLon;
		
		this.counter = counter;
		this.szone = szone;
		this.ezone = ezone;
		this.xarea = xarea;

	}
	
	/**
	 * The later record of 51 values: the first 26 as above, dateTime at 47; the others are not kept.
	 */
	public Reminder(String fromNum, String fromVariance, String fromDirection, String fromOperator, String fromRouteFrom, String fromRouteTo, 
	String toNum, String toVariance, String toDirection, String toOperator, String toRouteFrom, String toRouteTo, 
	String stopName, int stopId, double startLat, double startLon, double endLat, double endLon, boolean on, int stopRoute, 
	double stopLat, double stopLon, int counter, String szone, String ezone, String xarea,
	String s26, String s27, String s28, String s29, String s30, String s31, String s32, String s33, String s34, String s35,
	String s36, String s37, String s38, String s39, String s40, String s41, String s42, String s43, String s44, String s45,
	String s46, String dateTime, String s48, String s49, String s50) {
		// Delegating to the shorter constructor keeps every field assignment in one place. Only
		// dateTime is kept from the extra values.
		this(fromNum, fromVariance, fromDirection, fromOperator, fromRouteFrom, fromRouteTo, toNum, toVariance, toDirection,
				toOperator, toRouteFrom, toRouteTo, stopName, stopId, startLat, startLon, endLat, endLon, on, stopRoute,
				stopLat, stopLon, counter, szone, ezone, xarea);
		this.dateTime = dateTime;
	}
	
	public String getFromNum(){
		return fromNum;
	}
	
	public String getFromVariance(){
		return fromVariance;
	}
	
	public String getFromDirection(){
		return fromDirection;
	}
	
	public String getFromOperator(){
		return fromOperator;
	}
	
	public String getFromRouteFrom(){
		return fromRouteFrom;
	}
	
	public String getFromRouteTo(){
		return fromRouteTo;
	}
	
	public String getToNum(){
		return toNum;
	}
	
	public String getToVariance(){
		return toVariance;
	}
	
	public String getToDirection(){
		return toDirection;
	}
	
	public String getToOperator(){
		return toOperator;
	}
	
	public String getToRouteFrom(){
		return toRouteFrom;
	}
	
	public String getToRouteTo(){
		return toRouteTo;
	}
	
	public String getStopName(){
		return stopName;
	}
	
	public int getStopId(){
		return stopId;
	}
	
	public double getStartLat(){
		return startLat;
	}
	
	public double getStartLon(){
		return startLon;
	}
	
	public double getEndLat(){
		return endLat;
	}
	
	public double getEndLon(){
		return endLon;
	}
	
	public boolean isOn(){
		return on;
	}
	
	public int getStopRoute(){
		return stopRoute;
	}
	
	public double getStopLat(){
		return stopLat;
	}
	
	public double getStopLon(){
		return stopLon;
	}
	
	public int getCounter(){
		return counter;
	}
	
	public void setCounter(int counter){
		this.counter = counter;
	}
	
	public String getSzone(){
		return szone;
	}
	
	public String getEzone(){
		return ezone;
	}
	
	public String getXarea(){
		return xarea;
	}
	
	/**
	 * Returns stopLat, not startLat or endLat. getLongitude likewise returns stopLon.
	 */
	public double getLatitude(){
		return getStopLat();
	}
	
	public double getLongitude(){
		return getStopLon();
	}
	
	public boolean isEnabled(){
		return isOn();
	}
	
	public int getMode(){
		return getCounter();
	}
	
	public void setState(int state){
		setCounter(state);
	}
	
	/**
	 * Returns the stop id rather than any separate icon value.
	 */
	public int getIconId(){
		return getStopId();
	}
	
	/**
	 * Writes 26 values in constructor order and dateTime as field 47, joined by "||". A null prints as "null", a double as
	 * Double.toString (22.3 gives "22.3"), and on as "true" or "false". A value containing "||"
	 * would shift every later field for a reader that splits on it.
	 */
	public String toString(){
		String result ="";
		result += fromNum;
		result += "||" + fromVariance;
		result += "||" + fromDirection;
		result += "||" + fromOperator;
		result += "||" + fromRouteFrom;
		result += "||" + fromRouteTo;
		
		result += "||" + toNum;
		result += "||" + toVariance;
		result += "||" + toDirection;
		result += "||" + toOperator;
		result += "||" + toRouteFrom;
		result += "||" + toRouteTo;
		
		result += "||" + stopName;
		// With stopId 12 and on false, fields 13 and 18 of the record read "12" and "false".
		result += "||" + stopId;
		result += "||" + startLat;
		result += "||" + startLon;
		result += "||" + endLat;
		result += "||" + endLon;
		result += "||" + on;
		
		result += "||" + stopRoute;
		result += "||" + stopLat;
		result += "||" + stopLon;
		
		result += "||" + counter;
		result += "||" + szone;
		result += "||" + ezone;
		result += "||" + xarea;
		
		
		// Adds 21 empty fields after xarea, dateTime as field 47 and 3 empty fields: 51 tokens when
		// split with limit -1, while split with the default limit drops the trailing empty ones.
		result += "||" + "||" + "||" + "||"+ "||" + "||" + "||" + "||" + "||" + "||" + "||" + "||" + "||" + "||";
		// The eighth separator on this line opens field 47. Moving dateTime within this chain, or
		// changing the separator count on either line, shifts it away from the position where the
		// 51-value constructor expects it.
		result += "||" + "||" + "||" + "||" + "||" + "||" + "||" + "||" + dateTime + "||" + "||" + "||";
		
		
		return result;
	}

}
