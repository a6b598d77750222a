/*
 * Registers itself with LocationManager for both GPS and network updates and turns each fix into a
 * broadcast carrying the provider, latitude, longitude and accuracy. One listener object serves
 * both providers, so the single removeUpdates call drops both registrations. The owner must pair
 * startLocationUpdates with stopLocationUpdates.
 */
package sc;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Continuous location updates from the GPS and network providers, each handed on to the location
 * service as a "com.dranovel.LOC_ACTION" broadcast with action "6".
 */
public class LocationProvider implements LocationListener {
	private Context context;
	private LocationManager locationManager;

	public LocationProvider(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startLocationUpdates() {
		requestUpdates(LocationManager.GPS_PROVIDER);
		requestUpdates(LocationManager.NETWORK_PROVIDER);
	}

	private void requestUpdates(String provider) {
		// A provider the device lacks, or a missing permission, leaves that provider out.
		try {
			// Asks for at most one update per 1000 ms, and only after a move of 5 m or more;
			// callbacks run on the main looper.
			locationManager.requestLocationUpdates(provider, 1000, 5, this, Looper.getMainLooper());
		} catch (Exception e) {
		}
	}

	public void stopLocationUpdates() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Intent intent = new Intent("com.dranovel.LOC_ACTION");
		// Naming the package limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", "6");
		intent.putExtra("provider", location.getProvider());
		intent.putExtra("lat", location.getLatitude());
		intent.putExtra("lon", location.getLongitude());
		intent.putExtra("accuracy", location.getAccuracy());
		context.sendBroadcast(intent);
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
}
