/*
 * Checks that the Robolectric application is AppMain and that it sets its base path and package
 * name. Startup must register Main with the app-open manager and leave Main uncovered. A
 * downloaded PDF must go to a viewer through the app's content provider with read permission.
 * TestApp.offline runs before each test.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The app runs as AppMain (the manifest's application), and hands downloaded PDFs to a viewer by content URI. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		TestApp.offline();
	}

	@Test
	public void appStartsThroughAppMainAndReachesHome() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppMain);
		// basePath ends with a separator, so callers can append file names to it directly.
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getPath() + File.separator, AppUtil.basePath);
		assertEquals("com.dranovel", AppUtil.packageName());
		// Android creates the manifest's providers as the app starts; Robolectric leaves that to the test
		Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create();
		Main main = TestApp.home();
		// the app-open ad is asked for on start; the stand-in has none, so nothing covers Main
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Main is recorded as the current activity both in AppMain and in the app-open manager,
		// whose fields are read by reflection.
		assertSame(main, AppMain.mainActivity);
		assertSame(main, ReflectionHelpers.getField(AppMain.appOpenManager, "currentActivity"));
		assertNotNull(ReflectionHelpers.getField(AppMain.appOpenManager, "loadCallback"));
		assertNull(main.getWindow().getDecorView().findViewWithTag(9394));
		assertNotNull(main.findViewById(R.id.homeMenu_num));
	}

	@Test
	public void downloadedPdfGoesToTheViewerAsContentUri() throws Exception {
		// Common keeps the first test's storage path; each test has its own
		Common.FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NWFB/";
		Main main = TestApp.home();
		// The file only has to exist under FOLDER_PATH's news folder before updateFromAsync runs;
		// an empty file is enough.
		File pdf = new File(Common.FOLDER_PATH + "news/fares.pdf");
		pdf.getParentFile().mkdirs();
		pdf.createNewFile();
		main.updateFromAsync(32, "", "", null, "fares.pdf");
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The URI keeps the path below the NWFB folder, news/fares.pdf, under the provider's nwfb
		// root.
		assertEquals("content://com.dranovel.provider/nwfb/news/fares.pdf", viewer.getData().toString());
		assertEquals("application/pdf", viewer.getType());
		// The read-grant flag lets the viewer open the content URI without storage permission of
		// its own.
		assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
}
