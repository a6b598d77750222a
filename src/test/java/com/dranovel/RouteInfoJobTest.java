/*
 * These tests open a route's stop list from a route search row using ServerApp.route, then switch
 * to the map, the other direction, the timetable and the remarks. The tests read Main's fields and
 * views directly: the stop list's adapter, the map's route track points and markers, and the HTML
 * loaded into the timetable and remark web views. Every step that waits on the server goes through
 * ServerApp.waitFor.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J04–J08: a route's stops, map, other direction, timetable and remarks, from a route search row. */
@RunWith(RobolectricTestRunner.class)
public class RouteInfoJobTest {

	private static String title(Main main) {
		return ((TextView) main.findViewById(R.id.route_info_view_to)).getText().toString();
	}

	/** The HTML page the web view shows, once the server's answer is in. */
	private static String page(Main main, int id) {
		// The page counts as loaded only once loadDataWithBaseURL has been called, which happens
		// after the server's answer is in; the helper returns the data passed to that call.
		ServerApp.waitFor(() -> main.findViewById(id) != null && shadowOf((WebView) main.findViewById(id)).getLastLoadDataWithBaseURL() != null);
		return shadowOf((WebView) main.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aRouteRowShowsItsStopsInOrderWithFares() {
		Main main = ServerApp.route("1", 0);
		assertEquals("1 To Hill Terminus", title(main));
		assertEquals(Arrays.asList("Harbour Pier", "Expo Square", "Central Park", "Library", "Hill Terminus"),
				ServerApp.column(main.busStopListView.myCustomList, R.id.bus_stop_list_item_station));
		String fares = ServerApp.column(main.busStopListView.myCustomList, R.id.bus_stop_list_item_fee).toString();
		// The fares column is compared through List.toString, so it starts with "[" followed by
		// the first stop's fare.
		assertTrue(fares, fares.startsWith("[Adult:$4.5"));
		// once the menu hides itself, the first stop's row shows below the header row
		ServerApp.waitFor(() -> {
			// Each poll advances the looper clock by 100 ms so that the menu's timed hide can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !main.routeInfoView.showingMenu;
		});
		View header = main.findViewById(R.id.route_info_view_routeNum_row);
		int[] headerAt = new int[2], firstAt = new int[2];
		header.getLocationInWindow(headerAt);
		main.busStopListView.myCustomList.getChildAt(0).getLocationInWindow(firstAt);
		// The first row's top must sit at or below the bottom of the header, and the header must
		// have a height, so a zero-height header cannot pass.
		assertTrue(header.getHeight() > 0 && firstAt[1] >= headerAt[1] + header.getHeight());
	}

	@Test
	public void theMapTabShowsTheRouteLineAndItsStops() {
		Main main = ServerApp.route("1", 0);
		// The track is loaded separately from the stop list, so the test waits for it before
		// opening the map tab.
		ServerApp.waitFor(() -> main.mc.routeTrackPointsArray[0] != null);
		ServerApp.click(main, R.id.route_info_view_map_container);
		assertSame(main.busStopMapView.getView(), main.routeInfoView.contentContainer.getChildAt(0));
		// Five track points and five markers match route 1's five stops.
		assertEquals(5, main.mc.routeTrackPointsArray[0].getCount());
		assertEquals(22.2858, main.mc.routeTrackPointsArray[0].getTrackPointArray()[0][1], 1e-9);
		assertEquals(5, main.mc.markercnt);
		// A zoom above MINZOOM shows the map has zoomed in to the route.
		assertTrue(main.mc.zoom > MapCanvas.MINZOOM);
	}

	@Test
	public void theDirectionArrowShowsTheOtherWay() {
		Main main = ServerApp.route("1", 0);
		ServerApp.click(main, R.id.route_info_view_directionImg);
		// The other direction is loaded anew; the test waits for both the "R" direction and a
		// fresh adapter.
		ServerApp.waitFor(() -> "R".equals(main.routeInfoView.currentDirection) && main.busStopListView.myCustomList.getAdapter() != null);
		assertEquals("1 To Harbour Pier", title(main));
		assertEquals("Hill Terminus", ServerApp.column(main.busStopListView.myCustomList, R.id.bus_stop_list_item_station).get(0));
	}

	@Test
	public void theTimetableTabShowsTheRoutesTimes() {
		Main main = ServerApp.route("11", 0);
		ServerApp.click(main, R.id.route_info_view_timeTable_container);
		String html = page(main, R.id.bus_stop_timetable_view_content);
		// The timetable HTML must contain the first and last bus rows and a cell of 15.
		assertTrue(html, html.contains("First bus</td><td>06:30") && html.contains("Last bus</td><td>22:00") && html.contains("<td>15</td>"));
	}

	@Test
	public void theRemarkTabShowsTheRoutesRemarks() {
		Main main = ServerApp.route("11", 0);
		ServerApp.click(main, R.id.route_info_view_remark_container);
		assertTrue(page(main, R.id.bus_stop_remark_view_content).contains("<p>One-way service only.</p>"));
	}
}
