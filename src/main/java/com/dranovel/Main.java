package com.dranovel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.dranovel.http.GPSAsync;
import com.dranovel.http.HttpAsync;
import com.dranovel.http.Worker;
import com.dranovel.views.BookmarkAddView;
import com.dranovel.views.BookmarkListView;
import com.dranovel.views.BookmarkMapView;
import com.dranovel.views.BusStopListView;
import com.dranovel.views.BusStopMapView;
import com.dranovel.views.BusStopNotice;
import com.dranovel.views.BusStopRemarkView;
import com.dranovel.views.BusStopTimeTable;
import com.dranovel.views.DistrictSearchView;
import com.dranovel.views.DummyView;
import com.dranovel.views.EtaDetailView;
import com.dranovel.views.EtaRouteDetailView;
import com.dranovel.views.HomeView;
import com.dranovel.views.JourneyView;
import com.dranovel.views.KeywordSearchView;
import com.dranovel.views.MapView;
import com.dranovel.views.MapViewFull;
import com.dranovel.views.NearByMapView;
import com.dranovel.views.NewsDetailView;
import com.dranovel.views.NewsView;
import com.dranovel.views.NoticeDetailView;
import com.dranovel.views.NoticeSpecialPopupView;
import com.dranovel.views.PointHome;
import com.dranovel.views.PointSearchResultView;
import com.dranovel.views.RouteInfoView;
import com.dranovel.views.SearchBusByNumResultView;
import com.dranovel.views.SearchBusByNumView;
import com.dranovel.views.SettingView;
import com.dranovel.views.TC;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import com.prirolor.android.map.MapLib.MapLib;
import java.io.File;
import java.io.IOException;
import android.content.Context;
import android.location.LocationProvider;
import android.provider.Settings;
import android.widget.Toast;
import com.dranovel.listadapter.PointSearchResultListAdapter_Multi;
import android.content.SharedPreferences;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import java.util.Iterator;
import java.util.List;
import android.content.ActivityNotFoundException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import com.dranovel.listadapter.BusStopDetailListAdapter;
import com.dranovel.listadapter.DistrictSearchListAdapter;
import com.dranovel.listadapter.KeywordSearchResultListAdapter;
import com.dranovel.listadapter.Map_MarkerEtaListAdapter;
import com.dranovel.listadapter.Map_MarkerNoticeListAdapter;
import com.dranovel.listadapter.Map_MarkerRouteListAdapter;
import com.dranovel.listadapter.Map_RouteListAdapter;
import com.dranovel.listadapter.NewsListAdapter;
import com.dranovel.listadapter.NoResultListAdapter;
import com.dranovel.listadapter.PointSearchResultListAdapter_MultiRoute;
import com.dranovel.listadapter.PointSearchResultListAdapter_Single;
import com.dranovel.listadapter.SearchBusByNumListAdapter;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import java.util.Locale;

public class Main extends Activity {
	private static final String TAG = Main.class.getSimpleName();

	public static String CURRENT_VERSION_SETTING = "V1.5.4";
	/**
	 * Index into every Language text array, saved by saveSettings() and read back by loadSettings.
	 * updateLocale maps 0 to traditional Chinese, 2 to simplified Chinese and any other value to
	 * English, and the district cases of updateFromAsync take the name from column 2 instead of
	 * column 1 when it is 1.
	 */
	public static int CURRENT_LANGUAGE = 0;
	/**
	 * Fallback that getVersion returns when no version is stored, so on a fresh install the stored
	 * value reads 0, which is below any positive versionCode, and onCreate calls resetSettings.
	 */
	public static int CURRENT_VERSION = 0;
	/**
	 * versionCode of the installed package, read in onCreate and compared with the stored version
	 * to detect an upgrade.
	 */
	public static int CURRENT_VERSION_XML = 0;
	/**
	 * Prefix for request URLs; getAdvData appends a script name and query string to it.
	 */
	public static String BASEURL = "http://mobileapp.transit.example/api5/";
	public static String SOAPURL = "http://mobileapp.transit.example/soapapi2/";
	public static String DB_PATH = "";
	/**
	 * Density scale set in onCreate: 0.75, 1, 1.5 or 2 for the low, medium, high and extra-high
	 * densities and densityDpi / 160 for anything else, so a 480 dpi screen gets 3.0. getAdvData
	 * picks the advert image width from it and the stop-fit zoom pads markers by 23 * screenAdjust
	 * pixels.
	 */
	public static double screenAdjust = 1;
	/**
	 * Zoom level chosen per density in onCreate (15 to 18); densities outside the four named ones
	 * keep whatever value is held, 16 in a new process.
	 */
	public static int mapZoomInDefault = 16;
	/**
	 * Display width in pixels from the default display metrics, set once in onCreate.
	 */
	public static int screenWidth=0;

	/**
	 * Inner and outer reminder radii, in the units MapLib.calculateDistance returns. gpsAction
	 * treats a reminder with counter 2 as triggered inside reminderDist2 and one with counter 1
	 * inside reminderDist1, and clears the stop's bell only once the inner radius is reached.
	 */
	public static final int reminderDist1=300;
	public static final int reminderDist2=600;

	/**
	 * Milliseconds; isBetterLocation treats a reading from another provider that is more than this
	 * much newer as better and more than this much older as worse, whatever its accuracy.
	 */
	public static final int TWO_MINUTES = 120000;

	public long mMaxNativeHeap;
	public int mapTileDownloadThreadCount = 3;
	public ArrayList mapTileDownloadItem = new java.util.ArrayList();

	static final int DOWNLOAD_ICON = 1;
	static final int DOWNLOAD_MESSAGE = 2;
	static final int DOWNLOAD_CONTACT_ICON = 3;
	static final int DOWNLOAD_MAP_TILE_SET_LOCATION = 6;
	static final int DOWNLOAD_MARKER_ICON = 7;


	/**
	 * Action codes passed with each background request and switched on in updateFromAsync. Java
	 * rejects duplicate case labels, so a new code must differ from every code in that switch,
	 * including the bare 9, 10 and 40 cases there, but it may repeat an mHandler message number:
	 * 23 is both GET_ROUTE_TIMETABLE_PP and NEWS_LOAD_3, because the two sets go to different
	 * dispatchers.
	 */
	public static final int GET_NEWSDETAILS = 0;
	public static final int GET_NEWS = 31;
	public static final int GET_NEWS_PDF = 32;
	public static final int GET_NEWS_3 = 33;
	public static final int GET_ADV_DATA = 34;
	public static final int GET_ADV_PIC_P2P = 35;
	public static final int GET_ADV_PIC_ENTER_NUM = 36;
	public static final int GET_NOTICE_PDF = 41;
	public static final int GET_BUSTEOP_NOTICE = 42;
	public static final int GET_ETA_AT_EtaDetailView = 43;
	public static final int GET_ETA_AT_EtaRouteDetailView = 44;
	public static final int GET_SPECIAL_ARRANGEMENT = 45;

	/**
	 * Both stop-route codes parse the same result. NearBy fills nearByMapView's marker list and
	 * keeps record field 11; RouteInfo fills routeInfoView's marker list, passes an empty string
	 * for that field and forces a canvas redraw.
	 */
	public static final int GET_BUSTEOP_ROUTE_NearBy = 7;
	public static final int GET_BUSTEOP_ROUTE_RouteInfo = 8;
	public static final int GET_BUSROUTELINE = 1;
	public static final int GET_BUS_STOP = 2;
	public static final int GET_BUS_ROUTE = 3;
	public static final int GET_NEARBY_STOP = 4;
	public static final int GET_NEARBY_ROUTE = 5;

	public static final int GET_ROUTE_TIMETABLE = 12;
	public static final int GET_ROUTE_REMARK = 11;

	/**
	 * P2P codes build a stop list with two extra trailing entries for the journey start and end;
	 * the MULTI codes parse a two-route interchange result. The LATEST and REMINDER variants
	 * differ mainly in which names they leave on formBackStack.
	 */
	public static final int GET_BUS_STOP_P2P = 20;
	public static final int GET_BUS_STOP_P2P_MULTI = 21;
	public static final int GET_BUS_STOP_P2P_LATEST = 37;
	public static final int GET_BUS_STOP_P2P_MULTI_LATEST = 38;
	public static final int GET_BUSROUTELINE_MULTI = 22;
	public static final int GET_ROUTE_TIMETABLE_PP = 23;
	public static final int GET_ROUTE_REMARK_PP = 24;
	public static final int GET_BUS_STOP_NO_RESIZE = 25; //get P2P stop without resize route line
	public static final int GET_BUS_STOP_REMINDER = 26; // for reminder download bus stop list one route
	public static final int GET_BUS_STOP_P2P_REMINDER = 27; // for reminder download bus stop list during P2P
	public static final int GET_BUS_STOP_P2P_MULTI_REMINDER = 28;
	/**
	 * NO_NEAREST pushes NearByMapView as the back target and keeps the screen centre, choosing a
	 * zoom that shows the stop nearest to it; NORMAL_NO_STACK parses like GET_BUS_STOP and pushes
	 * nothing.
	 */
	public static final int GET_BUS_STOP_NO_NEAREST = 29;
	public static final int GET_BUS_STOP_NORMAL_NO_STACK = 30;

	public static final int GET_POINT_ROUTE = 17;
	public static final int GET_POINT_CHANGE_ROUTE = 19;


	/**
	 * District search levels, parsed into areaArray, districtArray, streetArray and buildingArray
	 * and reflected in districtSearchView.mode values 0, 1 and 2.
	 */
	public static final int GET_DISTRICT_AREA = 13;
	public static final int GET_DISTRICT_DISTRICT = 14;
	public static final int GET_DISTRICT_STREET = 15;
	public static final int GET_DISTRICT_BUILDING = 16;

	public static final int GET_KEYWORDSEARCH = 18;

	/**
	 * mHandler message rather than an updateFromAsync action; the handler creates HomeView on
	 * demand before calling getNews.
	 */
	public static final int NEWS_LOAD_3 = 23;

	/**
	 * DOWNLOAD_MAP_TILE and REPAINT make mHandler set mc.reDrawView before invalidating, so the
	 * canvas rebuilds its picture; GET_MAP_TILE does the same from updateFromAsync.
	 */
	public static final int DOWNLOAD_MAP_TILE = 0;
	public static final int GET_MAP_TILE = 6;
	public static final int GET_ETA = 39;

	static final int REPAINT = 4;
	static final int FAIL_TO_GET_LOCATION_WITH_GPS = 5;
	public static final int HIDE_AD_SEARCHBYNUM = 22;

	/**
	 * mHandler codes from here down. The ROUTE_INFO ones swap the content area of routeInfoView
	 * between timetable, remark, notice and stop list, each first sizing the matching dummy header
	 * row.
	 */
	public static final int ROUTE_INFO_HIDE_MENU = 9;
	static final int REPAINT_MAP_BELL = 10;
	public static final int REPAINT_BUSSTOPLIST = 11;
	public static final int ROUTE_INFO_TIMETABLE = 12;
	public static final int ROUTE_INFO_REMARK = 13;
	public static final int ROUTE_INFO_NOTICE = 27;
	public static final int ROUTE_INFO_LIST = 14;
	public static final int MC_SHOWMARKERINFO = 15;
	public static final int ROUTE_INFO_CHANGE_TITLE_ALPHA = 16;
	public static final int SHOW_JOURNEY = 17;
	public static final int RELOAD_BUS_STOP_LISTVIEW = 18;
	public static final int SET_MAP_TOP_BUTTON_Y = 19;


	/**
	 * Reruns gpsAction with currentLocation and no new reading, but only while validGPS holds.
	 */
	public static final int CHECK_REMINDER_DELAY=20;
	/**
	 * Posted 250 ms after a map screen is left; clears both canvas caches and asks for garbage
	 * collection.
	 */
	public static final int CLEAR_MAP_MEMORY_DELAY=21;

	/**
	 * Error prompts a background request can ask for; each shows a one-button dialog with the
	 * Language text for the current language.
	 */
	public static final int SHOW_SOCKET_TIMEOUT_PROMPT = 8;
	public static final int SHOW_HTTP_HOST_PROMPT = 24;
	public static final int SHOW_NO_INTERNET_PROMPT = 25;
	public static final int UPDATE_ADV = 26;


	/**
	 * Last reading from the network provider, kept apart from gpsLocation by the listeners and by
	 * gpsAction.
	 */
	public Location agpsLocation;
	public BookmarkAddView bookmarkAddView;
	public BookmarkListView bookmarkListView;
	public BookmarkMapView bookmarkMapView;
	/**
	 * Route list shared by GET_BUS_ROUTE, GET_NEARBY_ROUTE and GET_POINT_ROUTE; each case replaces
	 * the whole array and hands it to its own adapter.
	 */
	public BusRoute[] busRouteList;
	/**
	 * Stops of the route on screen. In the P2P cases it is two entries longer than the real stop
	 * count, holding PS and PE points for the journey start and end, so loops that want only real
	 * stops subtract 2 or skip those stop types.
	 */
	public BusStop[] busStopItemList;
	public BusStopListView busStopListView;
	public BusStopMapView busStopMapView;
	public BusStopNotice busStopNoticeView;
	public BusStopRemarkView busStopRemarkView;
	/**
	 * Routes serving the stop whose marker was tapped, filled by the GET_BUSTEOP_ROUTE cases.
	 */
	public BusRoute[] busStopRouteList;
	public BusStopTimeTable busStopTimeTable;
	/**
	 * Best location so far. isBetterLocation compares each platform reading against it, and
	 * gpsAction and MyLocReceiver overwrite it.
	 */
	public Location currentLocation;
	public DB database;
	public DistrictSearchView districtSearchView;
	public DummyView dv;
	public EtaDetailView etaDetailView;
	/**
	 * Time of the last ETA result that had entries; updateEtaLastUpdate formats it into both ETA
	 * screens.
	 */
	public Date etaLastUpdate;
	public EtaRouteDetailView etaRouteDetailView;
	/**
	 * Names of earlier screens as strings. viewBack pops one per back press and rebuilds the
	 * screen with a matching name; onKeyDown only calls viewBack when the stack is not empty, and
	 * an empty stack makes the next back press ask to exit.
	 */
	public Stack formBackStack;
	/**
	 * Last reading from the satellite provider.
	 */
	public Location gpsLocation;
	/**
	 * Reading time in milliseconds, as sent in the LOC_DATA broadcast.
	 */
	public Long gpsTime;
	public boolean gpson;
	private GpsStatus hardwareGpsStatusAGPS;
	private GpsStatus hardwareGpsStatusGPS;
	public HomeView homeView;
	public JourneyView journeyView;
	public KeywordSearchView keywordSearchView;
	/**
	 * Platform managers and listeners for the two providers, created on first use by realGPS and
	 * aGPS and reused afterwards; closeGPS removes both listeners from their managers.
	 */
	LocationListener locationListenerAGPS;
	LocationListener locationListenerGPS;
	LocationManager locationManagerAGPS;
	LocationManager locationManagerGPS;
	private Sensor mSensor;
	private SensorManager mSensorManager;
	public MapView mapView;
	public MapViewFull mapViewFull;
	/**
	 * Both handlers are created in onCreate on the main thread, so work posted to them runs there.
	 */
	public Handler myHandler;
	/**
	 * Non-null exactly while registered: myBindService creates and registers it once, and
	 * myUnBindService unregisters it and clears the field, so unregisterReceiver is not reached
	 * twice for one registration.
	 */
	private MyLocReceiver myLocReceiver;
	public NearByMapView nearByMapView;
	public NewsDetailView newsDetailView;
	public NewsView newsView;
	public NoticeDetailView noticeDetailView;
	public NoticeSpecialPopupView noticeSpecialPopupView;
	public LinearLayout noticeSpecialPopupViewContainer;
	public BusStopNotice noticeSpecialPopupView_busStopNoticeView;
	/**
	 * Keys of notification intents showNotification has already acted on, each the action number,
	 * a comma and the action string, so the same intent delivered again in this process does not
	 * reopen the stop.
	 */
	ArrayList notificationAlertedList;
	private NotificationManager notificationMgr;
	public PointHome pointHome;
	public PointSearchResultView pointSearchResultView;
	public ProgressDialog progressDialog;
	public RouteInfoView routeInfoView;
	public SearchBusByNumResultView searchBusByNumResultView;
	public SearchBusByNumView searchBusByNumView;
	public SettingView settingView;
	GpsStatus.Listener statusListenerAGPS;
	GpsStatus.Listener statusListenerGPS;
	/**
	 * Rows of [marker index, latitude, longitude] built by the two-route stop case; a first column
	 * of 999 marks the second half of the interchange stop, which sortBusStopItemByLatitude2
	 * handles specially.
	 */
	double[][] stopMarkerList;
	public TC tc;
	/**
	 * True while some provider is usable or a reading has arrived. closeGPS and a null location in
	 * gpsAction clear it; the status listeners clear it only when both gpsValid and agpsValid are
	 * false.
	 */
	public boolean validGPS;

	/**
	 * True while the notice and special-arrangement popup over the route screen is visible;
	 * viewBack hides it before anything else.
	 */
	public boolean noticeSpecialPopupViewOn = false;
	public boolean viewingTC = false;
	/**
	 * Read by viewBack when leaving the settings screen: 0 finishes the app if the agreeTC setting
	 * is still empty and returns home otherwise, while any other value shows the settings view
	 * again.
	 */
	public int tcViewMode = 0;

	/**
	 * Journey start and end points for point-to-point results, copied into the PS and PE stop
	 * entries; plain route searches and notification openings reset them to 0.
	 */
	public double fromLat = 0.0;
	public double fromLon = 0.0;
	public double toLat = 0.0;
	public double toLon = 0.0;
	public String fromName = "";
	public String toName = "";

	/**
	 * Last headline text from GET_NEWS_3, and the times in milliseconds of the last news and
	 * advert updates.
	 */
	public String news3 = "";
	public long lastNewsUpdate = 0;
	public long lastAdvUpdate = 0;
	
	/**
	 * Row of lastSelectedStopId in the stop list, recomputed each time a single-route stop list is
	 * parsed and -1 when that stop is not on the route; the ROUTE_INFO_LIST and
	 * RELOAD_BUS_STOP_LISTVIEW messages scroll to it.
	 */
	public int lastSelectedStopOnList = -1;
	public int lastSelectedStopId = -1;

	/**
	 * When false, checkAllowGPS and openNearBy ask before starting location; their allow button
	 * stores "true" under the allowGPS setting.
	 */
	public boolean allowGPS = true;

	public boolean removeBusStopMapView = false;
	/**
	 * Set in onCreate when an orientation sensor exists, and checked by myDestroy before
	 * unregistering the listener.
	 */
	public boolean haveCompass = false;
	/**
	 * Heading in degrees, taken from values[0] of the orientation sensor.
	 */
	public double compassDirection = 0;

	Calendar timeNow = Calendar.getInstance();
	DateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Set when the user is sent to the system location settings, so onResume starts the location
	 * service if a provider has been enabled by the time the user returns.
	 */
	public boolean openLocationSetting = false;
	/**
	 * clearFolder deletes only while this is true; onCreate sets it before clearing the stopphoto
	 * folder.
	 */
	public boolean deletingFolder = false;
	
	// local
	public View currentView;
	public MyViewFlipper mainViewFlipper;

	/**
	 * The one map canvas, created in onCreate and shared by every map screen. This class calls
	 * removeMapCanvas and the screens' removeMapView before showing another map screen, and writes
	 * many canvas fields (zoom, markerfocus, markerpoint, markerMapper) directly.
	 */
	public MapCanvas mc;
	
