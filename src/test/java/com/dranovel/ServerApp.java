/*
 * Shared helpers for the server-backed tests: home brings the app to Home with StubServer running,
 * and route goes on to a route's stop list. Answers arrive on background threads while
 * Robolectric's looper clock stands still, so waitFor alternates between idling the looper and
 * sleeping until a condition holds. The other helpers find and tap list rows, read columns and
 * shown texts, and read the latest dialog.
 */
package com.dranovel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.server.StubServer;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support for the server-backed jobs: the app on Home with the server stand-in running. */
final class ServerApp {

	static final ZoneId HK = ZoneId.of("Asia/Hong_Kong");

	/**
	 * The order matters: StubServer is started before the app reaches Home, and the language is
	 * set both in the static field and in preferences so the two agree.
	 */
	static Main home() {
		TestApp.offline();
		StubServer.start();
		// StubServer computes time in the Hong Kong zone, whatever the test machine's time zone
		// is.
		StubServer.clock = Clock.system(HK);
		Main.CURRENT_LANGUAGE = 1;
		TestApp.prefs().edit().putInt("CURRENT_LANGUAGE", 1).commit();
		return TestApp.home();
	}

	/** Home, route search for the keyword, then a tap on the given row of the result: the route's stop list. */
	static Main route(String keyword, int row) {
		Main main = home();
		click(main, R.id.homeMenu_num);
		((EditText) main.findViewById(R.id.search_bus_by_num_keyword)).setText(keyword);
		click(main, R.id.search_bus_by_num_searchbutton);
		waitFor(() -> main.findViewById(R.id.search_bus_by_num_list) != null
				&& ((ListView) main.findViewById(R.id.search_bus_by_num_list)).getAdapter() != null);
		tap(row(main.findViewById(R.id.search_bus_by_num_list), row));
		// waitStops waits until the stop list has an adapter and the title view exists.
		waitStops(main);
		return main;
	}

	static void waitStops(Main main) {
		waitFor(() -> main.busStopListView != null && main.busStopListView.myCustomList.getAdapter() != null
				&& main.findViewById(R.id.route_info_view_to) != null);
	}

	/** A tap on the stop's row of the route's list: the route map with that stop's pop-up. */
	static void stopPopUp(Main main, int row) {
		tap(row(main.busStopListView.myCustomList, row));
		// 300 ms of looper time lets the map open and show its pop-up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Runs the main looper until the condition holds (answers arrive on background threads; the looper's clock stands still). */
	static void waitFor(BooleanSupplier condition) {
		// At 400 polls with a 20 ms sleep each, a condition gets at least 8 seconds of real time
		// before the test fails.
		for (int i = 0; i < 400; i++) {
			TestApp.idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** The message of the app's latest prompt (its loading dialog left aside), or null. */
	static String prompt() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A ProgressDialog is also an AlertDialog, so it is excluded here; while only the loading
		// dialog is showing, the result is null.
		return d == null || d instanceof ProgressDialog ? null : shadowOf(d).getMessage().toString();
	}

	/** A click, and the app's messages posted for the next 300 ms. */
	static void click(Main main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** A tap as the rows' touch listeners take it. */
	static void tap(View v) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// ACTION_DOWN then ACTION_UP at (1, 1) with no meta state. Each event is recycled
			// after it is dispatched.
			MotionEvent e = MotionEvent.obtain(0, 0, action, 1, 1, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		TestApp.idle();
	}

	static View row(ListView list, int position) {
		// The adapter builds a new row view with no view to reuse, not the child laid out on
		// screen, so a tap on it reaches only what getView attaches to that row.
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of view id in each row of the list. */
	static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		// The adapter is checked on every pass, so a list with no adapter gives an empty list
		// rather than throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		return texts;
	}

	/** Every shown text under v, in order. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// A view that is not visible is skipped along with all its children, even if they are
		// visible themselves.
		if (v.getVisibility() != View.VISIBLE) return "";
		// EditText and Button are TextViews too, so their text is included; each text ends with a
		// newline.
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
