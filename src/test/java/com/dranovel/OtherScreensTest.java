/*
 * Starts the PDF screen and the two location screens directly by intent. Location permissions are
 * granted before each test, and Robolectric's LocationManager shadow supplies the fixes. The PDF
 * test writes a small file and checks the header title and back button. The location tests set
 * last-known fixes, simulate an update or deny permissions, then read the result from the log, the
 * permission request or a toast.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The other-version screens: the PDF screen and the two location screens, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	private LocationManager lm;

	@Before
	public void setUp() {
		// Background location is granted too, though the request test below denies all three.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Every fix has accuracy 20 and the current time, so a test can make one fix newer by moving
	 * its time forward.
	 */
	private static Location fix(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void pdfScreenShowsTheFileUnderItsTitle() throws Exception {
		File pdf = File.createTempFile("notice", ".pdf");
		FileOutputStream out = new FileOutputStream(pdf);
		// Only the PDF header is written; the test checks the header bar and the back button, not
		// the rendering.
		out.write("%PDF-1.4\n".getBytes());
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class)
				.putExtra("filePath", pdf.getPath()).putExtra("title", "Route 15 diversion");
		PdfViewActivity activity = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
		TextView title = activity.findViewById(R.id.pdf_view_header_title).findViewById(R.id.header_title);
		assertEquals("Route 15 diversion", title.getText().toString());
		assertTrue(activity.findViewById(R.id.header_back).isShown());
		// The back button finishes the activity.
		activity.findViewById(R.id.header_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void hmsScreenReportsTheNewestLastLocation() {
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 22.1, 114.1));
		Location gps = fix(LocationManager.GPS_PROVIDER, 22.2831, 114.1586);
		// The GPS fix is 1 s newer than the network one, so the newest fix is the GPS one, at
		// latitude 22.2831 rather than 22.1.
		gps.setTime(System.currentTimeMillis() + 1000);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		// Clearing the log first means only this activity's lines are searched.
		ShadowLog.clear();
		Robolectric.buildActivity(HmsActivity.class).setup();
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HmsActivity")) {
			reported |= item.msg.equals("HMS last location 22.2831");
		}
		assertTrue(reported);
	}

	@Test
	public void hmsScreenAsksForForegroundLocationAlone() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		// With all three permissions denied, the screen requests them during setup.
		HmsActivity activity = Robolectric.buildActivity(HmsActivity.class).setup().get();
		// from Android 11 on, a request that adds background location is ignored whole
		assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
	}

	@Test
	public void gmsTestScreenShowsLocationUpdates() {
		Robolectric.buildActivity(TestActivity2.class).setup();
		shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 22.2831, 114.1586));
		// Runs the location callback posted to the main looper before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The fix's accuracy of 20 appears as 20.0 in the toast text.
		assertEquals("position: 22.2831, 114.1586 accuracy: 20.0", ShadowToast.getTextOfLatestToast());
	}
}
