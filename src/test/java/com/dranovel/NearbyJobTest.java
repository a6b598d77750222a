/*
 * Runs the nearby job end to end through ServerApp's helpers. Home's nearby button opens the map,
 * whose bottom list fills from the server's routes; a route row opens that route's screen, and
 * Back returns to the nearby map. Stop markers appear only after the map has settled, so
 * tapCentralPark advances the looper and taps the marker, which fills the pop-up's route list. The
 * second test checks that a route screen's own stop pop-up keeps a list separate from the nearby
 * one.
 */
package com.dranovel;

import static com.dranovel.ServerApp.click;
import static com.dranovel.ServerApp.column;
import static com.dranovel.ServerApp.row;
import static com.dranovel.ServerApp.tap;
import static com.dranovel.ServerApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prirolor.android.map.MapLib.MapLib;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: the nearby map from Home, its routes and stops from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobTest {

	/**
	 * The same single-pointer helper as in the map canvas tests; the event is recycled after
	 * dispatch.
	 */
	private static void touch(MapCanvas mc, int action, long time, float x, float y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		mc.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void nearbyListsRoutesNearestFirstAndATappedStopItsRoutes() {
		Main main = ServerApp.home();
		click(main, R.id.homeMenu_nearby);
		waitFor(() -> main.mapView.bottomList.getAdapter() != null);
		// The default position is by Central Park (stop 1003, of routes N1, 11 and 1 going), route 1 returning a bit farther.
		assertEquals("4 " + Language.ROUTE_INFO_NEARBY_AVAILABLE[1], main.mapView.bottomListTitle.getText().toString());
		List<String> nums = column(main.mapView.bottomList, R.id.map_routelist_item_num);
		// The numbers are sorted before comparing, so only which routes appear, and how often, is
		// checked; route 1 is listed twice.
		assertEquals(Arrays.asList("1", "1", "11", "N1"), nums.stream().sorted().collect(Collectors.toList()));
		// The origin is read from the fourth row as listed, unsorted.
		assertEquals("Hill Terminus - Harbour Pier", column(main.mapView.bottomList, R.id.map_routelist_item_placeFrom).get(3));

		// A route of the list opens on its map (with its notices popped up); Back closes them, then returns to the nearby map.
		tap(row(main.mapView.bottomList, 3));
		ServerApp.waitStops(main);
		assertEquals("1 To Harbour Pier", ((TextView) main.findViewById(R.id.route_info_view_to)).getText().toString());
		assertEquals(1, main.mc.viewMode);
		waitFor(() -> main.noticeSpecialPopupViewOn);
		TestApp.back(main);
		TestApp.back(main);
		assertEquals(main.nearByMapView.getView(), main.currentView);

		// The nearby stops come once the map has settled; a tap on the nearest lists its routes.
		tapCentralPark(main);
		assertEquals("Central Park", main.mapView.markerInfoTitle.getText().toString());
		assertEquals(Arrays.asList("1", "11", "N1"), column(main.nearByMapView.nearByMarkerList, R.id.map_routelist_item_num));

		tap(row(main.nearByMapView.nearByMarkerList, 1));
		ServerApp.waitStops(main);
		assertEquals("11 To Racecourse", ((TextView) main.findViewById(R.id.route_info_view_to)).getText().toString());
	}

	/** Once the nearby stops have come, a tap on the nearest one, Central Park, lists its routes. */
	private static void tapCentralPark(Main main) {
		// Advances the main looper 600 ms, enough for the settled map to ask for its stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> main.mc.markercnt > 0);
		// A marker's foot stands at its stop moved by adjlat/adjlon, so centring on the moved
		// point puts the marker at the view centre. A tap 16 px higher then lands inside the 32 px
		// marker.
		main.mc.setMapCenter(22.2805 + MapLib.adjlat(), 114.1842 + MapLib.adjlon());
		touch(main.mc, MotionEvent.ACTION_DOWN, 0, main.mc.sx / 2, main.mc.sy / 2 - 16);
		touch(main.mc, MotionEvent.ACTION_UP, 50, main.mc.sx / 2, main.mc.sy / 2 - 16);
		waitFor(() -> main.nearByMapView.nearByMarkerList.getAdapter() != null);
	}

	@Test
	public void aNearbyStopsRoutesStayListedWhenARoutesStopListsItsOwn() {
		Main main = ServerApp.home();
		click(main, R.id.homeMenu_nearby);
		waitFor(() -> main.mapView.bottomList.getAdapter() != null);
		tapCentralPark(main);
		// Row 1 of the stop's list is route 11, as the first test found.
		tap(row(main.nearByMapView.nearByMarkerList, 1));
		ServerApp.waitStops(main);

		// Racecourse, on route 11 alone.
		ServerApp.stopPopUp(main, 3);
		waitFor(() -> Arrays.asList("11").equals(column(main.routeInfoView.routeInfoMarkerList, R.id.map_routelist_item_num)));
		// The nearby list still holds Central Park's three routes, unchanged by the route screen's
		// list.
		assertEquals(Arrays.asList("1", "11", "N1"), column(main.nearByMapView.nearByMarkerList, R.id.map_routelist_item_num));
	}
}
