/*
 * A LocationProvider with no behaviour of its own; it only passes the context on.
 */
package sc;

import android.content.Context;

/**
 * The provider taken where the device has no Google location services; the updates come from
 * Android's LocationManager as well.
 */
public class CustomLocationProvider extends LocationProvider {

	public CustomLocationProvider(Context context) {
		super(context);
	}
}
