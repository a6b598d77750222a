/*
 * Checks a route's notices and special arrangements as the server returns them. It covers the
 * pop-up that opens with the route, the notice tab, replies for another route arriving on the same
 * screen, and the per-stop notice list. Each test opens its route with ServerApp.route and then
 * waits on the view's flags, since the replies come from background requests.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dranovel.views.BusStopNotice;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J09 and J13: a route's notices and special arrangements (tab and pop-up), and the notices at a stop. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest {

	@Test
	public void aRouteWithNoticesPopsThemUpAndListsThemInItsTab() {
		Main main = ServerApp.route("1", 0);
		ServerApp.waitFor(() -> main.noticeSpecialPopupViewOn);
		// texts gathers all the view's text, so each expected title, route header and arrangement
		// can be found by substring.
		String popUp = ServerApp.texts(main.noticeSpecialPopupView.getView());
		for (String shown : new String[] {"Central Park stop temporarily moved\n2024-05-01", "Fare adjustment\n2024-04-15", "Route 1",
				"Road works\nLibrary stop is not in use.", "Holiday arrangement\nExtra trips on holidays."})
			assertTrue(popUp, popUp.contains(shown));

		ServerApp.click(main, R.id.route_info_view_notice_container);
		// The tab puts the notice view as the first child of the route screen's content.
		assertSame(main.busStopNoticeView.getView(), main.routeInfoView.contentContainer.getChildAt(0));
		assertTrue(ServerApp.texts(main.busStopNoticeView.getView()).contains("Central Park stop temporarily moved"));
	}

	@Test
	public void anotherRoutesNoticesAndSpecialArrangementsTakeTheCloseIconsToTheirNewTitleRows() {
		Main main = ServerApp.route("1", 0);
		ServerApp.waitFor(() -> main.noticeSpecialPopupViewOn);
		BusStopNotice notices = main.busStopNoticeView;
		// Row counts taken before the new replies arrive; the new title rows are appended at these
		// indexes.
		int noticeRows = notices.noticeContainer.getChildCount();
		int specialRows = notices.specialContainer.getChildCount();
		// The results for route A1, as the server gives them, on the same screen.
		main.updateFromAsync(40, "Airport route service enhanced||http://www.busoperator.example/en/notice/n0003.pdf||A1||2024-03-20 08:00:00|*|", "", null, "");
		main.updateFromAsync(45, "H||A1||Route A1|*|R||Airport express||Some trips skip Expo Square.|*|", "", null, "");
		// For example, with three notice rows before, the close icon must now sit in row 3, the
		// new title row, and no longer in the old one.
		assertSame(notices.noticeContainer.getChildAt(noticeRows), notices.closeIcon_notice.getParent());
		assertSame(notices.specialContainer.getChildAt(specialRows), notices.closeIcon_special.getParent());
	}

	@Test
	public void aRouteWithoutNoticesShowsNoPopUpAndTheNoNoticeText() {
		Main main = ServerApp.route("11", 0);
		// Both flags must be set before the missing pop-up means anything.
		ServerApp.waitFor(() -> main.busStopNoticeView.noticeFinished && main.busStopNoticeView.specialFinished);
		assertFalse(main.noticeSpecialPopupViewOn);
		ServerApp.click(main, R.id.route_info_view_notice_container);
		// The tab's text is only the no-result message, followed by the newline that texts
		// appends.
		assertEquals(Language.NOTICE_NO_RESULT[1] + "\n", ServerApp.texts(main.busStopNoticeView.getView()));
	}

	@Test
	public void aStopsNoticeButtonListsTheNoticesThere() {
		Main main = ServerApp.route("1", 0);
		// Stop 2 of route 1 is Central Park.
		ServerApp.stopPopUp(main, 2);
		ServerApp.click(main, R.id.mapviewMarkerInfo_notice);
		ServerApp.waitFor(() -> main.findViewById(R.id.notice_detail_list) != null);
		assertEquals("Central Park", main.noticeDetailView.stopNameTv.getText().toString());
		assertEquals(Arrays.asList("Central Park stop temporarily moved"), ServerApp.column(main.noticeDetailView.noticeList, R.id.map_noticelist_item_name));
		assertEquals(Arrays.asList("1"), ServerApp.column(main.noticeDetailView.noticeList, R.id.map_noticelist_item_num));
		assertEquals(Arrays.asList("2024-05-01"), ServerApp.column(main.noticeDetailView.noticeList, R.id.map_noticelist_item_date));

		TestApp.back(main);
		// The two Backs leave the notice list and then the stop pop-up.
		TestApp.back(main);
		ServerApp.stopPopUp(main, 0);
		ServerApp.click(main, R.id.mapviewMarkerInfo_notice);
		// The stop name is waited on as well, since the detail view may still show Central Park
		// from before.
		ServerApp.waitFor(() -> main.findViewById(R.id.notice_detail_list) != null && "Harbour Pier".equals(main.noticeDetailView.stopNameTv.getText().toString()));
		assertEquals(View.VISIBLE, main.noticeDetailView.noResultv.getVisibility());
	}
}
