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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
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
import com.dranovel.views.LabelView;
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

public class Main extends Activity {
	private static final String TAG = Main.class.getSimpleName();

	public static String CURRENT_VERSION_SETTING = "V1.5.4";
	public static int CURRENT_LANGUAGE = 0;
	public static int CURRENT_VERSION = 0;
	public static int CURRENT_VERSION_XML = 0;
	public static String BASEURL = "http://mobileapp.transit.example/api5/";
	public static String SOAPURL = "http://mobileapp.transit.example/soapapi2/";
	public static String DB_PATH = "";
	public static double screenAdjust = 1;
	public static int mapZoomInDefault = 16;
	public static int screenWidth=0;

	public static final int reminderDist1=300;
	public static final int reminderDist2=600;

	/**
	 * The value is in milliseconds: 120000 ms is 2 minutes.
	 */
	public static final int TWO_MINUTES = 120000;

	public long mMaxNativeHeap;
	/**
	 * Sets how many threads download map tiles at once. mapTileDownloadItem holds the items
	 * waiting to be fetched.
	 */
	public int mapTileDownloadThreadCount = 3;
	public ArrayList mapTileDownloadItem = new java.util.ArrayList();

	static final int DOWNLOAD_ICON = 1;
	static final int DOWNLOAD_MESSAGE = 2;
	static final int DOWNLOAD_CONTACT_ICON = 3;
	static final int DOWNLOAD_MAP_TILE_SET_LOCATION = 6;
	static final int DOWNLOAD_MARKER_ICON = 7;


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

	public static final int GET_BUSTEOP_ROUTE_NearBy = 7;
	public static final int GET_BUSTEOP_ROUTE_RouteInfo = 8;
	public static final int GET_BUSROUTELINE = 1;
	public static final int GET_BUS_STOP = 2;
	public static final int GET_BUS_ROUTE = 3;
	public static final int GET_NEARBY_STOP = 4;
	public static final int GET_NEARBY_ROUTE = 5;

	public static final int GET_ROUTE_TIMETABLE = 12;
	public static final int GET_ROUTE_REMARK = 11;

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
	public static final int GET_BUS_STOP_NO_NEAREST = 29;
	public static final int GET_BUS_STOP_NORMAL_NO_STACK = 30;

	public static final int GET_POINT_ROUTE = 17;
	public static final int GET_POINT_CHANGE_ROUTE = 19;


	public static final int GET_DISTRICT_AREA = 13;
	public static final int GET_DISTRICT_DISTRICT = 14;
	public static final int GET_DISTRICT_STREET = 15;
	public static final int GET_DISTRICT_BUILDING = 16;

	public static final int GET_KEYWORDSEARCH = 18;

	public static final int NEWS_LOAD_3 = 23;

	public static final int DOWNLOAD_MAP_TILE = 0;
	public static final int GET_MAP_TILE = 6;
	public static final int GET_ETA = 39;

	static final int REPAINT = 4;
	static final int FAIL_TO_GET_LOCATION_WITH_GPS = 5;
	public static final int HIDE_AD_SEARCHBYNUM = 22;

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


	public static final int CHECK_REMINDER_DELAY=20;
	public static final int CLEAR_MAP_MEMORY_DELAY=21;

	public static final int SHOW_SOCKET_TIMEOUT_PROMPT = 8;
	public static final int SHOW_HTTP_HOST_PROMPT = 24;
	public static final int SHOW_NO_INTERNET_PROMPT = 25;
	public static final int UPDATE_ADV = 26;


