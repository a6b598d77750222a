/*
 * Supplies map math for a tiled Mercator projection and for great-circle distances. absoluteX and
 * absoluteY turn longitude and latitude into pixel positions at a zoom level, and absoluteX2Lon
 * and absoluteY2Lat map positions back to degrees. Two distance routines apply the spherical law
 * of cosines. Hand-written pow, exp, log, asin and atan, built from series and argument reduction,
 * call each other and serve the inverse conversions, while absoluteY and the distance code use
 * java.lang.Math. MAP_TILE_SIZE is public and non-final, so changing it rescales each conversion
 * that reads it.
 */
package com.prirolor.android.map.MapLib;

import java.math.BigDecimal;

public class MapLib {
	
	/**
	 * Takes latitude before longitude for each point and returns kilometres. For two equator
	 * points one degree apart, acos gives 1 degree; times 60 and 1.1515 that is 69.09 miles, about
	 * 111.19 km.
	 */
	public static double LonLatDistance(double latitudeA, double longitudeA, double latitudeB, double longitudeB)
	{
	   double theta = longitudeA - longitudeB;

	   //convert decimal degrees to radians

	   latitudeA = deg2rad(latitudeA);

	   latitudeB = deg2rad(latitudeB);

	   theta = deg2rad(theta);

	   //calculate great circle distance
	    
	   double dist = Math.sin(latitudeA) *Math.sin(latitudeB) + Math.cos(latitudeA) *Math.cos(latitudeB) *Math.cos(theta);
	    
	   // rounding can give just over 1 for the same point, where acos would give NaN
	   dist = rad2deg(Math.acos(Math.min(dist, 1)));

	  
	   //distance in miles
	    
	   dist = dist * 60 * 1.1515;
	  
	   //convert miles to km
	   dist = dist *1.609344;

	  return dist;
	}

	static public double adjlat(){
		return -0.000231;
	}
	
	static public double adjlon(){
		return 0.000046;
	}
	
	/**
	 * Computes pi/2 minus asin(x), using this class's atan-based asin rather than Math.acos.
	 */
	static public double acos(double x) { 
		double f;
		f = asin(x);
	 if(f != Double.NaN)
	     f = Math.PI/2 - f; 
	 
	 return f; 
	}
	
	public static int MAP_TILE_SIZE = 256;

	/**
	 * Utility function to calculate distance (metres) between two map
	 * coordinates.
	 */
	public static double calculateDistance(double x0, double y0, double x, double y){	
		 // x holds longitude and y holds latitude, the reverse of LonLatDistance's argument order.
		 // The same one-degree equator example yields about 111190 metres.
		 double theta = x0 - x;

		   //convert decimal degrees to radians

		   y0 = deg2rad(y0);

		   y = deg2rad(y);

		   theta = deg2rad(theta);

		   //calculate great circle distance
		    
		   double dist = Math.sin(y0) *Math.sin(y) + Math.cos(y0) *Math.cos(y) *Math.cos(theta);
		    
		   // rounding can give just over 1 for the same point, where acos would give NaN
		   dist = rad2deg(Math.acos(Math.min(dist, 1)));

		  
		   //distance in miles
		    
		   dist = dist * 60 * 1.1515;
		  
		   //convert miles to km
		   dist = dist *1.609344;

		   //convert km to metres
		    
		   double length = dist*1000;

		 return length;
	}
	private static double deg2rad(double deg) {

	   return (deg * Math.PI / 180.0);

	}
	
	private static double rad2deg(double rad) {

	   return (rad * 180.0 / Math.PI);
	
	}
	
	/**
	 * Flat Euclidean distance in the inputs' own units, applying no projection or earth curvature;
	 * for example, (0,0) to (3,4) gives 5.
	 */
	public static double pointsDist(double x1, double y1, double x2, double y2){		
		    return Math.sqrt(Math.pow(x1 - x2,2) + Math.pow(y1 - y2,2));
	}

	/**
	 * The y == 0 test comes first, so pow(0,0) is 1. Whole exponents multiply x by itself:
	 * pow(2,3) runs the loop twice to reach 8, and pow(2,-2) builds 4 and returns 0.25. Other
	 * exponents use exp(y·log(x)) for positive x and give NaN for negative x.
	 */
	public static double pow(double x,double y) 
	{ double pw; long l; boolean ok;
	 if(y == 0.) pw = 1.;
	 else
	     if(y == 1.) pw = x;
	     else
	     if(x == 0.) pw = 0.;
	     else
	     if(x == 1.) pw = 1.;//f(x) = 1^x = 1
	     else
	     { l = (long)Math.floor(y);
	      ok = (y == l);
	      if(ok)
	         {boolean neg=false;
	          if(y<0) neg = true;
	          pw = x;
	          for(long i = 1;i < ((neg)?-l:l);i++)
	              {pw *= x;}
	          if(neg) pw = 1/pw;
	         }
	     else
	     if(x > 0.)
	          pw = exp(log(x)*y);//f(x) = x^y = e^(y*ln(x))
	     else
	          pw = Double.NaN;
	     }//f(x) = (-x)^1.5 = NaN
	 return pw;
	}
	
