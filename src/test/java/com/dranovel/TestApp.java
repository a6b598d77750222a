/*
 * Gives tests a Main started the way a real run starts it, and the means to move it along. Every
 * helper that changes the screen ends by idling Robolectric's main looper, so posted work has run
 * before the test looks. Tests read and seed the same nwfb preferences file the app itself uses.
 */
package com.dranovel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test support: runs the app's own start under Robolectric without reaching any real server. */
final class TestApp {

	/** Points the app at a closed local port, and gives Robolectric's networks the type names a device reports. */
	static void offline() {
		Main.BASEURL = "http://127.0.0.1:9/api5/";
		Main.SOAPURL = "http://127.0.0.1:9/soapapi2/";
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			// Every network that is not Wi-Fi is named MOBILE, whatever its real type.
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; tests read this file to check what the app stored and write it
		// to choose a start path.
		return RuntimeEnvironment.getApplication().getSharedPreferences("nwfb", 0);
	}

	/** Main as a later run starts it: terms already agreed, so it opens on Home. */
	static Main home() {
		prefs().edit().putString("agreeTC", "agree").commit();
		// The location permissions are granted before Main is built, so its start already sees
		// them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(Main main) {
		// Only an ACTION_DOWN event is sent, and it goes straight to Main.onKeyDown rather than
		// through the window.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Back until the back stack is empty: Home. */
	static void backHome(Main main) {
		// The loop ends only if each back press pops an entry from formBackStack.
		while (!main.formBackStack.isEmpty()) {
			back(main);
		}
	}
}
