/*
 * Copies the fields of an Android Location into public fields at construction. Later changes to
 * that Location are not seen here, and speed is widened from float to double.
 */
package sc;

import android.location.Location;

/**
 * One location fix as the location helpers hand it on; type is the provider that gave it.
 */
public class LocationResult2 {
	public String type;
	public double latitude;
	public double longitude;
	public double speed;
	public float accuracy;

	public LocationResult2(Location location) {
		type = location.getProvider();
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		speed = location.getSpeed();
		accuracy = location.getAccuracy();
	}
}
