/*
 * Requests one GPS fix through LocationFixer and forwards the result to a LocationCallback,
 * adapting LocationFixer's callback type to this one. If no fix comes, the callback is never
 * called.
 */
package com.dranovel.loc;

import android.content.Context;
import android.location.LocationManager;

import sc.LocationResult2;

/**
 * One location fix from the GPS provider.
 */
public class Locator {

	public interface LocationCallback {
		void onLocationResult(LocationResult2 result);
	}

	public static void requestLocation(Context context, final LocationCallback callback) {
		LocationFixer.requestLocation(context, LocationManager.GPS_PROVIDER, new LocationFixer.FixCallback() {
			@Override
			public void onLocationResult(LocationResult2 result) {
				callback.onLocationResult(result);
			}
		});
	}
}
