/*
 * Drives the map canvas the way the activity and its screens do. A route's line and stops are fed
 * in through Main.updateFromAsync, a nearby map is opened from Home, and touches go straight to
 * MapCanvas.onTouchEvent as built MotionEvents. Drawing goes onto a bitmap-backed Canvas whose
 * Robolectric shadow records each draw, so marker positions can be compared with the line's path
 * points. The tile test runs a local HTTP server and a Worker, and it changes the static base URL
 * and storage folder. It restores both in finally so later tests see the old values.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dranovel.http.Worker;
import com.prirolor.android.map.MapLib.MapLib;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPath;

/** J05, J10, J14, J30: the map canvas, driven as Main and its views drive it. */
@RunWith(RobolectricTestRunner.class)
public class MapCanvasTest {

	/**
	 * Gives the tile test a fresh folder for downloaded tiles, deleted after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Main mainWithMap(int width, int height) {
		// get() without setup() creates the activity without running its lifecycle, so only the
		// canvas set on the next line exists. Laying the canvas out at width by height gives it a
		// size without a window.
		Main main = Robolectric.buildActivity(Main.class).get();
		main.mc = new MapCanvas(main);
		main.mc.layout(0, 0, width, height);
		return main;
	}

	private static void touch(MapCanvas mc, int action, long time, float x, float y) {
		// Builds a single-pointer event whose down and event times are equal, so the caller's time
		// alone orders taps, as the double-tap test needs. The event is recycled after dispatch
		// because obtain takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		mc.onTouchEvent(e);
		e.recycle();
	}

	private static void pinch(MapCanvas mc, float fromSpan, float toSpan) {
		// The first finger goes down where twoFingers later places pointer 0 (240 - span/2), so
		// the event stream stays consistent. Pointer index 1 is shifted into the action bits so
		// POINTER_DOWN and POINTER_UP name the second finger. For 400 to 100, the fingers start at
		// 40 and 440 and end at 190 and 290.
		touch(mc, MotionEvent.ACTION_DOWN, 0, 240 - fromSpan / 2, 400);
		mc.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fromSpan));
		mc.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, toSpan));
		mc.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), toSpan));
		touch(mc, MotionEvent.ACTION_UP, 100, 240 - toSpan / 2, 400);
	}

	private static MotionEvent twoFingers(int action, float span) {
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			coords[i] = new MotionEvent.PointerCoords();
			// The two pointers sit symmetrically about x 240 at y 400, so the span is exactly
			// their distance and the pinch centre stays fixed.
			coords[i].x = 240 + (i == 0 ? -span / 2 : span / 2);
			coords[i].y = 400;
		}
		// downTime is 0 and eventTime 50, with ids 0 and 1, metaState 0 and precision 1 on both
		// axes. Device, edge flags, source and flags are all zero.
		return MotionEvent.obtain(0, 50, action, 2, new int[] { 0, 1 }, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Three lat,lon points separated by ||, the form the route-line reply takes.
	 */
	private static final String LINE = "22.2819,114.1581||22.2801,114.1650||22.2700,114.1830||";
	/**
	 * A header, then stop records ended by |*| with fields split by ||. The three stops'
	 * coordinates repeat the line's points, so every marker belongs on a path vertex.
	 */
	private static final String STOPS = "Central||Happy Valley||TWO|**|"
			+ "1001||22.2819||114.1581||O||1||4.5||2.3||2.3||Central (Exchange Square)||P0101|*|"
			+ "1002||22.2801||114.1650||O||2||4.5||2.3||2.3||Admiralty||P0102|*|"
			+ "1003||22.2700||114.1830||O||3||4.5||2.3||2.3||Happy Valley||P0103|*|";