	public static int BUFFER_SIZE   = 256;
	/**
	 * Square root of three, used by atan's pi/6 reduction step.
	 */
	public static final double SQRT3     = 1.7320508075688772;
	/**
	 * Natural log of 10, which log10 divides by to change base.
	 */
	public static final double LOG10 = 2.302585092994046;
	/**
	 * Negative natural log of 2, which _log adds once for each doubling.
	 */
	public static final double LOGdiv2 =  -0.6931471805599453;
	
	/**
	 * Uses asin(x) = atan(x / sqrt(1 - x²)). The exact endpoints ±1 are answered directly because
	 * that formula would divide by zero there.
	 */
	public static double asin(double x) 
	{double asnn;
	if((x < -1.)||(x > 1.))
	    asnn = Double.NaN;
	else
	if(x == -1.)
	    asnn = -Math.PI/2.;
	else
	if(x == 1.)
	    asnn = Math.PI/2.;
	else
	    asnn = atan(x/Math.sqrt(1 - x*x));
	return asnn;
	}

	/**
	 * Folds x into [0,1] using odd symmetry and atan(x) = pi/2 - atan(1/x), then shrinks it in
	 * pi/6 steps, evaluates a rational approximation and adds back each step. For x = 1, two steps
	 * give about -0.268, the approximation returns about -pi/12, and adding 2·pi/6 yields pi/4.
	 */
	public static double atan(double x) {
		double angle, pw;
		boolean onminus = false;
		if (x < 0.) {
			onminus = true;
			x = -x;
		}
		boolean Invert = false;
		if (x > 1.) {
			x = 1 / x;
			Invert = true;
		}
		int sp = 0;
		// reduce the argument below pi/12, each step subtracts pi/6
		while (x > .26179938779914943653) {
			sp++;
			angle = x + SQRT3;
			angle = 1. / angle;
			// Applies tan(a - pi/6) = (t·sqrt3 - 1)/(t + sqrt3).
			x = (x * SQRT3 - 1.) * angle;
		}
		pw = x * x;
		angle = pw + 1.4087812;
		angle = 0.55913709 / angle + 0.60310579;
		angle = (angle - 0.05160454 * pw) * x;
		while (sp > 0) {
			sp--;
			angle = Math.PI / 6. + angle;
		}
		if (Invert)
			angle = Math.PI / 2. - angle;
		if (onminus)
			angle = -angle;
		return angle;
	}

	/**
	 * Chooses the quadrant from the signs. For x < 0 it works from pi, so (y=1, x=-1) gives 3pi/4
	 * and (y=-1, x=-1) gives -3pi/4; on the y axis it returns ±pi/2, and at the origin it returns
	 * 0.
	 */
	public static double atan2(double y, double x) {
		double theta;
		if ((x == 0.) && (y == 0.))
			theta = 0.;
		else {
			if (x > 0.) {
				theta = atan(y / x);
			} else {
				if (x < 0.) {

					if (y < 0.) {
						theta = -(Math.PI - atan((y) / (x)));
					} else
						theta = Math.PI - atan(-y / x);
				} else {

					if (y < 0.)
						theta = -Math.PI / 2.;
					else
						theta = Math.PI / 2.;
				}
			}
		}
		return theta;
	}

	/**
	 * Maps x linearly so that x = 2^(zoom-1) gives 0 degrees and a span of 2^zoom covers 360
	 * degrees, then wraps the result into [-180, 180].
	 */
	public static double absoluteX2Lon(double x, int zoom) {
		double lon = (((x) - MapLib.pow(2, zoom - 1)) * 360)
				/ MapLib.pow(2, zoom);
		while (lon > 180) {
			lon -= 360;
		}
		while (lon < -180) {
			lon += 360;
		}
		return lon;
	}

