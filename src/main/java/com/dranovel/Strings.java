/*
 * Each text is read as array[language]. Most entries are the very array objects from Language, so
 * changing an element here changes it in Language too, and the other way round.
 */
package com.dranovel;

/**
 * Text of the later classes, indexed by language as in Language (0 traditional Chinese, 1 English, 2 simplified
 * Chinese). Where Language has the text, the array is Language's own.
 */
public class Strings {
	// 300 m alight notification: title, then start + stop name + middle + end
	public static String[] arrivalTitle = Language.NOTIFICATION_ALIGHT_300_FRIENDLY;
	public static String[] arrivalMessageStart = Language.NOTIFICATION_ALIGHT_300_A;
	public static String[] arrivalMessageMiddle = Language.NOTIFICATION_ALIGHT_300_B;
	public static String[] arrivalMessageEnd = { "", "", "" };
	// 600 m notification: title, then start + stop name + end
	public static String[] nearbyTitle = Language.NOTIFICATION_ALIGHT_600_FRIENDLY;
	public static String[] nearbyMessageStart = Language.NOTIFICATION_ALIGHT_600_A;
	public static String[] nearbyMessageEnd = Language.NOTIFICATION_ALIGHT_600_B;
	public static String[] backgroundStopTitle = Language.MARKER_POP_ALIGHT_DESC;
	/**
	 * Body shown with backgroundStopTitle when locating stops after the background time limit; one
	 * entry per language.
	 */
	public static String[] backgroundStopMessage = { "程式在背景超過兩小時，已停止定位。請開啟程式以繼續到站提示。",
			"Locating stopped after 2 hours in the background. Open the app to keep the alight reminders.",
			"程式在背景超过两小时，已停止定位。请开启程式以继续到站提示。" };
	public static String[] foregroundTitle = Language.MARKER_POP_ALIGHT_DESC;
	/**
	 * Body shown with foregroundTitle while locating runs; one entry per language.
	 */
	public static String[] foregroundMessage = { "定位中，以便到站提示", "Locating for your alight reminders",
			"定位中，以便到站提示" };
	// the header's back button
	public static String[] contentDescriptions = { "返回", "Back", "返回" };
}