	// for Handler
	public Worker rworker;
	public Handler httpThreadHandler;
	/**
	 * Main-thread dispatcher for deferred UI work, keyed by the message codes above; most senders
	 * post with a 250 ms or 10 ms delay so the work runs after the current call returns. Every
	 * branch sits inside the destroying check, so messages still queued when myDestroy runs are
	 * dropped.
	 */
	public final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(!destroying){
				if ((msg.what == Main.DOWNLOAD_MAP_TILE) || (msg.what == Main.REPAINT)) {
					mc.reDrawView = true;
					mc.invalidate();
				} 
				else if (msg.what == Main.SHOW_SOCKET_TIMEOUT_PROMPT) {
					showPrompt_oneButton(
							Language.ERROR_CONNECTION_TIMEOUT[CURRENT_LANGUAGE],
							Language.GENERAL_CLOSE[CURRENT_LANGUAGE]);
				} 
				else if (msg.what == Main.SHOW_NO_INTERNET_PROMPT) {
					showPrompt_oneButton(
							Language.ERROR_NO_CONNECTION[CURRENT_LANGUAGE],
							Language.GENERAL_CLOSE[CURRENT_LANGUAGE]);
				} 
				else if (msg.what == Main.SHOW_HTTP_HOST_PROMPT) {
					showPrompt_oneButton(
							Language.ERROR_CONNECTION[CURRENT_LANGUAGE],
							Language.GENERAL_CLOSE[CURRENT_LANGUAGE]);
				} 
				else if (msg.what == Main.ROUTE_INFO_HIDE_MENU) {
					routeInfoView.hideMenu();
				} 
				else if (msg.what == Main.REPAINT_MAP_BELL) {
					mapView.drawBell();
				} 
				else if (msg.what == Main.REPAINT_BUSSTOPLIST) {
					busStopListView.myCustomList.invalidateViews();
				} 
				else if (msg.what == Main.ROUTE_INFO_TIMETABLE) {
					// Sizes the dummy header row before the swap, and saves the map's state before
					// removeAllViews takes the map out of the content area; the timetable view
					// then becomes the only child.
					routeInfoView.setDummyHeight();
					routeInfoView.timeTableDummy.getLayoutParams().height = routeInfoView.dummyHeight;
					busStopMapView.saveLastStatus();
					routeInfoView.contentContainer.removeAllViews();
					routeInfoView.contentContainer.addView(busStopTimeTable.getView());
					routeInfoView.contentContainer.invalidate();
				} 
				else if (msg.what == Main.ROUTE_INFO_REMARK) {
					routeInfoView.setDummyHeight();
					routeInfoView.remarkDummy.getLayoutParams().height = routeInfoView.dummyHeight;
					busStopMapView.saveLastStatus();
					routeInfoView.contentContainer.removeAllViews();
					routeInfoView.contentContainer.addView(busStopRemarkView.getView());
					routeInfoView.contentContainer.invalidate();
				} 
				else if (msg.what == Main.ROUTE_INFO_NOTICE) {
					routeInfoView.setDummyHeight();
					routeInfoView.noticekDummy.getLayoutParams().height = routeInfoView.dummyHeight;
					busStopMapView.saveLastStatus();
					routeInfoView.contentContainer.removeAllViews();
					routeInfoView.contentContainer.addView(busStopNoticeView.getView());
					// Both close icons are hidden when the notice view is shown inside the route
					// screen.
					busStopNoticeView.closeIcon_special.setVisibility(View.GONE);
					busStopNoticeView.closeIcon_notice.setVisibility(View.GONE);
					routeInfoView.contentContainer.invalidate();
				} 
				else if (msg.what == Main.ROUTE_INFO_LIST) {
					routeInfoView.setDummyHeight();
					routeInfoView.listDummy.getLayoutParams().height = routeInfoView.dummyHeight;
					busStopListView.myCustomList.setSelection(lastSelectedStopOnList);
					busStopMapView.saveLastStatus();
					routeInfoView.contentContainer.removeAllViews();
					routeInfoView.contentContainer.addView(busStopListView.getView());
					busStopListView.myCustomList.setSelection(lastSelectedStopOnList);
					routeInfoView.contentContainer.invalidate();
				} 
				else if (msg.what == Main.MC_SHOWMARKERINFO) {
					routeInfoView.setDummyHeight();
					mc.showMarkerInfoContainer();
				} 
				else if (msg.what == Main.CLEAR_MAP_MEMORY_DELAY) {
					// Frees the canvas caches after a map screen is left; viewBack and
					// onOptionsItemSelected post it 250 ms later rather than running it inline.
					mc.clearcache();
					mc.clearBitmapCache();
					System.gc();
				}
				else if (msg.what == Main.ROUTE_INFO_CHANGE_TITLE_ALPHA) {
					// While the menu shows, the title strip uses the same colour at alpha 32 of
					// 255, nearly transparent; otherwise it is opaque.
					if (routeInfoView.showingMenu) {
						routeInfoView.route_info_view_routeNum_container.setBackgroundColor(Color.argb(32, 128, 76, 148));
					} else {
						routeInfoView.route_info_view_routeNum_container.setBackgroundColor(Color.rgb(128, 76, 148));
					}
				}
				else if (msg.what == Main.SHOW_JOURNEY) {
					journey();
				}
				else if (msg.what == Main.RELOAD_BUS_STOP_LISTVIEW) {
					Log.i(TAG,"RELOAD_BUS_STOP_LISTVIEW");
					busStopListView.myCustomList.setSelection(lastSelectedStopOnList);
					busStopListView.myCustomList.invalidateViews();
					routeInfoView.contentContainer.invalidate();
					busStopListView.myCustomList.setSelection(lastSelectedStopOnList);
				}
				else if (msg.what == Main.SET_MAP_TOP_BUTTON_Y) {

					// mc.showMySelfY becomes the measured height of the route header row, single
					// or multi-route variant; before layout that height reads 0, so dummyHeight is
					// used instead. Nothing happens while routeInfoView is null.
					if (routeInfoView!=null && !routeInfoView.isMultiRoute) {
						if (routeInfoView.bus_stop_list_view_list_routeNum_row_dummy.getHeight() != 0) {
							mc.showMySelfY = routeInfoView.bus_stop_list_view_list_routeNum_row_dummy.getHeight();
						} else {
							mc.showMySelfY = routeInfoView.dummyHeight;
						}
					}
					else if (routeInfoView!=null && routeInfoView.isMultiRoute) {
						if (routeInfoView.bus_stop_list_view_list_routeNum_row_multi_dummy.getHeight() != 0) {
							mc.showMySelfY = routeInfoView.bus_stop_list_view_list_routeNum_row_multi_dummy.getHeight();
						} else {
							mc.showMySelfY = routeInfoView.dummyHeight;
						}
					}
				}
				else if (msg.what == Main.CHECK_REMINDER_DELAY) {
					// Re-checks the last location without a new reading; alarmFired is false, so
					// only the nearest-stop part of gpsAction runs.
					if(validGPS){
						gpsAction(currentLocation, false,"");
					}
				}
				else if (msg.what == Main.HIDE_AD_SEARCHBYNUM) {
					// Runs only while the route-number search screen is current; adAniFinished is
					// set before the animation starts, so repeated messages start it once.
					if(searchBusByNumView!=null && currentView == searchBusByNumView.getView()){
						if(!searchBusByNumView.adAniFinished){
							searchBusByNumView.adAniFinished = true;
							Animation a = AnimationUtils.loadAnimation(Main.this, R.anim.hide_ad);
							searchBusByNumView.ad.startAnimation(a);
						}
					}
				}
				else if (msg.what == Main.NEWS_LOAD_3) {
					if(homeView==null){
						homeView = new HomeView(Main.this);
					}		
					homeView.getNews();
				}
				else if (msg.what == Main.UPDATE_ADV) {
					getAdvData();
				}

			}
		}
	};

	/**
	 * Counter behind notification ids and PendingIntent request codes; displayNotificationMessage
	 * reads it, then pre-increments it.
	 */
	int notificationCounter = 0;
	private Intent MyLocReceiverListenerIntent = null;
	private Service gpsService = null;
	private IGps service = null;
	private Intent serviceIntent = null;
	/**
	 * Set by the animation listeners while the out and in animations run; viewFlipping is true
	 * only while both are running.
	 */
	public boolean a1Flipping = false;
	public boolean a2Flipping = false;
	/**
	 * Last known position, starting at a default until the first reading arrives; openNearBy
	 * centres on it and saveSettings() stores it.
	 */
	public double gpslat = 22.280242;
	public double gpslon = 114.184402;
	/**
	 * Per-provider usability, set by the status listeners and by MyLocReceiver; aGPS ignores
	 * network readings while gpsValid is true.
	 */
	public boolean agpsValid = false;
	public boolean gpsValid = false;
	/**
	 * Accuracy radius of the last reading, from Location.getAccuracy or from the broadcast.
	 */
	public float gpsAccuracy = 0.0f;
	public String gpsProvider = "";
	public boolean geoFenceOn = false;
	public String gpsStatus = "";
	public String agpsStatus = "";
	/**
	 * Becomes true with the first reading and is not cleared in this class; the stop-list cases
	 * call checkNearestStop only once it is set.
	 */
	public boolean gpsFixed = false;
	/**
	 * One Reminder per stored reminder stop. getReminderStop replaces it with a new list each
	 * call, so a reference kept across that call points at the old list.
	 */
	public ArrayList geoFencePoints = new java.util.ArrayList();
	/**
	 * True while removeGeoFenceFromBusStopItemList or addGeoFenceFromBusStopItemList is editing
	 * geoFencePoints.
	 */
	boolean updatingGeoFencePoints = false;
	/**
	 * Stop id nearest to the last reading, -1 before any; the stop list is repainted when it
	 * changes.
	 */
	public int nearestStopId = -1;
	public int nearestStopIdOld = -1;
	public double gpsCircRadius = 0.0;
	/**
	 * True while a GPSAsync started by getGPSAsyncTask may still run; the progress dialog's cancel
	 * listener kills that task first when this is set.
	 */
	public boolean fixingGPSAsyn = false;
	public GPSAsync GPSAsyncTask = null;
	String reminderStr = "";

	// turns the map towards the compass heading while the map is idle
	private SensorEventListener mySensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		// Each reading stores the heading; a new rotation target is taken only when compass mode
		// is on, the map is idle, and no earlier rotation is still marked as moving.
		public void onSensorChanged(SensorEvent event) {
			compassDirection = event.values[0];
			if (mc.compassOn && !mc.compassmoving && !mc.keyhold
					&& !mc.pointerhold && !mc.startMapMoveAnimation
					&& !mc.multiTouchZooming && !mc.zooming_in && !mc.zooming_out
					&& mc.zoomFade == 0) {
				mc.currentRotateAngle = mc.rotateAngle;
				mc.currentCompassRotateAngle = -compassDirection;
				// The difference is wrapped into the range -180 to 180 so the map turns the short
				// way: with rotateAngle 10 and heading 200 the target is -200, and the raw
				// difference -210 becomes 150. The int cast drops fractions.
				mc.diffCompasssAngle = (int) (mc.currentCompassRotateAngle - mc.currentRotateAngle);
				if (mc.diffCompasssAngle > 180) {
					mc.diffCompasssAngle = mc.diffCompasssAngle - 360;
				}
				if (mc.diffCompasssAngle < -180) {
					mc.diffCompasssAngle = mc.diffCompasssAngle + 360;
				}
				mc.currentCompassRotateAngle = -compassDirection;
				// While compassmoving is set, later readings only update compassDirection and
				// start no new rotation.
				mc.compassmoving = true;
			}
		}
	};

	/**
	 * Set by myDestroy; from then on mHandler and updateFromAsync return without touching the
	 * screens myDestroy is releasing.
	 */
	public boolean destroying = false;
	/**
	 * Position of the interchange ("XX") record in the last two-route stop list, -1 otherwise.
	 */
	public int interchangePos = -1;
	/**
	 * One running request of each kind: the get and kill methods below cancel the earlier task and
	 * clear the field before starting another.
	 */
	public HttpAsync getAdvAsyncTask = null;
	public HttpAsync getAdvpicAsyncTask = null;
	public HttpAsync getPDFAsyncTask = null;
	public int aaa = 0;

	/**
	 * Reuses the one dialog built in onCreate. Touches outside do not dismiss it, but back cancels
	 * it, and the cancel listener then stops the request belonging to the current screen.
	 */
	public void showProgressDialog(String title, String message) {

			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

	}

	/**
	 * Most updateFromAsync cases call this at the end whether or not the dialog was shown;
	 * dismissing a dialog that is not showing does nothing.
	 */
	public void closeProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * Builds a new dialog on each call; its single button only closes it.
	 */
	public void showPrompt_oneButton(String content, String buttonText) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(content);
		alertbox.setNeutralButton(buttonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		alertbox.show();

	}

	/**
	 * Sets up the activity in a set order: screen metrics and tile size, dialogs and back stack,
	 * storage folders and database, version check, reminders and language, then the canvas, worker
	 * and map view, the first screen, the compass listener, the canvas redraw loop, any
	 * notification in the launch intent, and last the clearing of old stop photos.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the app-open ad's callbacks take their cover off this activity
		AppMain.mainActivity = this;

		// bind gps
		if (isServiceRunning("com.dranovel.GpsService")) {
			// A GpsService left running is stopped and then started again through myBindService,
			// which also registers a new location receiver in this process.
			Intent myIntent = new Intent(this, GpsService.class);
			stopService(myIntent);
			this.myBindService();
		}

		// Log heap size for debuging
		// Dalvik
		long mMaxVmHeap = Runtime.getRuntime().maxMemory() / 1024;
		long mMaxNativeHeap = 16384;

		if (mMaxVmHeap == 16384 || mMaxVmHeap == 24576) {// 16mb or 24mb(tab) -> normal
		} else {
			Log.i(TAG, "*********** mMaxNativeHeap - " + mMaxNativeHeap);
		}

		destroying = false;

		Log.i(TAG, "*********** Main - onCreate()");

		// Window features have to be requested before any content view is set, which the screens
		// do later.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;

		// Example: a 240 dpi screen takes the high branch, scale 1.5 and zoom 17, while 480 dpi
		// falls to the last branch: scale 480 / 160 = 3.0 and, being at least extra-high,
		// 512-pixel tiles, with mapZoomInDefault left as it was.
		if (dm.densityDpi == DisplayMetrics.DENSITY_LOW) {
			screenAdjust = 0.75;

			mapZoomInDefault = 15;

		} else if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM || dm.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
			screenAdjust = 1;
			mapZoomInDefault = 16;

		} else if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			screenAdjust = 1.5;
			mapZoomInDefault = 17;

		}else if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			screenAdjust = 2;
			mapZoomInDefault = 18;

			MapLib.MAP_TILE_SIZE = 512;

		} else {
			screenAdjust  = dm.densityDpi / 160.0F;

			if ( dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
				MapLib.MAP_TILE_SIZE = 512;
			}
		}
		// Large and extra-large screens use 512-pixel tiles whatever their density.
		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
			(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
			(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			MapLib.MAP_TILE_SIZE = 512;
		}

		notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationAlertedList = new ArrayList();

		this.httpThreadHandler = new Handler();
		this.myHandler = new Handler();

		// Pressing back while the dialog shows cancels it; the listener then stops the matching
		// work, checked in this order: a GPS wait, a settings folder deletion, then the requests
		// of whichever screen is current.
		this.progressDialog = new ProgressDialog(Main.this);
		this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (fixingGPSAsyn) {
					killGPSAsyncTask();
				} else if (settingView != null && settingView.deletingFolder) {
					settingView.deletingFolder = false;
				} else if (searchBusByNumView != null && currentView == searchBusByNumView.getView()) {
					searchBusByNumView.killBusStpoAsyncTask();

				} else if (searchBusByNumResultView != null && currentView == searchBusByNumResultView.getView()) {
					routeInfoView.killBusStopRouteAsyncTask();
					routeInfoView.killBusStopsAsyncTask();

					if (busStopRemarkView != null) {
						busStopRemarkView.killRouteRemarkAsyncTask();
					}
				} else if (keywordSearchView != null && currentView == keywordSearchView.getView()) {
					keywordSearchView.killKeywordSearchAsyncTask();

				} else if (districtSearchView != null && currentView == districtSearchView.getView()) {
					Log.i(TAG, "Kill task");

					districtSearchView.killGetAreaAsyncTask();
					districtSearchView.killGetDistrictAsyncTask();
					districtSearchView.killGetBuildingAsyncTask();
					districtSearchView.killGetStreetAsyncTask();

				} else if (nearByMapView != null && currentView == nearByMapView.getView()) {
					nearByMapView.killNearByRouteAsyncTask();

				} else if (newsView != null && currentView == newsView.getView()) {
					newsView.killNewsAsyncTask();
					killPDFAsyncTask();
				}
			}
		});

		formBackStack = new Stack();

		// Creates the storage root and the subfolders later code writes to: map tiles, stop
		// photos, news and notice PDFs and advert pictures.
		Common.createdir("");
		Common.createdir("map");
		Common.createdir("stopphoto");
		Common.createdir("news");
		Common.createdir("adv");
		Common.createdir("notice");

        database = new DB(this);

		// Bookmark
		database.populateBookmark();

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionNumber = pinfo.versionCode;
			Main.CURRENT_VERSION_XML = versionNumber;

			// Reset the settings if the version number is larger than the version stored in the shared preference
			// Storing the version number so that we know what version of xml it is
			if (getVersion() < Main.CURRENT_VERSION_XML) {
				// resetSettings only stores the new number, so other saved settings survive an
				// upgrade.
				resetSettings(Main.CURRENT_VERSION_XML);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Rearms every stored reminder (counter back to 2, the outer radius), writes the list
		// back, and starts location if any reminder exists.
		getReminderStop(true, true);

		// The language has to be loaded before any screen reads a Language text with
		// CURRENT_LANGUAGE.
		loadSettings();

		// The canvas has to exist before updateLocale, which sets its marker bitmaps, and before
		// the compass listener is registered, since that listener reads canvas fields on every
		// reading.
		mc = new MapCanvas(this);

		rworker = new Worker(this);

		mapView = new MapView(this);

		// An empty agreeTC setting marks the first launch: the TC screen is shown and viewingTC
		// lets back exit straight away.
		if (loadSettings_String("agreeTC").equals("")) {// first time launch
			tc = new TC(this);
			tc.updateView(0);
			viewingTC = true;
		} else {
			updateLocale();

            if (homeView == null) {
                homeView = new HomeView(this);
            }

            homeView.updateView();
		}

		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// Orientation sensor; when the device has none, haveCompass stays false and myDestroy
		// skips unregistering.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        if (mSensor != null) {
        	mSensorManager.registerListener(mySensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        	haveCompass = true;
        } else {
    		haveCompass = false;
        }

		mc.startRedrawLoop();

		// A launch from a notification is handled the same way onNewIntent handles a later one.
		showNotification(getIntent());

        try {
        	// Deletes every entry of the stopphoto folder at start-up, files and subfolders alike.
        	// If list() returns null, the length access throws and the generic catch below
        	// swallows it.
        	File file = new File(Common.FOLDER_PATH + "stopphoto");
        	String[] files = file.list();
        	if (files.length > 0) {
				for (String temp : files) {
					File fileDelete = new File(Common.FOLDER_PATH + "stopphoto/" + temp);

					deletingFolder = true;
					clearFolder(fileDelete);
				}
        	}
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

    /**
     * Deletes depth-first: a directory's entries go before the directory, since File.delete fails
     * on a non-empty directory. The flag is read at every level, so clearing deletingFolder stops
     * the walk before the next entry.
     */
    public void clearFolder(File file) throws IOException {
    	if (deletingFolder) {
	      if(file.isDirectory()){
	           //list all the directory contents
	           String files[] = file.list();
	           for (int i = 0; i < files.length; i++) {
	               //construct the file structure
	               File fileDelete = new File(file, files[i]);
	               //recursive delete
	               clearFolder(fileDelete);
	           }
	      }
	      //delete the file
	      file.delete();
    	}
	}

	/**
	 * Posts a notification whose tap reopens this activity with notificationAction and
	 * notificationActionStr extras. CLEAR_TOP with SINGLE_TOP routes the tap to the running
	 * instance's onNewIntent, which passes it to showNotification.
	 */
	private void displayNotificationMessage(String title, String message,
			boolean vibrate, boolean playSound, int notificationAction,
			String notificationActionStr) {
		Intent intent = new Intent();
		intent.setClass(Main.this, Main.class);

		Bundle bundle = new Bundle();
		bundle.putInt("notificationAction", notificationAction);
		bundle.putString("notificationActionStr", notificationActionStr);
		intent.putExtras(bundle);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Notification notification = new Notification(R.drawable.notification, message, System.currentTimeMillis());
		// The PendingIntent takes the counter before it is incremented, so the first notification
		// uses request code 0 and each later one a new code; FLAG_UPDATE_CURRENT refreshes extras
		// if a code is reused.
		notification.setLatestEventInfo(Main.this, title, message, PendingIntent.getActivity(getBaseContext(), notificationCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (vibrate) {
			// Android reads the pattern as wait 100 ms, vibrate 100, pause 200, vibrate 500.
			notification.vibrate = new long[] {100, 100, 200, 500};
		}

		if (playSound) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// Pre-increment gives each notification a new id starting at 1, so notify adds an entry
		// instead of replacing the previous one.
		notification.number = ++notificationCounter;
		notificationMgr.notify(notificationCounter, notification);
	}

	/**
	 * Logs to service.txt, unregisters the receiver if one is registered, and stops GpsService;
	 * the service is stopped even when no receiver was registered.
	 */
	public void myUnBindService() {

		Common.writeFile("service.txt", "Main - in myUnBindService()\n", true);

		if (myLocReceiver != null) {
			Common.writeFile("service.txt", "Main - in myUnBindService() unregister receiver\n", true);

			unregisterReceiver(myLocReceiver);
			myLocReceiver = null;
		}

		Intent myIntent = new Intent(this, GpsService.class);

		stopService(myIntent);
	}

	/**
	 * Starts GpsService and listens for LOC_DATA broadcasts with MyLocReceiver. Without the fine
	 * location permission it requests both location permissions with request code 1 and returns;
	 * onRequestPermissionsResult does not check that code.
	 */
	public void myBindService() {
		// The location permission is asked for at run time; the service starts once it is granted.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
					android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
			return;
		}
		// startService runs on every call, while the receiver is registered only when the field is
		// null, so repeated calls do not stack receivers.
		Intent myIntent = new Intent(this, GpsService.class);
		startService(myIntent);

		Common.writeFile("service.txt", "Main - in myBindService()\n", true);

		if (myLocReceiver == null) {
			Common.writeFile("service.txt", "Main - in myBindService() register receiver\n", true);

			myLocReceiver = new MyLocReceiver();
	        MyLocReceiverListenerIntent = registerReceiver(myLocReceiver, new IntentFilter("com.dranovel.LOC_DATA"));

		}
	}

    /**
     * True only while both flip animations are running.
     */
    public boolean viewFlipping() {
    	return a1Flipping && a2Flipping;
    }

    /**
     * Replaces the flipper's children with v1 and v2 and animates from v1 to v2: animation1 takes
     * v1 out and animation2 brings v2 in. Each listener raises its flag on start and clears it on
     * end, which viewFlipping reads. Nothing happens while vf.isFlipping() is true.
     */
    public void setScreenFlipper(View v1, View v2, Animation animation1, Animation animation2, MyViewFlipper vf) {
        if (!vf.isFlipping()) {
			animation1.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a1Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a1Flipping = false;}
			});

			animation2.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a2Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a2Flipping = false;}
			});

			vf.removeAllViews();
			vf.addView(v1);
			vf.addView(v2);

            vf.setInAnimation(animation2);
            vf.setOutAnimation(animation1);

            vf.showNext();
        }
    }

    /**
     * Sets the two children without animating; runScreenFlipper can animate between them later.
     */
    public void addScreenFlipper(View v1, View v2, MyViewFlipper vf) {
		vf.removeAllViews();
		vf.addView(v1);
		vf.addView(v2);
    }

    /**
     * Animates to the next of the flipper's current children, with the same listener wiring as
     * setScreenFlipper.
     */
    public void runScreenFlipper(Animation animation1, Animation animation2, MyViewFlipper vf) {
        if (!vf.isFlipping()) {
			animation1.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a1Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a1Flipping = false;}
			});

			animation2.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a2Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a2Flipping = false;}
			});

            vf.setInAnimation(animation2);
            vf.setOutAnimation(animation1);
            vf.showNext();
        }
    }

    /**
     * Same as runScreenFlipper but moves to the previous child.
     */
    public void runScreenFlipper_previous(Animation animation1, Animation animation2, MyViewFlipper vf) {
        if (!vf.isFlipping()) {
			animation1.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a1Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a1Flipping = false;}
			});

			animation2.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a2Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a2Flipping = false;}
			});

            vf.setInAnimation(animation2);
            vf.setOutAnimation(animation1);
            vf.showPrevious();
        }
    }

    /**
     * Each helper pairs an out animation with the in animation from the opposite side, for example
     * out to the right with in from the left.
     */
    public void flip_topToBottom(MyViewFlipper vf) {
    	runScreenFlipper(Common.outToBottomAnimation(), Common.topToBottomAnimation(), vf);
    }

    public void flip_leftToRight(MyViewFlipper vf) {
    	runScreenFlipper(Common.outToRightAnimation(), Common.inFromLeftAnimation(), vf);
    }

    public void flip_rightToLeft(MyViewFlipper vf) {
    	runScreenFlipper(Common.outToLeftAnimation(), Common.inFromRightAnimation(), vf);
    }

    /**
     * Maps a stored screen name to its root view: "DummyView" gives the route screen's view and
     * any unknown name the home view. The named screen object must already exist, or this throws.
     */
    public View getViewByName(String viewName) {
    	return (viewName.equals("HomeView")) ? this.homeView.getView()
    		: (viewName.equals("DistrictSearchView")) ? this.districtSearchView.getView()
    		: (viewName.equals("JourneyView")) ? this.journeyView.getView()
    		: (viewName.equals("NewsView")) ? this.newsView.getView()
    		: (viewName.equals("MapViewFull")) ? this.mapViewFull.getView()
    		: (viewName.equals("BookmarkMapView")) ? this.bookmarkMapView.getView()
    		: (viewName.equals("DummyView")) ? this.routeInfoView.getView()
    		: this.homeView.getView();
    }

	/**
	 * Acts only on the first back event of a hold (repeat count 0). With an empty stack on the TC
	 * screen it finishes at once; with an empty stack elsewhere it asks to exit and on yes runs
	 * myDestroy before finish; otherwise it goes back one screen. Other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

	    	if (formBackStack.size() == 0 && viewingTC) {
	    		finish();
	    	} else if (formBackStack.size() == 0) {
	    		AlertDialog.Builder alertbox = new AlertDialog.Builder(Main.this);

				alertbox.setMessage(Language.GENERAL_EXIT_CONFIRM[Main.CURRENT_LANGUAGE]);

				alertbox.setPositiveButton(Language.GENERAL_YES[Main.CURRENT_LANGUAGE], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

						myDestroy();

						finish();
					}
				});

				alertbox.setNegativeButton(Language.GENERAL_NO[Main.CURRENT_LANGUAGE], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

				alertbox.show();
	    	} else {
	        	viewBack();
	    	}

	        return true;
	    }
	    return false;
	}

    // Back navigation: first undoes state inside the current view, then restores the view popped from formBackStack.
    public boolean viewBack() {
    	// Kept because branches below change currentView, while later checks need the screen that
    	// was showing when back was pressed.
    	View prevousView = currentView;
    	// On the nearby map, back first closes an open marker info and the bottom route list; both
    	// are checked, so one press can close both, and the map is left only when neither was
    	// open.
    	if (nearByMapView!=null && currentView == nearByMapView.getView()) {
    		boolean actionTaken = false;
    		if(mc.markerfocus != -1){
    			actionTaken = true;
    			mapView.hideMarkerInfo();
    		} if (mc.showNearByRouteList) {
    			actionTaken = true;
    			// Height 0 collapses the list as well as hiding it.
    			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0));
    			mapView.bottomList.setVisibility(View.GONE);
    			mc.showNearByRouteList = false;
    			mc.showNearByRouteListYHeight = 0;
    		} if(actionTaken) {
    			return true;
    		}
    		
    		// Leaving the nearby map: viewMode becomes -1, its three requests are cancelled, the
    		// map is removed, and the canvas caches are cleared 250 ms later.
    		mc.viewMode = -1;
            nearByMapView.killNearByStopAsyncTask();
            nearByMapView.killNearByRouteAsyncTask();
            nearByMapView.killBusStpoRouteAsyncTask();

            nearByMapView.removeMapView();
            mHandler.sendEmptyMessageDelayed(CLEAR_MAP_MEMORY_DELAY, 250);
            mc.showingMapView = false;
    		
    	} else if (routeInfoView!=null && currentView == routeInfoView.getView()) {
    		boolean actionTaken = false;
    		// On the route screen, back closes the popup first, then the marker info if the map
    		// tab (currentView 1) is showing; only when neither applies are the route screen's
    		// requests cancelled and the canvas detached.
    		if(noticeSpecialPopupViewOn){
    			noticeSpecialPopupView.getView().setVisibility(View.GONE);
    			noticeSpecialPopupViewOn = false;
    			return true;
    		} if (routeInfoView.currentView == 1 && mc.markerfocus != -1) {
    			mapView.hideMarkerInfo();
    			return true;
    		} 
    		if(!actionTaken) {    			
    			mc.showingMapView = false;
    			busStopRemarkView.killRouteRemarkAsyncTask();
    			busStopRemarkView.killRouteRemarkAsyncTaskPP();
    			busStopTimeTable.killRouteTimeTableAsyncTask();
    			busStopTimeTable.killRouteTimeTableAsyncTaskPP();
    			
    			routeInfoView.killBusStpoRouteAsyncTask();
    			routeInfoView.killBusStopRouteAsyncTask();
    			routeInfoView.killBusStopRouteAsyncTask2();
    			routeInfoView.killBusStopsAsyncTask();
    			routeInfoView.killBusStopsP2PAsyncTask();
    			routeInfoView.killBusStopsP2PMultiAsyncTask();
    			
    			mapView.hideMarkerInfo();
    			
    			busStopMapView.removeMapView();

    			routeInfoView.mapViewContainer.removeAllViews();
    			mapView.removeMapCanvas();
    			
    			mc.routeCount=0;
    			
    			if(busStopMapView!=null){
    				busStopMapView.removeMapView();
    			}    			
    		}
    		
    	} else if (searchBusByNumResultView!=null && currentView == searchBusByNumResultView.getView()) {
    		searchBusByNumView.killBusStpoAsyncTask();
    		
    	} else if (settingView!=null && currentView == settingView.getView()) {
    		// This branch does not return, so the name on top of the stack is still popped and
    		// handled below.
    		if (tcViewMode==0) {
    			if (loadSettings_String("agreeTC").equals("")) {
    				finish();
    			} else {
    				homeView.updateView();
    			}
    		} else {
    			currentView = settingView.getView();
    			setContentView(currentView);
    		}
    		viewingTC = false;
    	} else if (pointSearchResultView!=null && currentView == pointSearchResultView.getView()) {
    		pointSearchResultView.killPointChangeRouteAsyncTask();
    		// In interchange mode showing route combinations (mode 1, mode_multi 1), back returns
    		// to the interchange place list without popping: the saved result is parsed again when
    		// changePlace is null, otherwise the list is rebuilt from changePlace.
    		if (pointSearchResultView.mode==1 && pointSearchResultView.mode_multi==1) {
    			if (pointSearchResultView.changePlace == null) {
    				updateFromAsync(GET_POINT_ROUTE, loadSettings_String("pointSearchResultView_result"), "", null, "");	
    				return true;
    			} else {
    				pointSearchResultView.myCustomList.setAdapter(new PointSearchResultListAdapter_Multi(this, pointSearchResultView.changePlace));
    				pointSearchResultView.mode_multi=0;
    				pointSearchResultView.setNumInterchangeResult(pointSearchResultView.changePlace.length);
    				return true;
    			}
    		}
    		
    	} else if (mapViewFull!=null && currentView == mapViewFull.getView()) {
    		mc.showingMapView = false;
            mHandler.sendEmptyMessageDelayed(CLEAR_MAP_MEMORY_DELAY, 250);
    		
    	} else if (newsView!=null && currentView == newsView.getView()) {
    		// With an article open (mode 1), back shows the list again and keeps the stack.
    		if (newsView.mode==1) {
    			newsView.myCustomList.setVisibility(View.VISIBLE);
    			newsView.htmlView.setVisibility(View.GONE);
    			newsView.mode = 0;
    			return true;
    		}     		
    	} else if (dv!=null && currentView == dv.getView()) {
    		Log.i(TAG, "Back from dv");
    		dv.removeViews();
    		
    	} else if (etaRouteDetailView!=null && currentView == etaRouteDetailView.getView()) {
    		// These three detail screens switch content here. The names pushed for the ETA and
    		// notice screens, "etaDetailView" and "noticeDetailView", match no branch below, so
    		// popping them changes nothing more.
    		currentView = etaDetailView.getView();
    		setContentView(etaDetailView.getView());
    		
    	}  else if (etaDetailView!=null && currentView == etaDetailView.getView()) {
    		currentView = routeInfoView.getView();
    		setContentView(routeInfoView.getView());
    		
    	} else if (noticeDetailView!=null && currentView == noticeDetailView.getView()) {
    		currentView = routeInfoView.getView();
    		setContentView(routeInfoView.getView());
    		
    	}
		// Stack.pop throws EmptyStackException on an empty stack; onKeyDown checks the size before
		// calling.
		String nextViewName = (String)formBackStack.pop();
		if(routeInfoView!=null) {
			// Leaving the route screen for anything but the nearby map stops map drawing and
			// clears the caches; the nearby map reuses the canvas.
			if(prevousView == routeInfoView.getView() && !nextViewName.equals("NearByMapView")){
				mc.showingMapView = false;
		        mHandler.sendEmptyMessageDelayed(CLEAR_MAP_MEMORY_DELAY, 250);
			}
		}
		if (nextViewName.equals("HomeView")) {
			viewingTC = false;
			// A screen is rebuilt when its object or its view is gone, which freeMemory and
			// myDestroy cause by clearing the fields.
			if (homeView==null || homeView.getView() == null) {
				homeView = new HomeView(this);
			} 
			homeView.updateView();			
			
		} else if (nextViewName.equals("SearchBusByNumView")) {
			// A rebuilt route-number screen restores the saved searchRoute_keyword before drawing.
			if (searchBusByNumView==null  || searchBusByNumView.getView() == null) {
				searchBusByNumView = new SearchBusByNumView(this);
				searchBusByNumView.searchKeyword = loadSettings_String("searchRoute_keyword");
				searchBusByNumView.updateView();
			} else {
				searchBusByNumView.updateView();
				setContentView(searchBusByNumView.getView());
			}
    		currentView = searchBusByNumView.getView();
			
		} else if (nextViewName.equals("SearchBusByNumResultView")) {
			// A rebuilt result screen is filled by parsing the saved searchRoute_list_result again
			// through updateFromAsync, which pushes nothing for GET_BUS_ROUTE.
			if (searchBusByNumResultView==null  || searchBusByNumResultView.getView() == null) {
				searchBusByNumResultView = new SearchBusByNumResultView(this);
				searchBusByNumResultView.updateView();
	    		currentView = searchBusByNumResultView.getView();
				updateFromAsync(GET_BUS_ROUTE, loadSettings_String("searchRoute_list_result"), "", null, "");	
				
			}else {
	    		currentView = searchBusByNumResultView.getView();
	    		setContentView(searchBusByNumResultView.getView());
			}
			
    	} else if (nextViewName.equals("NearByMapView")) {
    		mc.showingMapView = true;
    		// A rebuilt nearby map restores its last state and reopens at its last position. If
    		// its route list was open, the list gets three quarters of the height below the
    		// header: with sy 800 and a 100-pixel header, (800 - 100) * 3 / 4 = 525 pixels.
    		if (nearByMapView==null  || nearByMapView.getView() == null) {
    			nearByMapView = new NearByMapView(this);
    			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0));
    			mapView.bottomList.setVisibility(View.GONE);
    			mc.showNearByRouteList = false;
    			mc.showMySelfY = 0;
    			nearByMapView.restoreLatStatus();
    			mc.findDistRadio();
    			nearByMapView.openGpsFromNearByMapView(nearByMapView.lastLat, nearByMapView.lastLon);
    			if(nearByMapView.lastShowNearByRouteList){
    				int showNearByRouteListYHeight = (mc.sy-nearByMapView.header.getHeight())*3 / 4;
        			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,showNearByRouteListYHeight));
    			}
                mc.redraw = true;
    		} else {
    			// Back from adding a bookmark only shows the map again. Back from the route screen
    			// restores the nearby map's last centre, zoom and list, because the route screen
    			// moved the shared canvas.
    			if(bookmarkAddView!=null && prevousView == bookmarkAddView.getView()){
    				mc.findDistRadio();
    				setContentView(nearByMapView.getView());
    				currentView = nearByMapView.getView();
    			} else {
    				mc.showNearByRouteList = false;
    				nearByMapView.addMapView();
    				if( routeInfoView!=null && currentView==routeInfoView.getView() ) {
    					mc.currentlat = nearByMapView.lastLat; 
    					mc.currentlon = nearByMapView.lastLon;
    					mc.showMySelfY = 0;
    					mc.zoom = nearByMapView.lastZoom;	
    					nearByMapView.restoreLatStatus();
    			    	if(nearByMapView.lastShowNearByRouteList){
    	    				int showNearByRouteListYHeight = (mc.sy-nearByMapView.header.getHeight())*3 / 4;
    	        			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,showNearByRouteListYHeight));
    	    			}
        			mc.findDistRadio();
                    mc.redraw = true;
    				}
    				setContentView(nearByMapView.getView());
    				currentView = nearByMapView.getView();    				
    			}
    		}
    		
		} else if (nextViewName.equals("BookmarkListView")) {
			// The bookmark list is reached from three places: the add screen (only in its mode 1),
			// the bookmark map, whose edits trigger a list refresh, and the point-to-point picker
			// (isP2P).
			if(bookmarkAddView!=null && prevousView == bookmarkAddView.getView()) {
				if(bookmarkAddView.mode == 1){
					if (bookmarkListView==null || bookmarkListView.getView() == null) {
						bookmarkListView = new BookmarkListView(this);
					} 
					bookmarkListView.updateView();			
		    		currentView = bookmarkListView.getView();
				}				
			} else  if(bookmarkMapView!=null && prevousView == bookmarkMapView.getView()) {
				mc.showingMapView = false;
				bookmarkMapView.removeMapView();
				
				if (bookmarkListView==null || bookmarkListView.getView() == null) {
					bookmarkListView = new BookmarkListView(this);
					bookmarkListView.updateView();			
				} else {
					setContentView(bookmarkListView.getView());
				}
	    		currentView = bookmarkListView.getView();
	    		if(bookmarkMapView.edited){
	        		bookmarkListView.updateView();
	    		}
	    		
			} else if (bookmarkListView.isP2P) {
				if (bookmarkListView==null || bookmarkListView.getView() == null) {
					bookmarkListView = new BookmarkListView(this);
					bookmarkListView.updateView();			
				} else {
					setContentView(bookmarkListView.getView());
				}
	    		currentView = bookmarkListView.getView();					
			}
			
		} else if (nextViewName.equals("PointHome")) {
			if (pointHome==null || pointHome.getView() == null) {
				pointHome = new PointHome(this);
				pointHome.loadLatestStatus();
				pointHome.updateView();
	    		currentView = pointHome.getView();
			} else {
	    		pointHome.updateView();
	    		currentView = pointHome.getView();
			}
			
		} else if (nextViewName.equals("KeywordSearchView")) {
			// Always a new instance, filled by parsing the saved keySearchView_result again.
			keywordSearchView = new KeywordSearchView(this);
			keywordSearchView.updateView();
			updateFromAsync(GET_KEYWORDSEARCH, loadSettings_String("keySearchView_result"), "", null, "");
    		currentView = keywordSearchView.getView();
			
		} else if (nextViewName.equals("PointSearchResultView")) {
			// A rebuilt result screen re-parses a saved result chosen by the saved mode: "0" the
			// single-route list, mode_multi "1" the interchange place list, "2" the route
			// combinations.
			if (pointSearchResultView==null || pointSearchResultView.getView() == null) {
				pointSearchResultView = new PointSearchResultView(this);
				if (loadSettings_String("pointSearchResultView_mode").equals("0")) {
					updateFromAsync(GET_POINT_ROUTE, loadSettings_String("pointSearchResultView_result"), "", null, "");					
				} else if (loadSettings_String("pointSearchResultView_mode_multi").equals("1")) {
					updateFromAsync(GET_POINT_ROUTE, loadSettings_String("pointSearchResultView_result"), "", null, "");
				} else if (loadSettings_String("pointSearchResultView_mode_multi").equals("2")) {
					updateFromAsync(GET_POINT_CHANGE_ROUTE, loadSettings_String("pointSearchResultView_resultMulti"), "", null, "");
				}			
			} else {
				setContentView(pointSearchResultView.getView());
	    		currentView = pointSearchResultView.getView();
			}
			
		} else if (nextViewName.equals("DistrictSearchView")) {
			if (districtSearchView==null || districtSearchView.getView() == null) {
				districtSearchView = new DistrictSearchView(this);
				districtSearchView.updateView();
				districtSearchView.loadLatestStatus();
	    		currentView = districtSearchView.getView();
			} else {
				setContentView(districtSearchView.getView());
	    		currentView = districtSearchView.getView();
			}
			
		} else if (nextViewName.equals("JourneyView")) {
			// Reminders are reloaded first so the journey list matches what is stored.
			getReminderStop(false, false);
			if (journeyView==null || journeyView.getView() == null) {
				journeyView = new JourneyView(this);
			}
			journeyView.updateView();	
    		currentView = journeyView.getView();
		} else if (nextViewName.equals("MapViewFull")) {
			mc.showingMapView = true;
			currentView = mapViewFull.getView();
        	setContentView(currentView);
		} else if (nextViewName.equals("RouteInfoView")) {
			currentView = routeInfoView.getView();
	    	setContentView(currentView);
		}
		// Returns true whether or not the popped name matched a branch.
		return true;
    }

	/**
	 * Clearing the stack makes the next back press ask to exit.
	 */
	public void showHomeMenu(View fromView){
		flip_topToBottom(mainViewFlipper);
		formBackStack.clear();
	}

	public void turnOnGeoFence(){
		geoFenceOn = true;
	}

	public void turnOffGeoFence(){
		geoFenceOn = false;
	}

	/**
	 * LOCATION_PROVIDERS_ALLOWED is a comma-separated provider list. A non-empty list starts the
	 * location service, with a warning toast when "gps" is not in it; an empty list offers the
	 * system location settings, and onResume starts the service on return; a null value does
	 * nothing.
	 */
	public void openGPS(){
        String provider = Settings.Secure.getString(getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider!=null) {
	        if (provider.trim().length()>0) {
	        	//location_provider is ok
	        	myBindService();
	        	
	        	if (provider.toLowerCase().indexOf("gps")==-1) {
	        		Toast.makeText(this, Language.GPS_HARDWARE_DISABLED[Main.CURRENT_LANGUAGE], Toast.LENGTH_LONG).show();
	        	}
	        	
	        } else {
	        	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	        	alertbox.setMessage(Language.GPS_NO_SOURCE[Main.CURRENT_LANGUAGE]);
	        	alertbox.setPositiveButton(Language.GENERAL_YES[Main.CURRENT_LANGUAGE], new  DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface arg0, int arg1) {
	        			openLocationSetting  = true;
	        			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	        			startActivity(intent);
	        		}
	        	});        	          	
	        	alertbox.setNegativeButton(Language.GENERAL_NO[Main.CURRENT_LANGUAGE], new  DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface arg0, int arg1) {
	        		}
	        	});        	
	        	alertbox.show();
	        }
        }
	}

	/**
	 * Only the first result is checked, which is the fine location permission since myBindService
	 * requests it first.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			myBindService();
		}
	}

	/**
	 * Stops the platform listeners only; GpsService keeps running until myUnBindService.
	 */
	public void closeGPS(){
		gpson = false;
		validGPS = false;
		if(locationManagerGPS!=null) 
			locationManagerGPS.removeUpdates(locationListenerGPS);
		if(locationManagerAGPS!=null) 
			locationManagerAGPS.removeUpdates(locationListenerAGPS);
	}

	/**
	 * Requests satellite updates every 1000 ms with no minimum distance. The manager and listeners
	 * are created once and reused, and requesting updates again with the same listener replaces
	 * the earlier request.
	 */
	public void realGPS(){
		if (locationManagerGPS==null) 
			locationManagerGPS  = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		if (statusListenerGPS==null) {
			statusListenerGPS = new GpsStatus.Listener() {
			    public void onGpsStatusChanged(int event) {
			    	hardwareGpsStatusGPS = locationManagerGPS.getGpsStatus(null);
			    	Common.writeFile("gps.txt", "in onGpsStatusChanged\n", true);			    	
			        switch (event) {
			            case GpsStatus.GPS_EVENT_STARTED:
			            	Common.writeFile("gps.txt", "GPS started\n", true);			            	
			                break;
			            	
			            case GpsStatus.GPS_EVENT_STOPPED:
			            	Common.writeFile("gps.txt", "GPS stopped\n", true);			            	
			                break;
			            	
			            case GpsStatus.GPS_EVENT_FIRST_FIX:
			            	Common.writeFile("gps.txt", "GPS first fixed - " + hardwareGpsStatusGPS.getTimeToFirstFix() + "\n", true);			            	
			            	break;
			        }
			    }
			};
		}
		
		if (locationListenerGPS==null) {
			Common.writeFile("gps.txt", "create locationListenerGPS\n", true);		
			locationListenerGPS = new LocationListener() {
		        // gpsLocation is stored for every reading, but a reading is acted on only when
		        // isBetterLocation accepts it.
		        public void onLocationChanged(Location location) {
		        	Common.writeFile("gps.txt", "GPS - " + location.getLatitude() + ", " + location.getLongitude() + "\n", true);
		        	gpsLocation = location;
	        		if (isBetterLocation(location, currentLocation)) {
		        		gpsStatus = "AVAILABLE";
		        		gpsValid = true;
		        		validGPS = true;
		        		gpsAction(location, false, "");
	        		}
		        }
		        
		        public void onStatusChanged(String provider, int status, Bundle extras){
					timeNow = Calendar.getInstance();
					if (status==LocationProvider.OUT_OF_SERVICE) {
						gpsStatus  = "OUT_OF_SERVICE";
						Common.writeFile("gps.txt", "gpsStatus = " + gpsStatus + "\n", true);
					} else if (status==LocationProvider.TEMPORARILY_UNAVAILABLE) {
						gpsStatus  = "TEMPORARILY_UNAVAILABLE";
						Common.writeFile("gps.txt", "gpsStatus = " + gpsStatus + "\n", true);
					} else if (status==LocationProvider.AVAILABLE) {
						gpsStatus  = "AVAILABLE";
						Common.writeFile("gps.txt", "gpsStatus = " + gpsStatus + "\n", true);
					}
					
					// validGPS drops only when the network side is unusable too; AVAILABLE marks
					// both flags usable.
					if (status==LocationProvider.OUT_OF_SERVICE || status==LocationProvider.TEMPORARILY_UNAVAILABLE) {
						gpsValid = false;
						if (!gpsValid && !agpsValid) {
							validGPS = false;
						}
	    			} else if (status==LocationProvider.AVAILABLE) {
	    				gpsValid = true;
	    				validGPS = true;
	    			}
	    		}
	            public void onProviderEnabled(String provider) {
	            	Common.writeFile("gps.txt", "GPS enabled\n", true);
	    			}
	            public void onProviderDisabled(String provider) {
	            	Common.writeFile("gps.txt", "GPS disabled\n", true);
	    			}
			};
		}
		
        locationManagerGPS. requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListenerGPS);
	}

	/**
	 * Requests network-provider updates with no minimum time or distance. A network reading is
	 * acted on only while gpsValid is false, so a usable satellite provider takes precedence.
	 */
	public void aGPS() {
		if (locationManagerAGPS == null)
			locationManagerAGPS = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (statusListenerAGPS == null)
			statusListenerAGPS = new GpsStatus.Listener() {
				public void onGpsStatusChanged(int event) {
					hardwareGpsStatusAGPS = locationManagerAGPS.getGpsStatus(null);
					switch (event) {
					case GpsStatus.GPS_EVENT_STARTED:
						Common.writeFile("gps.txt", "AGPS started\n", true);
						break;
					case GpsStatus.GPS_EVENT_STOPPED:
						Common.writeFile("gps.txt", "AGPS stopped\n", true);
						break;
					case GpsStatus.GPS_EVENT_FIRST_FIX:
						hardwareGpsStatusAGPS.getTimeToFirstFix();
						Common.writeFile("gps.txt", "AGPS first fixed - "
								+ hardwareGpsStatusAGPS.getTimeToFirstFix() + "\n", true);
						break;
					}
				}
			};

		if (locationListenerAGPS == null) {
			Common.writeFile("gps.txt", "create locationListenerAGPS\n", true);

			locationListenerAGPS = new LocationListener() {
				public void onLocationChanged(Location location) {
					agpsLocation = location;
					Common.writeFile("gps.txt", "AGPS - " + location.getLatitude()
							+ ", " + location.getLongitude() + "\n", true);

					if (isBetterLocation(location, currentLocation) == true
							&& gpsValid == false) {
						gpsAction(location, false, "");
					}
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
					timeNow = Calendar.getInstance();
					if (status == LocationProvider.OUT_OF_SERVICE) {
						agpsStatus = "OUT_OF_SERVICE";
						Common.writeFile("gps.txt", "agpsStatus = OUT_OF_SERVICE" + "\n",
								true);
					} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
						agpsStatus = "TEMPORARILY_UNAVAILABLE";
						Common.writeFile("gps.txt", "agpsStatus = TEMPORARILY_UNAVAILABLE"
								+ "\n", true);
					} else if (status == LocationProvider.AVAILABLE) {
						agpsStatus = "AVAILABLE";
						Common.writeFile("gps.txt", "agpsStatus = AVAILABLE" + "\n", true);
					}

					if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
						agpsValid = false;
						if (gpsValid == false && agpsValid == false) {
							validGPS = false;
						}
					} else if (status == LocationProvider.AVAILABLE) {
						agpsValid = true;
						validGPS = true;
					}
				}

				public void onProviderEnabled(String provider) {
					Common.writeFile("gps.txt", "AGPS enabled" + "\n", true);
				}

				public void onProviderDisabled(String provider) {
					Common.writeFile("gps.txt", "AGPS disabled" + "\n", true);
				}
			};
		}

		locationManagerAGPS.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerAGPS);

	}

	/**
	 * Linear scan for the stop closest to gpslat and gpslon, starting from a value larger than any
	 * distance the scan should see. The list repaint is posted 250 ms later through mHandler, and
	 * any exception is only logged.
	 */
	public void checkNearestStop(int action) {
		int busStopItemListLength = busStopItemList.length;
		try {
			// these actions leave two extra entries at the end of the list
			if (action == GET_BUS_STOP_P2P
					|| action == GET_BUS_STOP_P2P_LATEST
					|| action == GET_BUS_STOP_P2P_REMINDER
					|| action == GET_BUS_STOP_P2P_MULTI
					|| action == GET_BUS_STOP_P2P_MULTI_REMINDER
					|| action == GET_BUS_STOP_P2P_MULTI_LATEST) {
				busStopItemListLength -= 2;
			}

			if (busStopItemListLength > 0) {
				double distCalculate = 999999999;
				double currentDist;
				for (int i = 0; i < busStopItemListLength; i++) {
					currentDist = MapLib.calculateDistance(busStopItemList[i].getLon(),
							busStopItemList[i].getLat(), gpslon, gpslat);
					if (currentDist < distCalculate) {
						nearestStopIdOld = nearestStopId;
						nearestStopId = busStopItemList[i].getStopId();
						distCalculate = currentDist;
					}
				}

				if (busStopListView != null && busStopListView.myCustomList != null)
					mHandler.sendEmptyMessageDelayed(REPAINT_BUSSTOPLIST, 250);
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Applies one location: stores it as currentLocation and in the per-provider field, updates
	 * gpslat, gpslon and accuracy, finds the nearest real stop, checks reminder alarms when the
	 * sender reports one fired, marks validGPS, and recentres the map if alwaysCenterSelf is on. A
	 * null location only clears validGPS.
	 */
	public void gpsAction(Location location, boolean alarmFired, String reminderGounpStr) {
		if (location != null) {
			gpsFixed = true;
			currentLocation = location;
			gpsProvider = location.getProvider();

			if (gpsProvider.equals("gps"))
				gpsLocation = location;
			else if (gpsProvider.equals("network"))
				agpsLocation = location;

			gpslat = location.getLatitude();
			gpslon = location.getLongitude();
			gpsAccuracy = location.getAccuracy();
			int geoFencePointsLength = geoFencePoints.size();

			try {
				int busStopItemListLength = 0;
				if (busStopItemList != null) {
					busStopItemListLength = busStopItemList.length;

					// find the closest station
					double currentDist;
					double distCalculate = 999999999;
					// The nearest-stop search runs only while the stop list screen exists; PS and
					// PE entries are journey end points rather than stops and are skipped.
					if (busStopListView != null) {
						for (int i = 0; i < busStopItemListLength; i++) {
							if (busStopItemList[i].getStopType().equals("PS")
									|| busStopItemList[i].getStopType().equals("PE"))
								continue;
							currentDist = MapLib.calculateDistance(busStopItemList[i]
									.getLon(), busStopItemList[i].getLat(), location
									.getLongitude(), location.getLatitude());

							if (currentDist < distCalculate) {
								nearestStopIdOld = nearestStopId;
								nearestStopId = busStopItemList[i].getStopId();
								distCalculate = currentDist;

							}
						}

						if (busStopListView != null && busStopListView.myCustomList != null
								&& nearestStopIdOld != nearestStopId)
							mHandler.sendEmptyMessageDelayed(REPAINT_BUSSTOPLIST, 250);
					}
				}

				if (alarmFired) {
					if (journeyView != null && currentView == journeyView.getView())
						journeyView.myCustomList.invalidateViews();

					// reminderGounpStr holds one record per reminder, records separated by |*| and
					// fields by ||, in the order Reminder's constructor takes: 0-3 first route
					// number, variance, direction and operator, 4-5 its ends, 6-11 the same for
					// the second route, 12 stop name, 13 stop id, 14-17 journey start and end, 19
					// route index, 20-21 stop position, 22 counter, 23-25 zones. Field 18 is not
					// read; the reminder is built as on.
					String[] record = reminderGounpStr.split("\\|\\*\\|", -1);
					int recordLength = record.length;
					for (int r = 0; r < recordLength; r++) {
						String[] recordItem = record[r].split("\\|\\|", -1);
						double currentDist;
						int counter = Integer.parseInt(recordItem[22]);
						Reminder reminder = new Reminder(recordItem[0], recordItem[1],
								recordItem[2], recordItem[3], recordItem[4], recordItem[5],
								recordItem[6], recordItem[7], recordItem[8], recordItem[9],
								recordItem[10], recordItem[11], recordItem[12],
								Integer.parseInt(recordItem[13]), Double
										.parseDouble(recordItem[14]), Double
										.parseDouble(recordItem[15]), Double
										.parseDouble(recordItem[16]), Double
										.parseDouble(recordItem[17]), true, Integer
										.parseInt(recordItem[19]), Double
										.parseDouble(recordItem[20]), Double
										.parseDouble(recordItem[21]), counter,
								recordItem[23], recordItem[24], recordItem[25]);
						currentDist = MapLib.calculateDistance(reminder.getStopLon(),
								reminder.getStopLat(), gpslon, gpslat);

						// Operator precedence groups this as (inside the inner radius, on, counter
						// 1) or (inside the outer radius, on, counter 2). Example: a counter-2
						// reminder at distance 450 matches but keeps counter 2; at 250 it matches,
						// drops to counter 1, and the stop's bell is cleared. The counter change
						// is made on the Reminder built here from the broadcast string.
						if ((currentDist < reminderDist1 && reminder.isOn()
								&& reminder.getCounter() == 1 || currentDist < reminderDist2
								&& reminder.isOn() && reminder.getCounter() == 2)) {
							if (currentDist < reminderDist1) {
								reminder.setCounter(1);
							}

							// turn off alarm
							if (reminder.getCounter() == 1 && busStopItemList != null) {
								busStopItemListLength = busStopItemList.length;
								// Two-route lists end with the PS and PE entries, which are left
								// out of the search.
								if (routeInfoView.isMultiRoute)
									busStopItemListLength -= 2;
								if (busStopItemListLength > 0) {
									for (int i = 0; i < busStopItemListLength; i++) {
										int listPos = i;
										if (busStopItemList[listPos].getRouteFrom_num()
												.equals(reminder.getFromNum())
												&& busStopItemList[listPos]
														.getRouteFrom_variance().equals(
																reminder.getFromVariance())
												&& busStopItemList[listPos]
														.getRouteFrom_direction().equals(
																reminder.getFromDirection())
												&& busStopItemList[listPos].getRouteTo_num()
														.equals(reminder.getToNum())
												&& busStopItemList[listPos]
														.getRouteTo_variance().equals(
																reminder.getToVariance())
												&& busStopItemList[listPos]
														.getRouteTo_direction().equals(
																reminder.getToDirection())
												&& busStopItemList[listPos].getStopId() == reminder
														.getStopId()) {
											if (reminder.getCounter() == 1) {
												busStopItemList[listPos].setReminder(false);
												if (mc.markerfocus > -1)
													mHandler.sendEmptyMessageDelayed(REPAINT_MAP_BELL, 250);
												if (busStopListView != null
														&& busStopListView.myCustomList != null)
													mHandler.sendEmptyMessageDelayed(REPAINT_BUSSTOPLIST, 250);
											}
										}
									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}

			validGPS = true;

			if (mc.gpsFirstFixed == false) {
				// On the first reading with alwaysCenterSelf on, the nearby screen loads routes
				// around the new position and the map centres on it; later readings only recentre.
				// The MapLib.adjlat and adjlon offsets are added as they are for stop positions
				// shown on the map.
				if (mc.alwaysCenterSelf == true) {
					if (nearByMapView != null
							&& currentView == nearByMapView.getView())
						nearByMapView.getNearByRoute(gpslat + MapLib.adjlat(), gpslon
								+ MapLib.adjlon());
					mc.gpsFirstFixed = true;
					mc.setMapCenter(gpslat + MapLib.adjlat(), gpslon + MapLib.adjlon());
				}
			} else if (mc.alwaysCenterSelf == true) {
				mc.setMapCenter(gpslat + MapLib.adjlat(), gpslon + MapLib.adjlon());
			}
			mHandler.sendEmptyMessageDelayed(REPAINT, 250);
		} else {
			validGPS = false;
		}
	}

	/**
	 * Accepts any reading when there is no current one, and any reading from the same provider as
	 * the current one regardless of age or accuracy. Across providers, a reading more than two
	 * minutes newer wins and one more than two minutes older loses; otherwise a smaller accuracy
	 * radius wins, and a newer reading wins when it is not less accurate.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}

		if (isSameProvider(location.getProvider(), currentBestLocation.getProvider()) == true) {
			return true;
		}

		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		// The int cast drops fractions, so radii less than 1 m apart count as equal. Example: a
		// network reading 60 s newer with radius 30 against a satellite one with radius 10 gives
		// 20, newer but less accurate, so it is rejected.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;

		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		}

		return false;
	}

	/**
	 * Provider comparison that accepts null: two nulls count as the same provider.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Cancels any earlier wait before starting a GPSAsync with the given action and timeout; the
	 * flag lets the progress dialog's cancel listener kill it.
	 */
	public void getGPSAsyncTask(String action, int timeout) {
		killGPSAsyncTask();
		GPSAsyncTask = new GPSAsync(this, action, timeout);
		GPSAsyncTask.execute();
		fixingGPSAsyn = true;
	}

	public void killGPSAsyncTask() {
		fixingGPSAsyn = false;
		if (GPSAsyncTask != null) {
			GPSAsyncTask.cancel(true);
			GPSAsyncTask = null;
		}
	}

	/**
	 * Deletes one reminder and returns whether it existed. The list is reloaded from preferences
	 * first so the edit applies to the stored state, then the last entry matching all six route
	 * keys and the stop id is removed and the list saved again. Bells are cleared on stop entries
	 * with that id only when the keys equal those of the route routeInfoView shows.
	 */
	public boolean removeGeoFenceFromBusStopItemList(int stopId, String fromNum,
			String fromVariance, String fromDirection, String toNum, String toVariance,
			String toDirection) {
		boolean removeStop = false;

		int available = 0;
		int listPos = -1;
		updatingGeoFencePoints = true;
		getReminderStop(false, false);

		// test if existed
		int geoFencePointsLength = geoFencePoints.size();
		if (geoFencePointsLength > 0) {
			for (int i = 0; i < geoFencePointsLength; i++) {
				if (fromNum.equals(((Reminder) geoFencePoints.get(i)).getFromNum())
						&& fromVariance.equals(((Reminder) geoFencePoints.get(i))
								.getFromVariance())
						&& fromDirection.equals(((Reminder) geoFencePoints.get(i))
								.getFromDirection())
						&& toNum.equals(((Reminder) geoFencePoints.get(i)).getToNum())
						&& toVariance.equals(((Reminder) geoFencePoints.get(i))
								.getToVariance())
						&& toDirection.equals(((Reminder) geoFencePoints.get(i))
								.getToDirection())) {
					available++;

					if (stopId == ((Reminder) geoFencePoints.get(i)).getStopId()) {
						listPos = i;
						removeStop = true;
					}
				}
			}
		}

		// remove from busStopItems
		if (busStopItemList != null) {
			int busStopItemListLength = busStopItemList.length;
			for (int i = 0; i < busStopItemListLength; i++) {
				int routefromlistPos = i;
				if (fromNum.equals(routeInfoView.currentRouteNum)
						&& fromVariance.equals(routeInfoView.currentVariance)
						&& fromDirection.equals(routeInfoView.currentDirection)
						&& toNum.equals(routeInfoView.toRouteNum)
						&& toVariance.equals(routeInfoView.toVariance)
						&& toDirection.equals(routeInfoView.toDirection)
						&& stopId == busStopItemList[routefromlistPos].getStopId()) {
					busStopItemList[routefromlistPos].setReminder(false);
				}
			}
		}

		if (listPos > -1) {
			geoFencePoints.remove(listPos);
			updateReminderStopFile();
		}

		updatingGeoFencePoints = false;
		return removeStop;
	}

	/**
	 * Adds a reminder for busStopItem on the route routeInfoView shows and returns true only if it
	 * was added. With 10 or more stored it shows the limit toast and returns false; a duplicate
	 * (same six route keys and stop id) also returns false. New reminders start with counter 2, so
	 * the outer radius is checked first, and store the stop position with the adjlat and adjlon
	 * display offsets taken back off.
	 */
	public boolean addGeoFenceFromBusStopItemList(BusStop busStopItem,
			String fromRouteFrom, String fromRouteTo, String toRouteFrom,
			String toRouteTo, double startLat, double startLon, double endLat,
			double endLon, String sZone, String eZone, String xArea) {
		boolean addedStop = false;

		updatingGeoFencePoints = true;
		// Reloading with openGPS true also starts location when any reminder is stored.
		getReminderStop(false, true);
		int geoFencePointsLength = geoFencePoints.size();

		if (geoFencePointsLength >= 10)
			Toast.makeText(getApplicationContext(),
					Language.GENERAL_ALIGHT_MAX[CURRENT_LANGUAGE], Toast.LENGTH_LONG)
					.show();
		else {
			// test if existed
			if (geoFencePointsLength > 0) {
				for (int i = 0; i < geoFencePointsLength; i++) {
					if (routeInfoView.currentRouteNum.equals(((Reminder) geoFencePoints
							.get(i)).getFromNum())
							&& routeInfoView.currentVariance
									.equals(((Reminder) geoFencePoints.get(i))
											.getFromVariance())
							&& routeInfoView.currentDirection
									.equals(((Reminder) geoFencePoints.get(i))
											.getFromDirection())
							&& routeInfoView.toRouteNum.equals(((Reminder) geoFencePoints
									.get(i)).getToNum())
							&& routeInfoView.toVariance
									.equals(((Reminder) geoFencePoints.get(i)).getToVariance())
							&& routeInfoView.toDirection.equals(((Reminder) geoFencePoints
									.get(i)).getToDirection())
							&& busStopItem.getStopId() == ((Reminder) geoFencePoints.get(i))
									.getStopId()) {
						addedStop = true;
					}
				}
			}

			if (addedStop == false) {
				busStopItem.setReminder(true);
				geoFencePoints.add(new Reminder(routeInfoView.currentRouteNum,
						routeInfoView.currentVariance, routeInfoView.currentDirection,
						routeInfoView.currentOperator, fromRouteFrom, fromRouteTo,
						routeInfoView.toRouteNum, routeInfoView.toVariance,
						routeInfoView.toDirection, routeInfoView.toOperator, toRouteFrom,
						toRouteTo, busStopItem.getStopName(), busStopItem.getStopId(),
						startLat, startLon, endLat, endLon, true, busStopItem
								.getRouteIndex(), busStopItem.getLat() - MapLib.adjlat(),
						busStopItem.getLon() - MapLib.adjlon(), 2, sZone, eZone, xArea));

				updateReminderStopFile();
			}

			updatingGeoFencePoints = false;

			return !addedStop;
		}

		updatingGeoFencePoints = false;
		return addedStop;
	}

	/**
	 * Each record is followed by a run of pipes and the |*| separator. The pipes pad the record
	 * with empty || fields, so the field positions getReminderStop reads, up to 26, exist even if
	 * toString yields fewer, and the final separator leaves an empty last element that the reader
	 * does not count.
	 */
	public void updateReminderStopFile() {
		String reminderList = "";
		int geoFencePointsLength = geoFencePoints.size();
		for (int i = 0; i < geoFencePointsLength; i++) {
			reminderList += ((Reminder) geoFencePoints.get(i)).toString()
					+ "|||||||||||||||||||||||||||*|";
		}
		saveReminderStr(reminderList);
	}

	/**
	 * Rebuilds geoFencePoints from the stored string. The last split element is empty and not
	 * counted: "A|*|B|*|" splits into three parts and gives two records, and an empty string gives
	 * none. forceNewAlarm resets every counter to 2 and saves again; openGPS starts location when
	 * at least one record exists. A malformed number throws out of this method.
	 */
	public void getReminderStop(boolean forceNewAlarm, boolean openGPS) {
		String result = loadReminderStr();
		geoFencePoints = new ArrayList();
		String[] record = result.trim().split("\\|\\*\\|", -1);
		int recordLength = record.length - 1;
		for (int i = 0; i < recordLength; i++) {
			String[] recordItem = record[i].split("\\|\\|", -1);
			int counter = Integer.parseInt(recordItem[22]);
			Boolean tmpAlarmOn = Boolean.parseBoolean(recordItem[26]);

			if (forceNewAlarm)
				counter = 2;

			Reminder reminder = new Reminder(recordItem[0], recordItem[1], recordItem[2],
					recordItem[3], recordItem[4], recordItem[5], recordItem[6],
					recordItem[7], recordItem[8], recordItem[9], recordItem[10],
					recordItem[11], recordItem[12], Integer.parseInt(recordItem[13]),
					Double.parseDouble(recordItem[14]), Double
							.parseDouble(recordItem[15]), Double
							.parseDouble(recordItem[16]), Double
							.parseDouble(recordItem[17]), true, Integer
							.parseInt(recordItem[19]), Double.parseDouble(recordItem[20]),
					Double.parseDouble(recordItem[21]), counter, recordItem[23],
					recordItem[24], recordItem[25]);
			geoFencePoints.add(reminder);
		}

		if (forceNewAlarm == true) {
			updateReminderStopFile();
		}

		if (openGPS == true && recordLength > 0) {
			this.openGPS();
		}
	}

	/**
	 * Sends a LOC_ACTION broadcast carrying action "1"; MyLocReceiver listens for LOC_DATA
	 * instead, so nothing in this class handles it.
	 */
	public void forceUpdateGPS() {
		Intent intent = new Intent();
		intent.putExtra("action", "1");
		intent.setAction("com.dranovel.LOC_ACTION");
		sendBroadcast(intent);
	}

	/**
	 * Starts location at once when allowed. Otherwise it asks, and on allow stores the choice,
	 * starts location and, if centerSelf, keeps the map centred on the user.
	 */
	public void checkAllowGPS(final boolean centerSelf) {
		if (allowGPS == true)
			openGPS();
		else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(Language.GPS_USE_GPS[CURRENT_LANGUAGE]);
			alertbox.setPositiveButton(Language.GPS_ALLOW[CURRENT_LANGUAGE],
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							allowGPS = true;
							saveSettings("allowGPS", "true", 0);
							openGPS();
							if (centerSelf)
								mc.alwaysCenterSelf = true;
						}
					});

			alertbox.setNegativeButton(Language.GPS_NOT_ALLOW[CURRENT_LANGUAGE],
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});

			alertbox.show();
		}
	}

	/**
	 * valueType 0 stores a string and 1 an int parsed from value, which throws on text that is not
	 * a number; other types write nothing. commit writes synchronously before returning.
	 */
	public void saveSettings(String valueName, String value, int valueType) {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (valueType == 0)
			editor.putString(valueName, value);
		else if (valueType == 1)
			editor.putInt(valueName, Integer.parseInt(value));
		editor.commit();
	}

	/**
	 * Missing keys read as "", which callers use to detect a first launch or an absent saved
	 * result.
	 */
	public String loadSettings_String(String valueName) {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		return settings.getString(valueName, "");
	}

	/**
	 * Also keeps the value in reminderStr.
	 */
	public void saveReminderStr(String value) {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("reminderStr", value);
		editor.commit();
		reminderStr = value;
	}

	public String loadReminderStr() {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		return settings.getString("reminderStr", "");
	}

	public void saveLatestRouteStr(String value) {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("latestRouteStr", value);
		editor.commit();
	}

	public String loadLatestRouteStr() {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		return settings.getString("latestRouteStr", "");
	}

	/**
	 * Stores the language and the last position, the coordinates as strings; myDestroy calls it.
	 */
	public void saveSettings() {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("CURRENT_LANGUAGE", CURRENT_LANGUAGE);
		editor.putString("gpslat", String.valueOf(gpslat));
		editor.putString("gpslon", String.valueOf(gpslon));
		editor.commit();
	}

	/**
	 * Only the language is read back; the stored value replaces the current one when present.
	 */
	public void loadSettings() {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		CURRENT_LANGUAGE = settings.getInt("CURRENT_LANGUAGE", CURRENT_LANGUAGE);
	}

	public int getVersion() {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		return settings.getInt("CURRENT_VERSION", CURRENT_VERSION);
	}

	/**
	 * Records the new version number; no other key is changed.
	 */
	public void resetSettings(int newVersion) {
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("CURRENT_VERSION", newVersion);
		editor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		updateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		updateOptionsMenu(menu);		
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Titles are set by position, so mainmenu must keep at least five items in this order.
	 */
	private void updateOptionsMenu(Menu menu) {
		menu.getItem(0).setTitle(Language.HOME_MENU_HOME[CURRENT_LANGUAGE]);
	    menu.getItem(1).setTitle(Language.HOME_MENU_NEAREST[CURRENT_LANGUAGE]);
	    menu.getItem(2).setTitle(Language.HOME_MENU_POINT[CURRENT_LANGUAGE]);
	    menu.getItem(3).setTitle(Language.HOME_MENU_ROUTE_SEARCH[CURRENT_LANGUAGE]);
	    menu.getItem(4).setTitle(Language.HOME_MENU_JOURNEY[CURRENT_LANGUAGE]);	    
    }

	/**
	 * Every selection leaves map mode and schedules a cache clear, even for items handled by the
	 * default branch. Each known item cancels all running requests and clears the back stack, so
	 * the chosen screen sits directly above HomeView; the journey screen opens 250 ms later
	 * through SHOW_JOURNEY.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		mc.viewMode = -1;
		mHandler.sendEmptyMessageDelayed(CLEAR_MAP_MEMORY_DELAY, 250);
		if(routeInfoView != null && currentView == routeInfoView.getView()) {
			mapView.removeMarkerInfoContainer();
		}
		switch (item.getItemId()) {
		case R.id.menu_group_busStopDetailList_Home: {
			closeAsyncTask();
			formBackStack.clear();			
			homeView.updateView();
			break;			
		}
		case R.id.menu_group_busStopDetailList_RouteSearch: {
			closeAsyncTask();	
			
			formBackStack.clear();
			routeSearch();
			break;
		}
		case R.id.menu_group_busStopDetailList_PPsearch: {
			closeAsyncTask();			
			formBackStack.clear();	
			ppSearch();
			break;
		}
		case R.id.menu_group_busStopDetailList_NearbyStops: {
			closeAsyncTask();			
			formBackStack.clear();			
			openNearBy();
			break;
		}
		case R.id.menu_group_busStopDetailList_journey: {	
			closeAsyncTask();
			formBackStack.clear();
			mHandler.sendEmptyMessageDelayed(SHOW_JOURNEY, 250);
			break;
		}
		default: {
			return super.onOptionsItemSelected(item);
		}
		}
		return true;
	}

	/**
	 * Opens the nearby map. When location is not allowed it asks first: allowing starts location
	 * and either opens the map at a valid position or shows the waiting dialog and starts
	 * GPSAsync, in which case this method neither opens the map nor pushes HomeView; refusing
	 * opens the map at the last gpslat and gpslon without starting location. When allowed, it
	 * opens at the last position at once and then starts location.
	 */
	public void openNearBy() {
		if(allowGPS == false) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(Language.GPS_USE_GPS[CURRENT_LANGUAGE]);			
		 	alertbox.setPositiveButton(Language.GPS_ALLOW[Main.CURRENT_LANGUAGE], new DialogInterface.OnClickListener() {
		 		public void onClick(DialogInterface arg0, int arg1) {
		 			allowGPS = true;		
					 saveSettings("allowGPS", "true", 0);
		 			mc.alwaysCenterSelf = true; 
		 			openGPS();
		 			if(nearByMapView == null) {
						nearByMapView = new NearByMapView(Main.this);								
					}
					mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));					
					mapView.bottomList.setVisibility(View.GONE);
					 mc.showNearByRouteList = false;
		 			if(validGPS) {
		 				nearByMapView.openGpsFromNearByMapView(gpslat, gpslon);
		 				formBackStack.push("HomeView");
		 			} else {
			 			nearByMapView.lastLat = gpslat;
			 			nearByMapView.lastLon = gpslon;
			 			showProgressDialog("", Language.GENERAL_FIXING_GPS[CURRENT_LANGUAGE]);   			
			 			getGPSAsyncTask("0", 0);
		 			}
		 		}
		 	});
		 	
		 	alertbox.setNegativeButton(Language.GPS_NOT_ALLOW[Main.CURRENT_LANGUAGE], new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					if(nearByMapView == null) {
						nearByMapView = new NearByMapView(Main.this);								
					}
					mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));					
					mapView.bottomList.setVisibility(View.GONE);
					 mc.showNearByRouteList = false;
					nearByMapView.openGpsFromNearByMapView(gpslat, gpslon);
					formBackStack.push("HomeView");
				}});		 	
		 	alertbox.show();			
		} else {
	 		if(nearByMapView == null) {
				nearByMapView = new NearByMapView(this);								
			}
			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));					
			mapView.bottomList.setVisibility(View.GONE);
			mc.showNearByRouteList = false;
			nearByMapView.openGpsFromNearByMapView(gpslat, gpslon);
			formBackStack.push("HomeView");
 			// allowGPS is true in this branch, so centring on the user is switched on every time.
 			if(allowGPS) {
 				mc.alwaysCenterSelf = true;
 				
 			} 		
 			openGPS();
		}		
	}

	public void ppSearch() {
		if(pointHome == null) {
			pointHome = new PointHome(this);
		}
	 	updateLocale();	
	 	pointHome.updateView();	    	
		currentView = pointHome.getView();	
		formBackStack.push("HomeView");
	}

	/**
	 * Starts with an empty keyword and pushes HomeView as the back target.
	 */
	public void routeSearch() {
		if(searchBusByNumView == null) {
			searchBusByNumView = new SearchBusByNumView(this);
		}
		searchBusByNumView.searchKeyword = "";
		searchBusByNumView.updateView();
		currentView = searchBusByNumView.getView();		
		formBackStack.push("HomeView");
	}

	/**
	 * Opens the bookmark list for editing (not P2P, mode 0) above HomeView.
	 */
	public void openBookmark() {
		if (bookmarkListView == null) {
			bookmarkListView = new BookmarkListView(this);
		}
		bookmarkListView.isP2P = false;
		bookmarkListView.bookMapViewTitle = Language.BOOKMARK_EDIT[CURRENT_LANGUAGE];
		bookmarkListView.mode = 0;
		bookmarkListView.updateView();
		currentView = bookmarkListView.getView();
		formBackStack.push("HomeView");
	}

	/**
	 * Cancels the running requests of every screen object that exists; the menu and notification
	 * handling call it before jumping to a new root screen.
	 */
	public void closeAsyncTask() {
		if(busStopRemarkView != null) {
			busStopRemarkView.killRouteRemarkAsyncTask();
			busStopRemarkView.killRouteRemarkAsyncTaskPP();
		}
		if(busStopTimeTable != null) {
			busStopTimeTable.killRouteTimeTableAsyncTask();
			busStopTimeTable.killRouteTimeTableAsyncTaskPP();
		}
		if(districtSearchView != null) {
			districtSearchView.killGetAreaAsyncTask();
			districtSearchView.killGetDistrictAsyncTask();
			districtSearchView.killGetBuildingAsyncTask();
		}
		if(keywordSearchView != null) {
			keywordSearchView.killKeywordSearchAsyncTask();
		}
		if(nearByMapView != null) {
			nearByMapView.killNearByStopAsyncTask();
			nearByMapView.killNearByRouteAsyncTask();
			nearByMapView.killBusStpoRouteAsyncTask();
		}
		if(pointHome != null) {
			pointHome.killPointRouteAsyncTask();
		}
		if(pointSearchResultView != null) {
			pointSearchResultView.killPointChangeRouteAsyncTask();
		}
		if(routeInfoView != null) {
			routeInfoView.killBusStpoRouteAsyncTask();
			routeInfoView.killBusStopRouteAsyncTask();
			routeInfoView.killBusStopRouteAsyncTask2();
			routeInfoView.killBusStopsAsyncTask();
			routeInfoView.killBusStopsP2PAsyncTask();
			routeInfoView.killBusStopsP2PMultiAsyncTask();
		}
		if(searchBusByNumView != null) {
			searchBusByNumView.killBusStpoAsyncTask();
		}
		if(newsView != null){
			newsView.killNewsAsyncTask();
			killPDFAsyncTask();
		}
		if(homeView != null){
			homeView.killNews3AsyncTask();
		}
	}

	/**
	 * With stored reminders, shows the journey list; the second load also starts location. With
	 * none, reopens the last route saved by saveLatestRouteStr through loadRoute, and with no
	 * saved route either, falls back to the route-number search.
	 */
	public void journey() {
		getReminderStop(false, false);
		if(geoFencePoints.size()>0) {
			getReminderStop(false, true);
			if(journeyView == null) {
				journeyView = new JourneyView(this);
			}
			journeyView.updateView();
			currentView = journeyView.getView();
			formBackStack.push("HomeView");
		} else {
			String result = loadLatestRouteStr();
			if(!result.equals("")) {
				// Fields as written by saveLatestRouteStr: 0-7 the two routes' number, variance,
				// direction and operator, 8-11 journey start and end, 12-14 zones. Single-route
				// saves stop after the coordinates, and the trailing || padding keeps fields 12-14
				// present as empty strings.
				String[] record = result.trim().split("\\|\\|", -1);			
				
				if(journeyView == null) {
					journeyView = new JourneyView(this);
				}
				if(record.length > 0) {							
					journeyView.loadRoute(1, record[0], record[1],  record[2], record[3],  record[4], record[5],  record[6], record[7],
										Double.parseDouble(record[8]), Double.parseDouble(record[9]),  Double.parseDouble(record[10]), Double.parseDouble(record[11]),
										record[12], record[13], record[14]);
				}
							
				formBackStack.push("HomeView");
			} else {
				routeSearch();
			}
		}
	}

	/**
	 * The news screen is created once and refreshed on each visit, above HomeView.
	 */
	public void news() {
		if(newsView == null) {
			newsView = new NewsView(this);
		}		
		formBackStack.push("HomeView");
		currentView = newsView.getView();
		newsView.updateView();
	}

	public void readHistory() {
	}

	/**
	 * After a trip to the location settings, starts the location service if any provider is now
	 * allowed; map drawing resumes on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "*********** Main - onResume()");
				
		Intent myIntent = getIntent();
		myIntent.getExtras();
				
		if(openLocationSetting) {
			openLocationSetting = false;
			String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (provider != null && provider.trim().length() > 0) {
				myBindService();
			}
		}
				
    	mc.showingMapView = true;
	    mc.invalidate();  
	
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Stops map drawing while paused; onResume turns it back on.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "*********** Main - onPause()");
		
		mc.showingMapView = false;
		System.gc();
	}

	/**
	 * Looks through at most 50 running services for a matching class name.
	 */
	private boolean isServiceRunning(String serviceName) {
		boolean serviceRunning = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);		
		
		List<RunningServiceInfo> services = am.getRunningServices(50);
		Iterator<RunningServiceInfo> i = services.iterator();
		
		while (i.hasNext()) {
			RunningServiceInfo runningServiceInfo = i.next();
			if(runningServiceInfo.service.getClassName().equals(serviceName)){
				serviceRunning = true;				
			}
		}
		return serviceRunning;
	}

	/**
	 * Shutdown run when the user confirms exit: saves language and position, cancels
	 * notifications, stops the worker, compass, location service and listeners, stops map drawing,
	 * and sets destroying. The calling thread then sleeps one second before the canvas bitmaps are
	 * freed and the screen references dropped.
	 */
	public void myDestroy() {
		
		saveSettings();	
			
		notificationMgr.cancelAll();
		
		Log.i(TAG, "*********** Main - onDestroy()");
		
		if (rworker != null) rworker.stop();
		if(haveCompass){
			mSensorManager.unregisterListener(mySensorEventListener);
		}
		
    	myUnBindService();
		closeGPS();

		if(mc != null) {
			mc.showingMapView = false;
		}
		
		destroying = true;
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 

		mc.clearBitmapCache();		
		
		homeView = null;
		newsDetailView = null;
		settingView = null;
		mapView = null;
		busStopListView = null;
		searchBusByNumView = null;
		districtSearchView = null;
		routeInfoView = null;
		nearByMapView = null;
		busStopTimeTable = null;
		busStopMapView = null;
		searchBusByNumResultView = null;
		bookmarkAddView = null;
		busStopRemarkView = null;
		bookmarkListView = null;
		bookmarkMapView = null;
		pointHome = null;
		mapViewFull = null;
		keywordSearchView = null;
		pointSearchResultView = null;		
		journeyView = null;
		System.gc();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// splashShown goes back to 0 on every destroy, and killing the process afterwards means
		// all static fields, such as CURRENT_LANGUAGE and screenAdjust, start from their initial
		// values on the next launch.
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("splashShown", 0);
		editor.commit();
		
		android.os.Process.killProcess(android.os.Process.myPid());
		
	} 		

