/*
 * Follows Back from route 1 one press at a time. The first press closes the notice pop-up, the
 * next brings back the result list, then the search with its keyword, and finally Home with an
 * empty back stack.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28: Back from a route undoes its pop-up, then restores the results, the search and Home in turn. */
@RunWith(RobolectricTestRunner.class)
public class BackJobTest {

	@Test
	public void backStepsFromARouteThroughItsResultsAndTheSearchToHome() {
		Main main = ServerApp.route("1", 0);
		assertEquals(Arrays.asList("HomeView", "SearchBusByNumView", "SearchBusByNumResultView"), main.formBackStack);
		// Waiting for the pop-up makes sure the first Back has a pop-up to close.
		ServerApp.waitFor(() -> main.noticeSpecialPopupViewOn);

		TestApp.back(main);
		assertTrue(!main.noticeSpecialPopupViewOn && main.findViewById(R.id.route_info_view_to) != null);
		TestApp.back(main);
		ListView results = main.findViewById(R.id.search_bus_by_num_list);
		// The result view is rebuilt from the same search and lists routes 1, 10 and 11.
		assertEquals(Arrays.asList("1", "10", "11"), ServerApp.column(results, R.id.search_bus_by_num_listitem_routenum));
		TestApp.back(main);
		assertEquals("1", ((EditText) main.findViewById(R.id.search_bus_by_num_keyword)).getText().toString());
		TestApp.back(main);
		assertNotNull(main.findViewById(R.id.homeMenu_num));
		assertTrue(main.formBackStack.isEmpty());
	}
}
