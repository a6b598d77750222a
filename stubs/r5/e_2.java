// Stand-in for Google Play services' location listener.
package r5;

import android.location.Location;

public interface e_2 {
	void onLocationChanged(Location location);
}
