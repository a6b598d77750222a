/*
 * Runs offline from Home. Each Home button must replace Home with its screen, and Back must
 * restore Home with an empty back stack. Each of the five options-menu items must open its screen.
 * Back on Home must ask before finishing. Each screen is recognised by one view id that only it
 * has.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** J02 and J28 from Home: each button and menu item opens its screen, Back returns, Back on Home asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

	@Before
	public void setUp() {
		TestApp.offline();
	}

	@Test
	public void eachHomeButtonOpensItsScreenAndBackReturns() {
		Main main = TestApp.home();
		// Journey with no reminder and no saved route opens the route search.
		int[][] buttonAndScreen = {
				{R.id.homeMenu_num, R.id.search_bus_by_num_keyword},
				{R.id.homeMenu_nearby, R.id.nearBy_mapView},
				{R.id.homeMenu_p2p, R.id.point_home_from_keyword},
				{R.id.homeMenu_bookmark, R.id.bookmarkList_list},
				{R.id.homeMenu_track, R.id.search_bus_by_num_keyword},
				{R.id.homeMenu_news, R.id.news_list},
				{R.id.homeMenu_setting, R.id.setting_clear_cache},
				{R.id.home_terms, R.id.tc_content}};
		// Each pair is a button id and a view id found only on its screen; the button's entry name
		// labels any failure.
		for (int[] pair : buttonAndScreen) {
			String name = main.getResources().getResourceEntryName(pair[0]);
			main.findViewById(pair[0]).performClick();
			TestApp.idle();
			assertNotNull(name, main.findViewById(pair[1]));
			// Home's own button being gone shows that the new screen replaced Home rather than
			// overlaying it.
			assertNull(name, main.findViewById(R.id.homeMenu_num));
			TestApp.back(main);
			assertNotNull(name, main.findViewById(R.id.homeMenu_num));
			assertTrue(name, main.formBackStack.isEmpty());
		}
	}

	@Test
	public void optionsMenuItemsOpenTheirScreens() {
		Main main = TestApp.home();
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		// Expects five items, the second titled in the current language.
		assertEquals(5, menu.size());
		assertEquals(Language.HOME_MENU_NEAREST[Main.CURRENT_LANGUAGE], menu.getItem(1).getTitle().toString());
		int[][] itemAndScreen = {
				{R.id.menu_group_busStopDetailList_NearbyStops, R.id.nearBy_mapView},
				{R.id.menu_group_busStopDetailList_PPsearch, R.id.point_home_from_keyword},
				{R.id.menu_group_busStopDetailList_RouteSearch, R.id.search_bus_by_num_keyword},
				{R.id.menu_group_busStopDetailList_Home, R.id.homeMenu_num},
				{R.id.menu_group_busStopDetailList_journey, R.id.search_bus_by_num_keyword}};
		for (int[] pair : itemAndScreen) {
			assertTrue(main.onOptionsItemSelected(menu.findItem(pair[0])));
			// A menu action takes effect only after the main looper runs through 300 ms of
			// simulated time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertNotNull(main.getResources().getResourceEntryName(pair[0]), main.findViewById(pair[1]));
			// Each menu screen pushes one back-stack entry, except Home, which clears the stack;
			// the stack is not reset between items.
			assertEquals(pair[1] == R.id.homeMenu_num ? 0 : 1, main.formBackStack.size());
		}
	}

	@Test
	public void backOnHomeAsksBeforeExit() {
		Main main = TestApp.home();
		TestApp.back(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Language.GENERAL_EXIT_CONFIRM[Main.CURRENT_LANGUAGE], shadowOf(dialog).getMessage().toString());
		// The negative button keeps Main open on Home; a second Back followed by the positive
		// button finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertTrue(!main.isFinishing() && main.findViewById(R.id.homeMenu_num) != null);

		TestApp.back(main);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(main.isFinishing());
	}
}
