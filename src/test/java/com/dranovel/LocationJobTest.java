/*
 * Covers location handling around Main and GpsService. With GPS off, Nearby offers the location
 * settings, and the service starts only after the permission result. The compass turns the map.
 * The Worker's background loop hides the route menu, refetches stale news and ads, and switches
 * Main to the network provider when GPS goes quiet.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import com.dranovel.server.StubServer;

/** J29 and J31 from Home: switching location on, the compass, and the Worker's loop. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	/**
	 * Builds a complete fix at a fixed longitude, so fixes differ only by provider and latitude.
	 */
	private static Location fix(String provider, double lat) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(114.18);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/** Lets the real time pass that the Worker's thread counts, and the looper's clock with it. */
	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 200 rounds of 50 ms real sleep plus 100 ms of looper time, about 10 s real
		// and 20 s simulated, before the final assert.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void withLocationOffNearbyOffersTheSettingsAndTheServiceStartsOnReturnOncePermitted() {
		TestApp.offline();
		StubServer.start();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// The stored agreement lets the test press Home's Nearby button right after setup.
		TestApp.prefs().edit().putString("agreeTC", "agree").commit();
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		ServerApp.click(main, R.id.homeMenu_nearby);
		// With GPS disabled, Nearby prompts with GPS_NO_SOURCE; its positive button opens the
		// system location settings and starts no service.
		assertEquals(Language.GPS_NO_SOURCE[Main.CURRENT_LANGUAGE], ServerApp.prompt());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		assertNull(shadowOf(app).getNextStartedService());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Returning to Main with GPS enabled first asks for fine location; the service waits until
		// the permission result reports a grant.
		controller.pause().resume();
		assertNull(shadowOf(app).getNextStartedService());
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
		shadowOf(app).grantPermissions(request.requestedPermissions);
		// One result per requested permission, both granted.
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GpsService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theCompassTurnsTheMapTowardsTheHeading() {
		// The orientation sensor is added to the shadow SensorManager before the route opens, so
		// the map can register for it.
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(compass);
		Main main = ServerApp.route("1", 0);
		ServerApp.stopPopUp(main, 2);
		ServerApp.click(main, R.id.mapviewMarkerInfo_direction);
		assertTrue(main.mc.compassOn);
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] {90, 0, 0}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A heading of 90 degrees turns the map by -90, the opposite way.
		assertEquals(-90, main.mc.rotateAngle, 0);
	}

	@Test
	public void theWorkerHidesTheMenuRefreshesNewsAndAdsAndWakesTheGpsService() throws Exception {
		// Enabling the network provider lets the service take network fixes as well as GPS ones.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Main main = ServerApp.route("1", 0);
		assertTrue(main.routeInfoView.showingMenu);
		GpsService service = Robolectric.buildService(GpsService.class, shadowOf(app).getNextStartedService()).create().get();
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 22.28));
		shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 22.29));
		TestApp.idle();
		// With fresh fixes from both providers, Main takes the GPS one.
		assertEquals("gps", main.gpsProvider);

		// GPS silent for 11 s, news and ads last fetched 16 minutes ago.
		long now = System.currentTimeMillis();
		// Backdating the last GPS time by 11 s, and news and ads by 16 minutes, lets the Worker
		// see GPS as silent and both as stale without waiting that long.
		service.gpsLocationLastTime = now - 11000;
		main.lastNewsUpdate = now - 16 * 60 * 1000;
		main.lastAdvUpdate = now - 16 * 60 * 1000;
		// The Worker counts real time on its own thread, so runUntil sleeps and idles until all
		// four changes have happened.
		runUntil(() -> !main.routeInfoView.showingMenu && main.lastNewsUpdate >= now && main.lastAdvUpdate >= now
				&& main.gpsProvider.equals("network"));
		// The network fix's latitude, 22.29, is now Main's position.
		assertEquals(22.29, main.gpslat, 1e-9);
	}
}