	/** Main started past the terms, on Home. */
	private Main home() {
		// commit() writes synchronously, so the stored agreement is in place before setup() runs
		// onCreate.
		RuntimeEnvironment.getApplication().getSharedPreferences("nwfb", 0).edit().putString("agreeTC", "Y").commit();
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Home, then route 1's stop list and line as the server would answer them, then its Map tab. */
	private Main routeMap() {
		Main main = home();
		main.reloadRouteInfoView("1", "1", "T", "7", "map", 0);
		// Stopping the two tasks the reload started leaves the replies fed below as the only data
		// the route view gets.
		main.routeInfoView.killBusStopRouteAsyncTask();
		main.routeInfoView.killBusStopsAsyncTask();
		main.updateFromAsync(Main.GET_BUSROUTELINE, LINE, "a.txt", null, "");
		main.updateFromAsync(Main.GET_BUS_STOP, STOPS, "a.txt", null, "1||1||T||7||||||||||true||false||||||||||||||||map||||||||||||||");
		main.findViewById(R.id.route_info_view_map_container).performClick();
		// Runs what the click posted to the main looper, so the map is shown before the test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Path drawnLine(Main main, StringBuilder drawn) {
		// The bitmap has the canvas's own sx by sy size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(main.mc.sx, main.mc.sy, Bitmap.Config.ARGB_8888));
		main.mc.draw(canvas);
		drawn.append(shadowOf(canvas).getDescription());
		// Exactly one path paint is expected, the route line; a second paint would mean another
		// path was drawn.
		assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
		return shadowOf(canvas).getDrawnPath(0);
	}

	@Test
	public void aRoutesStopsAreMarkersOnItsLine() {
		Main main = routeMap();
		assertEquals(3, main.mc.markercnt);
		StringBuilder drawn = new StringBuilder();
		List<ShadowPath.Point> line = shadowOf(drawnLine(main, drawn)).getPoints();
		assertEquals(3, line.size());
		// Each marker (24 x 32) stands with its foot on its stop: the line's point moved by MapLib's adjlon/adjlat.
		double dx = MapLib.absoluteX(114.17 + MapLib.adjlon(), main.mc.zoom) - MapLib.absoluteX(114.17, main.mc.zoom);
		double dy = MapLib.absoluteY(22.28 + MapLib.adjlat(), main.mc.zoom) - MapLib.absoluteY(22.28, main.mc.zoom);
		for (ShadowPath.Point p : line) {
			// A marker's image is placed 12 px left (half its width) and 32 px up (its height)
			// from its foot. For example, a point at (100, 200) with zero offset gives a marker at
			// (88, 168).
			assertTrue(drawn.toString(), drawn.toString().contains("drawable/marker_stop at (" + (int) (p.getX() + dx - 12) + "," + (int) (p.getY() + dy - 32) + ")"));
		}
	}

	@Test
	public void tappingAStopMarkerOpensItsPopUp() {
		Main main = routeMap();
		ShadowPath.Point admiralty = shadowOf(drawnLine(main, new StringBuilder())).getPoints().get(1);
		// Tapping 16 px above the path point hits the middle of the 32 px marker rather than the
		// edge at its foot.
		touch(main.mc, MotionEvent.ACTION_DOWN, 0, admiralty.getX(), admiralty.getY() - 16);
		touch(main.mc, MotionEvent.ACTION_UP, 50, admiralty.getX(), admiralty.getY() - 16);

		// markerfocus is the tapped marker, and markerMapper turns it into an index into
		// busStopItemList.
		assertEquals("Admiralty", main.busStopItemList[main.mc.markerMapper[main.mc.markerfocus]].getStopName());
		assertTrue(main.mapView.markerInfoContainer.getParent() == main.mapView.mainMapView);
		assertEquals("Admiralty", main.mapView.markerInfoTitle.getText().toString());
		assertEquals(View.VISIBLE, main.mapView.btn_eta.getVisibility());
		// The routes at the stop come back as action 8 into the pop-up's list.
		main.updateFromAsync(Main.GET_BUSTEOP_ROUTE_RouteInfo, "Admiralty||P0102|*|1||7||T||1||Central - Happy Valley||4.5||2.3||2.3||TWO||Central||Happy Valley||Day|*|", "a.txt", null, "");
		assertEquals(1, main.routeInfoView.routeInfoMarkerList.getAdapter().getCount());
	}

	@Test
	public void theNearbyMapAsksForStopsOnceSettledAndATappedStopForItsRoutes() {
		Main main = home();
		main.openNearBy();
		shadowOf(Looper.getMainLooper()).idle();
		// Right after opening, no stop request has started; 600 ms of looper time later it has.
		assertNull(main.nearByMapView.getNearByStopAsyncTask);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNotNull(main.nearByMapView.getNearByStopAsyncTask);

		// Two stop records of id and coordinates. Centring on stop 1002 then puts its marker at
		// the view centre, so a tap 16 px above centre lands on it.
		main.updateFromAsync(Main.GET_NEARBY_STOP, "1002||22.2801||114.1650|*|1003||22.2700||114.1830|*|", "a.txt", null, "");
		main.mc.setMapCenter(22.2801, 114.1650);
		touch(main.mc, MotionEvent.ACTION_DOWN, 0, main.mc.sx / 2, main.mc.sy / 2 - 16);
		touch(main.mc, MotionEvent.ACTION_UP, 50, main.mc.sx / 2, main.mc.sy / 2 - 16);
		assertEquals(1002, main.busStopItemList[main.mc.markerMapper[main.mc.markerfocus]].getStopId());
		// Tapping a nearby stop starts a request for the routes at that stop.
		assertNotNull(main.nearByMapView.getBusStopRouteAsyncTask);
		// The pop-up shows the routes at the stop as action 7 brings them.
		assertTrue(main.mapView.markerInfoContent.getChildAt(0) == main.mapView.listContainer);
		main.updateFromAsync(Main.GET_BUSTEOP_ROUTE_NearBy, "Admiralty||P0102|*|1||7||T||1||Central - Happy Valley||4.5||2.3||2.3||TWO||Central||Happy Valley||Day|*|", "a.txt", null, "");
		assertEquals("Admiralty", main.mapView.markerInfoTitle.getText().toString());
		assertTrue(main.mapView.listContainer.getChildAt(0) == main.nearByMapView.nearByMarkerList);
		assertEquals(1, main.nearByMapView.nearByMarkerList.getAdapter().getCount());
	}

	@Test
	public void doubleTapAndPinchZoomStopAtTheLimits() {
		MapCanvas mc = mainWithMap(480, 800).mc;
		// The zoom starts one below the limit, so the first double tap reaches MAXZOOM and the
		// second checks that it stays there.
		mc.zoom = MapCanvas.MAXZOOM - 1;
		for (int i = 0; i < 2; i++) {
			// Taps within a pair are 100 ms apart and the pairs are 1000 ms apart, so each pair
			// counts as one double tap and the pairs are not joined.
			long t = 1000 * (i + 1);
			touch(mc, MotionEvent.ACTION_DOWN, t, 240, 400);
			touch(mc, MotionEvent.ACTION_UP, t + 10, 240, 400);
			touch(mc, MotionEvent.ACTION_DOWN, t + 100, 240, 400);
			touch(mc, MotionEvent.ACTION_UP, t + 110, 240, 400);
		}
		assertEquals(MapCanvas.MAXZOOM, mc.zoom);

		// Pinching two fingers from 400 to 100 px apart is two levels out.
		pinch(mc, 400, 100);
		assertEquals(MapCanvas.MAXZOOM - 2, mc.zoom);
		for (int i = 0; i < 4; i++) {
			// Each of these pinches shrinks the span 40 times, and four of them end at MINZOOM,
			// not below it.
			pinch(mc, 400, 10);
		}
		assertEquals(MapCanvas.MINZOOM, mc.zoom);
	}

	/** How many of the process's descriptors are open on the file (as Linux lists them under /proc/self/fd). */
	private static int openDescriptors(File file) throws IOException {
		int n = 0;
		// Each entry in /proc/self/fd is a symbolic link to what that descriptor has open.
		// Comparing canonical paths stops a symlinked temp folder from hiding a match.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) n++;
			} catch (IOException e) {
				// closed while listed
			}
		}
		return n;
	}

	@Test
	public void aMissingTileIsFetchedOnceThenDrawn() throws Exception {
		// Both statics are saved here and put back in finally, since later tests read them.
		String oldBase = Main.BASEURL, oldFolder = Common.FOLDER_PATH;
		final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		Bitmap red = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xffff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port, which is read back with getAddress when BASEURL
		// is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api5/tile.php", exchange -> {
			// The syscode parameter is cut off, so each recorded query holds only the tile
			// coordinates.
			asked.add(exchange.getRequestURI().getQuery().replaceAll("&syscode=.*", ""));
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		Main main = mainWithMap(2, 2);
		try {
			Main.BASEURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/api5/";
			Common.FOLDER_PATH = folder.getRoot() + "/";
			// The Worker is built after BASEURL and FOLDER_PATH are set, so its downloads go to
			// this server and into this folder.
			main.rworker = new Worker(main);
			MapCanvas mc = main.mc;
			// The centre of tile (13400, 7150) at zoom 14: the 2 px view needs that tile alone.
			mc.zoom = 14;
			// Half a tile past 13400 and 7150 puts the view's centre inside that tile, clear of
			// its edges.
			mc.currentlon = MapLib.absoluteX2Lon(13400.5, 14);
			mc.currentlat = MapLib.absoluteY2Lat(7150.5, 14);
			String name = "map/14/13400_7150.dat";

			Canvas canvas = new Canvas(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
			mc.draw(canvas);
			// The second draw, while the download is still pending, must not queue the tile again,
			// and nothing is drawn until the file exists.
			mc.draw(canvas);
			assertEquals(1, Collections.frequency(main.mapTileDownloadItem, name));
			assertFalse(shadowOf(canvas).getDescription().contains("Bitmap at"));

			// Polls up to 200 times at 50 ms, about 10 s, idling the main looper so the Worker's
			// result reaches the activity and the tile leaves the download list.
			for (int i = 0; i < 200 && main.mapTileDownloadItem.contains(name); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(new File(folder.getRoot(), name).exists());
			canvas = new Canvas(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
			mc.draw(canvas);
			// The 256 px tile is centred on view pixel 1, so its left edge is at 1 - 128 = -127.
			assertTrue(shadowOf(canvas).getDescription().contains("Bitmap at (-127.0,"));
			// the tile was read from its file, and the file is closed again
			assertEquals(0, openDescriptors(new File(folder.getRoot(), name)));
			mc.draw(canvas);
			// After a further draw, the server has still seen just one request, for this tile
			// alone.
			assertEquals(Collections.singletonList("x=13400&y=7150&z=14"), asked);
		} finally {
			// Stops the worker and the server whether or not an assertion failed, then puts the
			// statics back.
			main.rworker.stop();
			server.stop(0);
			Main.BASEURL = oldBase;
			Common.FOLDER_PATH = oldFolder;
		}
	}
}
