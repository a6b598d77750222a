/*
 * Forwards to AppUtil.log, so every message goes to Logcat at debug level.
 */
package com.dranovel;

public class Logger {

	public static void log(String tag, String msg) {
		AppUtil.log(tag, msg);
	}
}
