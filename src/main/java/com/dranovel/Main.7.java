package com.dranovel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.http.HttpAsync;
import com.dranovel.views.BookmarkAddView;
import com.dranovel.views.BookmarkListView;
import com.dranovel.views.BookmarkMapView;
import com.dranovel.views.DistrictSearchView;
import com.dranovel.views.EtaDetailView;
import com.dranovel.views.EtaRouteDetailView;
import com.dranovel.views.KeywordSearchView;
import com.dranovel.views.NearByMapView;
import com.dranovel.views.NewsView;
import com.dranovel.views.PointHome;
import com.dranovel.views.PointSearchResultView;
import com.dranovel.views.RouteInfoView;
import com.dranovel.views.SearchBusByNumResultView;
import com.dranovel.views.SearchBusByNumView;
import com.dranovel.views.SettingView;
import com.dranovel.views.TC;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Main activity: bus stop sorting, network and keyboard helpers, route info
 * reloading, advertisement and PDF downloads, locale updates, and a broadcast
 * receiver for location updates.
 */
public class Main extends Activity {
	/**
	 * An index into the Language string arrays, also sent as the l parameter of the advert
	 * request.
	 */
	public static int CURRENT_LANGUAGE = 0;

	/**
	 * Ends with "/" so request paths can be appended directly.
	 */
	public static String BASEURL = "http://transit.example/api5/";

	public BusStop[] busStopItemList;
	public double fromLat = 0;
	public double fromLon = 0;
	public double toLat = 0;
	public double toLon = 0;

	private static final String TAG = Main.class.getSimpleName();

	public static double screenAdjust = 1; // for scaling map and screen for
											// different screen density

	public MapCanvas mc;

	public BookmarkAddView bookmarkAddView;
	public BookmarkListView bookmarkListView;
	public BookmarkMapView bookmarkMapView;
	public DistrictSearchView districtSearchView;
	public EtaDetailView etaDetailView;
	public EtaRouteDetailView etaRouteDetailView;
	public KeywordSearchView keywordSearchView;
	public NearByMapView nearByMapView;
	public NewsView newsView;
	public PointHome pointHome;
	public PointSearchResultView pointSearchResultView;
	public SearchBusByNumResultView searchBusByNumResultView;
	public SearchBusByNumView searchBusByNumView;
	public SettingView settingView;
	public TC tc;

	public RouteInfoView routeInfoView;

	public Date etaLastUpdate;

	public long lastAdvUpdate = 0;

	public void sortBusStopItemByLatitude2(double _stopMarkerList[][]) {
		Log.i(TAG, "sort by latitude");
		// bubble sort by latitude, descending

		boolean swapped = true;
		// Sorting happens on a copy, so _stopMarkerList keeps its original row order, which the
		// final loop reads through mc.markerMapper.
		double stopMasterListClone[][] = (double[][]) _stopMarkerList.clone();
		final int listLength = _stopMarkerList.length;
		for (int i = 0; i < listLength; i ++) {
			stopMasterListClone[i] = (double[]) _stopMarkerList[i].clone();
		}
		double temp[] = {0, 0};
		int temp2 = 0;

		mc.markerMapper = new int[listLength];

		boolean alreadyInterchanged = false;
		int i = 0;
		for (i = 0; i < listLength; i ++) {
			// Builds the starting map from column 0. Rows before the first 999 copy their value,
			// the 999 row copies the value of the row before it, and every later row uses its
			// value minus one. For example, column 0 values 1, 2, 999, 4 give 1, 2, 2, 3. Each
			// result is later used as a row index into _stopMarkerList.
			if (alreadyInterchanged)
				mc.markerMapper[i] = (int) _stopMarkerList[i][0] - 1;
			else if ((int) _stopMarkerList[i][0] != 999)
				mc.markerMapper[i] = (int) _stopMarkerList[i][0];
			else {
				mc.markerMapper[i] = (int) _stopMarkerList[i - 1][0];
				alreadyInterchanged = true;
			}
		}

		if (_stopMarkerList != null || listLength > 0) {
			while (swapped) {
				swapped = false;
				for (i = 0; i < listLength - 1; i ++) {
					// Sorts by column 1, highest first. Because the comparison is strict, rows
					// with equal values keep their input order, and the loop ends after a pass
					// with no swap. mc.markerMapper is swapped alongside so each entry stays tied
					// to its row.
					if (stopMasterListClone[i][1] < stopMasterListClone[i + 1][1]) {
						swapped = true;
						temp = stopMasterListClone[i + 1];
						stopMasterListClone[i + 1] = stopMasterListClone[i];
						stopMasterListClone[i] = temp;
						temp2 = mc.markerMapper[i + 1];
						mc.markerMapper[i + 1] = mc.markerMapper[i];
						mc.markerMapper[i] = temp2;
					}
				}
			}
		}

		for (i = 0; i < listLength; i ++) {
			// Column 2 goes to slot 0 and column 1 to slot 1, the same longitude, latitude order
			// used in sortBusStopItemByLatitude. Slots 2 and 3 hold MapLib absolute positions for
			// the current mc.zoom only. mc.markerpoint must already have at least listLength rows
			// of four slots, because it is not allocated here.
			mc.markerpoint[i][0] = _stopMarkerList[mc.markerMapper[i]][2];
			mc.markerpoint[i][1] = _stopMarkerList[mc.markerMapper[i]][1];
			mc.markerpoint[i][2] = MapLib.absoluteX(mc.markerpoint[i][0], mc.zoom);
			mc.markerpoint[i][3] = MapLib.absoluteY(mc.markerpoint[i][1], mc.zoom);
		}
		// mc.markerMapper maps each latitude-sorted marker to its index in
		// the original list

	}

