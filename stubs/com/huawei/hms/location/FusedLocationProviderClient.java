// Stand-in for Huawei's fused location client: the last location is the newest one Android's LocationManager knows.
package com.huawei.hms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;

public class FusedLocationProviderClient {
	private final Activity activity;

	FusedLocationProviderClient(Activity activity) {
		this.activity = activity;
	}

	public Task<Location> getLastLocation() {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = null;
			// Newest fix among enabled platform providers, finished before return, unlike the
			// asynchronous HMS task.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
			return new Task<Location>(last, null);
		} catch (SecurityException e) {
			return new Task<Location>(null, e);
		}
	}
}
