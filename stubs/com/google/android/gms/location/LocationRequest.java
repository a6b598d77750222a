// Stand-in for Google Play services' location request.
package com.google.android.gms.location;

public class LocationRequest {
	public long interval = 3600000;
	public long fastestInterval = 600000;
	public int priority = 102;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		// No negative check; the real setter throws for negative intervals.
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