@Override
protected void onNewIntent(Intent intent) {
	Log.i(TAG, "*********** onNewIntent(), intent = " + intent);
	showNotification(intent);
	// setIntent makes later getIntent calls see this intent.
	setIntent(intent);
}

  	/**
  	 * Opens the reminder stop carried by a notification intent. Each intent is acted on once per
  	 * process, tracked in notificationAlertedList, and only when its action string contains the ||
  	 * separator. The string follows the reminder record layout: fields 0-3 and 6-9 give the two
  	 * routes, 13 the stop id, 14-17 the journey ends, 20-21 the stop position and 23-25 the zones.
  	 */
  	public void showNotification(Intent intent) {
	  	if( intent.getExtras() != null ) {
		  	int notificationAlertedListLength = notificationAlertedList.size();
		  	boolean noticaitonIdFound = false;
		  	for(int i = 0; i < notificationAlertedListLength; i++) {
		  		if((intent.getExtras().getInt("notificationAction") + "," + intent.getExtras().getString("notificationActionStr")).equals(notificationAlertedList.get(i))) {
		  			noticaitonIdFound = true;
		  			break;
		  		}
		  	}
		  	
		  	if(noticaitonIdFound == false && intent.getExtras().getString("notificationActionStr").contains("||")) {
			  	notificationAlertedList.add(intent.getExtras().getInt("notificationAction") + "," + intent.getExtras().getString("notificationActionStr"));
			  	// Requests still running for other screens are cancelled before jumping to the
			  	// stop.
			  	closeAsyncTask();
			  	String notificationActionStr = intent.getExtras().getString("notificationActionStr");
			  	String[] record = notificationActionStr.trim().split("\\|\\|", -1);				
							
				int length = record.length;
			
				if(journeyView == null) {
					journeyView = new JourneyView(this);
				}
			
				// Journey end points are cleared before the stop is shown.
				fromLat = 0;
				fromLon = 0;
				toLat = 0;
				toLon = 0;
			
				journeyView.showBusStopOnMap(record[0],	record[1], record[2], record[3], Double.parseDouble(record[20]), Double.parseDouble(record[21]), 
										 Integer.parseInt(record[13]), record[6],  record[7], record[8],  record[9],
										 Double.parseDouble(record[14]), Double.parseDouble(record[15]), Double.parseDouble(record[16]), Double.parseDouble(record[17]),
										 record[23], record[24], record[25]);
		  	}
	  	}
  	}

	/**
	 * Handles the result of a finished background request; the action code
	 * selects which view, list or map state gets updated from the result.
	 */
	public void updateFromAsync(int what, final String result, String fileName,
			Object param, final String param2) {

		// Results that arrive after myDestroy has started are dropped.
		if (destroying)
			return;

		switch (what) {
		case GET_NEWSDETAILS:
			closeProgressDialog();
			if (newsDetailView == null)
				newsDetailView = new NewsDetailView(this);

			newsDetailView.setNewsContent(result);
			homeView.showNewsDetail();
			break;
		case GET_BUSROUTELINE:
		case GET_BUSROUTELINE_MULTI:
			// GET_BUSROUTELINE fills slot 0; the MULTI form gets one line per |*| segment, in
			// order, so the segment count must not exceed routeTrackPointsArray's length, which
			// the reload methods set from routeCount, 1 or 2.
			if (what == GET_BUSROUTELINE) {
				mc.routeTrackPointsArray[0] = new RouteTrackPoints(result, mc.zoom);
			} else if (what == GET_BUSROUTELINE_MULTI) {
				String tempRouteTrackLines[] = result.trim().split("\\|\\*\\|", -1);
				int pointCount = tempRouteTrackLines.length;
				for (int g = 0; g < pointCount; g++) {
					mc.routeTrackPointsArray[g] = new RouteTrackPoints(
							tempRouteTrackLines[g], mc.zoom);
				}
			}
			mc.reDrawView = true;
			mc.invalidate();
			break;
		case GET_BUS_ROUTE: {
			// Plain route search: journey end points are cleared and the raw result is saved so
			// viewBack can rebuild the list.
			fromLat = 0;
			fromLon = 0;
			toLat = 0;
			toLon = 0;
			saveSettings("searchRoute_list_result", result, 0);
			String tempBusRoutes[] = result.trim().split("\\|\\*\\|", -1);
			// The result ends with |*|, so the last split element is empty and not counted:
			// "r1|*|r2|*|" gives two routes.
			int tempRouteCount = tempBusRoutes.length - 1;
			if (tempRouteCount > 0) {
				busRouteList = new BusRoute[tempRouteCount];
				for (int i = 0; i < tempRouteCount; i++) {
					String tempRouteRecord[] = tempBusRoutes[i].split(
							"\\|\\|", -1);
					// Record fields 5, 7 and 6 are passed in that order as the three numbers, then
					// two zeros, then fields 9 to 11.
					busRouteList[i] = new BusRoute(tempRouteRecord[0],
							tempRouteRecord[1], tempRouteRecord[2],
							tempRouteRecord[3], tempRouteRecord[4],
							tempRouteRecord[8],
							Double.parseDouble(tempRouteRecord[5]),
							Double.parseDouble(tempRouteRecord[7]),
							Double.parseDouble(tempRouteRecord[6]), 0, 0,
							tempRouteRecord[9], tempRouteRecord[10],
							tempRouteRecord[11]);
				}
				// Update view
				if (searchBusByNumResultView == null) {
					searchBusByNumResultView = new SearchBusByNumResultView(this);
				}
				searchBusByNumResultView.updateView();
				currentView = searchBusByNumResultView.getView();
				searchBusByNumResultView.search_bus_by_num_progressView
						.setVisibility(View.GONE);
				searchBusByNumResultView.search_bus_by_num_listView
						.setVisibility(View.VISIBLE);
				searchBusByNumResultView.myCustomList
						.setAdapter(new SearchBusByNumListAdapter(this,
								busRouteList));
				searchBusByNumResultView.setNumResult(tempRouteCount);
			} else if (result.equals("No Result")) {
				// Only the exact text "No Result" prompts; any other empty result just closes the
				// dialog.
				showPrompt_oneButton(
						Language.SEARCH_BUS_BY_NUM_NO_RESULT[CURRENT_LANGUAGE],
						Language.GENERAL_CLOSE[CURRENT_LANGUAGE]);
			}

			closeProgressDialog();
			break;
		}
		case GET_NEARBY_STOP: {
			// Nearby stops carry only an id and a position (fields 0-2); the other BusStop
			// arguments are constant placeholders. Positions are used as received, without the
			// adjlat and adjlon offsets the route lists add, and marker focus is reset because the
			// marker set changes.
			String tempStops[] = result.trim().split("\\|\\*\\|", -1);
			int tempStopCount = tempStops.length - 1;
			mc.markercnt = tempStopCount;
			mc.markerfocus = -1;
			mc.tmarkerfocus = -1;
			mc.markerfocusstr = "";
			if (tempStopCount > 0) {
				busStopItemList = new BusStop[tempStopCount];
				for (int i = 0; i < tempStopCount; i++) {
					String tempStopRecord[] = tempStops[i].split("\\|\\|", -1);
					busStopItemList[i] = new BusStop(i + 1,
							Integer.parseInt(tempStopRecord[0]), 3.3, 2.2, 1.1,
							Double.parseDouble(tempStopRecord[1]),
							Double.parseDouble(tempStopRecord[2]), 150.0,
							false, "", "O", "", false, "O", 0.0, -1);
				}
				sortBusStopItemByLatitude(busStopItemList);
				mc.reDrawView = true;
				mc.invalidate();
			}
			break;
		}
		case GET_NEARBY_ROUTE: {
			String tempRouteStops[] = result.trim().split("\\|\\*\\|", -1);
			int tempRouteCount = tempRouteStops.length - 1;

			if (tempRouteCount > 0) {

				mc.nearByRoute = new String[tempRouteCount][5];
				mc.nearByRouteCount = tempRouteCount;

				busRouteList = new BusRoute[tempRouteCount];

				for (int i = 0; i < tempRouteCount; i++) {
					String tempRouteStopInfo[] = tempRouteStops[i].split(
							"\\|\\|", -1);
					// An empty field 6 means the record has no position, so zeros replace the
					// three numbers that would come from fields 6, 8 and 7.
					if (!tempRouteStopInfo[6].equals("")) {
						busRouteList[i] = new BusRoute(tempRouteStopInfo[0],
								tempRouteStopInfo[1], tempRouteStopInfo[2],
								tempRouteStopInfo[3], tempRouteStopInfo[4],
								tempRouteStopInfo[5],
								Double.parseDouble(tempRouteStopInfo[6]),
								Double.parseDouble(tempRouteStopInfo[8]),
								Double.parseDouble(tempRouteStopInfo[7]), 0, 0,
								tempRouteStopInfo[9], tempRouteStopInfo[10],
								tempRouteStopInfo[11]);

					} else {
						busRouteList[i] = new BusRoute(tempRouteStopInfo[0],
								tempRouteStopInfo[1], tempRouteStopInfo[2],
								tempRouteStopInfo[3], tempRouteStopInfo[4],
								tempRouteStopInfo[5], 0, 0, 0, 0, 0,
								tempRouteStopInfo[9], tempRouteStopInfo[10],
								tempRouteStopInfo[11]);

					}
				}

				mapView.bottomListTitle.setText(mc.nearByRouteCount + " "
						+ Language.ROUTE_INFO_NEARBY_AVAILABLE[CURRENT_LANGUAGE]);
				mapView.bottomList.setAdapter(new Map_RouteListAdapter(this,
						busRouteList));
			}

			closeProgressDialog();

			mc.invalidateNeeded = true;
			mc.invalidate();
			break;
		}
		case GET_MAP_TILE:
			mc.reDrawView = true;
			mc.invalidate();
			break;
		case GET_BUSTEOP_ROUTE_NearBy:
		case GET_BUSTEOP_ROUTE_RouteInfo: {
			String tempStopRoutes[] = result.trim().split("\\|\\*\\|", -1);
			// Minus one for the stop-name header and one for the empty element after the last |*|:
			// "Name||P1|*|r1|*|r2|*|" gives four parts and two routes; fewer parts clamp to 0.
			int tempStopRouteCount = tempStopRoutes.length - 2;

			if (tempStopRouteCount < 0)
				tempStopRouteCount = 0;

			if (tempStopRouteCount > 0) {

				busStopRouteList = new BusRoute[tempStopRouteCount];

				// First record holds the stop name and pole id
				String tempStopName[] = tempStopRoutes[0].split("\\|\\|", -1);

				mapView.markerInfoTitle.setText(tempStopName[0]);
				mapView.selectedStopPoleId = tempStopName[1];
				String tempStopRouteRecord[] = null;
				// The remaining records are the routes serving the stop
				for (int i = 0; i < tempStopRouteCount; i++) {
					tempStopRouteRecord = tempStopRoutes[i + 1].split(
							"\\|\\|", -1);
					if (what == GET_BUSTEOP_ROUTE_NearBy)
						busStopRouteList[i] = new BusRoute(
								tempStopRouteRecord[0], tempStopRouteRecord[1],
								tempStopRouteRecord[2], tempStopRouteRecord[3],
								tempStopRouteRecord[4], tempStopRouteRecord[8],
								Double.parseDouble(tempStopRouteRecord[5]),
								Double.parseDouble(tempStopRouteRecord[7]),
								Double.parseDouble(tempStopRouteRecord[6]), 0,
								0, tempStopRouteRecord[9],
								tempStopRouteRecord[10],
								tempStopRouteRecord[11]);
					else if (what == GET_BUSTEOP_ROUTE_RouteInfo)
						busStopRouteList[i] = new BusRoute(
								tempStopRouteRecord[0], tempStopRouteRecord[1],
								tempStopRouteRecord[2], tempStopRouteRecord[3],
								tempStopRouteRecord[4], tempStopRouteRecord[8],
								Double.parseDouble(tempStopRouteRecord[5]),
								Double.parseDouble(tempStopRouteRecord[7]),
								Double.parseDouble(tempStopRouteRecord[6]), 0,
								0, tempStopRouteRecord[9],
								tempStopRouteRecord[10], "");

				}
				// The same parsed list goes to the nearby screen's marker list or the route
				// screen's, which also forces a canvas redraw.
				if (what == GET_BUSTEOP_ROUTE_NearBy) {
					nearByMapView.nearByMarkerList
							.setAdapter(new Map_MarkerRouteListAdapter(this,
									busStopRouteList));
					nearByMapView.nearByMarkerList
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
					mapView.updateListContainer(nearByMapView.nearByMarkerList);
				} else if (what == GET_BUSTEOP_ROUTE_RouteInfo) {
					routeInfoView.routeInfoMarkerList
							.setAdapter(new Map_MarkerRouteListAdapter(this,
									busStopRouteList));
					routeInfoView.routeInfoMarkerList
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
					mapView.updateListContainer(routeInfoView.routeInfoMarkerList);
					mc.reDrawView = true;
					mc.invalidate();
				}

			} else {
				// With no routes the list shows a single no-result row instead.
				if (what == GET_BUSTEOP_ROUTE_NearBy) {

					nearByMapView.nearByMarkerList
							.setAdapter(new NoResultListAdapter(
									this,
									Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE]));

					nearByMapView.nearByMarkerList
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
					mapView.updateListContainer(nearByMapView.nearByMarkerList);
				} else if (what == GET_BUSTEOP_ROUTE_RouteInfo) {
					routeInfoView.routeInfoMarkerList
							.setAdapter(new NoResultListAdapter(
									this,
									Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE]));

					routeInfoView.routeInfoMarkerList
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
					mapView.updateListContainer(routeInfoView.routeInfoMarkerList);
					mc.reDrawView = true;
					mc.invalidate();
				}
			}

			break;
		}
		// Stop photo results (codes 9 and 10, with no named constant): when the photo file cannot
		// be loaded, a stock not-found image is shown instead.
		case 9:
		case 10:
			if (mapView != null && !mapView.loadPhoto(fileName)) {
				ImageView photoView = new ImageView(this);
				photoView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.stop_photo_not_found));
				mapView.updatePhotoContainer(photoView);
			}
			break;
		case GET_ROUTE_REMARK:
		case GET_ROUTE_REMARK_PP:
			busStopRemarkView.setContent(result);
			break;
		case GET_ROUTE_TIMETABLE:
		case GET_ROUTE_TIMETABLE_PP:
			busStopTimeTable.setContent(result);
			break;
		case GET_POINT_ROUTE:
		case GET_POINT_CHANGE_ROUTE:
			if (what == GET_POINT_ROUTE) {
				// Saved before parsing so viewBack and a rebuilt PointSearchResultView can parse
				// it again.
				saveSettings("pointSearchResultView_result", result, 0);

				String routeList[] = result.trim().split("\\|\\*\\|", -1);

				// "WALK" and "No Result" are whole-result sentinels that only show a prompt.
				if (result.equals("WALK")) {
					showPrompt_oneButton(
							Language.POINT_WALK[CURRENT_LANGUAGE],
							Language.GENERAL_CLOSE[CURRENT_LANGUAGE]);
				} else if (result.equals("No Result")) {
					showPrompt_oneButton(
							Language.POINT_NO_RESULT[CURRENT_LANGUAGE],
							Language.GENERAL_CLOSE[CURRENT_LANGUAGE]);
				} else {

					if (!result.equals("")) {

						// A first record starting with X marks an interchange result; anything
						// else is a list of single routes.
						String tempXKey = routeList[0].substring(0, 1);
						if (!tempXKey.equals("X")) {// Single route
							if (pointSearchResultView == null) {
								pointSearchResultView = new PointSearchResultView(
										this);
							}
							pointSearchResultView.mode = 0;
							saveSettings("pointSearchResultView_mode", "0", 0);

							int tempRouteCount3 = routeList.length - 1;
							if (tempRouteCount3 > 0) {
								busRouteList = new BusRoute[tempRouteCount3];
								for (int i = 0; i < tempRouteCount3; i++) {
									String tempRouteRecord[] = routeList[i]
											.split("\\|\\|", -1);
									// Field 4 holds "from - to", and both sides are trimmed for
									// the list. A route with an empty field 5 gets zeros for its
									// three position numbers but keeps fields 9 and 10.
									String tempPlaceList[] = tempRouteRecord[4]
											.split("-", -1);
									String fromPlace = tempPlaceList[0].trim();
									String toPlace = tempPlaceList[1].trim();
									if (tempRouteRecord[5].equals("")) {
										busRouteList[i] = new BusRoute(
												tempRouteRecord[0],
												tempRouteRecord[1],
												tempRouteRecord[2],
												tempRouteRecord[3],
												tempRouteRecord[4],
												tempRouteRecord[8], 0, 0, 0,
												Double.parseDouble(tempRouteRecord[9]),
												Double.parseDouble(tempRouteRecord[10]),
												fromPlace, toPlace,
												tempRouteRecord[13]);
									} else {
										busRouteList[i] = new BusRoute(
												tempRouteRecord[0],
												tempRouteRecord[1],
												tempRouteRecord[2],
												tempRouteRecord[3],
												tempRouteRecord[4],
												tempRouteRecord[8],
												Double.parseDouble(tempRouteRecord[5]),
												Double.parseDouble(tempRouteRecord[7]),
												Double.parseDouble(tempRouteRecord[6]),
												Double.parseDouble(tempRouteRecord[9]),
												Double.parseDouble(tempRouteRecord[10]),
												fromPlace, toPlace,
												tempRouteRecord[13]);
									}
								}
								// Update view
								pointSearchResultView.updateView();
								currentView = pointSearchResultView.getView();
								pointSearchResultView.point_search_result_progressView
										.setVisibility(View.GONE);
								pointSearchResultView.point_search_result_listView
										.setVisibility(View.VISIBLE);
								pointSearchResultView.myCustomList
										.setAdapter(new PointSearchResultListAdapter_Single(
												this, busRouteList));
								pointSearchResultView
										.setNumResult(tempRouteCount3);
							}
						} else {// Interchange places
							if (pointSearchResultView == null) {
								pointSearchResultView = new PointSearchResultView(
										this);
							}

							// Interchange mode: mode 1 with mode_multi 0 shows the list of
							// interchange places, and the saved mode values tell viewBack which
							// list to rebuild.
							pointSearchResultView.mode = 1;
							pointSearchResultView.mode_multi = 0;
							saveSettings("pointSearchResultView_mode", "1", 0);
							saveSettings("pointSearchResultView_mode_multi",
									"0", 0);

							// The part after |**| holds the interchange places; each record gives
							// the two columns stored in changePlace.
							String tempChangePlaceResult[] = result.trim().split(
									"\\|\\*\\*\\|", -1)[1].trim().split(
									"\\|\\*\\|", -1);

							int tempRouteCount3 = tempChangePlaceResult.length - 1;
							if (tempRouteCount3 > 0) {
								pointSearchResultView.changePlace = new String[tempRouteCount3][2];
								for (int i = 0; i < tempRouteCount3; i++) {
									String tempRouteRecord[] = tempChangePlaceResult[i]
											.split("\\|\\|", -1);
									pointSearchResultView.changePlace[i][0] = tempRouteRecord[0];
									pointSearchResultView.changePlace[i][1] = tempRouteRecord[1];

								}
								// Update view
								pointSearchResultView.updateView();
								currentView = pointSearchResultView.getView();
								pointSearchResultView.point_search_result_progressView
										.setVisibility(View.GONE);
								pointSearchResultView.point_search_result_listView
										.setVisibility(View.VISIBLE);
								pointSearchResultView.myCustomList
										.setAdapter(new PointSearchResultListAdapter_Multi(
												this,
												pointSearchResultView.changePlace));
								pointSearchResultView
										.setNumInterchangeResult(tempRouteCount3);
							}

						}
					}
				}

			} else if (what == GET_POINT_CHANGE_ROUTE) {
				// Route combinations for one interchange place; the saved resultMulti and
				// mode_multi "1" let back navigation return to this level.
				saveSettings("pointSearchResultView_resultMulti", result, 0);
				saveSettings("pointSearchResultView_mode_multi", "1", 0);
				String routeList[] = result.trim().split("\\|\\*\\|", -1);
				int tempRouteCount3 = routeList.length - 1;
				if (tempRouteCount3 > 0) {
					pointSearchResultView.mode = 1;
					pointSearchResultView.mode_multi = 1;
					pointSearchResultView.interchangeRouteList = new InterchangeRouteItem[tempRouteCount3];
					for (int i = 0; i < tempRouteCount3; i++) {
						String tempRouteRecord[] = routeList[i].split(
								"\\|\\|", -1);
						pointSearchResultView.interchangeRouteList[i] = new InterchangeRouteItem(
								tempRouteRecord[0], tempRouteRecord[1],
								tempRouteRecord[2], tempRouteRecord[3],
								tempRouteRecord[4],
								Double.parseDouble(tempRouteRecord[5]),
								tempRouteRecord[6], tempRouteRecord[7],
								tempRouteRecord[8], tempRouteRecord[9],
								tempRouteRecord[10],
								Double.parseDouble(tempRouteRecord[11]),
								Double.parseDouble(tempRouteRecord[12]),
								tempRouteRecord[13], tempRouteRecord[14],
								tempRouteRecord[15], tempRouteRecord[16],
								tempRouteRecord[17]);

						// Update view
						if (pointSearchResultView == null) {
							pointSearchResultView = new PointSearchResultView(
									this);
						}
						pointSearchResultView.updateView();
						pointSearchResultView.point_search_result_progressView
								.setVisibility(View.GONE);
						pointSearchResultView.point_search_result_listView
								.setVisibility(View.VISIBLE);
						pointSearchResultView.myCustomList
								.setAdapter(new PointSearchResultListAdapter_MultiRoute(
										this,
										pointSearchResultView.interchangeRouteList));
						pointSearchResultView
								.setNumInterchangeCombinationResult(tempRouteCount3);

						currentView = pointSearchResultView.getView();
					}
				} else {// No result
					Toast.makeText(getApplicationContext(),
							Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE],
							Toast.LENGTH_SHORT).show();
				}
			}
			closeProgressDialog();
			break;
		case GET_KEYWORDSEARCH: {
			// Saved for viewBack; each record becomes a LocationItem from the trimmed name in
			// field 0, field 3, and position fields 1 and 2.
			saveSettings("keySearchView_result", result, 0);
			String routeList[] = result.trim().split("\\|\\*\\|", -1);
			int tempRouteCount3 = routeList.length - 1;
			Log.e(TAG, "tmpRecord = " + tempRouteCount3);
			if (tempRouteCount3 > 0) {
				keywordSearchView.updateView();
				keywordSearchView.resultList = new LocationItem[tempRouteCount3];
				for (int i = 0; i < tempRouteCount3; i++) {
					String tempRouteRecord[] = routeList[i].split("\\|\\|", -1);
					keywordSearchView.resultList[i] = new LocationItem(
							tempRouteRecord[0].trim(), tempRouteRecord[3],
							Double.parseDouble(tempRouteRecord[1]),
							Double.parseDouble(tempRouteRecord[2]));
				}
				keywordSearchView.myCustomList
						.setAdapter(new KeywordSearchResultListAdapter(this,
								keywordSearchView.resultList));
				currentView = keywordSearchView.getView();
			} else if (result.equals("No Result")) {
				Toast.makeText(getApplicationContext(),
						Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE],
						Toast.LENGTH_SHORT).show();
			}
			closeProgressDialog();
			break;
		}
		// District search goes area, district, then street or building, with mode 0, 1 and 2; at
		// the area level both selected-item headers are hidden.
		case GET_DISTRICT_AREA: {
			String tempAreaList[] = result.trim().split("\\|\\*\\|", -1);
			int tempAreaCount = tempAreaList.length - 1;
			if (tempAreaCount > 0) {
				districtSearchView.areaArray = new String[tempAreaCount][2];
				for (int i = 0; i < tempAreaCount; i++) {
					String tempAreaRecord[] = tempAreaList[i].split("\\|\\|", -1);
					districtSearchView.areaArray[i][0] = tempAreaRecord[0];
					districtSearchView.areaArray[i][1] = tempAreaRecord[1];
				}

				districtSearchView.myCustomList
						.setAdapter(new DistrictSearchListAdapter(this,
								districtSearchView.areaArray));

				districtSearchView.selectedAreaContainer
						.setVisibility(View.GONE);
				districtSearchView.selectedDistrictContainer
						.setVisibility(View.GONE);
				districtSearchView.mode = 0;
			}
			closeProgressDialog();
			break;
		}
		case GET_DISTRICT_DISTRICT: {
			String tempDistrictList[] = result.trim().split("\\|\\*\\|", -1);
			int tempDistrictCount = tempDistrictList.length - 1;
			if (tempDistrictCount > 0) {
				districtSearchView.districtArray = new String[tempDistrictCount][4];
				for (int i = 0; i < tempDistrictCount; i++) {
					String tempDistrictRecord[] = tempDistrictList[i].split(
							"\\|\\|", -1);
					districtSearchView.districtArray[i][0] = tempDistrictRecord[0];
					districtSearchView.districtArray[i][1] = tempDistrictRecord[1];

					// Language 1 takes the name from column 2 instead of column 1.
					if (Main.CURRENT_LANGUAGE == 1) {
						districtSearchView.districtArray[i][1] = tempDistrictRecord[2];
					}
				}

				districtSearchView.myCustomList
						.setAdapter(new DistrictSearchListAdapter(this,
								districtSearchView.districtArray));

				// The header shows the area picked at the previous level, indexed by
				// selectedAreaIndex.
				districtSearchView.selectAreaName
						.setText(districtSearchView.areaArray[districtSearchView.selectedAreaIndex][1]);

				districtSearchView.selectedAreaContainer
						.setVisibility(View.VISIBLE);

				districtSearchView.mode = 1;

			}
			closeProgressDialog();
			break;
		}
		case GET_DISTRICT_STREET: {
			String tempStreetList[] = result.trim().split("\\|\\*\\|", -1);
			int tempStreetCount = tempStreetList.length - 1;
			if (tempStreetCount > 0) {
				districtSearchView.streetArray = new String[tempStreetCount][4];
				for (int i = 0; i < tempStreetCount; i++) {
					String tempStreetRecord[] = tempStreetList[i].split(
							"\\|\\|", -1);
					districtSearchView.streetArray[i][0] = tempStreetRecord[0];
					districtSearchView.streetArray[i][1] = tempStreetRecord[1];
					if (Main.CURRENT_LANGUAGE == 1) {
						districtSearchView.streetArray[i][1] = tempStreetRecord[2];
					}
					// Columns 3 and 4 of a street record become entries 2 and 3.
					districtSearchView.streetArray[i][2] = tempStreetRecord[3];
					districtSearchView.streetArray[i][3] = tempStreetRecord[4];
				}

				districtSearchView.myCustomList
						.setAdapter(new DistrictSearchListAdapter(this,
								districtSearchView.streetArray));

				districtSearchView.selectDistrictName
						.setText(districtSearchView.districtArray[districtSearchView.selectedDistrictIndex][1]);

				districtSearchView.selectedDistrictContainer
						.setVisibility(View.VISIBLE);

				districtSearchView.mode = 2;

			}
			closeProgressDialog();
			break;
		}
		case GET_DISTRICT_BUILDING: {
			String tempBuildingList[] = result.trim().split("\\|\\*\\|", -1);
			int tempBuildingCount = tempBuildingList.length - 1;
			if (tempBuildingCount > 0) {
				districtSearchView.buildingArray = new String[tempBuildingCount][4];
				for (int i = 0; i < tempBuildingCount; i++) {
					String tempBuildingRecord[] = tempBuildingList[i].split(
							"\\|\\|", -1);
					districtSearchView.buildingArray[i][0] = tempBuildingRecord[0];
					districtSearchView.buildingArray[i][1] = tempBuildingRecord[1];
					if (Main.CURRENT_LANGUAGE == 1) {
						districtSearchView.buildingArray[i][1] = tempBuildingRecord[2];
					}

					// Buildings take columns 4 and 5, skipping column 3, and share mode 2 with
					// streets.
					districtSearchView.buildingArray[i][2] = tempBuildingRecord[4];
					districtSearchView.buildingArray[i][3] = tempBuildingRecord[5];
				}

				districtSearchView.myCustomList
						.setAdapter(new DistrictSearchListAdapter(this,
								districtSearchView.buildingArray));

				districtSearchView.selectDistrictName
						.setText(districtSearchView.selectedDistrict);

				districtSearchView.selectedDistrictContainer
						.setVisibility(View.VISIBLE);

				districtSearchView.mode = 2;

			}
			closeProgressDialog();
			break;
		}

		case GET_BUS_STOP_P2P_MULTI:
		case GET_BUS_STOP_P2P_MULTI_LATEST:
		case GET_BUS_STOP_P2P_MULTI_REMINDER: {

			// Only the plain request records mode_multi "2", so a rebuilt PointSearchResultView
			// returns to the route combinations.
			if (what == GET_BUS_STOP_P2P_MULTI) {
				saveSettings("pointSearchResultView_mode_multi", "2", 0);
			}
			// Route header and stop list are separated by |**|
			String tempMultiStopRoutes[] = result.trim().split("\\|\\*\\*\\|", -1);
			int tempMultiStopRoutesCount = tempMultiStopRoutes.length;
			if (tempMultiStopRoutesCount > 1) {
				mc.getDirection = false;
				mc.compassOn = false;
				if (busStopListView == null)
					busStopListView = new BusStopListView(this);

				if (routeInfoView == null) {
					routeInfoView = new RouteInfoView(this);
				}

				// param2 is the routeInfoData string built by the reload methods: 0-3 first route
				// number, variance, direction and operator, 4-7 the same for the second route, 8
				// resize flag, 9 multi-route flag, 10-13 journey start and end, 14-16 zones, 17
				// default tab.
				String tempRouteInfoList[] = param2.split("\\|\\|", -1);
				routeInfoView.currentRouteNum = tempRouteInfoList[0];
				routeInfoView.currentVariance = tempRouteInfoList[1];
				routeInfoView.currentDirection = tempRouteInfoList[2];
				routeInfoView.currentOperator = tempRouteInfoList[3];

				routeInfoView.toRouteNum = tempRouteInfoList[4];
				routeInfoView.toVariance = tempRouteInfoList[5];
				routeInfoView.toDirection = tempRouteInfoList[6];
				routeInfoView.toOperator = tempRouteInfoList[7];
				routeInfoView.isMultiRoute = Boolean
						.parseBoolean(tempRouteInfoList[9]);

				routeInfoView.sZone = tempRouteInfoList[14];
				routeInfoView.eZone = tempRouteInfoList[15];
				routeInfoView.xArea = tempRouteInfoList[16];

				boolean interchangeSame = false;
				routeInfoView.interchangeSame = false;
				interchangePos = -1;
				// The shared canvas is taken off every map container before the route screen is
				// rebuilt.
				if (busStopMapView != null)
					busStopMapView.removeMapView();

				if (nearByMapView != null)
					nearByMapView.removeMapView();

				if (routeInfoView != null
						&& routeInfoView.mapViewContainer != null) {
					routeInfoView.mapViewContainer.removeAllViews();
				}

				mapView.removeMapCanvas();

				mc.markerfocus = -1;

				mapView.removeMarkerInfoContainer();

				routeInfoView.updateView("routelist");
				currentView = routeInfoView.getView();

				// Header record: 0 first route number, 1 and 2 its ends, 4 second route number, 5
				// and 6 its ends; the title reads first route, interchange, second route, to the
				// final end.
				String legList[] = tempMultiStopRoutes[0].split("\\|\\|", -1);

				String routeFrom_num = legList[0];
				routeInfoView.fromRouteFrom = legList[1];
				routeInfoView.fromRouteTo = legList[2];
				String routeTo_num = legList[4];
				routeInfoView.toRouteFrom = legList[5];
				routeInfoView.toRouteTo = legList[6];

				routeInfoView.currentStartLat = fromLat;
				routeInfoView.currentStartLon = fromLon;
				routeInfoView.currentEndLat = toLat;
				routeInfoView.currentEndLon = toLon;
				String routeFrom_operator = routeInfoView.currentOperator;
				String routeTo_operator = routeInfoView.toOperator;
				String routeFrom_variance = routeInfoView.currentVariance;
				String routeFrom_direction = routeInfoView.currentDirection;
				String routeTo_variance = routeInfoView.toVariance;
				String routeTo_direction = routeInfoView.toDirection;

				routeInfoView.multiTo.setText(legList[0] + " "
						+ Language.GENERAL_INTERCHANGE[CURRENT_LANGUAGE] + " "
						+ legList[4] + " "
						+ Language.GENERAL_TO[CURRENT_LANGUAGE] + " "
						+ legList[6]);
				routeInfoView.dummyMultiTo.setText(legList[0] + " "
						+ Language.GENERAL_INTERCHANGE[CURRENT_LANGUAGE] + " "
						+ legList[4] + " "
						+ Language.GENERAL_TO[CURRENT_LANGUAGE] + " "
						+ legList[6]);
				routeInfoView.to
						.setText(routeInfoView.currentRouteNum
								+ Language.GENERAL_TO[CURRENT_LANGUAGE] + " "
								+ legList[1]);
				// For two-route results the direction type comes from header field 2.
				routeInfoView.directionType = legList[2];
				routeInfoView.dummyTo.setText(Language.GENERAL_TO[CURRENT_LANGUAGE] + " "
								+ legList[1]);

				if (routeInfoView.directionType.equals("TWO")) {

						if (routeInfoView.currentDirection.toLowerCase().equals("r")) {// reverse
							routeInfoView.directionImg
									.setImageBitmap(BitmapFactory.decodeResource(
											getResources(),
											R.drawable.top_arrow_two_r));
							routeInfoView.directionImg_dummy
									.setImageBitmap(BitmapFactory.decodeResource(
											getResources(),
											R.drawable.top_arrow_two_r));
						} else {
							routeInfoView.directionImg
									.setImageBitmap(BitmapFactory.decodeResource(
											getResources(),
											R.drawable.top_arrow_two_t));
							routeInfoView.directionImg_dummy
									.setImageBitmap(BitmapFactory.decodeResource(
											getResources(),
											R.drawable.top_arrow_two_t));
						}

				} else if (routeInfoView.directionType.equals("ONE")) {
					routeInfoView.directionImg
							.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.top_arrow_one));
					routeInfoView.directionImg_dummy
							.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.top_arrow_one));
				} else if (routeInfoView.directionType.equals("CIR")) {
					routeInfoView.directionImg
							.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.top_arrow_cir));
					routeInfoView.directionImg_dummy
							.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.top_arrow_cir));
				}

				// Read stop list
				String tempStopList[] = tempMultiStopRoutes[1].trim().split(
						"\\|\\*\\|", -1);
				int tempStopCount = tempStopList.length - 1;
				int selectedStop = 0;
				if (tempStopCount > 0) {

					// Two extra entries for the journey start and end; stopMarkerList gets one
					// spare row beyond that.
					busStopItemList = new BusStop[tempStopCount + 2];

					stopMarkerList = new double[tempStopCount + 3][3];
					int m = 0;
					String tempStopRecord[] = null;
					for (int i = 0; i < tempStopCount; i++) {
						// Record fields: 0 leg code, 1 stop id, 2-3 position, 4 stop type, 6, 8
						// and 7 passed in that order as the three fare values, 9-12 further
						// details. X1 marks the first route (last argument 0), X2 the second (1),
						// and XX the interchange stop (999).
						tempStopRecord = tempStopList[i].split("\\|\\|", -1);
						boolean isReminder = false;

						// Check if this is a reminder stop
						int geoFencePointsLenght = geoFencePoints.size();
						// A stop carries a bell when a stored reminder matches all six route keys
						// and its stop id.
						for (int a = 0; a < geoFencePointsLenght; a++) {
							if (routeInfoView.currentRouteNum.equals(((Reminder) geoFencePoints
									.get(a)).getFromNum())
									&& routeInfoView.currentVariance
											.equals(((Reminder) geoFencePoints
													.get(a)).getFromVariance())
									&& routeInfoView.currentDirection
											.equals(((Reminder) geoFencePoints
													.get(a))
													.getFromDirection())
									&& routeInfoView.toRouteNum
											.equals(((Reminder) geoFencePoints
													.get(a)).getToNum())
									&& routeInfoView.toVariance
											.equals(((Reminder) geoFencePoints
													.get(a)).getToVariance())
									&& routeInfoView.toDirection
											.equals(((Reminder) geoFencePoints
													.get(a)).getToDirection())
									&& Integer.parseInt(tempStopRecord[1]) == ((Reminder) geoFencePoints
													.get(a)).getStopId()) {
								isReminder = true;
							}
						}
						if (tempStopRecord[0].equals("X1")) {

							// An R-type stop on the first route becomes the list selection, unless
							// the map's selected stop overrides it below.
							if (tempStopRecord[4].equals("R")) {
								selectedStop = i;
							}

							busStopItemList[m] = new BusStop(
									m + 1,
									Integer.parseInt(tempStopRecord[1]),
									Double.parseDouble(tempStopRecord[6]),
									Double.parseDouble(tempStopRecord[8]),
									Double.parseDouble(tempStopRecord[7]),
									Double.parseDouble(tempStopRecord[2])
											+ MapLib.adjlat(),
									Double.parseDouble(tempStopRecord[3])
											+ MapLib.adjlon(), 150, isReminder,
									tempStopRecord[9], tempStopRecord[4],
									tempStopRecord[10], false,
									tempStopRecord[11],
									Double.parseDouble(tempStopRecord[12]), 0);
							busStopItemList[m].setRouteInfo(routeFrom_num,
									routeInfoView.fromRouteFrom,
									routeInfoView.fromRouteTo, "",
									routeTo_num, routeInfoView.toRouteFrom,
									routeInfoView.toRouteTo,
									routeFrom_variance, routeFrom_direction,
									routeTo_variance, routeTo_direction,
									routeFrom_operator, routeTo_operator);

							stopMarkerList[m][0] = m;
							stopMarkerList[m][1] = Double
									.parseDouble(tempStopRecord[2]);
							stopMarkerList[m][2] = Double
									.parseDouble(tempStopRecord[3]);

						} else if (tempStopRecord[0].equals("X2")) {

							busStopItemList[m] = new BusStop(
									m + 1,
									Integer.parseInt(tempStopRecord[1]),
									Double.parseDouble(tempStopRecord[6]),
									Double.parseDouble(tempStopRecord[8]),
									Double.parseDouble(tempStopRecord[7]),
									Double.parseDouble(tempStopRecord[2])
											+ MapLib.adjlat(),
									Double.parseDouble(tempStopRecord[3])
											+ MapLib.adjlon(), 150, isReminder,
									tempStopRecord[9], tempStopRecord[4],
									tempStopRecord[10], false,
									tempStopRecord[11],
									Double.parseDouble(tempStopRecord[12]), 1);
							busStopItemList[m].setRouteInfo(routeFrom_num,
									routeInfoView.fromRouteFrom,
									routeInfoView.fromRouteTo, "",
									routeTo_num, routeInfoView.toRouteFrom,
									routeInfoView.toRouteTo,
									routeFrom_variance, routeFrom_direction,
									routeTo_variance, routeTo_direction,
									routeFrom_operator, routeTo_operator);
							stopMarkerList[m][0] = m;
							stopMarkerList[m][1] = Double
									.parseDouble(tempStopRecord[2]);
							stopMarkerList[m][2] = Double
									.parseDouble(tempStopRecord[3]);

						} else if (tempStopRecord[0].equals("XX")) {// Interchange stop

							interchangePos = i;

							// An interchange record holds the alighting half and the boarding half
							// separated by ***; the first half builds the entry and the second
							// fills its To fields.
							String tempStopRecord_multi[] = tempStopList[i]
									.trim().split("\\*\\*\\*", -1);

							String tempStopRecord_from[] = tempStopRecord_multi[0]
									.trim().split("\\|\\|", -1);

							busStopItemList[m] = new BusStop(
									m + 1,
									Integer.parseInt(tempStopRecord_from[1]),
									Double.parseDouble(tempStopRecord_from[6]),
									Double.parseDouble(tempStopRecord_from[8]),
									Double.parseDouble(tempStopRecord_from[7]),
									Double.parseDouble(tempStopRecord_from[2])
											+ MapLib.adjlat(),
									Double.parseDouble(tempStopRecord_from[3])
											+ MapLib.adjlon(), 150, isReminder,
									tempStopRecord_from[9],
									tempStopRecord_from[4],
									tempStopRecord_from[10], false,
									tempStopRecord_from[11],
									Double.parseDouble(tempStopRecord_from[12]),
									999);
							busStopItemList[m].setRouteInfo(routeFrom_num,
									routeInfoView.fromRouteFrom,
									routeInfoView.fromRouteTo, "",
									routeTo_num, routeInfoView.toRouteFrom,
									routeInfoView.toRouteTo,
									routeFrom_variance, routeFrom_direction,
									routeTo_variance, routeTo_direction,
									routeFrom_operator, routeTo_operator);

							Double.parseDouble(tempStopRecord_from[12]);

							// FROM
							stopMarkerList[m][0] = m;
							stopMarkerList[m][1] = Double
									.parseDouble(tempStopRecord[2]);
							stopMarkerList[m][2] = Double
									.parseDouble(tempStopRecord[3]);

							tempStopRecord_from = tempStopRecord_multi[1].trim()
									.split("\\|\\|", -1);
							busStopItemList[m].setStopIdTo(Integer
									.parseInt(tempStopRecord_from[1]));
							busStopItemList[m].setAdult_fareTo(Double
									.parseDouble(tempStopRecord_from[6]));
							busStopItemList[m].setSenior_fareTo(Double
									.parseDouble(tempStopRecord_from[8]));
							busStopItemList[m].setChild_fareTo(Double
									.parseDouble(tempStopRecord_from[7]));
							busStopItemList[m].setLatTo(Double
									.parseDouble(tempStopRecord_from[2])
									+ MapLib.adjlat());
							busStopItemList[m].setLonTo(Double
									.parseDouble(tempStopRecord_from[3])
									+ MapLib.adjlon());

							// TO
							stopMarkerList[m][0] = 999;
							// The FROM values written just above are replaced here, so this row
							// ends as 999 with the second half's position, which is how
							// sortBusStopItemByLatitude2 recognises it.
							stopMarkerList[m][1] = Double
									.parseDouble(tempStopRecord_from[2]);
							stopMarkerList[m][2] = Double
									.parseDouble(tempStopRecord_from[3]);

							interchangeSame = true;

							routeInfoView.interchangeSame = true;

						}

						// A stop matching the stop selected on the map takes the list selection.
						if (mapView.selectedStopId == Integer
								.parseInt(tempStopRecord[1])) {
							selectedStop = i;
						}

						m++;
					}

					// Start and end points of the journey
					stopMarkerList[m][0] = m;
					stopMarkerList[m][1] = fromLat;
					stopMarkerList[m][2] = fromLon;
					// PS and PE entries copy id and fare fields from the last stop record but take
					// the journey start and end positions.
					busStopItemList[m] = new BusStop(m + 1,
							Integer.parseInt(tempStopRecord[1]),
							Double.parseDouble(tempStopRecord[6]),
							Double.parseDouble(tempStopRecord[8]),
							Double.parseDouble(tempStopRecord[7]), fromLat,
							fromLon, 150, false, tempStopRecord[9], "PS",
							tempStopRecord[10], false, "PS", 0, -1);
					busStopItemList[m].setRouteInfo(routeFrom_num,
							routeInfoView.fromRouteFrom,
							routeInfoView.fromRouteTo, "", routeTo_num,
							routeInfoView.toRouteFrom,
							routeInfoView.toRouteTo, "", "", "", "",
							routeFrom_operator, routeTo_operator);

					stopMarkerList[m][0] = m;
					stopMarkerList[m][1] = toLat;
					stopMarkerList[m][2] = toLon;

					m++;
					busStopItemList[m] = new BusStop(m + 1,
							Integer.parseInt(tempStopRecord[1]),
							Double.parseDouble(tempStopRecord[6]),
							Double.parseDouble(tempStopRecord[8]),
							Double.parseDouble(tempStopRecord[7]), toLat,
							toLon, 150, false, tempStopRecord[9], "PE",
							tempStopRecord[10], false, "PE", 0, -1);
					busStopItemList[m].setRouteInfo(routeFrom_num,
							routeInfoView.fromRouteFrom,
							routeInfoView.fromRouteTo, "", routeTo_num,
							routeInfoView.toRouteFrom,
							routeInfoView.toRouteTo, "", "", "", "",
							routeFrom_operator, routeTo_operator);

					// Requests the route lines of both legs between the journey end points.
					routeInfoView.getRouteLineAsyncTask2(
							routeInfoView.currentRouteNum,
							routeInfoView.currentVariance,
							routeInfoView.currentDirection,
							routeInfoView.toRouteNum, routeInfoView.toVariance,
							routeInfoView.toDirection, fromLat, fromLon, toLat,
							toLon);

					if (busStopListView != null) {

						// Latitude bounds come from the first and last stop, while longitude
						// bounds are scanned over all real stops; the map centre is their
						// midpoint.
						double maxlat = busStopItemList[0].getLat();
						double minlat = busStopItemList[tempStopCount - 1].getLat();
						double maxlon = busStopItemList[0].getLon();
						for (int i = 0; i < tempStopCount; i++) {
							if (maxlon < busStopItemList[i].getLon()) {
								maxlon = busStopItemList[i].getLon();
							}
						}
						double minlon = busStopItemList[0].getLon();
						for (int i = 0; i < tempStopCount; i++) {
							if (minlon > busStopItemList[i].getLon()) {
								minlon = busStopItemList[i].getLon();
							}
						}

						double currentlon = (minlon + maxlon) / 2;
						double currentlat = (minlat + maxlat) / 2;

						// Highest zoom at which the stops still fit on screen
						int tempZoom = 0;
						for (int z = MapCanvas.MINZOOM; z < MapCanvas.MAXZOOM; z++) {

							double tmapX1 = MapLib.absoluteX(currentlon, z);
							double tmapY1 = MapLib.absoluteY(currentlat, z);

							// dx is the west edge's distance from the centre in pixels plus half
							// the screen width, less a 4-pixel margin, and dx2 adds the marker
							// width; dy and dy2 do the same for the south edge. Zoom rises until
							// one falls off screen, and the last fitting level wins. Example with
							// sx 480: a 100-pixel half-width at zoom 15 gives dx 336 and dx2 386,
							// which fit; at 16 it is 200 pixels, dx 436 and dx2 486, so zoom 15 is
							// kept.
							double dx = tmapX1 - MapLib.absoluteX(minlon, z)
									+ mc.sx / 2 - 4.0;
							double dx2 = 4.0 + dx + 46.0;
							double dy = tmapY1 - MapLib.absoluteY(minlat, z)
									+ mc.sy / 2 - 4.0;
							double dy2 = 4.0 + dy + 60.0;

							if (!(dx2 >= 0.0) || !(dx <= mc.sx) || !(dy >= 0.0)
									|| !(dy2 <= mc.sy) || !(dx2 <= mc.sx)
									|| !(dx >= 0.0) || !(dy <= mc.sy)
									|| !(dy2 >= 0.0)) {
								tempZoom = z - 1;
								break;
							}
							tempZoom = z;
						}

						// If even MINZOOM does not fit, the loop leaves MINZOOM - 1, which is
						// raised back to MINZOOM.
						if (tempZoom < MapCanvas.MINZOOM)
							tempZoom = MapCanvas.MINZOOM;

						// The two-route case only records the fitting view in the markerFit fields
						// and does not change mc.zoom.
						mc.markerFitZoom = tempZoom;
						mc.markerFitLat = currentlat;
						mc.markerFitLon = currentlon;

						sortBusStopItemByLatitude(busStopItemList);

						mc.markerfocus = -1;
						mc.tmarkerfocus = -1;
						mc.markerfocusstr = "";

						// Set list view
						busStopListView.busStopListProgressBar
								.setVisibility(View.GONE);
						busStopListView.myCustomList
								.setVisibility(View.VISIBLE);

						// m points at the PE entry here, so the count includes PS and PE: 5 stops
						// leave m at 6 and give markercnt 7.
						mc.markercnt = m + 1;

						// The list adapter gets only the real stops, without PS and PE.
						BusStop[] busStopItemListTmp = new BusStop[tempStopCount];

						for (int i = 0; i < tempStopCount; i++) {
							busStopItemListTmp[i] = busStopItemList[i];
						}

						busStopListView.myCustomList
								.setAdapter(new BusStopDetailListAdapter(this,
										busStopItemListTmp, interchangeSame));

						busStopListView.myCustomList.setSelection(selectedStop);

						routeInfoView.showingMenu = true;
						routeInfoView.lastMenuTouch = System.currentTimeMillis();

						mc.reDrawView = true;
						mc.invalidate();

						// Prepare stop map view
						if (busStopMapView == null) {
							busStopMapView = new BusStopMapView(this);
						}

						// Back stack by variant: a reminder open sits above HomeView and
						// JourneyView, LATEST above HomeView only, and the plain request returns
						// to PointSearchResultView.
						if (what == GET_BUS_STOP_P2P_MULTI_REMINDER) {

							Common.writeFile(
									"service.txt",
									"GET_BUS_STOP_P2P_MULTI_REMINDER"
											+ " - Before showMarkerOnMap - "
											+ mc.markerfocus + ", "
											+ mc.markerMapper.length + ", "
											+ busStopItemList.length + "\n",
									true);
							// Centres on the journey's current reminder stop, with the display
							// offsets added to its coordinates.
							routeInfoView.showMarkerOnMap(journeyView.currentLat
									+ MapLib.adjlat(), journeyView.currentLon
									+ MapLib.adjlon(), journeyView.currentStopId);

							formBackStack.clear();
							formBackStack.push("HomeView");
							formBackStack.push("JourneyView");

						} else if (what == GET_BUS_STOP_P2P_MULTI_LATEST) {
							formBackStack.clear();
							formBackStack.push("HomeView");

						} else {

							formBackStack.push("PointSearchResultView");

						}
					}

					// checkNearestStop runs only once a reading exists; checkAllowGPS(false) may
					// ask for location without switching on centring.
					if (gpsFixed) {
						checkNearestStop(what);
					}
					checkAllowGPS(false);

					mc.findDistRadio();

					// Saves the route for journey() in the layout it reads, with zones and ||
					// padding at the end.
					saveLatestRouteStr(routeInfoView.currentRouteNum + "||"
							+ routeInfoView.currentVariance + "||"
							+ routeInfoView.currentDirection + "||"
							+ routeInfoView.currentOperator + "||"
							+ routeInfoView.toRouteNum + "||"
							+ routeInfoView.toVariance + "||"
							+ routeInfoView.toDirection + "||"
							+ routeInfoView.toOperator + "||" + fromLat + "||"
							+ fromLon + "||" + toLat + "||" + toLon + "||"
							+ routeInfoView.sZone + "||" + routeInfoView.eZone
							+ "||" + routeInfoView.xArea
							+ "||||||||||||||||||||");
				}

			} else {
				if (result.equals("No Result")) {

					Toast.makeText(getApplicationContext(),
							Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE],
							Toast.LENGTH_SHORT).show();
				}
			}
			closeProgressDialog();
			break;
		}

		case GET_BUS_STOP:
		case GET_BUS_STOP_NO_RESIZE:
		case GET_BUS_STOP_P2P:
		case GET_BUS_STOP_P2P_LATEST:
		case GET_BUS_STOP_REMINDER:
		case GET_BUS_STOP_P2P_REMINDER:
		case GET_BUS_STOP_NO_NEAREST:
		case GET_BUS_STOP_NORMAL_NO_STACK: {
			// Cleared before parsing and set again only if lastSelectedStopId is found on the new
			// route.
			lastSelectedStopOnList = -1;
			String defaultView = "routelist";

			interchangePos = -1;
			// Route header and stop list are separated by |**|
			String tempMultiStopRoutes[] = result.trim().split("\\|\\*\\*\\|", -1);
			int tempMultiStopRoutesCount = tempMultiStopRoutes.length;
			if (tempMultiStopRoutesCount > 1) {
				mc.getDirection = false;
				mc.compassOn = false;
				if (busStopListView == null)
					busStopListView = new BusStopListView(this);

				if (routeInfoView == null) {
					routeInfoView = new RouteInfoView(this);
				}
				routeInfoView.interchangeSame = false;

				String tempRouteInfoList[] = param2.split("\\|\\|", -1);
				routeInfoView.currentRouteNum = tempRouteInfoList[0];
				routeInfoView.currentVariance = tempRouteInfoList[1];
				routeInfoView.currentDirection = tempRouteInfoList[2];
				routeInfoView.currentOperator = tempRouteInfoList[3];

				routeInfoView.toRouteNum = tempRouteInfoList[4];
				routeInfoView.toVariance = tempRouteInfoList[5];
				routeInfoView.toDirection = tempRouteInfoList[6];
				routeInfoView.toOperator = tempRouteInfoList[7];
				routeInfoView.isMultiRoute = Boolean
						.parseBoolean(tempRouteInfoList[9]);

				routeInfoView.sZone = tempRouteInfoList[14];
				routeInfoView.eZone = tempRouteInfoList[15];
				routeInfoView.xArea = tempRouteInfoList[16];

				// Field 17 of param2 may name the first tab, "timetable", "remark" or "map"; an
				// empty field keeps the stop list.
				if (!tempRouteInfoList[17].equals(""))
					defaultView = tempRouteInfoList[17];

				Log.e(TAG, "defaultView = " + defaultView);

				// Only P2P requests carry journey end points, in param2 fields 10-13; other
				// requests zero them.
				if (what == GET_BUS_STOP_P2P || what == GET_BUS_STOP_P2P_REMINDER || what == GET_BUS_STOP_P2P_LATEST) {
					routeInfoView.currentStartLat = Double
							.parseDouble(tempRouteInfoList[10]);
					routeInfoView.currentStartLon = Double
							.parseDouble(tempRouteInfoList[11]);
					routeInfoView.currentEndLat = Double
							.parseDouble(tempRouteInfoList[12]);
					routeInfoView.currentEndLon = Double
							.parseDouble(tempRouteInfoList[13]);
				} else {
					routeInfoView.currentStartLat = 0.0;
					routeInfoView.currentStartLon = 0.0;
					routeInfoView.currentEndLat = 0.0;
					routeInfoView.currentEndLon = 0.0;
				}

				if (busStopMapView != null)
					busStopMapView.removeMapView();

				if (nearByMapView != null)
					nearByMapView.removeMapView();

				if (routeInfoView != null
						&& routeInfoView.mapViewContainer != null) {
					routeInfoView.mapViewContainer.removeAllViews();
				}

				mapView.removeMapCanvas();

				mc.markerfocus = -1;

				mapView.removeMarkerInfoContainer();

				routeInfoView.updateView(defaultView);
				currentView = routeInfoView.getView();

				// Back target per action; GET_BUS_STOP, NO_RESIZE and NORMAL_NO_STACK push nothing
				// here.
				if (what == GET_BUS_STOP_NO_NEAREST) {
					formBackStack.push("NearByMapView");

				} else if (what == GET_BUS_STOP_P2P) {
					formBackStack.push("PointSearchResultView");

				} else if (what == GET_BUS_STOP_REMINDER || what == GET_BUS_STOP_P2P_REMINDER) {
					formBackStack.clear();
					formBackStack.push("HomeView");
					formBackStack.push("JourneyView");

				} else if (what == GET_BUS_STOP_P2P_LATEST) {
					formBackStack.clear();
					formBackStack.push("HomeView");

				}

				// Header fields 0 and 1 are the route's two ends and field 2 the direction type.
				String legList[] = tempMultiStopRoutes[0].split("\\|\\|", -1);

				String routeFrom_variance = routeInfoView.currentVariance;
				String routeFrom_direction = routeInfoView.currentDirection;
				String routeFrom_operator = routeInfoView.currentOperator;
				String routeTo_variance = routeInfoView.toVariance;
				String routeTo_direction = routeInfoView.toDirection;
				String routeTo_operator = routeInfoView.toOperator;

				routeInfoView.to
						.setText(routeInfoView.currentRouteNum + " "
								+ Language.GENERAL_TO[CURRENT_LANGUAGE] + " "
								+ legList[1]);
				routeInfoView.directionType = legList[2];
				routeInfoView.dummyTo.setText(" "
						+ Language.GENERAL_TO[CURRENT_LANGUAGE] + " "
						+ legList[1]);

				if (routeInfoView.directionType.equals("TWO")) {

					// On a two-way route the reverse direction swaps the ends: the title shows
					// field 0 as the destination, and fromRouteFrom and fromRouteTo swap too.
					if (routeInfoView.currentDirection.toLowerCase().equals("r")) {// reverse
						// Update direction text view

						routeInfoView.to
								.setText(routeInfoView.currentRouteNum
										+ " "
										+ Language.GENERAL_TO[CURRENT_LANGUAGE]
										+ " " + legList[0]);
						routeInfoView.dummyTo.setText(" "
								+ Language.GENERAL_TO[CURRENT_LANGUAGE] + " "
								+ legList[0]);

						routeInfoView.directionImg
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.top_arrow_two_r));
						routeInfoView.directionImg_dummy
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.top_arrow_two_r));

						routeInfoView.fromRouteFrom = legList[1];
						routeInfoView.fromRouteTo = legList[0];
					} else {
						routeInfoView.directionImg
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.top_arrow_two_t));
						routeInfoView.directionImg_dummy
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.top_arrow_two_t));

						routeInfoView.fromRouteFrom = legList[0];
						routeInfoView.fromRouteTo = legList[1];
					}
				} else if (routeInfoView.directionType.equals("ONE")) {
					// ONE and CIR hide the direction arrow.
					routeInfoView.directionImg.setVisibility(View.INVISIBLE);
					routeInfoView.directionImg_dummy
							.setVisibility(View.INVISIBLE);
					routeInfoView.fromRouteFrom = legList[0];
					routeInfoView.fromRouteTo = legList[1];
				} else if (routeInfoView.directionType.equals("CIR")) {
					routeInfoView.directionImg.setVisibility(View.INVISIBLE);
					routeInfoView.directionImg_dummy
							.setVisibility(View.INVISIBLE);
					routeInfoView.fromRouteFrom = legList[0];
					routeInfoView.fromRouteTo = legList[1];
				}

				// Read stop list
				String tempStopList[] = tempMultiStopRoutes[1].trim().split(
						"\\|\\*\\|", -1);
				int tempStopCount = tempStopList.length - 1;
				int selectedStop = 0;
				if (tempStopCount > 0) {
					// P2P lists get two extra entries for the journey start and end; other actions
					// size the array to the stop count.
					if (what == GET_BUS_STOP || what == GET_BUS_STOP_NO_RESIZE || what == GET_BUS_STOP_REMINDER || what == GET_BUS_STOP_NO_NEAREST
							|| what == GET_BUS_STOP_NORMAL_NO_STACK) {
						busStopItemList = new BusStop[tempStopCount];
					} else if (what == GET_BUS_STOP_P2P || what == GET_BUS_STOP_P2P_REMINDER || what == GET_BUS_STOP_P2P_LATEST) {
						// Two extra entries for the journey start and end points
						busStopItemList = new BusStop[tempStopCount + 2];
					}

					// Load up reminder list
					getReminderStop(false, false);

					String tempStopRecord[];
					boolean getOnFound = false;
					for (int i = 0; i < tempStopCount; i++) {
						// Single-route record fields: 0 stop id, 1-2 position, 3 stop type, 4
						// sequence number, 5, 7 and 6 passed in that order as the three fare
						// values, 8-9 further details; P2P records add fields 10 and 11.
						tempStopRecord = tempStopList[i].split("\\|\\|", -1);
						boolean isReminder = false;

						// Check if this is a reminder stop
						int geoFencePointsLenght = geoFencePoints.size();

						// Bells here match on the first route's three keys and the stop id only.
						for (int a = 0; a < geoFencePointsLenght; a++) {
							if (routeInfoView.currentRouteNum.equals(((Reminder) geoFencePoints
									.get(a)).getFromNum())
									&& routeInfoView.currentVariance
											.equals(((Reminder) geoFencePoints
													.get(a)).getFromVariance())
									&& routeInfoView.currentDirection
											.equals(((Reminder) geoFencePoints
													.get(a))
													.getFromDirection())
									&& Integer.parseInt(tempStopRecord[0]) == ((Reminder) geoFencePoints
											.get(a)).getStopId()) {
								isReminder = true;
							}
						}
						if (Integer.parseInt(tempStopRecord[0]) == lastSelectedStopId) {
							lastSelectedStopOnList = i;
						}
						if (what == GET_BUS_STOP || what == GET_BUS_STOP_NO_RESIZE || what == GET_BUS_STOP_REMINDER || what == GET_BUS_STOP_NO_NEAREST
								|| what == GET_BUS_STOP_NORMAL_NO_STACK) {
							busStopItemList[i] = new BusStop(
									Integer.parseInt(tempStopRecord[4]),
									Integer.parseInt(tempStopRecord[0]),
									Double.parseDouble(tempStopRecord[5]),
									Double.parseDouble(tempStopRecord[7]),
									Double.parseDouble(tempStopRecord[6]),
									Double.parseDouble(tempStopRecord[1])
											+ MapLib.adjlat(),
									Double.parseDouble(tempStopRecord[2])
											+ MapLib.adjlon(), 150, isReminder,
									tempStopRecord[8], tempStopRecord[3],
									tempStopRecord[9], false, "O", 0, 0);
						} else if (what == GET_BUS_STOP_P2P || what == GET_BUS_STOP_P2P_REMINDER || what == GET_BUS_STOP_P2P_LATEST) {
							// The first R-type stop in a P2P list becomes the list selection,
							// unless the map's selected stop overrides it below.
							if (!getOnFound && tempStopRecord[3].equals("R")) {
								selectedStop = i;
								getOnFound = true;
							}
							busStopItemList[i] = new BusStop(
									Integer.parseInt(tempStopRecord[4]),
									Integer.parseInt(tempStopRecord[0]),
									Double.parseDouble(tempStopRecord[5]),
									Double.parseDouble(tempStopRecord[7]),
									Double.parseDouble(tempStopRecord[6]),
									Double.parseDouble(tempStopRecord[1])
											+ MapLib.adjlat(),
									Double.parseDouble(tempStopRecord[2])
											+ MapLib.adjlon(), 150, isReminder,
									tempStopRecord[8], tempStopRecord[3],
									tempStopRecord[9], false,
									tempStopRecord[10],
									Double.parseDouble(tempStopRecord[11]), 0);
						}
						busStopItemList[i].setRouteInfo(
								routeInfoView.currentRouteNum,
								routeInfoView.fromRouteFrom,
								routeInfoView.fromRouteTo,
								routeInfoView.currentDirection, "", "", "",
								routeFrom_variance, routeFrom_direction, "", "",
								routeFrom_operator, "");

						if (mapView.selectedStopId == Integer
								.parseInt(tempStopRecord[0])) {
							selectedStop = i;
						}
					}

					if (what == GET_BUS_STOP_P2P || what == GET_BUS_STOP_P2P_REMINDER || what == GET_BUS_STOP_P2P_LATEST) {
						// PS and PE entries take sequence numbers after the last stop, stop id 0
						// and zero fares, with the journey end points as positions.
						busStopItemList[tempStopCount] = new BusStop(
								tempStopCount + 1, 0, 0.0, 0.0, 0.0,
								fromLat, fromLon, 150, false, "", "PS", "",
								false, "PS", 0, -1);
						busStopItemList[tempStopCount].setRouteInfo(
								routeInfoView.currentRouteNum,
								routeInfoView.fromRouteFrom,
								routeInfoView.fromRouteTo,
								routeInfoView.currentDirection, "", "", "",
								routeFrom_variance, routeFrom_direction, "", "",
								routeFrom_operator, "");

						busStopItemList[tempStopCount + 1] = new BusStop(
								tempStopCount + 2, 0, 0.0, 0.0, 0.0, toLat,
								toLon, 150, false, "", "PE", "", false, "PE",
								0, -1);
						busStopItemList[tempStopCount + 1].setRouteInfo(
								routeInfoView.currentRouteNum,
								routeInfoView.fromRouteFrom,
								routeInfoView.fromRouteTo,
								routeInfoView.currentDirection, "", "", "",
								routeFrom_variance, routeFrom_direction, "", "",
								routeFrom_operator, "");

					}

					if (busStopListView != null) {

						double maxlat = busStopItemList[0].getLat();
						double minlat = busStopItemList[tempStopCount - 1].getLat();
						double maxlon = busStopItemList[0].getLon();
						for (int i = 0; i < tempStopCount; i++) {
							if (maxlon < busStopItemList[i].getLon()) {
								maxlon = busStopItemList[i].getLon();
							}
						}
						double minlon = busStopItemList[0].getLon();
						for (int i = 0; i < tempStopCount; i++) {
							if (minlon > busStopItemList[i].getLon()) {
								minlon = busStopItemList[i].getLon();
							}
						}

						double currentlon = (minlon + maxlon) / 2;
						double currentlat = (minlat + maxlat) / 2;

						// Highest zoom at which the stops still fit on screen
						int tempZoom = 0;
						for (int z = MapCanvas.MINZOOM; z < MapCanvas.MAXZOOM; z++) {

							double tmapX1 = MapLib.absoluteX(currentlon, z);
							double tmapY1 = MapLib.absoluteY(currentlat, z);

							double dx = tmapX1 - MapLib.absoluteX(minlon, z)
									+ mc.sx / 2 - 4.0;
							// Padding is 23 * screenAdjust pixels on the right and the marker
							// height at the top, so a 2.0 screen reserves 46 pixels.
							double dx2 = 4.0 + dx + (int) (23.0 * screenAdjust);
							double dy = tmapY1 - MapLib.absoluteY(minlat, z)
									+ mc.sy / 2 - 4.0;
							double dy2 = 4.0 + dy - mc.markerO.getHeight();

							if (!(dx2 >= 0.0) || !(dx <= mc.sx) || !(dy >= 0.0)
									|| !(dy2 <= mc.sy) || !(dx2 <= mc.sx)
									|| !(dx >= 0.0) || !(dy <= mc.sy)
									|| !(dy2 >= 0.0)) {
								tempZoom = z - 1;
								break;
							}
							tempZoom = z;
						}

						if (tempZoom < MapCanvas.MINZOOM)
							tempZoom = MapCanvas.MINZOOM;

						// NO_RESIZE and NO_NEAREST keep the current zoom and centre; the other
						// actions move to the fitted view.
						if (what != GET_BUS_STOP_NO_RESIZE && what != GET_BUS_STOP_NO_NEAREST) {
							mc.zoom = tempZoom;
							mc.setMapCenter(currentlat, currentlon);
						}

						// gpsAction recentres only while this is true, so from here readings leave
						// the map on the route.
						mc.alwaysCenterSelf = false;

						mc.markerFitZoom = tempZoom;
						mc.markerFitLat = currentlat;
						mc.markerFitLon = currentlon;

						if (what == GET_BUS_STOP_NO_NEAREST) {
							// Keep the screen centre and zoom so the nearest stop stays visible
							double nearestDist = 99999999.0D;
							// Finds the stop closest to the current screen centre.
							int nearestStop = -1;

							double screenLat = mc.currentlat;
							double screenLon = mc.currentlon;

							int busStopItemListLength = busStopItemList.length;
							for (int i = 0; i < busStopItemListLength; i++) {
								double tempDist = MapLib.calculateDistance(
										busStopItemList[i].getLon(),
										busStopItemList[i].getLat(),
										screenLon, screenLat);

								if (tempDist < nearestDist) {
									nearestDist = tempDist;
									nearestStop = i;
								}
							}

							// From MAXZOOM down, takes the first level at which that stop sits
							// within half the screen less the marker width, the marker height and
							// the nearby header; if none qualifies, the fitted zoom from above
							// stays. The nearby header is read, so this action expects
							// nearByMapView to exist.
							for (int z = MapCanvas.MAXZOOM; z > MapCanvas.MINZOOM; z--) {

								double tmapX2 = MapLib.absoluteX(screenLon, z);
								double tmapY2 = MapLib.absoluteY(screenLat, z);
								double nearestLatAbs = MapLib.absoluteY(
										busStopItemList[nearestStop].getLat(),
										z);
								double nearestLonAbs = MapLib.absoluteX(
										busStopItemList[nearestStop].getLon(),
										z);

								if (Math.abs(tmapX2 - nearestLonAbs) <= mc.sx / 2
										- (int) (23.0 * screenAdjust)
										&& Math.abs(tmapY2 - nearestLatAbs) <= mc.sy / 2
												- mc.markerO.getHeight()
												- nearByMapView.header.getHeight()) {
									tempZoom = z;
									break;
								}

							}

							mc.zoom = tempZoom;
							mc.setMapCenter(screenLat, screenLon);

						}

						// Sorted after the zoom is settled, since the sort also computes marker
						// pixel positions at mc.zoom.
						sortBusStopItemByLatitude(busStopItemList);

						mc.markerfocus = -1;
						mc.tmarkerfocus = -1;
						mc.markerfocusstr = "";

						// Set list view
						busStopListView.busStopListProgressBar
								.setVisibility(View.GONE);
						busStopListView.myCustomList
								.setVisibility(View.VISIBLE);

						if (what == GET_BUS_STOP || what == GET_BUS_STOP_NO_RESIZE || what == GET_BUS_STOP_REMINDER || what == GET_BUS_STOP_NO_NEAREST
								|| what == GET_BUS_STOP_NORMAL_NO_STACK) {
							mc.markercnt = tempStopCount;

							busStopListView.myCustomList
									.setAdapter(new BusStopDetailListAdapter(
											this, busStopItemList, false));
						} else if (what == GET_BUS_STOP_P2P || what == GET_BUS_STOP_P2P_REMINDER || what == GET_BUS_STOP_P2P_LATEST) {
							// The P2P marker count includes the PS and PE entries.
							mc.markercnt = tempStopCount + 2;

							BusStop[] busStopItemListTmp = new BusStop[tempStopCount];

							for (int i = 0; i < tempStopCount; i++) {
								busStopItemListTmp[i] = busStopItemList[i];
							}

							busStopListView.myCustomList
									.setAdapter(new BusStopDetailListAdapter(
											this, busStopItemListTmp, false));
						}

						busStopListView.myCustomList.setSelection(selectedStop);

						routeInfoView.showingMenu = true;
						routeInfoView.lastMenuTouch = System
								.currentTimeMillis();

						mc.reDrawView = true;
						mc.invalidate();

						// Prepare stop map view
						if (busStopMapView == null) {
							busStopMapView = new BusStopMapView(this);
						}

						if (gpsFixed) {
							checkNearestStop(what);
						}
						checkAllowGPS(false);

						if (what == GET_BUS_STOP_REMINDER || what == GET_BUS_STOP_P2P_REMINDER) {

							Common.writeFile(
									"service.txt",
									"GET_BUS_STOP_REMINDER"
											+ "/GET_BUS_STOP_P2P_REMINDER"
											+ " - Before showMarkerOnMap - "
											+ mc.markerfocus + ", "
											+ mc.markerMapper.length + ", "
											+ busStopItemList.length + "\n",
									true);

							// Reminder opens centre the map on the journey's current reminder
							// stop.
							routeInfoView.showMarkerOnMap(journeyView.currentLat
									+ MapLib.adjlat(), journeyView.currentLon
									+ MapLib.adjlon(), journeyView.currentStopId);
						}

						mc.findDistRadio();

						// Saved for journey(); this layout stops after the coordinates, so
						// journey() reads zone fields 12-14 as empty.
						saveLatestRouteStr(routeInfoView.currentRouteNum
								+ "||" + routeInfoView.currentVariance + "||"
								+ routeInfoView.currentDirection + "||"
								+ routeInfoView.currentOperator + "||"
								+ routeInfoView.toRouteNum + "||"
								+ routeInfoView.toVariance + "||"
								+ routeInfoView.toDirection + "||"
								+ routeInfoView.toOperator + "||" + fromLat
								+ "||" + fromLon + "||" + toLat + "||" + toLon
								+ "||||||||||||||||||||||||||");

						// The tab switch is posted 10 ms later through mHandler; the bookmark
						// button is hidden on the timetable and remark tabs, and the tab index is
						// 1 map, 2 timetable, 3 remark.
						if (defaultView.equals("timetable")) {
							routeInfoView.titleBookmark
									.setVisibility(View.GONE);
							routeInfoView.currentView = 2;

							mHandler.sendEmptyMessageDelayed(ROUTE_INFO_TIMETABLE, 10);
						} else if (defaultView.equals("remark")) {
							routeInfoView.titleBookmark
									.setVisibility(View.GONE);
							routeInfoView.currentView = 3;

							mHandler.sendEmptyMessageDelayed(ROUTE_INFO_REMARK, 10);
						} else if (defaultView.equals("map")) {
							routeInfoView.currentView = 1;
						}
					} else {
						mc.findDistRadio();
					}
				}

			} else {
				if (result.equals("No Result")) {

					Toast.makeText(getApplicationContext(),
							Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE],
							Toast.LENGTH_SHORT).show();
				}
			}

			closeProgressDialog();
			break;
		}

		case GET_NEWS: {

			// Each record gives a NewsItem from fields 0, 2, 3, an empty string, 1 and 4; newsView
			// must already exist.
			String str_news[] = result.trim().split("\\|\\*\\|", -1);
			int newsCount = str_news.length - 1;
			if (newsCount > 0) {
				NewsItem[] newsItem = new NewsItem[newsCount];

				for (int i = 0; i < newsCount; i++) {
					String record[] = str_news[i].split("\\|\\|", -1);

					newsItem[i] = new NewsItem(record[0], record[2],
							record[3], "", record[1], record[4]);
				}

				if (newsView.myCustomList != null) {
					newsView.myCustomList.setAdapter(new NewsListAdapter(this,
							newsItem));
				}
			}

			closeProgressDialog();
			break;
		}

		// Notice results (bare code 40) and special-arrangement results each land in both the
		// route screen's notice view and the popup copy. The popup appears only after both have
		// finished and at least one has content; when both have content, the notice close icon is
		// hidden.
		case 40:
		case GET_SPECIAL_ARRANGEMENT:
			if (what == 40) {
				busStopNoticeView.setContent(result, 0);
				noticeSpecialPopupView_busStopNoticeView.setContent(result, 0);
			} else if (what == GET_SPECIAL_ARRANGEMENT) {
				busStopNoticeView.setContent(result, 1);
				noticeSpecialPopupView_busStopNoticeView.setContent(result, 1);
			}

			if ((noticeSpecialPopupView_busStopNoticeView.noticeFinished && noticeSpecialPopupView_busStopNoticeView.specialFinished)) {

				if ((!noticeSpecialPopupView_busStopNoticeView.isEmplyNotice) || (!noticeSpecialPopupView_busStopNoticeView.isEmplySpecial)) {
					noticeSpecialPopupView.updateView(noticeSpecialPopupView_busStopNoticeView.getView());

					noticeSpecialPopupView.getView().setVisibility(View.VISIBLE);
					noticeSpecialPopupViewOn = true;

				}

				if (!noticeSpecialPopupView_busStopNoticeView.isEmplyNotice && !noticeSpecialPopupView_busStopNoticeView.isEmplySpecial) {
					noticeSpecialPopupView_busStopNoticeView.closeIcon_notice.setVisibility(View.GONE);
				}
			}

			break;
		case GET_NEWS_PDF:
		case GET_NOTICE_PDF: {
			String folder = "news/";
			if (what == GET_NOTICE_PDF) {
				folder = "notice/";
			}
			// The downloaded file is looked up under news/ or notice/ according to the action,
			// with param2 as its file name.
			File pdfFile = new File(Common.FOLDER_PATH + folder + param2);

			if (pdfFile.exists()) {
				// A FileProvider URI needs the authority declared in the manifest, here the
				// package name plus ".provider"; the read-permission flag lets the viewer app open
				// the file.
				Uri path = GenericFileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, Language.GENERAL_NO_PDF_VIEWER[CURRENT_LANGUAGE],
				                    Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this,
						Language.GENERAL_NO_PDF[CURRENT_LANGUAGE], Toast.LENGTH_LONG)
						.show();
			}
			closeProgressDialog();
			break;
		}

		case GET_BUSTEOP_NOTICE: {

			Log.e(TAG, "result = " + result);

			// The count skips the empty element after the last |*|; the adapter is set even with
			// zero rows, and the no-result text is shown instead of the list.
			String str_noticeComp[] = result.trim().split("\\|\\*\\|", -1);
			int noticeCompCount = str_noticeComp.length - 1;
			String[][] noticeComp = new String[noticeCompCount][3];

			if (noticeDetailView == null || noticeDetailView.getView() == null) {
				noticeDetailView = new NoticeDetailView(this);
			}

			noticeDetailView.updateView();

			if (noticeCompCount > 0) {
				noticeDetailView.noticeList.setVisibility(View.VISIBLE);
				noticeDetailView.noResultv.setVisibility(View.GONE);

				for (int i = 0; i < noticeCompCount; i++) {
					String record[] = str_noticeComp[i].split("\\|\\|", -1);

					noticeComp[i] = record;

				}
			} else {
				noticeDetailView.noticeList.setVisibility(View.GONE);
				noticeDetailView.noResultv.setVisibility(View.VISIBLE);
			}

			noticeDetailView.noticeList.setAdapter(new Map_MarkerNoticeListAdapter(this, noticeComp));
			noticeDetailView.stopNameTv.setText(param2);

			// Show NoticeDetailView
			currentView = noticeDetailView.getView();

			setContentView(noticeDetailView.getView());

			formBackStack.push("noticeDetailView");

			routeInfoView.noticeLoaded = true;
			mc.reDrawView = true;
			mc.invalidate();

			closeProgressDialog();

			break;
		}
		case GET_ETA:
		case GET_ETA_AT_EtaDetailView:
		case GET_ETA_AT_EtaRouteDetailView: {

			int tempAction = what;

			String str_eta[] = result.trim().split("\\|\\*\\|", -1);
			// First record is the head flag, the last one is empty
			int item_str_count = str_eta.length - 2;
			if (item_str_count < 0)
				item_str_count = 0;
			// Each ETA record: 0 route number, 2 comma-separated timestamps with T before the
			// time, 3 destination; field 1 is passed through to the route detail screen.
			String[][] etaList = new String[item_str_count][3];

			for (int i = 1; i <= item_str_count; i++) {
				String eta_record[] = str_eta[i].split("\\|\\|", -1);

				etaList[i - 1] = eta_record;
			}

			// Show EtaDetailView
			if (etaDetailView == null || etaDetailView.getView() == null) {
				etaDetailView = new EtaDetailView(this);
			}

			etaDetailView.updateView();

			// Head flag "0" shows the stop icon and "1" the other icon; any other value sets no
			// image here.
			if (str_eta[0].equals("0")) {
				etaDetailView.headFlag.setImageResource(R.drawable.eta_stop);
			} else if (str_eta[0].equals("1")) {
				etaDetailView.headFlag.setImageResource(R.drawable.eta_h);
			}
			etaDetailView.etaList.setAdapter(new Map_MarkerEtaListAdapter(this,
					etaList));
			etaDetailView.stopNameTv.setText(param2);

			if (item_str_count > 0) {
				etaLastUpdate = new Date();
				updateEtaLastUpdate();
				etaDetailView.contentContainer.setVisibility(View.VISIBLE);
				etaDetailView.noResultContainer.setVisibility(View.GONE);
			} else {
				etaDetailView.contentContainer.setVisibility(View.GONE);
				etaDetailView.noResultContainer.setVisibility(View.VISIBLE);

				result.split("\\|\\|", -1);

				// With no entries while the route detail screen shows, back goes to the stop's ETA
				// screen and the result is treated as that screen's refresh.
				if (etaRouteDetailView != null
						&& currentView == etaRouteDetailView.getView()) {
					viewBack();
					tempAction = GET_ETA_AT_EtaDetailView;
				}
			}

			// GET_ETA opens the screen, pushes a name and marks ETAs as loaded; the EtaDetailView
			// refresh only shows it again.
			if (tempAction == GET_ETA || tempAction == GET_ETA_AT_EtaDetailView) {
				currentView = etaDetailView.getView();
				setContentView(etaDetailView.getView());

				if (tempAction == GET_ETA) {
					formBackStack.push("etaDetailView");

					routeInfoView.etaLoaded = true;
					mc.reDrawView = true;
					mc.invalidate();
				}
			} else if (tempAction == GET_ETA_AT_EtaRouteDetailView) {

				int choosedPos = -1;
				// The last entry matching the route number and destination of the route detail
				// screen is used.
				for (int i = 0; i < etaList.length; i++) {
					if (etaList[i][0].equals(etaRouteDetailView.routeNum)
							&& etaList[i][3]
									.equals(etaRouteDetailView.destName)) {
						choosedPos = i;
					}
				}

				int hasTime = -1;
				if (choosedPos > -1) {
					hasTime = etaList[choosedPos][2].indexOf("T");
				}
				if (hasTime > -1) {
					String eta_time[] = etaList[choosedPos][2].trim().split(
							",", -1);
					// The last entry after the trailing comma is skipped
					String timeArray[] = new String[eta_time.length - 1];
					String time_record = "";
					for (int i = 0; i < eta_time.length - 1; i++) {
						time_record = eta_time[i];
						int tPosition = time_record.indexOf("T");
						// Takes the five characters after the first T: an entry ending in
						// "T08:15:00" gives "08:15".
						timeArray[i] = time_record.substring(tPosition + 1,
								tPosition + 6);
					}

					etaLastUpdate = new Date();
					updateEtaLastUpdate();
					etaRouteDetailView.updateView(
							etaDetailView.stopNameTv.getText().toString(),
							etaList[choosedPos][0], etaList[choosedPos][1],
							etaList[choosedPos][3], timeArray,
							etaList[choosedPos][2]);
				} else {
					etaRouteDetailView.etaList.setVisibility(View.GONE);
					etaRouteDetailView.noResultContainer
							.setVisibility(View.VISIBLE);
				}

				currentView = etaRouteDetailView.getView();
				setContentView(etaRouteDetailView.getView());
			}

			closeProgressDialog();
			break;
		}
		case GET_NEWS_3:
			// Headline text goes to the home marquee and is kept in news3; an empty result is
			// ignored and "No Result" only shows a toast.
			if (!result.equals("") && !result.equals("No Result")) {
				lastNewsUpdate = System.currentTimeMillis();
				if (homeView != null) {
					homeView.newsMarquee.setText(result);
				}
				lastNewsUpdate = System.currentTimeMillis();
				news3 = result;
			} else {
				if (result.equals("No Result")) {

					Toast.makeText(getApplicationContext(),
							Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE],
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case GET_ADV_DATA:

			lastAdvUpdate = System.currentTimeMillis();
			// Stored per language, for example under advdata0 for language 0.
			saveSettings("advdata" + Main.CURRENT_LANGUAGE, result, 0);
			result.trim().split("\\|\\*\\|", -1);
			break;

		case GET_ADV_PIC_ENTER_NUM:
			// An advert picture is applied only while its screen is still the one showing.
			if (searchBusByNumView != null) {
				if (currentView == searchBusByNumView.getView()) {
					searchBusByNumView.updateAdv();
				}
			}
			break;
		case GET_ADV_PIC_P2P:
			if (pointHome != null) {
				if (currentView == pointHome.getView()) {
					pointHome.updateAdv();
				}
			}
			break;

		}
	}

	/**
	 * Like sortBusStopItemByLatitude, but for stopMarkerList rows. Before sorting, markerMapper[i]
	 * is row i's first column until the 999 row, which takes the previous row's value, and later
	 * rows take their value minus 1: first columns 0, 1, 999, 3 give 0, 1, 1, 2. Rows are
	 * bubble-sorted by latitude, north first, on a copy while markerMapper moves with them, and
	 * markerpoint is filled from the original rows through markerMapper.
	 */
	public void sortBusStopItemByLatitude2(double _stopMarkerList[][]) {
		Log.i(TAG, "sort by latitude");
		// bubble sort by latitude, descending

		boolean swapped = true;
		// Each row is cloned too, so sorting the copy leaves _stopMarkerList unchanged.
		double stopMasterListClone[][] = _stopMarkerList.clone();
		final int listLength = _stopMarkerList.length;
		for (int i = 0; i < listLength; i ++) {
			stopMasterListClone[i] = _stopMarkerList[i].clone();
		}
		double temp[] = {0, 0};
		int temp2 = 0;

		mc.markerMapper = new int[listLength];

		boolean alreadyInterchanged = false;
		int i = 0;
		for (i = 0; i < listLength; i ++) {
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
			// markerpoint needs at least as many rows as the list; its columns are longitude,
			// latitude and their absolute pixel positions at the current zoom.
			mc.markerpoint[i][0] = _stopMarkerList[mc.markerMapper[i]][2];
			mc.markerpoint[i][1] = _stopMarkerList[mc.markerMapper[i]][1];
			mc.markerpoint[i][2] = MapLib.absoluteX(mc.markerpoint[i][0], mc.zoom);
			mc.markerpoint[i][3] = MapLib.absoluteY(mc.markerpoint[i][1], mc.zoom);
		}
		// mc.markerMapper maps each latitude-sorted marker to its index in
		// the original list

	}

	/**
	 * Inverse of markerMapper: returns the sorted position that shows the given list index, or -1,
	 * by linear search.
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

	/**
	 * Sorts a copy of stopList by latitude, north first, carrying an index permutation in
	 * markerMapper, then fills markerpoint from busStopItemList through it; stopList keeps its
	 * order, and every caller here passes busStopItemList. Example: latitudes 22.30, 22.35, 22.28
	 * sort to 22.35, 22.30, 22.28 and give markerMapper 1, 0, 2. Equal latitudes are not swapped,
	 * so they keep their order.
	 */
	public void sortBusStopItemByLatitude(BusStop[] stopList) {
		Log.i(TAG, "sort by latitude");
		// bubble sort by latitude, descending

		boolean swapped = true;
		BusStop[] stopListClone = stopList.clone();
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

		// Pixel columns use the zoom at sort time, which is why the stop-list cases sort only
		// after setting mc.zoom.
		for (int i = 0; i < listLength; i ++) {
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
		// Hides the soft keyboard for v's window, only when the input method is active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	// internet connection
	public boolean haveNetworkConnection() {
		// True when any network of type WIFI or MOBILE reports connected; other types are ignored.
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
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

	// the app-open ad is over: take away the black cover AppOpenManager put over the window
	public void onAdFinished() {
		// findViewWithTag compares by equals, so the cover must carry the Integer tag 9394 to be
		// found; with no cover this does nothing.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		View cover = rootView.findViewWithTag(9394);
		if (cover != null)
			rootView.removeView(cover);
	}

	// map
	public void reloadRouteInfoView(String num,
	                                String variance,
	                                String direction,
	                                String operator,
	                                String defaultView,
	                                int mode) {
		// Loads one route from scratch: a single route line slot, a route line request and a stops
		// request whose result comes back to updateFromAsync with routeInfoData as param2.
		mc.routeCount = 1;
		mc.routeTrackPointsArray = new RouteTrackPoints[mc.routeCount];

		// mode 1 keeps the map size
		boolean resizeMap = true;
		if (mode == 1)
			resizeMap = false;

		// Field 17 carries defaultView so updateFromAsync can open the requested tab.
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
			// Single route: a reminder without journey coordinates reloads the plain stop list,
			// one with coordinates the P2P list with start and end points.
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
			// Two routes: the interchange item is built from the route keys and zones, with empty
			// strings and zeros for its other fields, and no route line request is made here.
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

	/**
	 * Parses content already at hand through updateFromAsync instead of requesting the stop list;
	 * only the route line is fetched.
	 */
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
		                   + resizeMap + "||" + "false" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" +
		                   "||" + "" + "||" + ""
		                   + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "" + "||" + "";

		if (routeInfoView == null)
			routeInfoView = new RouteInfoView(this);

		routeInfoView.getRouteLineAsyncTask(num, variance, direction);

		updateFromAsync(action, content, "", null, routeInfoData);

	}

	/**
	 * Point-to-point single route: resize on, multi-route off, journey end points in fields 10-13.
	 */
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

	/**
	 * Interchange journey: both routes' keys, the multi-route flag on and zones from the item; the
	 * route lines are requested by the two-route stop case once the stops arrive.
	 */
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
	 * Drops cached secondary screens so they are rebuilt on next use; the home, route, map and
	 * journey screens are kept, and searchBusByNumView stays while its advert animation has not
	 * finished.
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

	/**
	 * Writes the time as yyyy-M-d HH:mm:ss, month and day not zero-padded and on a 24-hour clock,
	 * into whichever ETA screens exist.
	 */
	public void updateEtaLastUpdate() {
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
		// The earlier advert request is cancelled before the new one starts.
		killAdvDataAsyncTask();

		// Image width by density scale: 240, 320, 480 or 640 for 0.75, 1, 1.5 and 2; any other
		// scale, such as 3.0, asks for 320.
		int width = 320;
		if (screenAdjust == 0.75)
			width = 240;
		else if (screenAdjust == 1.5)
			width = 480;
		else if (screenAdjust == 2)
			width = 640;

		getAdvAsyncTask = new HttpAsync(this, "a.txt", GET_ADV_DATA, null, "get", false, "");
		getAdvAsyncTask.execute(BASEURL + "getadv.php?l=" + CURRENT_LANGUAGE + "&width=" + width);

	}

	public void killAdvDataAsyncTask() {
		if (getAdvAsyncTask != null) {
			getAdvAsyncTask.cancel(true);
			getAdvAsyncTask = null;
		}
	}

	/**
	 * position "2" sends the picture to the route-number search screen; anything else to the
	 * point-to-point screen.
	 */
	public void getAdvPic(String filename, String link, String position) {
		killAdvPicAsyncTask();
		int action = GET_ADV_PIC_P2P;
		if (position.equals("2"))
			action = GET_ADV_PIC_ENTER_NUM;

		getAdvpicAsyncTask = new HttpAsync(this, Common.FOLDER_PATH + "adv/", action, null, "file", true, filename);
		getAdvpicAsyncTask.execute(link);
	}

	public void killAdvPicAsyncTask() {
		if (getAdvpicAsyncTask != null) {
			getAdvpicAsyncTask.cancel(true);
			getAdvpicAsyncTask = null;
		}
	}

	/**
	 * Shows the loading dialog and downloads into the given folder; the GET_NEWS_PDF and
	 * GET_NOTICE_PDF cases look in news/ or notice/ by action code, so folder and ACTION must
	 * agree.
	 */
	public void getPDF(String filename, String link, int ACTION, String folder) {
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
		// 0 and 2 pick the Chinese locales and every other index English. The marker bitmaps are
		// decoded again after the change so localized drawables take effect.
		Configuration config = new Configuration();
		if (CURRENT_LANGUAGE == 0)
			config.locale = Locale.TRADITIONAL_CHINESE;
		else if (CURRENT_LANGUAGE == 2)
			config.locale = Locale.SIMPLIFIED_CHINESE;
		else
			config.locale = Locale.ENGLISH;

		getBaseContext().getResources().updateConfiguration(config, null);

		mc.markerFrom = BitmapFactory.decodeResource(getResources(), R.drawable.marker_from);
		mc.markerTo = BitmapFactory.decodeResource(getResources(), R.drawable.marker_to);

	}

	/**
	 * Receives LOC_DATA broadcasts, registered by myBindService. Only action "1" is acted on; the
	 * loc extra is ||-separated: 0 provider, 1-2 latitude and longitude, 3 provider again (this
	 * one is kept), 4 time in ms, 5-6 network and satellite usability, 7 accuracy, 8-9 their
	 * status texts, 10 whether a reminder alarm fired. The reading skips isBetterLocation and goes
	 * straight to gpsAction.
	 */
	public class MyLocReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle.getString("action").equals("1")) {
				final String locData = bundle.getString("loc");

				final String reminderGounpStr = bundle.getString("reminder");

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

				agpsValid = Boolean.parseBoolean(record[5]);
				gpsValid = Boolean.parseBoolean(record[6]);
				gpsAccuracy = Float.valueOf(record[7].trim());
				gpsStatus = record[8];
				agpsStatus = record[9];

				final boolean alarmFired = Boolean.parseBoolean(record[10]);

				gpsFixed = true;

				final Location loc = new Location(gpsprovider);
				loc.setAccuracy(gpsAccuracy);
				loc.setLatitude(gpslat);
				loc.setLongitude(gpslon);
				loc.setTime(gpsTime);

				gpsAction(loc, alarmFired, reminderGounpStr);

			}

		}

	}
}