	/**
	 * The inverse of mc.markerMapper: returns the sorted position that holds the given original
	 * index. If several positions hold it, the first is returned; if none does, the result is -1.
	 */
	public int markerMapperReverse(final int markerIndex) {
		final int markerCnt = mc.markerMapper.length;
		for (int i = 0; i < markerCnt; i ++) {
			if (markerIndex == mc.markerMapper[i]) {
				return i;
			}
		}
		return -1;
	}

	public void sortBusStopItemByLatitude(BusStop[] stopList) {
		Log.i(TAG, "sort by latitude");
		// bubble sort by latitude, descending

		boolean swapped = true;
		BusStop[] stopListClone = (BusStop[]) stopList.clone();
		BusStop temp = null;
		final int listLength = stopList.length;
		int temp2 = 0;

		mc.markerMapper = new int[listLength];

		for (int i = 0; i < listLength; i ++)
			mc.markerMapper[i] = i;

		if (stopList != null || listLength > 0) {
			while (swapped) {
				swapped = false;
				for (int i = 0; i < listLength - 1; i ++) {
					// Sorts by latitude, highest first; equal latitudes keep their order. For
					// latitudes 22.28, 22.30, 22.25 the order becomes 22.30, 22.28, 22.25 and
					// mc.markerMapper becomes 1, 0, 2.
					if (stopListClone[i].getLat() < stopListClone[i + 1].getLat()) {
						swapped = true;
						temp = stopListClone[i + 1];
						stopListClone[i + 1] = stopListClone[i];
						stopListClone[i] = temp;
						temp2 = mc.markerMapper[i + 1];
						mc.markerMapper[i + 1] = mc.markerMapper[i];
						mc.markerMapper[i] = temp2;
					}
				}
			}
		}

		for (int i = 0; i < listLength; i ++) {
			// The positions found by sorting stopList are read back from busStopItemList. So
			// stopList must hold the same stops in the same order as busStopItemList.
			mc.markerpoint[i][0] = busStopItemList[mc.markerMapper[i]].getLon();
			mc.markerpoint[i][1] = busStopItemList[mc.markerMapper[i]].getLat();
			mc.markerpoint[i][2] = MapLib.absoluteX(mc.markerpoint[i][0], mc.zoom);
			mc.markerpoint[i][3] = MapLib.absoluteY(mc.markerpoint[i][1], mc.zoom);
		}
		// mc.markerMapper maps each latitude-sorted marker to its index in
		// busStopItemList

	}

