/*
 * These tests drive Main from Home into the point-to-point screen and set its start and end in
 * three ways: by drilling down from area to district to building, by keyword search, or by
 * confirming a point on the map. They then run the day or overnight search and check the direct
 * routes, the interchange combinations, the stop lists, the journey reminder and the prompts. The
 * helpers chain in a fixed order: pointHome, then keyword or choose (each ending in confirm), then
 * results, which clicks a search button and waits for the result list. Every test starts from
 * ServerApp.home, so StubServer is running and language 1 is selected, which is why the tests read
 * index 1 of each Language array.
 */
package com.dranovel;

import static com.dranovel.ServerApp.click;
import static com.dranovel.ServerApp.column;
import static com.dranovel.ServerApp.prompt;
import static com.dranovel.ServerApp.row;
import static com.dranovel.ServerApp.tap;
import static com.dranovel.ServerApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J15-J18: point-to-point search from Home, its start and end set by district search, keyword search and the confirm map. */
@RunWith(RobolectricTestRunner.class)
public class PointToPointJobTest {

	/**
	 * Every test starts here: Home with StubServer running, then the Home menu's point-to-point
	 * entry.
	 */
	private static Main pointHome() {
		Main main = ServerApp.home();
		click(main, R.id.homeMenu_p2p);
		return main;
	}

	/** Types the keyword in the start (or end) box and searches: the places found. */
	private static ListView keyword(Main main, boolean start, String keyword) {
		(start ? main.pointHome.fromKeyword : main.pointHome.toKeyword).setText(keyword);
		// The same flag picks both the text box and its search button, so a start search never
		// fills the end box and an end search never fills the start box.
		click(main, start ? R.id.point_home_from_search : R.id.point_home_to_search);
		// Results come from the server on a background thread, so the helper polls until the
		// keyword search view exists and is shown before handing back its list.
		waitFor(() -> main.keywordSearchView.getView() != null && main.keywordSearchView.getView().isShown());
		return main.keywordSearchView.myCustomList;
	}

	/** The start (or end) by keyword: the first place found, confirmed on the map. */
	private static void choose(Main main, boolean start, String keyword) {
		// The helper always takes row 0, so the keyword must put the wanted place first in the
		// results. Tapping the row opens the confirm map, and confirm then writes the point into
		// the box.
		tap(row(keyword(main, start, keyword), 0));
		confirm(main);
	}

	private static void confirm(Main main) {
		// The helper presses the map's own confirm button rather than going through
		// ServerApp.click, then runs the looper until it is idle instead of advancing it by 300
		// ms.
		main.mapView.btn_confirmLoc.performClick();
		TestApp.idle();
	}

	private static ListView results(Main main, int button) {
		click(main, button);
		// The null check comes first because pointSearchResultView is only set once the search has
		// produced results.
		waitFor(() -> main.pointSearchResultView != null && main.pointSearchResultView.getView().isShown());
		return main.pointSearchResultView.myCustomList;
	}

	private static String found(Main main) {
		// This text is either the route count or, when there is no direct route, a notice.
		return ((TextView) main.findViewById(R.id.point_search_result_found)).getText().toString();
	}

	@Test
	public void districtSearchSetsTheStartFromAreaDistrictAndBuilding() {
		Main main = pointHome();
		click(main, R.id.point_home_from_button_building);
		ListView list = main.districtSearchView.myCustomList;
		// The district list is filled from the server, so the test waits for an adapter before
		// reading any rows.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("Harbourfront", "Hillside"), column(list, R.id.district_item_name));
		tap(row(list, 0));
		// The same ListView is reused at each level; mode moves from 0 to 1 when an area is tapped
		// and to 2 when a district is tapped, and the rows are replaced each time.
		waitFor(() -> main.districtSearchView.mode == 1);
		assertEquals(Arrays.asList("Pier Quarter", "Park Quarter"), column(list, R.id.district_item_name));
		assertEquals("Harbourfront", main.districtSearchView.selectAreaName.getText().toString());
		tap(row(list, 0));
		waitFor(() -> main.districtSearchView.mode == 2);
		assertEquals(Arrays.asList("Harbour Tower", "Pier Plaza", "Expo Centre"), column(list, R.id.district_item_name));
		assertEquals("Pier Quarter", main.districtSearchView.selectDistrictName.getText().toString());

		// The building on the confirm map, then back on the point-to-point screen as the start.
		tap(row(list, 0));
		assertTrue(main.mapViewFull.getView().isShown());
		assertEquals("Harbour Tower", main.mapView.title.getText().toString());
		confirm(main);
		assertTrue(main.pointHome.getView().isShown());
		assertEquals("Harbour Tower", main.pointHome.fromKeyword.getText().toString());
		// Coordinates are compared to within 1e-9, so they must match the server's values exactly,
		// not just closely.
		assertEquals(22.2862, main.pointHome.lastFromLat, 1e-9);
		assertEquals(114.1765, main.pointHome.lastFromLon, 1e-9);
		// Back from the point-to-point screen goes straight to Home, not through the district list
		// again.
		TestApp.back(main);
		assertEquals(main.homeView.getView(), main.currentView);
	}

