/*
 * Drives alight reminders end to end under Robolectric. Tapping a stop's bell stores a reminder in
 * the "reminderStr" preference and starts GpsService. Simulated GPS fixes then close in on the
 * stop until the service posts its 600 m and 300 m notifications and clears the reminder. Other
 * tests cover the pop-up bell, the ten-reminder cap, the journey list and reopening GPS after a
 * close. Each test builds GpsService itself from the recorded start intent, because Robolectric
 * records started services without running them.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J20 and J21 from Home: alight reminders set by the bells, watched by GpsService on the fixes, and the journey list. */
@RunWith(RobolectricTestRunner.class)
public class AlightReminderJobTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of this LocationManager delivers the simulated fixes and lists the registered
	 * listeners.
	 */
	private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	/** Route 1's stop list, as a route search for "1" shows it. */
	private static ListView stops(Main main) {
		return main.busStopListView.myCustomList;
	}

	/**
	 * Clicks the bell column of one row of the route's stop list, then idles so the reminder is
	 * saved and the toast shown before the caller asserts.
	 */
	private static void bell(Main main, int row) {
		ServerApp.row(stops(main), row).findViewById(R.id.bus_stop_list_item_col_1).performClick();
		TestApp.idle();
	}

	/**
	 * All reminders are stored as one string. The empty default means none are set, and the tests
	 * count records by splitting on "|*|".
	 */
	private static String reminders() {
		return TestApp.prefs().getString("reminderStr", "");
	}

	/** A GPS fix the given metres north of Expo Square (22.2835, 114.1800), two seconds after the last (GPS updates come at most once a second). */
	private void fix(double metresNorth) {
		// Dividing by 111195 metres per degree of latitude turns metres into degrees; for example,
		// 700 m becomes about 0.0063 degrees north.
		fix(22.2835 + metresNorth / 111195.0, 114.1800);
	}

	private void fix(double lat, double lon) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation hands the fix to every listener registered on the shadow
		// LocationManager, including the service's.
		shadowOf(lm).simulateLocation(l);
		TestApp.idle();
	}

	/**
	 * Lists every notification posted so far in posting order, so index 0 is the first alert.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aBellsReminderAlertsWithin600mThen300mAndTheAlertOpensItsStop() {
		Main main = ServerApp.route("1", 0);
		bell(main, 1);
		// The toast puts the chosen stop's name between the two halves of the confirm message in
		// language 1.
		assertEquals(Language.GENERAL_ALIGHT_CONFIRM_1[1] + "Expo Square" + Language.GENERAL_ALIGHT_CONFIRM_2[1], ShadowToast.getTextOfLatestToast());
		// The stored record starts with route 1's details and ends with the stop's name and id
		// 1002, which the alert later uses to reopen this stop.
		assertTrue(reminders().startsWith("1||1||T||7||Harbour Pier||Hill Terminus||||||||||||||Expo Square||1002||"));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GpsService.class.getName(), started.getComponent().getClassName());
		// Running onCreate is enough for the service to start listening; without it, the fixes
		// below would raise no alert.
		Robolectric.buildService(GpsService.class, started).create();

		// At 700 m the fix is outside 600 m, so nothing is posted, yet Main still takes the new
		// latitude.
		fix(700);
		assertTrue(notifications().isEmpty());
		assertEquals(22.2835 + 700 / 111195.0, main.gpslat, 1e-9);
		// At 500 m the fix is inside 600 m but not 300 m, so exactly one alert appears, the 600 m
		// one.
		fix(500);
		assertEquals(1, notifications().size());
		assertEquals(Language.NOTIFICATION_ALIGHT_600_FRIENDLY[1], notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		// At 200 m the fix is inside 300 m, so the second alert is posted and the reminder, now
		// fully served, is removed from storage.
		fix(200);
		Notification alert = notifications().get(1);
		assertEquals(Language.NOTIFICATION_ALIGHT_300_FRIENDLY[1], alert.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("", reminders());
		// Main heard the alarm through LOC_DATA and took the bell off the stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(main.busStopItemList[1].isReminder());

		TestApp.backHome(main);
		// Main receives the alert's content intent as a new intent; this opens the journey with
		// stop 1002 focused and Home beneath it on the back stack.
		main.onNewIntent(shadowOf(alert.contentIntent).getSavedIntent());
		ServerApp.waitStops(main);
		assertEquals(1002, main.busStopItemList[main.mc.markerMapper[main.mc.markerfocus]].getStopId());
		assertEquals(Arrays.asList("HomeView", "JourneyView"), main.formBackStack);
	}

	@Test
	public void twoRemindersAtOneStopBothAlertOnTheSameFix() {
		Main main = ServerApp.route("1", 0);
		bell(main, 1);
		// The test relies on row 3 of the return direction also being Expo Square, so one fix
		// serves both reminders.
		ServerApp.click(main, R.id.route_info_view_directionImg);
		ServerApp.waitFor(() -> "R".equals(main.routeInfoView.currentDirection) && stops(main).getAdapter() != null);
		bell(main, 3);
		Robolectric.buildService(GpsService.class, shadowOf(app).getNextStartedService()).create();

		fix(200);
		// One fix at 200 m yields two notifications in total, the second a 300 m alert, and leaves
		// no reminder stored.
		assertEquals(2, notifications().size());
		assertEquals(Language.NOTIFICATION_ALIGHT_300_FRIENDLY[1], notifications().get(1).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("", reminders());
	}

	@Test
	public void aFixRightAtTheStopAlertsToAlight() {
		Main main = ServerApp.route("1", 0);
		// Row 0 is Harbour Pier, the first stop of route 1.
		bell(main, 0);
		Robolectric.buildService(GpsService.class, shadowOf(app).getNextStartedService()).create();
		// a few centimetres from Harbour Pier (22.2858, 114.1760)
		fix(22.285799711, 114.1759997);
		// At almost zero distance only the 300 m alert is posted, not the 600 m one as well.
		assertEquals(1, notifications().size());
		assertEquals(Language.NOTIFICATION_ALIGHT_300_FRIENDLY[1], notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("", reminders());
	}

	@Test
	public void theServiceListensAgainWhenItsGpsIsReopenedAfterAClose() throws Exception {
		Main main = ServerApp.route("1", 0);
		bell(main, 1);
		// get() returns the service instance, so the test can bind to it directly.
		GpsService service = Robolectric.buildService(GpsService.class, shadowOf(app).getNextStartedService()).create().get();
		fix(700);
		// Closing GPS through the service's binder removes every location listener, as the next
		// assertion checks.
		IGps.Stub.asInterface(service.onBind(null)).myCloseGPS();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		// with a reminder stored, the next check opens the service's GPS again
		main.forceUpdateGPS();
		TestApp.idle();
		// The 600 m alert at 500 m proves that the reopened listener receives fixes again.
		fix(500);
		assertEquals(1, notifications().size());
		assertEquals(Language.NOTIFICATION_ALIGHT_600_FRIENDLY[1], notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void thePopUpBellSetsAndClearsAReminder() {
		Main main = ServerApp.route("1", 0);
		// Opens the pop-up of stop row 2, Central Park, whose id is 1003.
		ServerApp.stopPopUp(main, 2);
		ServerApp.click(main, R.id.mapviewMarkerInfo_bell);
		assertTrue(reminders().contains("||Central Park||1003||"));
		assertTrue(main.busStopItemList[2].isReminder());
		// A second press of the same bell removes the reminder, leaving the empty string.
		ServerApp.click(main, R.id.mapviewMarkerInfo_bell);
		assertEquals("", reminders());
	}

	@Test
	public void tenRemindersAtMostAndNoStopTwice() {
		Main main = ServerApp.route("1", 0);
		bell(main, 0);
		// Adding a stop that already has a reminder returns false and stores nothing, so one
		// record remains.
		assertFalse(main.addGeoFenceFromBusStopItemList(main.busStopItemList[0], "", "", "", "", 0, 0, 0, 0, "", "", ""));
		assertEquals(1, reminders().split("\\|\\*\\|").length);
		for (int row = 1; row < 5; row++) {
			bell(main, row);
		}
		// Five stops in each direction fill all ten reminder slots.
		ServerApp.click(main, R.id.route_info_view_directionImg);
		ServerApp.waitFor(() -> "R".equals(main.routeInfoView.currentDirection) && stops(main).getAdapter() != null);
		for (int row = 0; row < 5; row++) {
			bell(main, row);
		}
		assertEquals(10, reminders().split("\\|\\*\\|").length);

		// Route 11 is loaded directly; its first bell must be refused with the limit toast and
		// leave the count at ten.
		main.reloadRouteInfoView("11", "1", "T", "5", "routelist", 0);
		ServerApp.waitFor(() -> "11".equals(main.routeInfoView.currentRouteNum) && stops(main).getAdapter() != null);
		bell(main, 0);
		assertEquals(Language.GENERAL_ALIGHT_MAX[1], ShadowToast.getTextOfLatestToast());
		assertEquals(10, reminders().split("\\|\\*\\|").length);
	}

	@Test
	public void theJourneyListsTheRemindersOpensTheirStopsAndItsBellRemovesOne() {
		Main main = ServerApp.route("1", 0);
		// Rows 1 and 3 are Expo Square and Library, which the journey lists in that order.
		bell(main, 1);
		bell(main, 3);
		TestApp.backHome(main);
		ServerApp.click(main, R.id.homeMenu_track);
		ListView list = main.findViewById(R.id.journey_list);
		assertEquals(Arrays.asList("Expo Square", "Library"), ServerApp.column(list, R.id.journey_list_item_station));

		// Tapping Library's row opens its route with stop 1004 focused on the map.
		ServerApp.tap(ServerApp.row(list, 1));
		ServerApp.waitStops(main);
		assertEquals(1004, main.busStopItemList[main.mc.markerMapper[main.mc.markerfocus]].getStopId());
		// Back closes route 1's notice pop-up, then returns to the journey.
		TestApp.back(main);
		TestApp.back(main);
		list = main.findViewById(R.id.journey_list);
		// The bell in row 0 only asks for confirmation; the positive button then removes Expo
		// Square from both the list and storage.
		ServerApp.row(list, 0).findViewById(R.id.journey_list_item_col_1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertEquals(Arrays.asList("Library"), ServerApp.column(list, R.id.journey_list_item_station));
		assertFalse(reminders().contains("Expo Square"));
	}

	@Test
	public void withoutRemindersTheJourneyOpensTheLatestRoute() {
		// Route 11 is opened without a bell, so the journey has no reminder to list.
		Main main = ServerApp.route("11", 0);
		TestApp.backHome(main);
		ServerApp.click(main, R.id.homeMenu_track);
		ServerApp.waitStops(main);
		// With no reminders, Journey falls back to the last route viewed and leaves only Home on
		// the back stack.
		assertEquals("11", main.routeInfoView.currentRouteNum);
		assertEquals(Arrays.asList("HomeView"), main.formBackStack);
	}
}