	// SIP
	public void hideSIP(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow is called only while an input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	// internet connection
	public boolean haveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Only WIFI and MOBILE types count; a connected network of any other type leaves the
		// result false.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}

		return HaveConnectedWifi || HaveConnectedMobile;
	}

	// map
	public void reloadRouteInfoView(String num,
	                                String variance,
	                                String direction,
	                                String operator,
	                                String defaultView,
	                                int mode) {
		mc.routeCount = 1;
		// A fresh array of routeCount empty slots, so no track from the previously loaded route
		// carries over.
		mc.routeTrackPointsArray = new RouteTrackPoints[mc.routeCount];

		// mode 1 keeps the map size
		boolean resizeMap = true;
		// Any mode other than 1 resizes the map.
		if (mode == 1)
			resizeMap = false;

		// This is a positional "||" record, and readers rely on each field's index, so keep the
		// field order and count when editing. Index 8 is the resize flag and index 17 the default
		// view. Index 9 is "true" only in the builders that set mc.routeCount to 2.
		String routeInfoData = num + "||" + variance + "||" + direction + "||" + operator + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||"
		                   + resizeMap + "||" + "false" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" +
		                   "||" + defaultView + "||"
		                   + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "";

		if (routeInfoView == null)
			routeInfoView = new RouteInfoView(this);

		routeInfoView.getRouteLineAsyncTask(num, variance, direction);
		routeInfoView.getBusStopsAsyncTask(num, variance, direction, mode, routeInfoData);

	}

	// for route search reminder
	public void reloadRouteInfoView_reminder(String fromNum,
	                                         String fromVariance,
	                                         String fromDirection,
	                                         String fromOperator,
	                                         String toNum,
	                                         String toVariance,
	                                         String toDirection,
	                                         String toOperator,

	                                         double startLat,
	                                         double startLon,
	                                         double endLat,
	                                         double endLon,

	                                         String szone,
	                                         String ezone,
	                                         String xarea)

	{
		// 1 route

		if (toNum.equals("")) {
			mc.routeCount = 1;
			mc.routeTrackPointsArray = new RouteTrackPoints[mc.routeCount];

			// check if lat/lon are provided
			if (startLat == 0 && startLon == 0) {
				// none provided

				fromLat = toLat = 0;
				fromLon = toLon = 0;

				reloadRouteInit(fromNum, fromVariance, fromDirection, fromOperator);

				String routeInfoData = fromNum + "||" + fromVariance + "||" + fromDirection + "||" + fromOperator + "||" + toNum + "||" + toVariance + "||" + toDirection + "||" + toOperator + "||" + "true" + "||"
				                   + "false" + "||" + startLat + "||" + startLon + "||" + endLat + "||" + endLon + "||" + szone + "||" + ezone + "||" + xarea + "||" + "" +
				                   "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "";

				if (routeInfoView == null)
					routeInfoView = new RouteInfoView(this);

				// reminder request
				routeInfoView.getRouteLineAsyncTask(fromNum, fromVariance, fromDirection);
				routeInfoView.getBusStopsReminderAsyncTask(fromNum, fromVariance, fromDirection, routeInfoData);

			}
			else {
				reloadRouteInit(fromNum, fromVariance, fromDirection, fromOperator);

				String routeInfoData = fromNum + "||" + fromVariance + "||" + fromDirection + "||" + fromOperator + "||" + toNum + "||" + toVariance + "||" + toDirection + "||" + toOperator + "||" + "true" + "||"
				                   + "false" + "||" + startLat + "||" + startLon + "||" + endLat + "||" + endLon + "||" + szone + "||" + ezone + "||" + xarea + "||" + "" +
				                   "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "";

				if (routeInfoView == null)
					routeInfoView = new RouteInfoView(this);

				// reminder request
				routeInfoView.getRouteLineAsyncTask(fromNum, fromVariance, fromDirection);
				routeInfoView.getBusStopsP2PreminderAsyncTask(fromNum, fromVariance, fromDirection,
				                                              startLat, startLon, endLat, endLon, routeInfoData);

			}

		}

		else {
			// 2 routes
			mc.routeCount = 2;
			mc.routeTrackPointsArray = new RouteTrackPoints[mc.routeCount];

			reloadRouteInit(fromNum, fromVariance, fromDirection, fromOperator);

			String routeInfoData = fromNum + "||" + fromVariance + "||" + fromDirection + "||" + fromOperator + "||" + toNum + "||" + toVariance + "||" + toDirection + "||" + toOperator + "||" + "true" + "||"
			                   + "true" + "||" + startLat + "||" + startLon + "||" + endLat + "||" + endLon + "||" + szone + "||" + ezone + "||" + xarea + "||" + "" + "||" +
			                   "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||";

			// have interchange route
			InterchangeRouteItem interchangeRouteStop = new InterchangeRouteItem(fromNum, fromOperator, fromDirection, fromVariance, "", 0, toNum, toOperator, toDirection, toVariance, "", 0, 0, "", "",
			                                                                     szone, ezone, xarea);

			if (routeInfoView == null)
				routeInfoView = new RouteInfoView(this);

			// reminder
			routeInfoView.getBusStopsP2PMultiReminderAsyncTask(interchangeRouteStop, startLat, startLon, endLat, endLon, routeInfoData);

		}

	}

