/*
 * Wraps MapLib's distance calculation and keeps its longitude-before-latitude argument order.
 */
package nc;

import com.prirolor.android.map.MapLib.MapLib;

public class GeoUtils {

	/**
	 * Distance in metres, longitude first, as MapLib.calculateDistance.
	 */
	public static double distance(double lon1, double lat1, double lon2, double lat2) {
		return MapLib.calculateDistance(lon1, lat1, lon2, lat2);
	}
}
