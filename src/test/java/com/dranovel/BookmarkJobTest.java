/*
 * Calls DB's bookmark methods directly on a Main that is built but never created. It populates,
 * inserts, loads with a name filter, edits and deletes bookmarks, then checks names and
 * coordinates after each step.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J19: bookmarks stored through the app's own DB, as Main opens it. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobTest {

	@Test
	public void bookmarksAreAddedFilteredRenamedAndDeleted() {
		Main main = Robolectric.buildActivity(Main.class).get();
		DB db = new DB(main);
		db.populateBookmark();
		db.insertBookmark("Central Pier", 22.2870, 114.1560);
		db.insertBookmark("Happy Valley", 22.2700, 114.1830);

		Bookmark[] all = db.bookmarkLoad("");
		assertEquals(2, all.length);
		// The filter matches anywhere in the name, so "Valley" finds Happy Valley and "Race" later
		// finds Racecourse.
		Bookmark[] found = db.bookmarkLoad("Valley");
		assertEquals(1, found.length);
		assertEquals("Happy Valley", found[0].getName());
		assertEquals(22.2700, found[0].getLat(), 1e-9);

		db.bookmarkEdit(found[0].getId(), "Racecourse", 22.2710, 114.1820);
		assertEquals(114.1820, db.bookmarkLoad("Race")[0].getLon(), 1e-9);

		db.bookmarkDelete(all[0].getId());
		Bookmark[] left = db.bookmarkLoad("");
		assertEquals(1, left.length);
		assertEquals("Racecourse", left[0].getName());
		// When nothing matches, bookmarkLoad returns null rather than an empty array.
		assertNull(db.bookmarkLoad("Pier"));
	}
}
