/*
 * Parses a "||"-separated list of "lat,lon" points into rows of four values: longitude, latitude,
 * and MapLib's absolute x and y for the given zoom level.
 */
package com.dranovel;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.views.SettingView;

public class RouteTrackPoints {
	
	private static final String TAG = SettingView.class.getSimpleName();
	
	private double[][] trackPointArray;
	int trackPointArrayCount = 0;
	
	public RouteTrackPoints(String line, int zoom) {
		// The -1 limit keeps trailing empty tokens, and the count then skips the last token. For
		// example, "22.3,114.1||22.4,114.2||" splits into three tokens and yields two points. A
		// line without a trailing "||" loses its final point, and an empty line gives zero rows.
		String[] trackPoints = line.split("\\|\\|", -1);
		trackPointArrayCount = trackPoints.length-1;
        trackPointArray = new double[trackPointArrayCount][4];
		
		for(int i=0; i<trackPointArrayCount;i++){
			// A token without a comma throws ArrayIndexOutOfBoundsException. A non-numeric part
			// throws NumberFormatException.
			String[] points = trackPoints[i].split(",");
			
			trackPointArray[i][0] = Double.parseDouble(points[1]); //lon to index 0
			trackPointArray[i][1] = Double.parseDouble(points[0]);  //lat to index 1
			trackPointArray[i][2] = MapLib.absoluteX(Double.parseDouble(points[1]), zoom);
			trackPointArray[i][3] = MapLib.absoluteY(Double.parseDouble(points[0]), zoom);
		}
	}
	
	public double[][] getTrackPointArray(){
		return trackPointArray;
	}
	
	public int getCount(){
		return trackPointArrayCount;
	}

}
