/*
 * onDraw turns currentlat/currentlon and zoom into MapLib absolute pixel coordinates. It draws
 * tiles and route lines on a canvas scaled and turned about the centre, then draws markers, the
 * GPS position and overlays through toScreen. Touches pan through moveMap, and a pinch or double
 * tap ends in setZoom, which re-places the stored absolute coordinates through updateZoomRatio. A
 * tap selects a marker and opens Main's pop-up. Markers, route points and zoom are shared state
 * written by other screens. Columns 2 and 3 of markerpoint hold good values only for the zoom in
 * absZoom. A 50 ms handler loop animates compass turns and the routes list.
 */
package com.dranovel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.prirolor.android.map.MapLib.MapLib;

import java.util.HashMap;

/**
 * The map that every map screen shows in MapView's frame: tiles around currentlat/currentlon at
 * zoom, the route lines, the stop markers and the GPS position. It pans, zooms by pinch and double
 * tap, and opens the marker pop-up when a stop marker is tapped.
 *
 * Map tiles follow MapLib's grid: at zoom z, tile x covers absoluteX from x * MAP_TILE_SIZE to
 * (x + 1) * MAP_TILE_SIZE (x = 0 at longitude -180), tile y the same for absoluteY (y = 0 at the
 * north edge). A tile is kept in Common.FOLDER_PATH + "map/<z>/<x>_<y>.dat". A missing one is
 * fetched by the Worker ("M" job) from
 *     Main.BASEURL + "tile.php?x=<x>&y=<y>&z=<z>"
 * (HttpAsync adds "&syscode=..."): any image BitmapFactory decodes, drawn MAP_TILE_SIZE pixels square.
 */
public class MapCanvas extends View {

	/**
	 * Zoom bounds used by setZoom's clamp and by the pinch-scale limits in onTouchEvent.
	 */
	public static int MINZOOM = 11;
	public static int MAXZOOM = 18;

	// rows of markerpoint, and decoded tiles kept in memory
	static final int MAX_MARKER = 500;
	static final int MAX_TILE_CACHE = 40;

	/**
	 * The owning screen. Its GPS fields, stop list, worker and views are read and driven directly
	 * from here.
	 */
	Main context;

	public boolean alwaysCenterSelf, compassOn, compassmoving, keyhold, pointerhold, multiTouchZooming, zooming_in, zooming_out,
			startMapMoveAnimation, getDirection, gpsFirstFixed, invalidateNeeded, locAjusted, reDrawView, redraw, showCenter,
			showNearByRouteList, showSetPoint, showingMapView;
	public double currentlat = 22.280242, currentlon = 114.184402, markerFitLat, markerFitLon, rotateAngle, rotateAngleRadians,
			currentRotateAngle, currentCompassRotateAngle;
	public int zoom = 16, markerfocus = -1, tmarkerfocus = -1, markercnt, markerChosen = -1, targetMarkerIndex, routeCount, nearByRouteCount,
			viewMode = -1, markerFitZoom, diffCompasssAngle, showMySelfY, showNearByRouteListYHeight, zoomFade, sx, sy;
	/**
	 * markerMapper[i] is the index of marker i in context.busStopItemList. markerBitmap, tap and
	 * the pop-up all look up the stop through it.
	 */
	public int[] markerMapper;
	/**
	 * Each row holds longitude in column 0 and latitude in column 1, with their absolute x/y at
	 * the current zoom in columns 2 and 3. Only the first markercnt rows are used.
	 */
	public double[][] markerpoint = new double[MAX_MARKER][4];
	public String[][] nearByRoute;
	public RouteTrackPoints[] routeTrackPointsArray;
	public String markerfocusstr = "";
	public Bitmap markerFrom, markerTo, markerO, set;

	/**
	 * Keyed by the tile's relative file name, which includes the zoom, so tiles of different zooms
	 * never collide. Every access holds its lock.
	 */
	private HashMap<String, Bitmap> tileCache = new HashMap<String, Bitmap>();
	/**
	 * Built on the constructor's thread, so both the redraw loop and the delayed nearby-stop
	 * request run on that thread's looper.
	 */
	private Handler redrawHandler = new Handler();
	private boolean redrawLoopOn = false;
	private boolean bottomListAnimating = false;
	/**
	 * The zoom the markers and route lines were last placed for, the metres one pixel spans at the
	 * centre, and the scale of a pinch in progress.
	 */
	private int absZoom = -1;
	private double distRadio = 1;
	private float zoomScale = 1;
	/**
	 * Touch state: the finger spacing when the pinch started, the down point for slop checks, the
	 * last point panned from, and the last tap for double-tap detection.
	 */
	private float pinchDist, downX, downY, lastX, lastY, lastTapX, lastTapY;
	private boolean moved = false;
	private long lastTapTime = 0;
	private Paint paint = new Paint();