	public void reloadRouteInfoView(String content,
	                                int action,
	                                String num,
	                                String variance,
	                                String direction,
	                                String operator,
	                                boolean resizeMap) {
		mc.routeCount = 1;
		mc.routeTrackPointsArray = new RouteTrackPoints[mc.routeCount];

		reloadRouteInit(num, variance, direction, operator);

		String routeInfoData = num + "||" + variance + "||" + direction + "||" + operator + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||"
		                   + "true" + "||" + "false" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" +
		                   "||" + "" + "||" + ""
		                   + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "";

		if (routeInfoView == null)
			routeInfoView = new RouteInfoView(this);

		routeInfoView.getRouteLineAsyncTask(num, variance, direction);

		// Only the route line is requested here. The stop data is the content passed in, handed to
		// updateFromAsync with the caller's action.
		updateFromAsync(action, content, "", null, "");

	}

	public void reloadRouteInfoView(int mode,
	                                String num,
	                                String variance,
	                                String direction,
	                                String operator,
	                                final double latFrom,
	                                final double lonFrom,
	                                final double latTo,
	                                final double lonTo) {
		mc.routeCount = 1;
		mc.routeTrackPointsArray = new RouteTrackPoints[mc.routeCount];

		reloadRouteInit(num, variance, direction, operator);

		String routeInfoData = num + "||" + variance + "||" + direction + "||" + operator + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||"
		                   + "true" + "||" + "false" + "||" + latFrom + "||" + lonFrom + "||" + latTo + "||" + lonTo + "||" + "" + "||" + "" + "||"
		                   + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||";

		if (routeInfoView == null)
			routeInfoView = new RouteInfoView(this);

		routeInfoView.getRouteLineAsyncTask(num, variance, direction);
		routeInfoView.getBusStopsP2PAsyncTask(mode, num, variance, direction, latFrom, lonFrom, latTo, lonTo, routeInfoData);
	}

	public void reloadRouteInfoView(int mode,
	                                InterchangeRouteItem interchangeRouteStop,
	                                double latFrom,
	                                double lonFrom,
	                                double latTo,
	                                double lonTo) {
		mc.routeCount = 2;
		mc.routeTrackPointsArray = new RouteTrackPoints[mc.routeCount];

		reloadRouteInit(interchangeRouteStop.getRouteNumFrom(), interchangeRouteStop.getVarianceFrom(), interchangeRouteStop.getDirectionFrom(), interchangeRouteStop.getOperatorFrom());

		String routeInfoData = interchangeRouteStop.getRouteNumFrom() + "||" + interchangeRouteStop.getVarianceFrom() + "||" + interchangeRouteStop.getDirectionFrom() + "||" + interchangeRouteStop.getOperatorFrom() + "||" +
		                       interchangeRouteStop.getRouteNumTo() + "||" + interchangeRouteStop.getVarianceTo() + "||" + interchangeRouteStop.getDirectionTo() + "||" + interchangeRouteStop.getOperatorTo() + "||" +
		                       "true"
		                       + "||" + "true" + "||" + latFrom + "||" + lonFrom + "||" + latTo + "||" + lonTo + "||" + interchangeRouteStop.getSzone() + "||"
		                       + interchangeRouteStop.getEzone() + "||" + interchangeRouteStop.getXarea() + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||";

		if (routeInfoView == null)
			routeInfoView = new RouteInfoView(this);

		routeInfoView.getBusStopsP2PMultiAsyncTask(mode, interchangeRouteStop, latFrom, lonFrom, latTo, lonTo, routeInfoData);
	}

