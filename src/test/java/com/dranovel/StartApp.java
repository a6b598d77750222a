/*
 * Runs one full start against StubServer and asserts nothing: it waits for the splash to start its
 * next activity, builds Main from that intent, passes the terms gate if it appears, gives the
 * marquee time to fill and prints the screen. Each step idles the main looper so posted work has
 * run before the next step looks.
 */
package com.dranovel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dranovel.server.StubServer;

/**
 * The start example: launches the app from its launcher activity, follows the splash to Main,
 * accepts the terms if they are shown, and prints the text of the screen it reaches.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The app talks to the server stand-in on this machine.
		TestApp.offline();
		// start() must follow offline(), which sets the same two URL fields; the later call wins
		// and leaves the server's own port in them.
		StubServer.start();
		// Android creates the manifest's providers as the app starts; Robolectric leaves that to the test
		Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create();

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Polls at most 100 times 100 ms, about ten seconds, because the splash starts Main later
		// and not during setup.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		TestApp.idle();
		View agree = main.findViewById(R.id.tc_agree);
		// agree is null when the terms were agreed in an earlier run, so Main already shows Home.
		if (agree != null) {
			agree.performClick();
			TestApp.idle();
		}
		// Home's headline marquee comes from the server: wait for it a few seconds at most.
		TextView marquee = (TextView) main.findViewById(R.id.home_marquee);
		// At most 50 rounds of 100 ms; if there is no marquee view, the wait is skipped.
		for (int i = 0; i < 50 && marquee != null && marquee.getText().length() == 0; i++) {
			Thread.sleep(100);
			TestApp.idle();
		}
		print(main.findViewById(android.R.id.content));
	}

	/**
	 * Walks the view tree depth first, printing each non-empty text in layout order; a view that
	 * is not VISIBLE is skipped together with all its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