	public MapCanvas(Main context) {
		super(context);
		this.context = context;
		markerO = BitmapFactory.decodeResource(getResources(), R.drawable.marker_stop);
		// the display's size until the first layout, so a fit made before the map is shown is right
		sx = getResources().getDisplayMetrics().widthPixels;
		sy = getResources().getDisplayMetrics().heightPixels;
		paint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sx = w;
		sy = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// If absZoom differs from zoom, the stored absolute coordinates belong to an older zoom,
		// and drawing them would put markers and lines in the wrong place.
		if (absZoom != zoom) {
			updateZoomRatio();
		}
		// Everything is drawn relative to this absolute centre, which lands at (sx/2, sy/2).
		double cx = MapLib.absoluteX(currentlon, zoom);
		double cy = MapLib.absoluteY(currentlat, zoom);

		// The grey shows through wherever a tile is not loaded yet.
		canvas.drawColor(Color.rgb(224, 224, 224));

		// Tiles and route lines turn with the map and grow with a pinch; markers stay upright.
		canvas.save();
		canvas.scale(zoomScale, zoomScale, sx / 2, sy / 2);
		canvas.rotate((float) rotateAngle, sx / 2, sy / 2);
		drawTiles(canvas, cx, cy);
		drawRouteLines(canvas, cx, cy);
		canvas.restore();

		// Markers go through toScreen instead of the canvas transform. Each bitmap is placed at
		// the turned, scaled point but drawn unturned, with the point at its bottom centre.
		for (int i = 0; i < markercnt; i++) {
			Bitmap b = markerBitmap(i);
			float[] p = toScreen(markerpoint[i][2], markerpoint[i][3], cx, cy);
			if (i == markerfocus || i == markerChosen) {
				paint.setStyle(Paint.Style.FILL);
				// The highlight circle is centred half a marker height above the point and has a
				// radius of 0.7 marker heights.
				paint.setColor(Color.argb(128, 255, 108, 180));
				canvas.drawCircle(p[0], p[1] - b.getHeight() / 2, b.getHeight() * 0.7f, paint);
			}
			canvas.drawBitmap(b, p[0] - b.getWidth() / 2, p[1] - b.getHeight(), null);
		}

		if (context.validGPS) {
			// The GPS fix is shifted by adjlon/adjlat before projection, the same offset tap
			// applies when it centres on the fix.
			float[] self = toScreen(MapLib.absoluteX(context.gpslon + MapLib.adjlon(), zoom),
					MapLib.absoluteY(context.gpslat + MapLib.adjlat(), zoom), cx, cy);
			if (getDirection) {
				// direction mode: a line from the GPS position to the chosen stop, with its distance
				float[] target = toScreen(markerpoint[targetMarkerIndex][2], markerpoint[targetMarkerIndex][3], cx, cy);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth((float) (3 * Main.screenAdjust));
				paint.setColor(Color.rgb(255, 108, 180));
				canvas.drawLine(self[0], self[1], target[0], target[1], paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				paint.setTextSize((float) (14 * Main.screenAdjust));
				// The distance label sits at the line's midpoint. calculateDistance takes
				// longitude before latitude, which matches markerpoint's column order, and the
				// result is cut to a whole number.
				canvas.drawText((int) MapLib.calculateDistance(markerpoint[targetMarkerIndex][0], markerpoint[targetMarkerIndex][1],
						context.gpslon + MapLib.adjlon(), context.gpslat + MapLib.adjlat()) + " " + Language.GENERAL_METER[Main.CURRENT_LANGUAGE],
						(self[0] + target[0]) / 2, (self[1] + target[1]) / 2, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(48, 0, 85, 184));
			// The radius in pixels is the accuracy in metres divided by metres per pixel, then
			// grown by any pinch in progress. For example, 30 m accuracy at distRadio 2 with no
			// pinch gives 15 px.
			canvas.drawCircle(self[0], self[1], (float) (context.gpsAccuracy / distRadio * zoomScale), paint);
			paint.setColor(Color.rgb(0, 85, 184));
			canvas.drawCircle(self[0], self[1], (float) (6 * Main.screenAdjust), paint);

			// selfButton also sets the paint's text size to 14 * screenAdjust, and the label drawn
			// below relies on that size.
			RectF button = selfButton();
			paint.setColor(Color.argb(200, 128, 76, 148));
			canvas.drawRect(button, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE], button.left + (float) (8 * Main.screenAdjust),
					button.bottom - (float) (9 * Main.screenAdjust), paint);
		}

		if (showCenter) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.rgb(128, 76, 148));
			float arm = (float) (8 * Main.screenAdjust);
			canvas.drawLine(sx / 2 - arm, sy / 2, sx / 2 + arm, sy / 2, paint);
			canvas.drawLine(sx / 2, sy / 2 - arm, sx / 2, sy / 2 + arm, paint);
		}
		if (showSetPoint) {
			canvas.drawBitmap(set, sx / 2 - set.getWidth() / 2, sy / 2 - set.getHeight(), null);
		}
		// Cleared once a frame has been drawn. The methods here set it to true before they call
		// invalidate.
		reDrawView = false;
	}

	private void drawTiles(Canvas canvas, double cx, double cy) {
		int size = MapLib.MAP_TILE_SIZE;
		// Half the screen diagonal, so the corners stay covered while the map is turned or shrunk.
		double r = Math.sqrt(sx * sx + sy * sy) / 2 / Math.min(zoomScale, 1);
		int max = 1 << zoom;
		// Covers every tile column that touches cx - r to cx + r, kept within 0 to 2^zoom - 1. For
		// example, a 1080 x 1920 view gives r of about 1101, which becomes about 2203 while a
		// pinch has shrunk the map to half.
		for (int x = Math.max((int) Math.floor((cx - r) / size), 0); x <= (int) Math.floor((cx + r) / size) && x < max; x++) {
			for (int y = Math.max((int) Math.floor((cy - r) / size), 0); y <= (int) Math.floor((cy + r) / size) && y < max; y++) {
				Bitmap tile = getTile(x, y);
				if (tile != null) {
					// Tiles are placed without turn or scale, because the canvas transform set in
					// onDraw applies both.
					float left = (float) (x * size - cx + sx / 2);
					float top = (float) (y * size - cy + sy / 2);
					canvas.drawBitmap(tile, null, new RectF(left, top, left + size, top + size), null);
				}
			}
		}
	}

	/**
	 * A tile on disk is decoded once and kept. A missing one is queued for the Worker once (while
	 * its name is in mapTileDownloadItem, which HttpHandler clears after the download) and drawn on
	 * the redraw that follows (updateFromAsync case 6). A file still being downloaded is not read.
	 */
	private Bitmap getTile(int x, int y) {
		// The same relative path serves as the cache key, the pending-download marker and the file
		// name under Common.FOLDER_PATH.
		String name = "map/" + zoom + "/" + x + "_" + y + ".dat";
		Bitmap tile;
		synchronized (tileCache) {
			tile = tileCache.get(name);
		}
		if (tile == null && !context.mapTileDownloadItem.contains(name)) {
			if (Common.IsFileExist(name)) {
				tile = Common.ConvertBitmap(name);
				if (tile != null) {
					synchronized (tileCache) {
						// A full cache is emptied whole. Tiles still in view are decoded again
						// from disk on the next draws.
						if (tileCache.size() >= MAX_TILE_CACHE) {
							tileCache.clear();
						}
						tileCache.put(name, tile);
					}
				}
			} else if (context.mapTileDownloadItem.size() < context.mapTileDownloadThreadCount
					&& context.rworker.addjob(Main.BASEURL + "tile.php?x=" + x + "&y=" + y + "&z=" + zoom, name, "M")) {
				// A download is queued only while fewer are pending than
				// mapTileDownloadThreadCount. The name is marked pending only if the worker
				// accepted the job, so otherwise a later draw tries again.
				context.mapTileDownloadItem.add(name);
			}
		}
		// Null while the tile is missing or pending, and drawTiles then leaves the background
		// showing.
		return tile;
	}

	private void drawRouteLines(Canvas canvas, double cx, double cy) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth((float) (5 * Main.screenAdjust));
		for (int g = 0; g < routeCount; g++) {
			// a line not yet answered by the server is null
			if (routeTrackPointsArray[g] != null) {
				// Route points use markerpoint's column layout: longitude, latitude, then the
				// absolute x/y set by updateZoomRatio.
				double[][] points = routeTrackPointsArray[g].getTrackPointArray();
				Path path = new Path();
				for (int i = 0; i < routeTrackPointsArray[g].getCount(); i++) {
					// Unturned screen position, as for tiles, because the canvas applies the turn
					// and the scale.
					float x = (float) (points[i][2] - cx + sx / 2);
					float y = (float) (points[i][3] - cy + sy / 2);
					if (i == 0) {
						path.moveTo(x, y);
					} else {
						path.lineTo(x, y);
					}
				}
				// the second route of an interchange journey in another colour
				paint.setColor(g == 0 ? Color.argb(176, 128, 76, 148) : Color.argb(176, 0, 136, 204));
				canvas.drawPath(path, paint);
			}
		}
	}

	/**
	 * The start and end points of a journey (PS, PE) have their own markers.
	 */
	private Bitmap markerBitmap(int i) {
		String stopType = context.busStopItemList[markerMapper[i]].getStopType();
		if (stopType.equals("PS")) {
			return markerFrom;
		} else if (stopType.equals("PE")) {
			return markerTo;
		}
		return markerO;
	}

	/**
	 * Screen position of an absolute map point, after the map's turn and a pinch in progress.
	 */
	private float[] toScreen(double absX, double absY, double cx, double cy) {
		// The offset from the centre is scaled by the pinch and then turned by rotateAngleRadians.
		// For example, with no pinch and 90 degrees, a point 100 px right of centre lands 100 px
		// below it.
		double dx = (absX - cx) * zoomScale;
		double dy = (absY - cy) * zoomScale;
		double cos = Math.cos(rotateAngleRadians);
		double sin = Math.sin(rotateAngleRadians);
		return new float[] { (float) (sx / 2 + dx * cos - dy * sin), (float) (sy / 2 + dx * sin + dy * cos) };
	}

	/**
	 * The current location button, at the top right below whatever header covers the top of the map
	 * (showMySelfY).
	 */
	private RectF selfButton() {
		paint.setTextSize((float) (14 * Main.screenAdjust));
		float w = paint.measureText(Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE]) + (float) (16 * Main.screenAdjust);
		float top = showMySelfY + (float) (8 * Main.screenAdjust);
		return new RectF(sx - w - (float) (8 * Main.screenAdjust), top, sx - (float) (8 * Main.screenAdjust),
				top + (float) (28 * Main.screenAdjust));
	}

	/**
	 * The marker under a screen point, the top one (drawn last) first; -1 for none.
	 */
	private int findMarker(float x, float y) {
		double cx = MapLib.absoluteX(currentlon, zoom);
		double cy = MapLib.absoluteY(currentlat, zoom);
		for (int i = markercnt - 1; i >= 0; i--) {
			Bitmap b = markerBitmap(i);
			float[] p = toScreen(markerpoint[i][2], markerpoint[i][3], cx, cy);
			// The hit box is the marker bitmap's rectangle exactly as onDraw places it, with the
			// bottom centre on the point.
			if (x >= p[0] - b.getWidth() / 2 && x <= p[0] + b.getWidth() / 2 && y >= p[1] - b.getHeight() && y <= p[1]) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touch slop in pixels: any movement smaller than this still counts as a tap.
		int slop = ViewConfiguration.get(context).getScaledTouchSlop();
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pointerhold = true;
			moved = false;
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			// The marker under the finger is remembered on the down event, and tap uses it on the
			// up event even if the finger drifted within the slop.
			tmarkerfocus = findMarker(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (e.getPointerCount() == 2) {
				multiTouchZooming = true;
				// Marking the gesture as moved stops its end from counting as a tap.
				moved = true;
				// The starting finger spacing; the pinch scale is the current spacing divided by
				// it.
				pinchDist = spacing(e);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (multiTouchZooming) {
				// the scale is held to what the zoom limits allow
				zoomScale = spacing(e) / pinchDist;
				// For example, at zoom 16 the scale stays between 2^-5 = 1/32 and 2^2 = 4, so
				// rounding on release cannot leave the range 11 to 18.
				zoomScale = Math.max(zoomScale, (float) Math.pow(2, MINZOOM - zoom));
				zoomScale = Math.min(zoomScale, (float) Math.pow(2, MAXZOOM - zoom));
				invalidate();
			} else if (moved || Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) {
				moved = true;
				moveMap(e.getX() - lastX, e.getY() - lastY);
				lastX = e.getX();
				lastY = e.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (multiTouchZooming) {
				multiTouchZooming = false;
				// The pinch is rounded to whole zoom levels. A scale of 2.6 gives log2 of about
				// 1.38, so one level in; 0.3 gives about -1.74, so two levels out. setZoom then
				// resets zoomScale to 1.
				setZoom(zoom + (int) Math.round(Math.log(zoomScale) / Math.log(2)));
				// the finger left on the screen goes on panning
				int rest = e.getActionIndex() == 0 ? 1 : 0;
				lastX = e.getX(rest);
				lastY = e.getY(rest);
			}
			break;
		case MotionEvent.ACTION_UP:
			pointerhold = false;
			if (!moved) {
				if (e.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()
						&& Math.abs(e.getX() - lastTapX) < slop * 2 && Math.abs(e.getY() - lastTapY) < slop * 2) {
					// double tap: the tapped point comes to the centre, one zoom level closer
					lastTapTime = 0;
					moveMap(sx / 2 - e.getX(), sy / 2 - e.getY());
					setZoom(zoom + 1);
				} else {
					// A single tap is handled at once and also stored, so a second tap close to it
					// in time and place zooms instead.
					lastTapTime = e.getEventTime();
					lastTapX = e.getX();
					lastTapY = e.getY();
					tap(e.getX(), e.getY());
				}
			}
			// distRadio depends on currentlat, so it is worked out again whenever a finger lifts.
			findDistRadio();
			break;
		case MotionEvent.ACTION_CANCEL:
			pointerhold = false;
			multiTouchZooming = false;
			// A cancelled pinch drops its scale and leaves zoom unchanged.
			zoomScale = 1;
			invalidate();
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private float spacing(MotionEvent e) {
		// Distance in pixels between the first two pointers.
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Moves the map with the finger by dx, dy screen pixels. The move is turned back by the map's
	 * rotation before it shifts the centre. A moved map no longer follows the GPS position, and a
	 * nearby map asks for the stops around its new centre.
	 */
	private void moveMap(float dx, float dy) {
		double cos = Math.cos(rotateAngleRadians);
		double sin = Math.sin(rotateAngleRadians);
		// The finger's screen delta is turned back by the map's angle and divided by the pinch
		// scale to give map pixels. The centre moves the opposite way to the finger.
		double cx = MapLib.absoluteX(currentlon, zoom) - (dx * cos + dy * sin) / zoomScale;
		double cy = MapLib.absoluteY(currentlat, zoom) - (-dx * sin + dy * cos) / zoomScale;
		// absoluteX2Lon and absoluteY2Lat take tile units, hence the division by MAP_TILE_SIZE.
		currentlon = MapLib.absoluteX2Lon(cx / MapLib.MAP_TILE_SIZE, zoom);
		currentlat = MapLib.absoluteY2Lat(cy / MapLib.MAP_TILE_SIZE, zoom);
		alwaysCenterSelf = false;
		locAjusted = true;
		invalidate();
		if (viewMode == 0) {
			loadNearByStop();
		}
	}

	private void setZoom(int newZoom) {
		// Clamped to MINZOOM..MAXZOOM, so, for example, a double tap at 18 stays at 18.
		zoom = Math.min(Math.max(newZoom, MINZOOM), MAXZOOM);
		updateZoomRatio();
		findDistRadio();
		reDrawView = true;
		invalidate();
	}

	private void tap(float x, float y) {
		// The location button takes priority over any marker under it. It exists only while there
		// is a valid fix, as in onDraw.
		if (context.validGPS && selfButton().contains(x, y)) {
			alwaysCenterSelf = true;
			setMapCenter(context.gpslat + MapLib.adjlat(), context.gpslon + MapLib.adjlon());
			findDistRadio();
		} else if (tmarkerfocus != -1 && viewMode >= 0 && viewMode <= 2) {
			// Only stops have a pop-up, not the start and end points of a journey.
			String stopType = context.busStopItemList[markerMapper[tmarkerfocus]].getStopType();
			if (!stopType.equals("PS") && !stopType.equals("PE")) {
				// Making the touched marker the focused one draws its highlight and pauses
				// nearby-stop loading.
				markerfocus = tmarkerfocus;
				showMarkerInfoContainer();
			}
		}
	}

	/**
	 * Opens the pop-up of the stop at markerfocus. On the nearby map (viewMode 0) it lists the routes
	 * at the stop (action 7 fills the list and the title); on a route's map the list, ETA, notice and
	 * reminder buttons serve that route's stop, and action 8 loads the routes at the stop for the list
	 * button.
	 */
	public void showMarkerInfoContainer() {
		BusStop stop = context.busStopItemList[markerMapper[markerfocus]];
		markerfocusstr = stop.getStopName();
		context.mapView.selectedStopId = stop.getStopId();
		// Sets the pop-up's size and place. For example, a 1080 x 1920 view gives 972 x 1280 at
		// left 54 and top 640, so the pop-up sits on the bottom edge.
		int width = sx * 9 / 10;
		int height = sy * 2 / 3;
		if (viewMode == 0) {
			context.mapView.addMarkerInfoContainer(width, height, (sx - width) / 2, sy - height, false, true, true, false, true, true,
					false, false);
			context.nearByMapView.getBusStopRoute(stop.getStopId());
		} else {
			// The route pop-up's ETA and notice flags are reset for this stop.
			context.routeInfoView.etaLoaded = false;
			context.routeInfoView.noticeLoaded = false;
			context.mapView.addMarkerInfoContainer(width, height, (sx - width) / 2, sy - height, true, true, true, true, true, true,
					true, true);
			context.mapView.markerInfoTitle.setText(stop.getStopName());
			context.routeInfoView.getBusStopRoute(stop.getStopId());
		}
		// The pop-up opens on its list area, so a photo shown last time is not left in its place.
		context.mapView.addMarkerInfoContent(context.mapView.getListContainer());
		context.mapView.showMarkerInfo();
		reDrawView = true;
		invalidate();
	}

	public void setMapCenter(double lat, double lon) {
		currentlat = lat;
		currentlon = lon;
		reDrawView = true;
		invalidate();
		if (viewMode == 0) {
			loadNearByStop();
		}
	}

	/**
	 * Nearby stops are asked for once the nearby map has stayed put for half a second, and not while
	 * a stop's pop-up is open (the answer clears the focus).
	 */
	private void loadNearByStop() {
		redrawHandler.removeCallbacks(nearByStopLoader);
		redrawHandler.postDelayed(nearByStopLoader, 500);
	}

	private Runnable nearByStopLoader = new Runnable() {
		public void run() {
			if (viewMode == 0 && markerfocus == -1) {
				context.nearByMapView.getNearByStop(currentlat, currentlon);
			}
		}
	};

	/**
	 * The metres one screen pixel spans at the map centre (for the GPS accuracy circle).
	 */
	public void findDistRadio() {
		// Finds the longitude one tile east of the centre at the same latitude. That tile's width
		// in metres divided by its width in pixels gives metres per pixel.
		double lon = MapLib.absoluteX2Lon(MapLib.absoluteX(currentlon, zoom) / MapLib.MAP_TILE_SIZE + 1, zoom);
		distRadio = MapLib.calculateDistance(currentlon, currentlat, lon, currentlat) / MapLib.MAP_TILE_SIZE;
	}

	public void calculateMarkerAbs() {
		for (int i = 0; i < markercnt; i++) {
			// Columns 2 and 3 are rewritten for the current zoom from the longitude and latitude
			// stored in columns 0 and 1.
			markerpoint[i][2] = MapLib.absoluteX(markerpoint[i][0], zoom);
			markerpoint[i][3] = MapLib.absoluteY(markerpoint[i][1], zoom);
		}
	}

	/**
	 * Places the markers and route lines for the current zoom and ends a pinch's scale. onDraw calls
	 * it too when the zoom was changed without it.
	 */
	public void updateZoomRatio() {
		calculateMarkerAbs();
		for (int g = 0; g < routeCount; g++) {
			if (routeTrackPointsArray[g] != null) {
				double[][] points = routeTrackPointsArray[g].getTrackPointArray();
				for (int i = 0; i < routeTrackPointsArray[g].getCount(); i++) {
					points[i][2] = MapLib.absoluteX(points[i][0], zoom);
					points[i][3] = MapLib.absoluteY(points[i][1], zoom);
				}
			}
		}
		zoomScale = 1;
		// Recording the zoom stops onDraw from repeating this work on every frame.
		absZoom = zoom;
	}

	/**
	 * Direction mode (the pop-up's direction button has set the target and the zoom): the title
	 * shows, and the map draws the way from the GPS position to the target stop.
	 */
	public void startGetDirection() {
		getDirection = true;
		context.mapView.title.setVisibility(View.VISIBLE);
		reDrawView = true;
		invalidate();
	}

	/**
	 * The nearby routes list grows from showNearByRouteListYHeight to three quarters of the map below
	 * the header, a step on each turn of the redraw loop.
	 */
	public void startBottomListAnimation() {
		bottomListAnimating = true;
		context.mapView.bottomList.setVisibility(View.VISIBLE);
	}

	/**
	 * A fresh nearby map: no stops, route lines, focus, open list or turn from the last map.
	 */
	public void resetNearByMApViewParam() {
		markercnt = 0;
		markerfocus = -1;
		tmarkerfocus = -1;
		markerfocusstr = "";
		routeCount = 0;
		nearByRouteCount = 0;
		showNearByRouteList = false;
		showNearByRouteListYHeight = 0;
		rotateAngle = 0;
		rotateAngleRadians = 0;
	}

	/**
	 * Drops the decoded tiles. SettingView empties map/ first when the user clears the cache, so the
	 * tiles are then read or fetched again.
	 */
	public void clearcache() {
		clearBitmapCache();
	}

	public void clearBitmapCache() {
		synchronized (tileCache) {
			tileCache.clear();
		}
	}

	/**
	 * Starts, once, the loop that runs every 50 ms on the UI thread while the app lives: it turns the
	 * map a step towards the compass heading Main's sensor listener set, grows the nearby routes
	 * list, and redraws when asked by redraw or invalidateNeeded.
	 */
	public void startRedrawLoop() {
		// The flag stops a second call from starting a second loop on the same handler.
		if (!redrawLoopOn) {
			redrawLoopOn = true;
			redrawHandler.postDelayed(redrawLoop, 50);
		}
	}

	private Runnable redrawLoop = new Runnable() {
		public void run() {
			// The loop stops itself when Main is going away and clears the flag, so it can be
			// started again.
			if (context.destroying) {
				redrawLoopOn = false;
				return;
			}
			// While the map screen is hidden nothing is animated or redrawn, but the loop keeps
			// polling.
			if (showingMapView) {
				if (compassmoving) {
					// Turns at most 10 degrees per tick, which is 200 degrees a second. For
					// example, 25 degrees left to go is done as 10, 10, then 5.
					int step = Math.max(-10, Math.min(10, diffCompasssAngle));
					rotateAngle = rotateAngle + step;
					diffCompasssAngle = diffCompasssAngle - step;
					// Keeps the angle within -180..180.
					if (rotateAngle > 180) {
						rotateAngle = rotateAngle - 360;
					} else if (rotateAngle < -180) {
						rotateAngle = rotateAngle + 360;
					}
					rotateAngleRadians = Math.toRadians(rotateAngle);
					compassmoving = diffCompasssAngle != 0;
					reDrawView = true;
					invalidate();
				}
				if (bottomListAnimating) {
					int height = (sy - context.nearByMapView.header.getHeight()) * 3 / 4;
					if (!showNearByRouteList || showNearByRouteListYHeight >= height) {
						bottomListAnimating = false;
					} else {
						// Each tick adds a fifth of the target plus one, capped at the target. For
						// example, a target of 1200 goes 241, 482, 723, 964, 1200 in five ticks.
						showNearByRouteListYHeight = Math.min(height, showNearByRouteListYHeight + height / 5 + 1);
						context.mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								showNearByRouteListYHeight));
					}
				}
				if (redraw) {
					redraw = false;
					// On the nearby map, a requested redraw also asks for the stops around the
					// centre.
					if (viewMode == 0) {
						loadNearByStop();
					}
					reDrawView = true;
					invalidate();
				}
				if (invalidateNeeded) {
					invalidateNeeded = false;
					invalidate();
				}
			}
			// The loop posts itself again every time, so it runs until destroying is seen.
			redrawHandler.postDelayed(this, 50);
		}
	};
}