	private void reloadRouteInit(final String num, String variance, String dir, String ope) {

	}

	/**
	 * Drops references to most views so they can be collected. The ETA views and routeInfoView are
	 * kept, and searchBusByNumView is kept while its ad animation is still running. System.gc only
	 * requests a collection.
	 */
	public void freeMemory() {
		settingView = null;

		if (searchBusByNumView != null) {
			if (!searchBusByNumView.adAniFinished) {
				// adAniFinished is false = ad animation is still running
			}
			else {
				searchBusByNumView = null;
			}
		}

		districtSearchView = null;

		nearByMapView = null;

		searchBusByNumResultView = null;

		bookmarkAddView = null;

		bookmarkListView = null;

		bookmarkMapView = null;

		pointHome = null;

		keywordSearchView = null;

		pointSearchResultView = null;

		newsView = null;

		tc = null;

		System.gc();
	}

	public void updateEtaLastUpdate() {
		// etaLastUpdate must be non-null whenever either ETA view is showing. Month and day are
		// printed without leading zeros.
		if (etaDetailView != null && etaDetailView.getView() != null) {
			etaDetailView.lastUpdateTv.setText(Language.ETA_LAST_UPDATE[Main.CURRENT_LANGUAGE]
			                                   + new SimpleDateFormat("yyyy-M-d HH:mm:ss").format(etaLastUpdate));

		}

		if (etaRouteDetailView != null && etaRouteDetailView.getView() != null) {
			etaRouteDetailView.lastUpdateTv.setText(Language.ETA_LAST_UPDATE[Main.CURRENT_LANGUAGE] + new SimpleDateFormat("yyyy-M-d HH:mm:ss").format(etaLastUpdate));

		}
	}

	// ads
	public void getAdvData() {
		// marks the last update as 14 minutes ago
		lastAdvUpdate = System.currentTimeMillis() - 15 * 60 * 1000 + 1 * 60 * 1000;
		killAdvDataAsyncTask();

		// The advert width is 320 times screenAdjust for the factors 0.75, 1.5 and 2; any other
		// factor gets 320. Exact equality works because these factors are exactly representable as
		// doubles.
		int width = 320;
		if (screenAdjust == 0.75)
			width = 240;
		else if (screenAdjust == 1.5)
			width = 480;
		else if (screenAdjust == 2)
			width = 640;

		getAdvAsyncTask = new HttpAsync(this, "a.txt", 34, null, "get", false, "");
		getAdvAsyncTask.execute(BASEURL + "getadv.php?l=" + CURRENT_LANGUAGE + "&width=" + width);

	}

	public HttpAsync getAdvAsyncTask = null;

	/**
	 * cancel(true) may interrupt the running request. Clearing the field makes a repeated call do
	 * nothing.
	 */
	public void killAdvDataAsyncTask() {
		if (getAdvAsyncTask != null) {
			getAdvAsyncTask.cancel(true);
			getAdvAsyncTask = null;
		}
	}

	public HttpAsync getAdvpicAsyncTask = null;

	public void getAdvPic(String filename, String link, String position) {
		killAdvPicAsyncTask();
		int action = 35;
		// Any position other than "2" selects action 35. position must not be null.
		if (position.equals("2"))
			action = 36;

		getAdvpicAsyncTask = new HttpAsync(this, Common.FOLDER_PATH + "adv/", action, null, "file", true, filename);
		getAdvpicAsyncTask.execute(link);
	}

	public void killAdvPicAsyncTask() {
		if (getAdvpicAsyncTask != null) {
			getAdvpicAsyncTask.cancel(true);
			getAdvpicAsyncTask = null;
		}
	}

	// PDF
	public HttpAsync getPDFAsyncTask = null;

