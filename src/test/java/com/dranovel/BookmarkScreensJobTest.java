/*
 * Adds bookmarks from every screen that offers it: the route title, the stop pop-up, the nearby
 * map and the P2P confirm map. It then uses the bookmark list to filter, to rename from the
 * bookmark's map, to delete after a confirmation, and to fill P2P's start and end. Results are
 * read back both from the list rows and from main.database.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J19 from Home: bookmarks added where the screens offer it, then listed, filtered, renamed, deleted and picked for P2P. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkScreensJobTest {

	/**
	 * Types a name into the add form and submits it; the screen that follows depends on where the
	 * form was opened.
	 */
	private static void name(Main main, String name) {
		((EditText) main.findViewById(R.id.bookmarkAdd_nameInput)).setText(name);
		ServerApp.click(main, R.id.bookmarkAdd_submit);
	}

	private static ListView list(Main main) {
		return main.findViewById(R.id.bookmarkList_list);
	}

	/**
	 * Reads every bookmark from the database in stored order, so additions can be checked in
	 * sequence.
	 */
	private static String[] names(Main main) {
		Bookmark[] all = main.database.bookmarkLoad("");
		String[] names = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			names[i] = all[i].getName();
		}
		return names;
	}

	@Test
	public void aRouteItsStopTheNearbyMapAndTheConfirmMapEachAddABookmark() {
		Main main = ServerApp.route("1", 0);
		ServerApp.click(main, R.id.route_info_view_title_bookmark);
		// An empty name is refused with the POINT_INVALID toast, and the form stays open for the
		// next try.
		name(main, "");
		assertEquals(Language.POINT_INVALID[1], ShadowToast.getTextOfLatestToast());
		name(main, "Route 1");
		assertNotNull(main.findViewById(R.id.route_info_view_to));
		ServerApp.stopPopUp(main, 1);
		ServerApp.click(main, R.id.mapviewMarkerInfo_bookmark);
		// The stop pop-up fills the form with the stop's name, and the saved bookmark takes the
		// stop's coordinates.
		assertEquals("Expo Square", ((TextView) main.findViewById(R.id.bookmarkAdd_nameInput)).getText().toString());
		ServerApp.click(main, R.id.bookmarkAdd_submit);
		Bookmark expo = main.database.bookmarkLoad("Expo")[0];
		assertEquals(22.2835, expo.getLat(), 1e-9);
		assertEquals(114.1800, expo.getLon(), 1e-9);
		TestApp.backHome(main);

		ServerApp.click(main, R.id.homeMenu_nearby);
		ServerApp.click(main, R.id.header_bookmark);
		// Bookmarking from the nearby map returns to that map afterwards.
		name(main, "Here");
		assertNotNull(main.findViewById(R.id.nearBy_mapView));
		TestApp.back(main);

		// P2P: Expo Square picked as the start shows it on the confirm map, which bookmarks it under its name.
		ServerApp.click(main, R.id.homeMenu_p2p);
		ServerApp.click(main, R.id.point_home_from_button_bookmark);
		// Row 1 of the list is Expo Square, the second bookmark added.
		ServerApp.tap(ServerApp.row(list(main), 1));
		ServerApp.click(main, R.id.header_bookmark);
		name(main, "Expo Square again");
		assertNotNull(main.findViewById(R.id.mapFull_mapView));
		// All four bookmarks are present, in the order they were added.
		assertEquals(Arrays.asList("Route 1", "Expo Square", "Here", "Expo Square again"), Arrays.asList(names(main)));
		assertEquals(22.2835, main.database.bookmarkLoad("again")[0].getLat(), 1e-9);
	}

	@Test
	public void theListFiltersRenamesDeletesAndGivesP2PItsStartAndEnd() {
		Main main = ServerApp.home();
		main.database.insertBookmark("Harbour Pier", 22.2858, 114.1760);
		main.database.insertBookmark("East Market", 22.2845, 114.1990);
		ServerApp.click(main, R.id.homeMenu_bookmark);
		((EditText) main.findViewById(R.id.bookmarkList_nameInput)).setText("Market");
		// Searching for "Market" narrows the list to East Market.
		ServerApp.click(main, R.id.bookmarkList_search);
		assertEquals(Arrays.asList("East Market"), ServerApp.column(list(main), R.id.bookmark_list_item_name));

		// Its map renames it where it stands.
		ServerApp.tap(ServerApp.row(list(main), 0));
		((EditText) main.findViewById(R.id.bookmark_mapView_nameInput)).setText("Market Square");
		// Submitting renames the bookmark but keeps its coordinates, and the full list comes back.
		ServerApp.click(main, R.id.bookmark_mapView_submit);
		assertEquals(Arrays.asList("Harbour Pier", "Market Square"), ServerApp.column(list(main), R.id.bookmark_list_item_name));
		Bookmark renamed = main.database.bookmarkLoad("Square")[0];
		assertEquals(22.2845, renamed.getLat(), 1e-9);
		assertEquals(114.1990, renamed.getLon(), 1e-9);

		// The delete button of row 0, Harbour Pier, takes effect only after the positive button in
		// the dialog.
		ServerApp.row(list(main), 0).findViewById(R.id.bus_stop_list_item_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertEquals(Arrays.asList("Market Square"), ServerApp.column(list(main), R.id.bookmark_list_item_name));
		// Harbour Pier is added again, so P2P sees Market Square first and Harbour Pier second.
		main.database.insertBookmark("Harbour Pier", 22.2858, 114.1760);
		TestApp.back(main);

		ServerApp.click(main, R.id.homeMenu_p2p);
		int[] buttons = {R.id.point_home_from_button_bookmark, R.id.point_home_to_button_bookmark};
		// For start and then end, the test opens the list, taps row i and confirms on the map; the
		// loop relies on the list order.
		for (int i = 0; i < 2; i++) {
			ServerApp.click(main, buttons[i]);
			ServerApp.tap(ServerApp.row(list(main), i));
			ServerApp.click(main, R.id.mapview_confirmLoc);
		}
		assertEquals("Market Square", ((TextView) main.findViewById(R.id.point_home_from_keyword)).getText().toString());
		assertEquals("Harbour Pier", ((TextView) main.findViewById(R.id.point_home_to_keyword)).getText().toString());
		// The end latitude is kept on pointHome, and the bookmark screens leave only Home on the
		// back stack.
		assertEquals(22.2858, main.pointHome.lastToLat, 1e-9);
		assertEquals(Arrays.asList("HomeView"), main.formBackStack);
	}
}