	@Test
	public void keywordSearchMatchesNamesInEachLanguageAndSetsTheEnd() {
		Main main = pointHome();
		// A Traditional Chinese keyword in the end box matches places by their Chinese names and
		// returns each place's English and Chinese names.
		ListView list = keyword(main, false, "公園");
		assertEquals(Arrays.asList("Park Mansion", "Park Road"), column(list, R.id.keyword_search_item_eName));
		assertEquals(Arrays.asList("公園大廈", "公園道"), column(list, R.id.keyword_search_item_cName));
		TestApp.back(main);

		// Simplified Chinese finds it too; the place is named in Traditional Chinese.
		tap(row(keyword(main, false, "图书馆阁"), 0));
		assertEquals("圖書館閣", main.mapView.title.getText().toString());
		confirm(main);
		assertEquals("圖書館閣", main.pointHome.toKeyword.getText().toString());
		assertEquals(22.2788, main.pointHome.lastToLat, 1e-9);
		assertEquals(114.1902, main.pointHome.lastToLon, 1e-9);

		main.pointHome.toKeyword.setText("nowhere");
		click(main, R.id.point_home_to_search);
		// An unknown keyword gives a toast, not a dialog, and the app stays on the point-to-point
		// screen.
		waitFor(() -> Language.GENERAL_NO_RESULT[1].equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(main.pointHome.getView().isShown());
	}

	@Test
	public void theConfirmMapSetsAPointByItsCoordinates() {
		Main main = pointHome();
		choose(main, true, "Harbour Tower");
		// The start's map opens at the chosen point; confirmed from the map it is named by its coordinates.
		click(main, R.id.point_home_from_button_map);
		assertTrue(main.mapViewFull.getView().isShown());
		confirm(main);
		// The map name puts longitude first as X and latitude second as Y: Harbour Tower's
		// lastFromLon 114.1765 and lastFromLat 22.2862 give "Map X 114.1765 Y 22.2862".
		assertEquals("Map X 114.1765 Y 22.2862", main.pointHome.fromKeyword.getText().toString());
		assertTrue(main.pointHome.getView().isShown());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void theConfirmMapNamesAPointByItsCoordinatesOnADeviceWithADecimalComma() {
		Main main = pointHome();
		choose(main, true, "Harbour Tower");
		click(main, R.id.point_home_from_button_map);
		confirm(main);
		assertEquals("Map X 114.1765 Y 22.2862", main.pointHome.fromKeyword.getText().toString());
		assertTrue(main.pointHome.getView().isShown());
	}

	@Test
	public void directRoutesBetweenTwoBuildingsAndTheChosenRoutesStops() {
		Main main = pointHome();
		choose(main, true, "Harbour Tower");
		choose(main, false, "Park Mansion");
		ListView list = results(main, R.id.point_day_button);
		// The count is the number itself, "2", joined directly to the localized suffix with
		// nothing in between.
		assertEquals("2" + Language.SEARCH_BUS_BY_NUM_FOUND2[1], found(main));
		assertEquals(Arrays.asList("1", "11"), column(list, R.id.point_search_listitem_routenum));
		assertEquals(Arrays.asList("Harbour Pier", "Harbour Pier"), column(list, R.id.point_search_listitem_from));
		String walk = column(list, R.id.point_search_listitem_walk).get(0);
		// The walking text only has to start with its label, because the distance that follows
		// depends on the server's computation.
		assertTrue(walk, walk.startsWith(Language.GENERAL_WALKING_DISTANCE[1]));

		// Route 11's stops, boarding at the first and alighting at the third, with the walks.
		tap(row(list, 1));
		ServerApp.waitStops(main);
		assertEquals("11 To Racecourse", ((TextView) main.findViewById(R.id.route_info_view_to)).getText().toString());
		ListView stops = main.busStopListView.myCustomList;
		assertEquals(Arrays.asList("Harbour Pier", "Expo Square", "Central Park", "Racecourse"), column(stops, R.id.bus_stop_list_item_station));
		// Only the boarding and alighting rows carry type text with their walking distances; every
		// other row is empty.
		assertEquals(Arrays.asList("Get on: 68m", "", "Get off: 99m", ""), column(stops, R.id.bus_stop_list_item_stationType));
	}

	@Test
	public void anInterchangePlaceExpandsIntoTwoRouteCombinations() {
		Main main = pointHome();
		choose(main, true, "Harbour Tower");
		choose(main, false, "East Market Plaza");
		ListView list = results(main, R.id.point_day_button);
		// With no direct route the header shows a notice instead of a count, and the single row is
		// the interchange place.
		assertEquals(Language.POINT_NO_NOTICE_1[1], found(main));
		assertEquals(Arrays.asList("Library"), column(list, R.id.point_search_listitem_multi_place));

		tap(row(list, 0));
		// Tapping the place moves the result view to mode_multi 1, where each row is one pair of
		// routes.
		waitFor(() -> main.pointSearchResultView.mode_multi == 1);
		list = main.pointSearchResultView.myCustomList;
		// Route 1 to Library, then the circular route 10 or the overnight N1 on to East Market (any type for the change).
		assertEquals("2" + Language.POINT_INTERCHANGE_COMBINATION_FOUND2[1], found(main));
		assertEquals(Arrays.asList("1", "1"), column(list, R.id.point_search_listitem_multi_routeFrom));
		assertEquals(Arrays.asList("10", "N1"), column(list, R.id.point_search_listitem_multi_routeTo));

		tap(row(list, 0));
		ServerApp.waitStops(main);
		// The first combination: route 1's stops, the change at Library, route 10 on to East Market; both lines on the map.
		assertEquals("1 Interchange 10 To Library North", ((TextView) main.findViewById(R.id.route_info_view_multi_to)).getText().toString());
		ListView stops = main.busStopListView.myCustomList;
		assertEquals(Arrays.asList("Harbour Pier", "Expo Square", "Central Park", "", "East Market"), column(stops, R.id.bus_stop_list_item_station));
		assertEquals(Arrays.asList("Get on: 68m", "", "", "", "Get off: 76m"), column(stops, R.id.bus_stop_list_item_stationType));
		assertEquals("Library", column(stops, R.id.bus_stop_list_item_descFrom).get(3));
		assertEquals("10", column(stops, R.id.bus_stop_list_item_routeTo).get(3));
		// The second leg's track arrives after the first leg's, so the test waits for index 1 and
		// then expects index 0 to be set already.
		waitFor(() -> main.mc.routeTrackPointsArray[1] != null);
		assertNotNull(main.mc.routeTrackPointsArray[0]);
	}

	@Test
	public void anInterchangeReminderShowsBothRoutesWithTheirOperatorFlagsInTheJourney() {
		Main main = pointHome();
		choose(main, true, "Harbour Tower");
		choose(main, false, "East Market Plaza");
		tap(row(results(main, R.id.point_day_button), 0));
		waitFor(() -> main.pointSearchResultView.mode_multi == 1);
		tap(row(main.pointSearchResultView.myCustomList, 0));
		ServerApp.waitStops(main);
		// The bell of East Market, on route 10 after the change from route 1.
		row(main.busStopListView.myCustomList, 4).findViewById(R.id.bus_stop_list_item_col_1).performClick();
		TestApp.idle();
		// Back to Home and into the journey list, where the reminder set by the bell is the first
		// row.
		TestApp.backHome(main);
		click(main, R.id.homeMenu_track);
		View reminder = row(main.findViewById(R.id.journey_list), 0);
		TextView from = reminder.findViewById(R.id.journey_list_item_routeFrom);
		TextView to = reminder.findViewById(R.id.journey_list_item_routeTo);
		assertEquals(View.VISIBLE, reminder.findViewById(R.id.journey_list_item_interchange).getVisibility());
		assertEquals("1", from.getText().toString());
		assertEquals("10", to.getText().toString());
		// Route 1 is operator 7's, route 10 operator 9's.
		assertEquals(R.drawable.flag_first, shadowOf(from.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.flag_h, shadowOf(to.getBackground()).getCreatedFromResId());
	}

	@Test
	public void searchPromptsWithoutBothEndsWhenCloseAndWhenNothingJoins() {
		Main main = pointHome();
		click(main, R.id.point_day_button);
		// With neither end set, the search gives an immediate toast; the 300 ms that click idles
		// is enough for it to appear.
		assertEquals(Language.POINT_INVALID_BOTH[1], ShadowToast.getTextOfLatestToast());
		choose(main, true, "Harbour Tower");
		click(main, R.id.point_day_button);
		assertEquals(Language.POINT_INVALID_END[1], ShadowToast.getTextOfLatestToast());

		choose(main, false, "Pier Plaza");
		click(main, R.id.point_day_button);
		// Pier Plaza is close to Harbour Tower, and the answer comes as a dialog prompt rather
		// than a toast, so the test waits for it.
		waitFor(() -> prompt() != null);
		assertEquals(Language.POINT_WALK[1], prompt());

		choose(main, false, "Park Mansion");
		// The same ends gave routes 1 and 11 in the day search, but the overnight search finds
		// nothing and the app stays on the point-to-point screen.
		click(main, R.id.point_overnight_button);
		waitFor(() -> Language.POINT_NO_RESULT[1].equals(prompt()));
		assertTrue(main.pointHome.getView().isShown());
	}
}
