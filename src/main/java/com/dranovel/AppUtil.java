/*
 * Shared app-wide helpers: debug-level Logcat logging, a private preference file read and written
 * as strings, package checks that tell which push platform the device has, and a POST of the
 * stored device token to the push server. init must run before packageName() returns anything but
 * the empty string. registerDevice reads the token that saveString stored under "devicetoken" and
 * uses isHms to pick the platform it reports. useCustomProvider and useDefaultProvider come from
 * the same check, so they always give opposite answers.
 */
package com.dranovel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Static helpers of the later classes: log, the "nwfb" preferences, the device's services, the push registration.
 */
public class AppUtil {

	public static String basePath = "";
	/**
	 * Read once from Common.isDebug when the class loads, so later changes to Common.isDebug are
	 * not seen here.
	 */
	public static boolean debug = Common.isDebug;
	private static String packageName = "";

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void init(Context context) {
		packageName = context.getPackageName();
	}

	public static String packageName() {
		return packageName;
	}

	public static String getString(Context context, String key, String def) {
		// Mode 0 is MODE_PRIVATE, so the file can be read only by this app.
		SharedPreferences settings = context.getSharedPreferences("nwfb", 0);
		return settings.getString(key, def);
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences("nwfb", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes to disk on the calling thread before it returns, and its boolean result is
		// not used.
		editor.commit();
	}

	public static void savePreference(Context context, String key, String value) {
		// Uses the same file and key space as saveString.
		saveString(context, key, value);
	}

	public static void writeLogFile(String filename, String data, boolean append) {
		Common.writeFile(filename, data, append);
	}

	/**
	 * Posts the stored "devicetoken" and the push platform to AppMain.pushBaseUrl. Runs on the calling thread
	 * (the push services call it off the main thread).
	 */
	public static void registerDevice(Context context) {
		String token = getString(context, "devicetoken", "");
		// With no token saved there is nothing to register, so no request is made.
		if (token.equals("")) {
			return;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(AppMain.pushBaseUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(AppMain.requestTimeoutMs);
			conn.setReadTimeout(AppMain.requestTimeoutMs);
			// The body is form-encoded and the token is URL-encoded. The platform is "hms" when
			// the package checked by isHms is installed, and "gms" otherwise, whether or not isGms
			// holds.
			String body = "devicetoken=" + URLEncoder.encode(token, "UTF-8") + "&platform=" + (isHms(context) ? "hms" : "gms");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			// getResponseCode sends the request and waits for the answer. Only the code is logged.
			log("AppUtil", "registerDevice " + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			// Any network or I/O failure ends here as a log line, so the caller never sees an
			// error.
			log("AppUtil", "registerDevice " + e.toString());
		}
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed.
			// That is the only case mapped to false.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isHms(Context context) {
		return isInstalled(context, "com.huawei.hwid");
	}

	public static boolean isGms(Context context) {
		return isInstalled(context, "com.google.android.gms");
	}

	/**
	 * True when ads must not show: switched off for the app or by the user.
	 */
	public static boolean isNotAllowed(Context context) {
		return !AppMain.adsEnabled || AppMain.adsDisabledByUser;
	}

	/**
	 * A device with HMS has no fused provider of Google's: loc/GpsService takes the custom provider there.
	 */
	public static boolean useCustomProvider(Context context) {
		return isHms(context);
	}

	public static boolean useDefaultProvider(Context context) {
		return !isHms(context);
	}
}