	public Location agpsLocation;
	public BookmarkAddView bookmarkAddView;
	public BookmarkListView bookmarkListView;
	public BookmarkMapView bookmarkMapView;
	public BusRoute[] busRouteList;
	public BusStop[] busStopItemList;
	public BusStopListView busStopListView;
	public BusStopMapView busStopMapView;
	public BusStopNotice busStopNoticeView;
	public BusStopRemarkView busStopRemarkView;
	public BusRoute[] busStopRouteList;
	public BusStopTimeTable busStopTimeTable;
	public Location currentLocation;
	public DB database;
	public DistrictSearchView districtSearchView;
	public DummyView dv;
	public EtaDetailView etaDetailView;
	public Date etaLastUpdate;
	public EtaRouteDetailView etaRouteDetailView;
	public Stack formBackStack;
	public Location gpsLocation;
	public Long gpsTime;
	public boolean gpson;
	private GpsStatus hardwareGpsStatusAGPS;
	private GpsStatus hardwareGpsStatusGPS;
	public HomeView homeView;
	public JourneyView journeyView;
	public KeywordSearchView keywordSearchView;
	LocationListener locationListenerAGPS;
	LocationListener locationListenerGPS;
	LocationManager locationManagerAGPS;
	LocationManager locationManagerGPS;
	public LabelView lv;
	private Sensor mSensor;
	private SensorManager mSensorManager;
	public MapView mapView;
	public MapViewFull mapViewFull;
	public Handler myHandler;
	private MyLocReceiver myLocReceiver;
	public NearByMapView nearByMapView;
	public NewsDetailView newsDetailView;
	public NewsView newsView;
	public NoticeDetailView noticeDetailView;
	public NoticeSpecialPopupView noticeSpecialPopupView;
	public LinearLayout noticeSpecialPopupViewContainer;
	public BusStopNotice noticeSpecialPopupView_busStopNoticeView;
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
	double[][] stopMarkerList;
	public TC tc;
	public boolean validGPS;

	public boolean noticeSpecialPopupViewOn = false;
	public boolean viewingTC = false;
	public int tcViewMode = 0;

	public double fromLat = 0.0;
	public double fromLon = 0.0;
	public double toLat = 0.0;
	public double toLon = 0.0;
	public String fromName = "";
	public String toName = "";

	public String news3 = "";
	public long lastNewsUpdate = 0;
	public long lastAdvUpdate = 0;
	
	public int lastSelectedStopOnList = -1;
	public int lastSelectedStopId = -1;

	public boolean allowGPS = true;

	public boolean removeBusStopMapView = false;
	public boolean haveCompass = false;
	public double compassDirection = 0;

	/**
	 * Captured once, when Main is created. It is not refreshed on its own.
	 */
	Calendar timeNow = Calendar.getInstance();
	DateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public boolean openLocationSetting = false;
	public boolean deletingFolder = false;
	
	// local
	public View currentView;
	public MyViewFlipper mainViewFlipper;

	public MapCanvas mc;
	
