/*
 * Acts on a true/false answer about Street View at fixed coordinates. True opens a
 * google.streetview URI with ACTION_VIEW, and false shows a long toast in the current language.
 */
package com.dranovel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class JavascriptCheckForStreetView {
	private final Context context;
	private final double lat;
	private final double lon;

	public JavascriptCheckForStreetView(Context context, double lat, double lon) {
		this.context = context;
		this.lat = lat;
		this.lon = lon;
	}

	public void hasStreetview(boolean result) {
		if (result) {
			// lat and lon are concatenated using Double's default text form, so 22.3 becomes
			// "22.3".
			String locUri = "google.streetview:cbll=" + lat + "," + lon + "&cbp=1,99.56,,1,-5.27&mz=21";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locUri));
			context.startActivity(intent);
		} else {
			Toast.makeText(context, Language.GENERAL_DL_STREETVIEW_NO[Main.CURRENT_LANGUAGE], Toast.LENGTH_LONG).show();
		}
	}

}
