/*
 * Covers the start path in three runs: a first run through splash and terms to Home, a refusal of
 * the terms, and a later run with both preferences already set. The splashShown and agreeTC
 * preferences choose the path, and each test either sets them or checks what the app wrote.
 * offline() runs before each test, so every server request goes to a closed port.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: splash, the first-run terms gate, and later starts straight to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Before
	public void setUp() {
		TestApp.offline();
	}

	@Test
	public void firstRunShowsSplashThenTermsAndAgreeOpensHome() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_1)).getDrawable());
		assertEquals(1, TestApp.prefs().getInt("splashShown", 0));

		Intent next = null;
		// Waits up to 60 rounds of 100 ms for the splash to start its next activity.
		for (int i = 0; i < 60 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(Main.class.getName(), next.getComponent().getClassName());

		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		TestApp.idle();
		String url = shadowOf((WebView) main.findViewById(R.id.tc_content)).getLastLoadedUrl();
		assertEquals("file:///android_asset/terms_en.htm", url);
		// Opening the asset proves that terms_en.htm exists, not only that its URL was requested.
		RuntimeEnvironment.getApplication().getAssets().open("terms_en.htm").close();
		assertNull(main.findViewById(R.id.homeMenu_num));
		// The stopphoto folder already exists while the terms are still waiting to be agreed.
		assertTrue(new File(Common.FOLDER_PATH + "stopphoto").isDirectory());

		main.findViewById(R.id.tc_agree).performClick();
		TestApp.idle();
		assertNotNull(main.findViewById(R.id.homeMenu_num));
		// Agreeing stores agreeTC as agree, the value TestApp.home() writes to skip the terms.
		assertEquals("agree", TestApp.prefs().getString("agreeTC", ""));
	}

	@Test
	public void disagreeOnFirstRunClosesTheApp() {
		// Main built directly, with no intent and empty preferences, still shows the terms gate.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.tc_disagree).performClick();
		assertTrue(main.isFinishing());
		// Refusing finishes Main without writing agreeTC.
		assertEquals("", TestApp.prefs().getString("agreeTC", ""));
	}

	@Test
	public void laterRunGoesStraightToHome() {
		// commit() writes synchronously, so the splash created next already sees both values.
		TestApp.prefs().edit().putInt("splashShown", 1).putString("agreeTC", "agree").commit();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// With both values set, the splash finishes at once and never shows its image, yet it
		// still starts Main.
		assertTrue(splash.isFinishing());
		assertNull(splash.findViewById(R.id.splash_1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());

		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		TestApp.idle();
		assertNotNull(main.findViewById(R.id.homeMenu_num));
		assertNull(main.findViewById(R.id.tc_agree));
	}
}