	// for Handler
	public Worker rworker;
	public Handler httpThreadHandler;
	/**
	 * Runs on the UI thread, so the view swaps below are made here rather than on the network
	 * threads. It dispatches on msg.what alone, and several constants in this class share a value
	 * (GET_ROUTE_TIMETABLE and ROUTE_INFO_TIMETABLE are both 12, GET_BUSROUTELINE_MULTI and
	 * HIDE_AD_SEARCHBYNUM both 22, GET_ROUTE_TIMETABLE_PP and NEWS_LOAD_3 both 23), so a code
	 * posted here runs whichever branch matches its number.
	 */
	public final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive once destroying is set are dropped, so queued or delayed posts
			// never touch views that are being torn down.
			if(!destroying){
				// Both codes force a full redraw: reDrawView is set before invalidate so the
				// canvas rebuilds its content instead of reusing the last frame.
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
					// The content container holds one panel at a time. The map state is saved
					// before removeAllViews so it can be restored when the user returns to it.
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
					busStopNoticeView.closeIcon_special.setVisibility(View.GONE);
					busStopNoticeView.closeIcon_notice.setVisibility(View.GONE);
					routeInfoView.contentContainer.invalidate();
				} 
				else if (msg.what == Main.ROUTE_INFO_LIST) {
					routeInfoView.setDummyHeight();
					routeInfoView.listDummy.getLayoutParams().height = routeInfoView.dummyHeight;
					// The selection is set both before and after the list is re-added, so the last
					// selected stop is still in place once the list is back in the container. With
					// lastSelectedStopOnList at -1 nothing has been chosen yet.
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
					mc.clearcache();
					mc.clearBitmapCache();
					// Posted with a delay, after the caches are released, so the bitmaps can be
					// reclaimed before the next map is drawn.
					System.gc();
				}
				else if (msg.what == Main.ROUTE_INFO_CHANGE_TITLE_ALPHA) {
					// Same colour in both cases. Alpha 32 of 255 leaves the title strip nearly
					// transparent while the menu is open.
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

					// If routeInfoView is null, showMySelfY is left unchanged. getHeight returns 0
					// until the row has been laid out, and in that case dummyHeight is used
					// instead.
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
					// The reminder check runs only with a valid fix, and it uses the stored
					// currentLocation instead of waiting for a new one.
					if(validGPS){
						gpsAction(currentLocation, false,"");
					}
				}
				else if (msg.what == Main.HIDE_AD_SEARCHBYNUM) {
					if(searchBusByNumView!=null && currentView == searchBusByNumView.getView()){
						// adAniFinished makes the hide animation run at most once per view, and
						// only while the search screen is the one showing.
						if(!searchBusByNumView.adAniFinished){
							searchBusByNumView.adAniFinished = true;
							Animation a = AnimationUtils.loadAnimation(Main.this, R.anim.hide_ad);
							searchBusByNumView.ad.startAnimation(a);
						}
					}
				}
				else if (msg.what == Main.NEWS_LOAD_3) {
					// homeView is created on demand, so the news can be loaded before the home
					// screen has been built.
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

	int notificationCounter = 0;
	private Intent MyLocReceiverListenerIntent = null;
	private Service gpsService = null;
	private IGps service = null;
	private Intent serviceIntent = null;
	public boolean a1Flipping = false;
	public boolean a2Flipping = false;
	public double gpslat = 22.280242;
	public double gpslon = 114.184402;
	public boolean agpsValid = false;
	public boolean gpsValid = false;
	public float gpsAccuracy = 0.0f;
	public String gpsProvider = "";
	public boolean geoFenceOn = false;
	public String gpsStatus = "";
	public String agpsStatus = "";
	public boolean gpsFixed = false;
	public ArrayList geoFencePoints = new java.util.ArrayList();
	boolean updatingGeoFencePoints = false;
	public int nearestStopId = -1;
	public int nearestStopIdOld = -1;
	public double gpsCircRadius = 0.0;
	public boolean fixingGPSAsyn = false;
	public GPSAsync GPSAsyncTask = null;
	String reminderStr = "";

	// turns the map towards the compass heading while the map is idle
	private SensorEventListener mySensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			// values[0] is the heading in degrees. It is negated below so the map turns against
			// the heading.
			compassDirection = event.values[0];
			if (mc.compassOn && !mc.compassmoving && !mc.keyhold
					&& !mc.pointerhold && !mc.startMapMoveAnimation
					&& !mc.multiTouchZooming && !mc.zooming_in && !mc.zooming_out
					&& mc.zoomFade == 0) {
				mc.currentRotateAngle = mc.rotateAngle;
				mc.currentCompassRotateAngle = -compassDirection;
				// The difference is cut to an int and then brought into -180..180, so the map
				// turns the short way round. For example, rotateAngle 170 and heading 200 give
				// -200 - 170 = -370, which becomes -10. One step of 360 is enough only while the
				// raw difference stays within -540..540.
				mc.diffCompasssAngle = (int) (mc.currentCompassRotateAngle - mc.currentRotateAngle);
				if (mc.diffCompasssAngle > 180) {
					mc.diffCompasssAngle = mc.diffCompasssAngle - 360;
				}
				if (mc.diffCompasssAngle < -180) {
					mc.diffCompasssAngle = mc.diffCompasssAngle + 360;
				}
				mc.currentCompassRotateAngle = -compassDirection;
				// Later readings are ignored until compassmoving is cleared again, so only one
				// rotation is in progress at a time.
				mc.compassmoving = true;
			}
		}
	};

	public boolean destroying = false;
	public int interchangePos = -1;
	public HttpAsync getAdvAsyncTask = null;
	public HttpAsync getAdvpicAsyncTask = null;
	public HttpAsync getPDFAsyncTask = null;
	public int aaa = 0;

	/**
	 * progressDialog must already exist before this is called. Touching outside the dialog does
	 * not close it, so it stays up until closeProgressDialog runs.
	 */
	public void showProgressDialog(String title, String message) {

			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

	}

	public void closeProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * The click listener is empty because the button only needs to close the dialog, which
	 * AlertDialog does by itself. The builder takes this Activity, so the method has to be called
	 * while the Activity has a window.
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


}