	/**
	 * rady is the signed offset from the vertical centre expressed in radians, and lat =
	 * 2·atan(e^rady) - pi/2, converted to degrees and clamped to [-90, 90]. For example, y =
	 * 2^(zoom-1) gives 0.
	 */
	public static double absoluteY2Lat(double y, int zoom) {
		double rady = (MAP_TILE_SIZE * y - MAP_TILE_SIZE * MapLib.pow(2, zoom - 1))
				/ (-MAP_TILE_SIZE * MapLib.pow(2, zoom) / (2 * Math.PI));
		double lat = (2 * MapLib.atan(MapLib.exp(rady)) - 0.5 * Math.PI) / (Math.PI / 180);
		if (lat < -90) {
			lat = -90;
		}
		if (lat > 90) {
			lat = 90;
		}
		return lat;
	}

	/**
	 * The world is MAP_TILE_SIZE·2^zoom pixels wide with longitude 0 at its centre. At zoom 1 that
	 * is 512 pixels, so 0 maps to 256, -180 to 0 and 180 to 512.
	 */
	public static double absoluteX(double lon, int zoom) {
		return MAP_TILE_SIZE * MapLib.pow(2, zoom - 1) + MAP_TILE_SIZE
				* MapLib.pow(2, zoom) / 360 * lon;
	}

	/**
	 * Latitude 0 lands at the vertical centre. sin(lat) is clamped to ±0.9999 so the log stays
	 * finite near the poles. The method is synchronized on the MapLib class, so concurrent callers
	 * run it one at a time.
	 */
	public static synchronized double absoluteY(double lat, double zoom) {
		double sinLatitude = Math.sin(lat * Math.PI / 180);
		if (sinLatitude < -0.9999)
			sinLatitude = -0.9999;
		if (sinLatitude > 0.9999)
			sinLatitude = 0.9999;

		double a = MAP_TILE_SIZE * Math.pow(2, zoom - 1);
		// b is half the log ratio, the Mercator term, computed through BigDecimal and converted
		// back to double.
		double b = BigDecimal.valueOf(0.5)
				.multiply(BigDecimal.valueOf(Math.log((1 + sinLatitude)
						/ (1 - sinLatitude)))).doubleValue();
		double c = -MAP_TILE_SIZE * (Math.pow(2, zoom) / (2 * Math.PI));

		return a + b * c;
	}
	
	/**
	 * Natural logarithm: values above 1 are inverted so _log only sees (0, 1), 1 returns exactly
	 * 0, and zero or negative input returns NaN.
	 */
	public static double log( double x)
	    { double pw;
	     if(x > 0.){
	    	 if(x!=1.)
	    	 {
	    		 if(x>1)
	    		 {pw=-_log(1/x);}
	    		 else{
					pw =  _log(x);   
				}
	    		
	    	 }else{
		        	pw = 0;
	        	}
	         }
	     else{
	     pw = Double.NaN;
	     }
	     return pw;
	    }

	public static double log10( double x)
	    {
	     return log(x) / LOG10;
	    }
	
	    /**
	     * After the doubling loop, one halving leaves x in (0.5, 1], where the series 2·Σ y^i/i
	     * over odd i below 50 converges quickly. Each counted doubling then adds -ln 2. For 0.25
	     * the loop reaches 2, the halving gives 1 with appendix 2, the series is 0, and the result
	     * is about -1.386.
	     */
	    private static double _log(double x)  {
	        if (x > 0) {
	            double res = 0.0;
	            int appendix = 0;

	            // scale x into (1, 2], counting the halvings needed to undo it
	            while( x > 0 && x <= 1) {
	                x *= 2;
	                appendix++;
	            }
	            x /= 2;
	            appendix--;

	            final double y = (x - 1) / (x + 1);
	            double y2 = y * y;
	            double k = y;
	            for ( long i = 1; i < 50; i += 2, k *= y2) {
	                res += k / i;
	            }
	            res *= 2;

	            for ( int i = 0; i < appendix; ++i) {
	                res += LOGdiv2;
	            }

	            return res;
	        }
	        return Double.NaN;
	    }
	    
	    /**
	     * k carries the next term and is updated by k·x/i. Negative arguments are evaluated as
	     * 1/exp(|x|), so every term added stays positive.
	     */
	    public static double exp( double x)
	     {double pw;
	      if(x==0.) pw=1.;
	      else
	        {   boolean isless;
	            if(x<0.)
	                isless = true;
	           else		
	        	    isless = false;
	            if(isless)
	               {x=-x;}
	            pw=1.;
	            double k=x;
	            // Taylor series up to the 48th term
	            for(long i=2;i<50;i++)
	              {pw=pw+(k);
	               k=(k*x)/i;
	               }
	            if(isless)
	                pw=1/pw;
	        }
	      return pw;
	     }
}
