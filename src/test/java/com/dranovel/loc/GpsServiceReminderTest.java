/*
 * Drives GpsService with simulated GPS fixes north of one stop and checks the notifications it
 * posts and the reminders left in the reminderStr preference. The order matters: setReminders
 * stores reminders through Main, startForeground starts the service with the reminder action, fix
 * moves the device, and lastPosted reads the result. The service works from what Main wrote, so
 * reminders must be stored before it starts. Both location listeners and broadcast receivers run
 * on the main looper, which is why every step idles it.
 */
package com.dranovel.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.Reminder;
import com.dranovel.Strings;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20 in loc.GpsService: the foreground reminder service alerts at 600 m and 300 m from the stop Main stored. */
@RunWith(RobolectricTestRunner.class)
public class GpsServiceReminderTest {
	/**
	 * Every reminder uses this stop position; the reminders differ only in stop name, stop id and
	 * dateTime.
	 */
	private static final double STOP_LAT = 22.2800, STOP_LON = 114.1800;
	private final Context app = RuntimeEnvironment.getApplication();
	private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Main stores the reminders in preference reminderStr, as when the user sets them on a route. */
	private void setReminders(Reminder... reminders) {
		// Main is only constructed and its lifecycle is never run; the tests need only its
		// geoFencePoints list and updateReminderStopFile.
		Main main = Robolectric.buildActivity(Main.class).get();
		for (Reminder r : reminders) {
			main.geoFencePoints.add(r);
		}
		main.updateReminderStopFile();
	}

	private static Reminder reminder(String stop, int stopId, String dateTime) {
		Reminder r = new Reminder("8", "1", "1", "CTB", "Pier", "Valley", "", "", "", "", "", "", stop, stopId,
				0, 0, 0, 0, true, 3, STOP_LAT, STOP_LON, 2, "", "", "");
		// An empty dateTime marks a reminder stored without a time.
		r.dateTime = dateTime;
		return r;
	}

	private GpsService startForeground() {
		// The intent action selects the foreground reminder start, and startCommand(0, 1) delivers
		// it with flags 0 as start id 1.
		return Robolectric.buildService(GpsService.class, new Intent("com.dranovel.start_reminder_foreground"))
				.create().startCommand(0, 1).get();
	}

	private void fix(double metresNorth) {
		// the providers ask for at most one update a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// One degree of latitude is taken as 111195 m, so metresNorth 500 moves the fix about
		// 0.0045 degrees north at the same longitude, about 500 m from the stop.
		l.setLatitude(STOP_LAT + metresNorth / 111195.0);
		l.setLongitude(STOP_LON);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		// The simulated location reaches the service's listener only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification lastPosted() {
		// Fails with an index error if nothing was posted, because the index would be -1.
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.get(all.size() - 1);
	}

	private String reminderStr() {
		return app.getSharedPreferences("nwfb", 0).getString("reminderStr", "");
	}

	@Test
	public void foregroundServiceAlertsAt600mThen300m() {
		setReminders(reminder("Central Pier", 7, ""));
		GpsService service = startForeground();
		assertEquals(Strings.foregroundTitle[0], shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

		// 500 m is inside 600 m but outside 300 m, so only the first alert fires.
		fix(500);
		Notification n = lastPosted();
		assertEquals(Language.NOTIFICATION_ALIGHT_600_FRIENDLY[0], n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Central Pier"));

		// At 100 m the second alert fires; that reminder is then done and removed from
		// reminderStr, and with none left the foreground ends.
		fix(100);
		n = lastPosted();
		assertEquals(Language.NOTIFICATION_ALIGHT_300_FRIENDLY[0], n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Central Pier"));
		assertEquals("", reminderStr());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void twoRemindersAtOneStopBothAlertOnTheSameFixAndTheForegroundEnds() {
		setReminders(reminder("Central Pier", 7, ""), reminder("Star Ferry", 8, ""));
		GpsService service = startForeground();
		// One fix within 300 m serves both reminders; the test expects Star Ferry, stored second,
		// to be posted last.
		fix(100);
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, all.size());
		assertTrue(lastPosted().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Star Ferry"));
		assertEquals("", reminderStr());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void foregroundNotificationIsInTheAppsLanguage() {
		// The language is written before the service starts, so its foreground texts come from
		// index 1.
		app.getSharedPreferences("nwfb", 0).edit().putInt("CURRENT_LANGUAGE", 1).commit();
		Notification n = shadowOf(startForeground()).getLastForegroundNotification();
		assertEquals(Strings.foregroundTitle[1], n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Strings.foregroundMessage[1], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void reminderPastTheExpiryIsDroppedAndTheStopActionEndsLocating() {
		// Dates are written in the same yyyy-MM-dd HH:mm:ss form the reminders store.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A reminder Main stored without a time counts from now; the scan goes on past it.
		setReminders(reminder("Undated Stop", 3, ""), reminder("Fresh Stop", 1, format.format(new Date())),
				reminder("Old Stop", 2, format.format(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L))));
		// Fresh Stop is dated now and Old Stop 25 hours ago, which the test expects to be past the
		// expiry; Undated Stop is listed first so the scan must go on past it.
		GpsService service = startForeground();
		// At 5000 m no alert fires, yet the fix still makes the service drop the expired reminder
		// and rewrite reminderStr.
		fix(5000);
		assertTrue(reminderStr().contains("Undated Stop"));
		assertTrue(reminderStr().contains("Fresh Stop"));
		assertFalse(reminderStr().contains("Old Stop"));

		Intent stop = new Intent("com.dranovel.LOC_ACTION");
		stop.putExtra("action", "4");
		app.sendBroadcast(stop);
		// The broadcast reaches the service's receiver only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.locating);
		// Stopping also removes every location listener the service had registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