	public void getPDF(String filename, String link, int ACTION, String folder) {
		// The loading dialog is shown before the download starts and is not dismissed in this
		// method.
		showProgressDialog("", Language.GENERAL_LOADING[CURRENT_LANGUAGE]);

		killPDFAsyncTask();
		getPDFAsyncTask = new HttpAsync(this, Common.FOLDER_PATH + folder, ACTION, null, "file", true, filename);
		getPDFAsyncTask.execute(link);
	}

	public void killPDFAsyncTask() {
		if (getPDFAsyncTask != null) {
			getPDFAsyncTask.cancel(true);
			getPDFAsyncTask = null;
		}
	}

	// main activity
	public void updateLocale() {
		Configuration config = new Configuration();
		// 0 maps to traditional Chinese, 2 to simplified Chinese, and any other value, including
		// 1, to English.
		if (CURRENT_LANGUAGE == 0)
			config.locale = Locale.TRADITIONAL_CHINESE;
		else if (CURRENT_LANGUAGE == 2)
			config.locale = Locale.SIMPLIFIED_CHINESE;
		else
			config.locale = Locale.ENGLISH;

		getBaseContext().getResources().updateConfiguration(config, null);

		// Decoded after the configuration update, so the marker images resolve under the new
		// locale.
		mc.markerFrom = BitmapFactory.decodeResource(getResources(), R.drawable.marker_from);
		mc.markerTo = BitmapFactory.decodeResource(getResources(), R.drawable.marker_to);

	}

	public class MyLocReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Only broadcasts whose "action" extra is "1" are handled, and that extra must be
			// present.
			if (bundle.getString("action").equals("1")) {
				final String locData = bundle.getString("loc");

				final String reminderGounpStr = bundle.getString("reminder");

				// Splitting on the literal "||" with limit -1 keeps empty fields in their
				// positions. Field order: 0 is the provider for new Location objects, 1 latitude,
				// 2 longitude, 3 the provider stored in gpsProvider and currentLocation, 4 time in
				// milliseconds, 5 and 6 AGPS and GPS validity, 7 accuracy, 8 and 9 GPS and AGPS
				// status, 10 the alarm flag. At least 11 fields are read. A numeric field that
				// fails to parse throws before gpsFixed is set.
				String[] record = locData.trim().split("\\|\\|", -1);
				final int length = record.length;

				gpsProvider = record[0];
				final String gpsprovider = record[0];
				gpslat = Double.parseDouble(record[1]);
				gpslon = Double.parseDouble(record[2]);
				gpsProvider = record[3];
				gpsTime = new Long(record[4]);
				if (currentLocation == null)
					currentLocation = new Location(gpsprovider);
				currentLocation.setLatitude(gpslat);
				currentLocation.setLongitude(gpslon);
				currentLocation.setProvider(gpsProvider);
				currentLocation.setTime(gpsTime);

				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text, including an empty field, reads as false.
				agpsValid = Boolean.parseBoolean(record[5]);
				gpsValid = Boolean.parseBoolean(record[6]);
				gpsAccuracy = Float.valueOf(record[7].trim());
				gpsStatus = record[8];
				agpsStatus = record[9];

				final boolean alarmFired = Boolean.parseBoolean(record[10]);

				gpsFixed = true;

				// A separate Location is built for gpsAction so that it carries the accuracy,
				// which currentLocation never receives. Later broadcasts update currentLocation in
				// place and do not change this object.
				final Location loc = new Location(gpsprovider);
				loc.setAccuracy(gpsAccuracy);
				loc.setLatitude(gpslat);
				loc.setLongitude(gpslon);
				loc.setTime(gpsTime);

				gpsAction(loc, alarmFired, reminderGounpStr);

			}

		}

	}

	/**
	 * These fallback coordinates stay in use until the first handled broadcast overwrites them;
	 * gpsFixed stays false until then.
	 */
	public double gpslat = 22.280242, gpslon = 114.184402; // default latlon
	public boolean agpsValid = false, gpsValid = false;
	public float gpsAccuracy = 0;
	public String gpsProvider = "", gpsStatus = "", agpsStatus = "";
	public boolean gpsFixed = false;
	public Long gpsTime;

	public Location currentLocation;

}
