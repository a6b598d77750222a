/*
 * Holds the data for one interchange between two routes. There is a "from" leg and a "to" leg,
 * each with a route number, operator, direction, variance, description, type and walk distance,
 * plus interChangeDist and the szone, ezone and xarea strings. The constructor copies all eighteen
 * values, and the getters return them unchanged. The fields are package-private, so other code in
 * the package can still modify them.
 */
package com.dranovel;

public class InterchangeRouteItem {
	String routeNumFrom;
	String operatorFrom;
	String directionFrom;
    String varianceFrom;
    String descFrom;
    
	String routeNumTo;
	String operatorTo;
	String directionTo;
    String varianceTo;
    String descTo;
    
    String typeFrom;
    String typeTo;
    
    String szone;
	String ezone;
	String xarea;
    
    double walkDistFrom;  
	double walkDistTo;
	
	
	public String getRouteNumFrom(){
		return routeNumFrom;
	}
	
	public String getOperatorFrom(){
		return operatorFrom;
	}
	
	public String getDirectionFrom(){
		return directionFrom;
	}
	
	public String getVarianceFrom(){
		return varianceFrom;
	}
	
	public String getDescFrom(){
		return descFrom;
	}
	
	public String getRouteNumTo(){
		return routeNumTo;
	}
	
	public String getOperatorTo(){
		return operatorTo;
	}
	
	public String getDirectionTo(){
		return directionTo;
	}
	
	public String getVarianceTo(){
		return varianceTo;
	}
	
	public String getDescTo(){
		return descTo;
	}
	
	public String getTypeFrom(){
		return typeFrom;
	}
	
	public String getTypeTo(){
		return typeTo;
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
	
	public double getWalkDistFrom(){
		return walkDistFrom;
	}
	
	public double getWalkDistTo(){
		return walkDistTo;
	}
	
	public double getInterChangeDist(){
		return interChangeDist;
	}
	
	/**
	 * Declared after its getter. Java lets methods refer to fields that are declared later in the
	 * class.
	 */
	double interChangeDist;
	/**
	 * The parameter order differs from the field grouping. walkDistFrom comes sixth, then the five
	 * "to" strings, walkDistTo, interChangeDist, the two types, and the three zones. Many
	 * neighbouring parameters share the types String or double, so a swapped argument still
	 * compiles.
	 */
	public InterchangeRouteItem(String routeNumFrom, String operatorFrom, String directionFrom, String varianceFrom, String descFrom, double walkDistFrom,
			String routeNumTo, String operatorTo, String directionTo, String varianceTo, String descTo, double walkDistTo,  double interChangeDist, String typeFrom ,String typeTo, String szone, String ezone, String xarea) {
		super();
		this.routeNumFrom = routeNumFrom;
		this.operatorFrom = operatorFrom;
		this.directionFrom = directionFrom;
		this.varianceFrom = varianceFrom;
		this.descFrom = descFrom;
		this.routeNumTo = routeNumTo;
		this.operatorTo = operatorTo;
		this.directionTo = directionTo;
		this.varianceTo = varianceTo;
		this.descTo = descTo;
		this.walkDistFrom = walkDistFrom;
		this.walkDistTo = walkDistTo;
		this.interChangeDist = interChangeDist;
		this.typeFrom = typeFrom;
		this.typeTo = typeTo;
		this.szone = szone;
		this.ezone = ezone;
		this.xarea = xarea;

	}
}
