/*
 * Tests a stop's pop-up on route 1: its buttons and route list, its arrival times at a fixed
 * clock, and its photo. etaAt and photoOf open the route through ServerApp and pick a stop row,
 * and the tests then read the columns of the lists shown. Arrival times come from StubServer,
 * which computes them against its static clock, so a test sets that clock before asking.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovel.server.StubServer;

import java.io.File;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10–J12: a stop's pop-up from the route's list, its arrival times and its photo. */
@RunWith(RobolectricTestRunner.class)
public class StopJobTest {

	/**
	 * The clock is fixed after the route opens but before the eta click, so the arrival request
	 * that click sends uses this time.
	 */
	private static Main etaAt(String time, int stopRow) {
		Main main = ServerApp.route("1", 0);
		StubServer.clock = Clock.fixed(ZonedDateTime.parse("2024-05-01T" + time + ":00+08:00").toInstant(), ServerApp.HK);
		ServerApp.stopPopUp(main, stopRow);
		ServerApp.click(main, R.id.mapviewMarkerInfo_eta);
		ServerApp.waitFor(() -> main.findViewById(R.id.eta_detail_list) != null);
		return main;
	}

	@Test
	public void aStopRowOpensItsPopUpWithTheRoutesThere() {
		Main main = ServerApp.route("1", 0);
		ServerApp.stopPopUp(main, 2);
		// The pop-up counts as shown when markerInfoContainer is attached to the map view.
		assertSame(main.mapView.mainMapView, main.mapView.markerInfoContainer.getParent());
		assertEquals("Central Park", main.mapView.markerInfoTitle.getText().toString());
		for (int id : new int[] {R.id.mapviewMarkerInfo_eta, R.id.mapviewMarkerInfo_photo, R.id.mapviewMarkerInfo_notice, R.id.mapviewMarkerInfo_list})
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		// The route list is filled from a server reply, so the test waits for its adapter before
		// opening it.
		ServerApp.waitFor(() -> main.routeInfoView.routeInfoMarkerList.getAdapter() != null);
		ServerApp.click(main, R.id.mapviewMarkerInfo_list);
		// The list is moved into the map's list container as its first child.
		assertSame(main.routeInfoView.routeInfoMarkerList, main.mapView.getListContainer().getChildAt(0));
		assertEquals(Arrays.asList("1", "11", "N1"), ServerApp.column(main.routeInfoView.routeInfoMarkerList, R.id.map_routelist_item_num));
	}

	@Test
	public void etaListsTheNextBusesAfterTheClock() {
		// At 08:00, route 1's 08:00 departure reaches Central Park at 08:09, while the 07:48 one
		// arrived at 07:57, already past, so 08:09 heads its row; N1 has no bus within 45 minutes,
		// so it shows 45+.
		Main main = etaAt("08:00", 2);
		assertEquals("Central Park", main.etaDetailView.stopNameTv.getText().toString());
		assertEquals(Arrays.asList("1", "11", "N1"), ServerApp.column(main.etaDetailView.etaList, R.id.map_etalist_item_num));
		assertEquals(Arrays.asList("Hill Terminus", "Racecourse", "East Market"), ServerApp.column(main.etaDetailView.etaList, R.id.map_etalist_item_name));
		// Route 1 leaves Harbour Pier every 12 minutes from 06:00 and reaches Central Park 9 minutes later.
		assertEquals(Arrays.asList("08:09", "08:10", "45+"), ServerApp.column(main.etaDetailView.etaList, R.id.map_etalist_item_time));
	}

	@Test
	public void pastTheLastBusThereIsNoEta() {
		// At 23:55 no route has a bus still to come at Expo Square, so the no-result text at index
		// 1 replaces the list.
		Main main = etaAt("23:55", 1);
		assertEquals("Expo Square", main.etaDetailView.stopNameTv.getText().toString());
		assertEquals(View.VISIBLE, main.etaDetailView.noResultContainer.getVisibility());
		assertEquals(View.GONE, main.etaDetailView.contentContainer.getVisibility());
		assertEquals(Language.ETA_NO_RESULT[1], ((TextView) main.findViewById(R.id.eta_detail_no_result)).getText().toString());
	}

	/**
	 * Waits until an ImageView is first in the photo container; this covers both the stop's photo
	 * and the not-found picture.
	 */
	private static Main photoOf(int stopRow) {
		Main main = ServerApp.route("1", 0);
		ServerApp.stopPopUp(main, stopRow);
		ServerApp.click(main, R.id.mapviewMarkerInfo_photo);
		ServerApp.waitFor(() -> main.mapView.getPhotoContainer().getChildAt(0) instanceof ImageView);
		return main;
	}

	@Test
	public void thePhotoButtonShowsTheStopsPhoto() {
		Main main = photoOf(2);
		assertTrue(main.mapView.getPhotoContainer().getChildAt(0) instanceof ScaledImageView);
		// The downloaded photo is cached under stopphoto in a file named for this stop.
		assertTrue(new File(Common.FOLDER_PATH + "stopphoto/wP0103.001dat").length() > 0);
	}

	@Test
	public void aStopWithoutAPhotoShowsTheNotFoundImage() {
		Main main = photoOf(1);
		assertFalse(main.mapView.getPhotoContainer().getChildAt(0) instanceof ScaledImageView);
		// A stop without a photo leaves no cache file behind.
		assertFalse(new File(Common.FOLDER_PATH + "stopphoto/wP0102.001dat").exists());
	}
}
