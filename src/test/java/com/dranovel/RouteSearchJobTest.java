/*
 * These tests cover route search from Home, both by number keyword and by the day, night, airport
 * and all type buttons, against StubServer. Results are read row by row through ServerApp.column,
 * and each button pass returns with back before the next. The last test checks the prompts for an
 * unknown number and for a blank keyword.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J03: route search by number and by type from Home, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchJobTest {

	/**
	 * The helper types the keyword, presses search and waits for the result list.
	 */
	private static ListView searchFor(Main main, String keyword) {
		((EditText) main.findViewById(R.id.search_bus_by_num_keyword)).setText(keyword);
		ServerApp.click(main, R.id.search_bus_by_num_searchbutton);
		return resultList(main);
	}

	private static ListView resultList(Main main) {
		// The list view is only created once results arrive, so both its presence and its adapter
		// are checked.
		ServerApp.waitFor(() -> main.findViewById(R.id.search_bus_by_num_list) != null
				&& ((ListView) main.findViewById(R.id.search_bus_by_num_list)).getAdapter() != null);
		return main.findViewById(R.id.search_bus_by_num_list);
	}

	@Test
	public void aNumberListsTheRoutesItBegins() {
		Main main = ServerApp.home();
		ServerApp.click(main, R.id.homeMenu_num);
		ListView list = searchFor(main, "1");
		// Keyword "1" matches routes whose numbers begin with 1, so N1 and A1 are left out.
		assertEquals(Arrays.asList("1", "10", "11"), ServerApp.column(list, R.id.search_bus_by_num_listitem_routenum));
		assertEquals("3 route(s) found", ((TextView) main.findViewById(R.id.search_bus_by_num_found)).getText().toString());
		assertEquals("Harbour Pier", ServerApp.column(list, R.id.search_bus_by_num_listitem_from).get(0));
		assertEquals("Racecourse", ServerApp.column(list, R.id.search_bus_by_num_listitem_to).get(2));
		assertEquals(Arrays.asList("Day", "Day", "Day"), ServerApp.column(list, R.id.search_bus_by_num_listitem_type));
	}

	@Test
	public void eachTypeButtonListsThatTypesRoutes() {
		Main main = ServerApp.home();
		ServerApp.click(main, R.id.homeMenu_num);
		int[] buttons = {R.id.search_bus_by_num_button_day, R.id.search_bus_by_num_button_night, R.id.search_bus_by_num_button_air,
				R.id.search_bus_by_num_button_all};
		// The expected values are List.toString forms, so each pass compares a whole column at
		// once.
		String[] routes = {"[1, 10, 11]", "[N1]", "[A1]", "[1, 10, 11, N1, A1]"};
		for (int i = 0; i < buttons.length; i++) {
			ServerApp.click(main, buttons[i]);
			assertEquals(routes[i], ServerApp.column(resultList(main), R.id.search_bus_by_num_listitem_routenum).toString());
			// Back returns to the search screen so the next button starts from the same place.
			TestApp.back(main);
		}
	}

	@Test
	public void anUnknownNumberShowsNoResultAndAnEmptyOneAsksForANumber() {
		Main main = ServerApp.home();
		ServerApp.click(main, R.id.homeMenu_num);
		((EditText) main.findViewById(R.id.search_bus_by_num_keyword)).setText("99");
		ServerApp.click(main, R.id.search_bus_by_num_searchbutton);
		ServerApp.waitFor(() -> ServerApp.prompt() != null);
		// An unknown number gives a dialog prompt and no result list.
		assertEquals(Language.SEARCH_BUS_BY_NUM_NO_RESULT[1], ServerApp.prompt());
		assertNull(main.findViewById(R.id.search_bus_by_num_list));

		((EditText) main.findViewById(R.id.search_bus_by_num_keyword)).setText("  ");
		ServerApp.click(main, R.id.search_bus_by_num_searchbutton);
		// A blank keyword gives a toast within the click's 300 ms idle, with no wait, because no
		// request is made for it.
		assertEquals(Language.POINT_INVALID[1], ShadowToast.getTextOfLatestToast());
	}
}
