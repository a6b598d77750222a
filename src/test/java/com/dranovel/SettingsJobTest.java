/*
 * Drives Settings from Home under Robolectric. The first test tries each language choice and
 * checks the stored code, the Home labels, the marquee text and the terms page that language
 * opens. The second test opens each legal page and then clears the cache folders. Both tests start
 * from ServerApp.home() and move on with ServerApp.click, so every step relies on the screen the
 * click before it left.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J26 and J27 from Home: the three languages, the legal pages, clearing the cache, and the terms' OK. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	/**
	 * Reads the URL last loaded into the tc_content WebView through Robolectric's shadow, which is
	 * how the tests learn which asset page is on screen.
	 */
	private static String page(Main main) {
		return shadowOf((WebView) main.findViewById(R.id.tc_content)).getLastLoadedUrl();
	}

	@Test
	public void eachLanguageTurnsTheScreensTheTermsAndTheServersAnswers() {
		Main main = ServerApp.home();
		int[] choices = {R.id.setting_tc, R.id.setting_sc, R.id.setting_en};
		// Codes follow the order of choices: tc gives 0, sc gives 2 and en gives 1, so the array
		// index and the language code differ for the last two.
		int[] languages = {0, 2, 1};
		String[] suffixes = {"tc", "sc", "en"};
		String[] news = {"11號線投入服務", "11号线投入服务", "Route 11 starts service"};
		for (int i = 0; i < 3; i++) {
			int l = languages[i];
			String headline = news[i];
			// Settings is reopened on every pass because a language choice ends on Home with an
			// empty back stack, as the check below requires.
			ServerApp.click(main, R.id.homeMenu_setting);
			ServerApp.click(main, choices[i]);
			assertEquals(l, Main.CURRENT_LANGUAGE);
			assertEquals(l, TestApp.prefs().getInt("CURRENT_LANGUAGE", -1));
			assertTrue(main.formBackStack.isEmpty());
			assertEquals(Language.HOME_MENU_POINT_DESC[l], main.findViewById(R.id.homeMenu_p2p).getContentDescription());
			View routeSearchLabel = ((ViewGroup) main.findViewById(R.id.homeMenu_num).getParent()).getChildAt(1);
			assertEquals(Language.HOME_MENU_ROUTE_SEARCH[l], ((TextView) routeSearchLabel).getText().toString());
			TextView marquee = main.findViewById(R.id.home_marquee);
			// Waits until the marquee starts with the headline for this language and the advdata
			// preference for this code is filled, so the checks use that language's replies and
			// not what is left from the previous pass.
			ServerApp.waitFor(() -> marquee.getText().toString().startsWith(headline) && !TestApp.prefs().getString("advdata" + l, "").isEmpty());

			ServerApp.click(main, R.id.home_terms);
			// The terms asset is picked by the language suffix; on the second pass, for example,
			// it is terms_sc.htm.
			assertEquals("file:///android_asset/terms_" + suffixes[i] + ".htm", page(main));
			ServerApp.click(main, R.id.tc_agree);
			assertNotNull(main.findViewById(R.id.homeMenu_num));
			// Agreeing only returns to Home; the language chosen above stays in force.
			assertEquals(l, Main.CURRENT_LANGUAGE);
		}
	}

	@Test
	public void theLegalPagesReturnToSettingsAndClearCacheEmptiesTheFolders() throws Exception {
		Main main = ServerApp.home();
		ServerApp.click(main, R.id.homeMenu_setting);
		int[] links = {R.id.setting_terms_t_and_c, R.id.setting_policy, R.id.setting_wa};
		String[] pages = {"t_and_c", "policy", "wa"};
		for (int i = 0; i < 3; i++) {
			ServerApp.click(main, links[i]);
			assertEquals("file:///android_asset/" + pages[i] + "_en.htm", page(main));
			// Opened from Settings, a legal page hides the disagree button, and agree only returns
			// to Settings, which the clear-cache entry being found confirms.
			assertEquals(View.GONE, main.findViewById(R.id.tc_disagree).getVisibility());
			ServerApp.click(main, R.id.tc_agree);
			assertNotNull(main.findViewById(R.id.setting_clear_cache));
		}

		// One entry in each of map, stopphoto and adv; the map entry is a folder with a file
		// inside, so clearing must also remove nested content.
		File[] cached = {new File(Common.FOLDER_PATH + "map/16"), new File(Common.FOLDER_PATH + "stopphoto/wP0101.001dat"),
				new File(Common.FOLDER_PATH + "adv/adv_p2p_1.dat")};
		cached[0].mkdirs();
		new File(cached[0], "1_2.dat").createNewFile();
		cached[1].createNewFile();
		cached[2].createNewFile();
		ServerApp.click(main, R.id.setting_clear_cache);
		// The prompt must be the entry at index 1, the code the en choice stores in the other
		// test.
		assertEquals(Language.SETTING_CONFIRM_CLEARCACHE[1], ServerApp.prompt());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The file checks wait for the progress dialog to close, so they see the folders only
		// after the clearing has finished.
		ServerApp.waitFor(() -> !main.progressDialog.isShowing());
		for (File f : cached) {
			assertFalse(f.getPath(), f.exists());
		}
		// Clearing empties map but keeps the map folder itself.
		assertTrue(new File(Common.FOLDER_PATH + "map").isDirectory());
	}
}
