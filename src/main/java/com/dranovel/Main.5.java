package com.dranovel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import com.dranovel.http.Worker;
import com.dranovel.views.BookmarkAddView;
import com.dranovel.views.BookmarkListView;
import com.dranovel.views.BookmarkMapView;
import com.dranovel.views.BusStopListView;
import com.dranovel.views.BusStopMapView;
import com.dranovel.views.BusStopRemarkView;
import com.dranovel.views.BusStopTimeTable;
import com.dranovel.views.DistrictSearchView;
import com.dranovel.views.HomeView;
import com.dranovel.views.JourneyView;
import com.dranovel.views.KeywordSearchView;
import com.dranovel.views.MapView;
import com.dranovel.views.MapViewFull;
import com.dranovel.views.NearByMapView;
import com.dranovel.views.NewsDetailView;
import com.dranovel.views.NewsView;
import com.dranovel.views.PointHome;
import com.dranovel.views.PointSearchResultView;
import com.dranovel.views.RouteInfoView;
import com.dranovel.views.SearchBusByNumResultView;
import com.dranovel.views.SearchBusByNumView;
import com.dranovel.views.SettingView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class Main extends Activity {
	private static final String TAG = Main.class.getSimpleName();
	public BookmarkAddView bookmarkAddView;
	public BookmarkListView bookmarkListView;
	public BookmarkMapView bookmarkMapView;
	public BusStopListView busStopListView;
	public BusStopMapView busStopMapView;
	public BusStopRemarkView busStopRemarkView;
	public BusStopTimeTable busStopTimeTable;
	public DistrictSearchView districtSearchView;
	public HomeView homeView;
	public KeywordSearchView keywordSearchView;
	private SensorManager mSensorManager;
	public MapView mapView;
	public MapViewFull mapViewFull;
	public MapCanvas mc;
	public NearByMapView nearByMapView;
	public NewsDetailView newsDetailView;
	public NewsView newsView;
	public PointHome pointHome;
	public PointSearchResultView pointSearchResultView;
	public RouteInfoView routeInfoView;	
	public SearchBusByNumResultView searchBusByNumResultView;
	public SearchBusByNumView searchBusByNumView;
	public SettingView settingView;
	public View currentView;
	public boolean haveCompass = false;
	public Stack formBackStack;
    public boolean allowGPS = true;
    public double fromLat = 0;
    public double fromLon = 0;
    public double toLat = 0;
    public double toLon = 0;
    public boolean openLocationSetting = false;
    /**
     * Default position used until a GPS fix arrives. validGPS starts false.
     */
    public double gpslat = 22.280242;
	public double gpslon = 114.184402;  
    public boolean validGPS;
	/**
	 * Index into the Language string arrays. It is static, so every view reads the same value.
	 */
	public static int CURRENT_LANGUAGE = 0;
	public static int CURRENT_VERSION = 0;
    private NotificationManager notificationMgr;
    public JourneyView journeyView;
    ArrayList notificationAlertedList;
    public Worker rworker;
    public ArrayList geoFencePoints= new ArrayList<>();
    public boolean destroying = false;

	public void loadSettings() {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		// The current in-memory value is the fallback when nothing is stored.
		CURRENT_LANGUAGE = settings.getInt("CURRENT_LANGUAGE", CURRENT_LANGUAGE);
	}
	
	
	public int getVersion() {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		// Returns CURRENT_VERSION when no version has been stored.
		return settings.getInt("CURRENT_VERSION", CURRENT_VERSION);
	}
	
	
	/**
	 * Only the stored version is written. commit() writes it synchronously.
	 */
	public void resetSettings(int newVersion) {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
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
		// Titles are set again each time the menu opens, so a language change shows without
		// recreating it.
		updateOptionsMenu(menu);		
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	/**
	 * Items are addressed by position, so R.menu.mainmenu must hold at least five items in this
	 * order.
	 */
	private void updateOptionsMenu(Menu menu) {
		menu.getItem(0).setTitle(Language.HOME_MENU_HOME[CURRENT_LANGUAGE]);
	    menu.getItem(1).setTitle(Language.HOME_MENU_NEAREST[CURRENT_LANGUAGE]);
	    menu.getItem(2).setTitle(Language.HOME_MENU_POINT[CURRENT_LANGUAGE]);
	    menu.getItem(3).setTitle(Language.HOME_MENU_ROUTE_SEARCH[CURRENT_LANGUAGE]);
	    menu.getItem(4).setTitle(Language.HOME_MENU_JOURNEY[CURRENT_LANGUAGE]);	    
    }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		mc.viewMode = -1;
		mHandler.sendEmptyMessageDelayed(21, 250);
		// The marker info container is removed only when the route info view is the one on screen.
		if(routeInfoView != null && currentView == routeInfoView.getView()) {
			mapView.removeMarkerInfoContainer();
		}
		switch (item.getItemId()) {
		case R.id.menu_group_busStopDetailList_Home: {
			closeAsyncTask();
			// The back stack is cleared before each top-level screen. Each screen then pushes
			// "HomeView", so Back returns to the home screen.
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
			mHandler.sendEmptyMessageDelayed(17, 250);
			break;
		}
		default: {
			return super.onOptionsItemSelected(item);
		}
		}
		return true;
	}


	public void openNearBy() {
		// When GPS is not allowed, the user is asked first. Choosing "allow" saves allowGPS. If
		// there is no valid fix yet, a progress dialog is shown and the map waits for the GPS
		// task, using the current coordinates as the last position.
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
		 	
		 	// Declining opens the nearby map at the current gpslat/gpslon without turning GPS on.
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
			// The bottom list is collapsed to zero height and hidden before the nearby map opens.
			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));					
			mapView.bottomList.setVisibility(View.GONE);
			mc.showNearByRouteList = false;
			nearByMapView.openGpsFromNearByMapView(gpslat, gpslon);
			formBackStack.push("HomeView");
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
	 	// updateLocale runs before updateView so the point screen is built in the current
	 	// language.
	 	pointHome.updateView();	    	
		currentView = pointHome.getView();	
		formBackStack.push("HomeView");
	}
	
	
	public void routeSearch() {
		if(searchBusByNumView == null) {
			searchBusByNumView = new SearchBusByNumView(this);
		}
		// The keyword is cleared so the route search opens empty.
		searchBusByNumView.searchKeyword = "";
		searchBusByNumView.updateView();
		currentView = searchBusByNumView.getView();		
		formBackStack.push("HomeView");
	}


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
	 * Only views that have already been created get their tasks stopped. The PDF task is stopped
	 * only when newsView exists.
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
	
	
	public void journey() {
		// geoFencePoints is checked only after this first getReminderStop call has run.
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
				// The separator is a literal "||". A limit of -1 keeps trailing empty fields, so
				// each field keeps its position.
				String[] record = result.trim().split("\\|\\|", -1);			
				
				if(journeyView == null) {
					journeyView = new JourneyView(this);
				}
				if(record.length > 0) {							
					// split always returns at least one element, so the stored route needs at
					// least 15 fields. Fields 8 to 11 must parse as doubles.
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
	
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "*********** Main - onResume()");
				
		Intent myIntent = getIntent();
		myIntent.getExtras();
				
		
		// openLocationSetting is cleared first so this runs once per return. The service is bound
		// only if the provider list is non-blank. A blank list means no location provider is
		// enabled.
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
	

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "*********** Main - onPause()");
		
		mc.showingMapView = false;
		System.gc();
	}
	
	

	private boolean isServiceRunning(String serviceName) {
		boolean serviceRunning = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);		
		
		// Only the first 50 running services are checked. The match is on the full class name.
		List<RunningServiceInfo> l = am.getRunningServices(50);
		Iterator<RunningServiceInfo> i = l.iterator();
		
		while (i.hasNext()) {
			RunningServiceInfo runningServiceInfo = i.next();
			if(runningServiceInfo.service.getClassName().equals(serviceName)){
				serviceRunning = true;				
			}
		}
		return serviceRunning;
	}
	
	
	
	
	public void myDestroy() {
		

		// Settings are saved before the views below are dropped.
		saveSettings();	
			

		notificationMgr.cancelAll();
		
		Log.i(TAG, "*********** Main - onDestroy()");
		
		if (rworker != null) rworker.stop();
		if(haveCompass){
			mSensorManager.unregisterListener(mySensorEventListener);
		}
		
    	myUnBindService();

		if(mc != null) {
			mc.showingMapView = false;
		}
		
		// destroying is set before the one-second pause, which blocks the calling thread. The
		// bitmap cache is cleared only after that pause.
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
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		SharedPreferences.Editor editor = settings.edit();
		// splashShown is reset on every destroy.
		editor.putInt("splashShown", 0);
		editor.commit();
		
		// Nothing after this line runs. Killing the process also resets static fields such as
		// CURRENT_LANGUAGE, which loadSettings restores on the next start.
		android.os.Process.killProcess(android.os.Process.myPid());
		
	} 		

