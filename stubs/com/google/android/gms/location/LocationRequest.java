// Stand-in for Google Play services' location request, under the member names the app calls.
package com.google.android.gms.location;

public class LocationRequest {
	public long interval = 3600000;
	public long fastestInterval = 600000;
	public int priority = 102;

	public static LocationRequest c() {
		return new LocationRequest();
	}

	public LocationRequest h(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest e(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest i(int priority) {
		this.priority = priority;
		return this;
	}
}
