package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getPath() + File.separator, AppUtil.basePath);
		assertEquals("com.dranovel", AppUtil.packageName());
		Main main = TestApp.home();
		assertNotNull(main.findViewById(R.id.homeMenu_num));
	}

	@Test
	public void downloadedPdfGoesToTheViewerAsContentUri() throws Exception {
		// Common keeps the first test's storage path; each test has its own
		Common.FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NWFB/";
		Main main = TestApp.home();
		File pdf = new File(Common.FOLDER_PATH + "news/fares.pdf");
		pdf.getParentFile().mkdirs();
		pdf.createNewFile();
		main.updateFromAsync(32, "", "", null, "fares.pdf");
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("content://com.dranovel.provider/nwfb/news/fares.pdf", viewer.getData().toString());
		assertEquals("application/pdf", viewer.getType());
		assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
}