@Override
protected void onNewIntent(Intent intent) {
	Log.i(TAG, "*********** onNewIntent(), intent = " + intent);
	// Runs before setIntent, so getIntent() still returns the previous intent while the
	// notification is handled.
	showNotification(intent);
	setIntent(intent);
}

  
  	public void showNotification(Intent intent) {
	  	// Intents without extras are ignored.
	  	if( intent.getExtras() != null ) {
		  	int notificationAlertedListLength = notificationAlertedList.size();
		  	boolean noticaitonIdFound = false;
		  	for(int i = 0; i < notificationAlertedListLength; i++) {
		  		// A notification is handled once per key of its int "notificationAction", a comma
		  		// and "notificationActionStr". A missing int reads as 0. Keys are kept in
		  		// notificationAlertedList, so delivering the same pair again does nothing.
		  		if((intent.getExtras().getInt("notificationAction") + "," + intent.getExtras().getString("notificationActionStr")).equals((String)notificationAlertedList.get(i))) {
		  			noticaitonIdFound = true;
		  			break;
		  		}
		  	}
		  	
		  	
		  	if(noticaitonIdFound == false) {
			  	notificationAlertedList.add(intent.getExtras().getInt("notificationAction") + "," + intent.getExtras().getString("notificationActionStr"));
			  	closeAsyncTask();
			  	String notificationActionStr = intent.getExtras().getString("notificationActionStr");
			  	String[] record = notificationActionStr.trim().split("\\|\\|", -1);				
							
						
				int length = record.length;
			
				if(journeyView == null) {
					journeyView = new JourneyView(this);
				}
			
				// The from/to coordinates are cleared before the stop is shown, so values from an
				// earlier search are not reused.
				fromLat = 0;
				fromLon = 0;
				toLat = 0;
				toLon = 0;
			
				// The action string must split into at least 26 "||" fields, since index 25 is
				// read. Fields 13-17, 20 and 21 must parse as numbers, or this throws.
				journeyView.showBusStopOnMap(record[0],	record[1], record[2], record[3], Double.parseDouble(record[20]), Double.parseDouble(record[21]), 
										 Integer.parseInt(record[13]), record[6],  record[7], record[8],  record[9],
										 Double.parseDouble(record[14]), Double.parseDouble(record[15]), Double.parseDouble(record[16]), Double.parseDouble(record[17]),
										 record[23], record[24], record[25]);
		  	}
	  	}
  	}
  	
}
