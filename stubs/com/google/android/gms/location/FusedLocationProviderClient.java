// Stand-in for Google Play services' fused location client: updates come from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;

public class FusedLocationProviderClient {
	private final Context context;

	FusedLocationProviderClient(Context context) {
		this.context = context;
	}

	// priority 100 = high accuracy (GPS), 105 = passive, others (102 balanced, 104 low power) = network
	public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = request.priority == 100 ? LocationManager.GPS_PROVIDER
				: request.priority == 105 ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// Uses one platform provider and ignores fastestInterval, unlike the fused provider, which
		// merges location sources.
		lm.requestLocationUpdates(provider, request.interval, 0, new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
			}
		}, looper);
	}
}
