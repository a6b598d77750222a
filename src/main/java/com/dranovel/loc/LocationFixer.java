/*
 * Asks LocationManager for a single update from one provider and passes that fix to the caller's
 * callback, wrapped as a LocationResult2. The public method always uses the network provider; the
 * package-level overload lets Locator choose GPS instead. The listener is bound to the main
 * looper, so the callback runs on the main thread. If the request throws, the callback is never
 * called.
 */
package com.dranovel.loc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import sc.LocationResult2;

/**
 * One location fix from the network provider.
 */
public class LocationFixer {

	public interface FixCallback {
		void onLocationResult(LocationResult2 result);
	}

	public static void requestLocation(Context context, FixCallback callback) {
		requestLocation(context, LocationManager.NETWORK_PROVIDER, callback);
	}

	static void requestLocation(Context context, String provider, final FixCallback callback) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A provider the device lacks, or a missing permission, gives no fix.
		try {
			locationManager.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					callback.onLocationResult(new LocationResult2(location));
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, Looper.getMainLooper());
		} catch (Exception e) {
		}
	}
}
