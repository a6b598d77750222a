// Stand-in for Google Play services' location callback.
package r5;

import com.google.android.gms.location.LocationResult;

public abstract class d_2 {
	public void b(LocationResult result) {
	}
}
