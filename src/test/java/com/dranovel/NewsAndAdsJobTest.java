/*
 * Opens the news, notice PDF, marquee and ad features from Home against the server, and checks
 * what reaches the screen or the system. PDF items are downloaded under Common.FOLDER_PATH and
 * handed to a viewer through a FileProvider content URI, which assertViewerGot checks. One test
 * instead serves a truncated reply through a local socket to see the partial file dropped. Work
 * that the Worker posts with delays needs the main looper's clock advanced, which waitRunning does
 * between polls.
 */
package com.dranovel;

import static com.dranovel.ServerApp.click;
import static com.dranovel.ServerApp.column;
import static com.dranovel.ServerApp.row;
import static com.dranovel.ServerApp.tap;
import static com.dranovel.ServerApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dranovel.server.StubServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J22-J25: news list and items, notice PDFs, the headline marquee and the ad banners, from Home with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndAdsJobTest {

	@Before
	public void setUp() {
		// Common and FileProvider keep the first test's storage path; each test has its own.
		Common.FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NWFB/";
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	/** The PDF viewer the app asked for: the file under NWFB/folder handed over as a content URI. */
	private static void assertViewerGot(Main main, String folderAndName) {
		// Polls until an activity start has been recorded, then takes it off the queue.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// Spaces in the file name appear as %20 in the URI.
		assertEquals("content://com.dranovel.provider/nwfb/" + folderAndName.replace(" ", "%20"), viewer.getData().toString());
		// A non-empty file confirms the download was kept, not only that the intent was sent.
		assertTrue(new File(Common.FOLDER_PATH + folderAndName).length() > 0);
	}

	/** Waits while the main looper's clock runs on, for the Worker's delayed messages. */
	private static void waitRunning(BooleanSupplier condition) {
		waitFor(() -> {
			// Each poll advances the clock 300 ms so delayed messages come due; waitFor alone
			// would not move time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return condition.getAsBoolean();
		});
	}

	@Test
	public void newsListShowsAnHtmlItemAndHandsAPdfItemToAViewer() {
		Main main = ServerApp.home();
		click(main, R.id.homeMenu_news);
		ListView list = main.newsView.myCustomList;
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("Route 11 starts service", "Summer timetable", "Overnight route N1 extended"), column(list, R.id.news_item_title));
		assertEquals(Arrays.asList("2024-05-03", "2024-04-20", "2024-04-02"), column(list, R.id.news_item_desc));

		tap(row(list, 0));
		assertEquals(View.VISIBLE, main.newsView.htmlView.getVisibility());
		// The item's HTML is loaded as data into the WebView and read back from its shadow.
		assertEquals("<p>Route 11 runs from Harbour Pier to Racecourse.</p>", shadowOf(main.newsView.news_content).getLastLoadDataWithBaseURL().data);
		// Back leaves the HTML view for the list.
		TestApp.back(main);
		assertTrue(list.isShown());

		tap(row(list, 1));
		// Row 1 is a PDF item, so it goes to the viewer instead of the HTML view.
		assertViewerGot(main, "news/summer 2024.pdf");
	}

	@Test
	public void aNewsListOfOneItemIsShown() {
		Main main = ServerApp.home();
		List<String[]> news = ReflectionHelpers.getStaticField(StubServer.class, "news");
		// The server's static list is replaced by a one-item view of itself. The full list is put
		// back in finally so other tests see every item.
		ReflectionHelpers.setStaticField(StubServer.class, "news", news.subList(0, 1));
		try {
			click(main, R.id.homeMenu_news);
			ListView list = main.newsView.myCustomList;
			waitFor(() -> list.getAdapter() != null);
			assertEquals(Arrays.asList("Route 11 starts service"), column(list, R.id.news_item_title));
		} finally {
			ReflectionHelpers.setStaticField(StubServer.class, "news", news);
		}
	}

	@Test
	public void aRoutesNoticePdfIsDownloadedAndHandedToAViewer() {
		Main main = ServerApp.route("A1", 0);
		waitFor(() -> main.noticeSpecialPopupViewOn);
		View notice = main.noticeSpecialPopupView.getView().findViewById(R.id.bus_stop_notice_list_item_name);
		assertEquals("Airport route service enhanced", ((TextView) notice).getText().toString());
		// The tap goes to the row that holds the title.
		tap((View) notice.getParent());
		assertViewerGot(main, "notice/n0003.pdf");
	}

	@Test
	public void aNoticePdfCutShortIsNeitherKeptNorHandedToAViewer() throws Exception {
		Main main = ServerApp.route("A1", 0);
		waitFor(() -> main.noticeSpecialPopupViewOn);
		View notice = main.noticeSpecialPopupView.getView().findViewById(R.id.bus_stop_notice_list_item_name);
		// The PDF host, reached as the HTTP proxy, sends part of the file and drops the connection.
		ServerSocket host = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread answer = new Thread(() -> {
			// Closing the server socket makes accept throw. The exception is swallowed, the loop
			// then sees isClosed and ends, and join can return.
			while (!host.isClosed()) {
				try (Socket c = host.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(c.getInputStream()));
					// Reads and discards the request headers up to the blank line that ends them.
					for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
					}
					// The header promises a chunk of hex 1000, that is 4096 bytes, but only the
					// PDF header line follows. try-with-resources then closes the socket, so the
					// body ends early.
					c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n%PDF-1.4\n".getBytes("US-ASCII"));
				} catch (IOException e) {
				}
			}
		});
		answer.start();
		String proxyPort = System.getProperty("http.proxyPort");
		// Only the proxy port is switched to this socket, and it is restored in finally.
		System.setProperty("http.proxyPort", String.valueOf(host.getLocalPort()));
		try {
			tap((View) notice.getParent());
			// The app reports the missing PDF in a toast, and the test waits for that text.
			waitFor(() -> Language.GENERAL_NO_PDF[1].equals(ShadowToast.getTextOfLatestToast()));
			// Neither a partial file nor a viewer launch is left behind.
			assertFalse(new File(Common.FOLDER_PATH + "notice/n0003.pdf").exists());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
			host.close();
			answer.join();
		}
	}

	@Test
	public void homeMarqueeShowsTheThreeLatestHeadlines() {
		Main main = ServerApp.home();
		TextView marquee = (TextView) main.findViewById(R.id.home_marquee);
		// The marquee text arrives through a delayed message, so the clock has to run.
		waitRunning(() -> marquee.getText().length() > 0);
		// The three headlines are joined by four spaces, in the news list's order.
		assertEquals("Route 11 starts service    Summer timetable    Overnight route N1 extended", marquee.getText().toString());
		click(main, R.id.home_marquee);
		assertTrue(main.newsView.getView().isShown());
	}

	@Test
	public void adBannersOfThePointToPointAndRouteSearchScreensOpenTheirLinks() {
		Main main = ServerApp.home();
		// Waits until the stored advdata1 preference has been filled, with the clock running.
		waitRunning(() -> !TestApp.prefs().getString("advdata1", "").isEmpty());
		click(main, R.id.homeMenu_p2p);
		waitFor(() -> new File(Common.FOLDER_PATH + "adv/adv_p2p_1.dat").length() > 0);
		// The ad file exists before the screen is idled, so the banner has loaded it before the
		// click.
		TestApp.idle();
		main.pointHome.ad.performClick();
		// Each banner opens its own link through an activity started from Main.
		assertEquals("http://www.tour-portal.example/en/offers.html", shadowOf(main).getNextStartedActivity().getDataString());
		TestApp.back(main);

		click(main, R.id.homeMenu_num);
		waitFor(() -> new File(Common.FOLDER_PATH + "adv/adv_route_1.dat").length() > 0);
		TestApp.idle();
		main.searchBusByNumView.ad.performClick();
		assertEquals("http://www.heritage-tour.example/en/walks.html", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
