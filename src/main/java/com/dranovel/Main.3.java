package com.dranovel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.dranovel.listadapter.PointSearchResultListAdapter_Multi;
import com.dranovel.views.BookmarkAddView;
import com.dranovel.views.BookmarkListView;
import com.dranovel.views.BookmarkMapView;
import com.dranovel.views.BusStopMapView;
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
import com.dranovel.views.NewsView;
import com.dranovel.views.NoticeDetailView;
import com.dranovel.views.NoticeSpecialPopupView;
import com.dranovel.views.PointHome;
import com.dranovel.views.PointSearchResultView;
import com.dranovel.views.RouteInfoView;
import com.dranovel.views.SearchBusByNumResultView;
import com.dranovel.views.SearchBusByNumView;
import com.dranovel.views.SettingView;
import java.util.Calendar;
import java.util.Stack;

/**
 * Single activity that holds every screen as a field and switches between them with
 * setContentView, keeping the back history in formBackStack as screen-name strings.
 */
public class Main extends Activity{
    /**
     * Index into the Language string arrays, as in Language.GPS_NO_SOURCE[Main.CURRENT_LANGUAGE].
     */
    public static int CURRENT_LANGUAGE = 0;
    private static final String TAG = Main.class.getSimpleName();
    public MapCanvas mc;
    private GpsStatus hardwareGpsStatusGPS;
    public Stack formBackStack;
    public MyViewFlipper mainViewFlipper;
    public JourneyView journeyView;
    public HomeView homeView;
    public SettingView settingView;
    public SearchBusByNumView searchBusByNumView;
    public SearchBusByNumResultView searchBusByNumResultView;
    public BookmarkAddView bookmarkAddView;
    public BookmarkListView bookmarkListView;
    public PointHome pointHome;
    public KeywordSearchView keywordSearchView;
    public DistrictSearchView districtSearchView;
    public PointSearchResultView pointSearchResultView;
    public BookmarkMapView bookmarkMapView;
    public MapView mapView;
    public MapViewFull mapViewFull;
    public NearByMapView nearByMapView;
    public DummyView dv;
    public NewsView newsView;
    public RouteInfoView routeInfoView;
    public EtaDetailView etaDetailView;
    public EtaRouteDetailView etaRouteDetailView;
    public NoticeDetailView noticeDetailView;
    public NoticeSpecialPopupView noticeSpecialPopupView;
    public boolean noticeSpecialPopupViewOn = false;
    public BusStopMapView busStopMapView;
    public BusStopRemarkView busStopRemarkView;
    public BusStopTimeTable busStopTimeTable;
    public boolean viewingTC = false;
    public int tcViewMode = 0;
    public boolean validGPS;
    public boolean openLocationSetting = false;
    public Location gpsLocation;
    public Location currentLocation;
    public boolean agpsValid=false;
    public boolean gpsValid=false;
    LocationManager locationManagerAGPS;
    LocationManager locationManagerGPS;
    LocationListener locationListenerAGPS;
    LocationListener locationListenerGPS;
    GpsStatus.Listener statusListenerGPS;
    Calendar timeNow = Calendar.getInstance();
    public View currentView;
    public boolean gpson;
    public boolean geoFenceOn = false;
    public String gpsStatus = "";
    public String agpsStatus = "";
    // Back navigation: first undoes state inside the current view, then restores the view popped from formBackStack.
    public boolean viewBack() {
    	// Kept because several branches below replace currentView before the popped entry is
    	// handled, and later checks need the screen back was pressed on.
    	View prevousView = currentView;
    	if (nearByMapView!=null && currentView == nearByMapView.getView()) {
    		boolean actionTaken = false;
    		// A value of -1 means no marker is focused. Any open marker info or nearby route list
    		// is closed first, and that press ends here without popping the stack.
    		if(mc.markerfocus != -1){
    			actionTaken = true;
    			mapView.hideMarkerInfo();
    		} if (mc.showNearByRouteList) {
    			actionTaken = true;
    			// Width -1 is MATCH_PARENT. Height 0 collapses the list as well as hiding it.
    			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(-1,0));
    			mapView.bottomList.setVisibility(View.GONE);
    			mc.showNearByRouteList = false;
    			mc.showNearByRouteListYHeight = 0;
    		} if(actionTaken) {
    			return true;
    		}
    		
    		mc.viewMode = -1;
            nearByMapView.killNearByStopAsyncTask();
            nearByMapView.killNearByRouteAsyncTask();
            nearByMapView.killBusStpoRouteAsyncTask();

            nearByMapView.removeMapView();
            mHandler.sendEmptyMessageDelayed(21, 250);
            mc.showingMapView = false;
    		
    	} else if (routeInfoView!=null && currentView == routeInfoView.getView()) {
    		boolean actionTaken = false;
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
    		if (tcViewMode==0) {
    			// With agreeTC still empty, going back from the settings screen finishes the
    			// activity instead of returning anywhere.
    			if (loadSettings_String("agreeTC").equals("")) {
    				finish();
    			} else {
    				homeView.updateView();
    			}
    		} else {
    			// The settings view is shown again here, but the stack is still popped below, so
    			// the popped entry decides the final screen.
    			currentView = settingView.getView();
    			setContentView(currentView);
    		}
    		viewingTC = false;
    	} else if (pointSearchResultView!=null && currentView == pointSearchResultView.getView()) {
    		pointSearchResultView.killPointChangeRouteAsyncTask();
    		// The multi-result list goes back to the interchange list without popping the stack.
    		// With no changePlace, the saved result string is reloaded through code 17.
    		if (pointSearchResultView.mode==1 && pointSearchResultView.mode_multi==1) {
    			if (pointSearchResultView.changePlace == null) {
    				updateFromAsync(17, loadSettings_String("pointSearchResultView_result"), "", null, "");	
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
            mHandler.sendEmptyMessageDelayed(21, 250);
    		
    	} else if (newsView!=null && currentView == newsView.getView()) {
    		// Mode 1 shows the HTML page. Back returns to the list and keeps the stack untouched.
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
    		// These three branches step back one detail level, but the popped entry below can
    		// still replace the view.
    		currentView = etaDetailView.getView();
    		setContentView(etaDetailView.getView());
    		
    	}  else if (etaDetailView!=null && currentView == etaDetailView.getView()) {
    		currentView = routeInfoView.getView();
    		setContentView(routeInfoView.getView());
    		
    	} else if (noticeDetailView!=null && currentView == noticeDetailView.getView()) {
    		currentView = routeInfoView.getView();
    		setContentView(routeInfoView.getView());
    		
    	}
		// Stack.pop throws EmptyStackException when the stack is empty, so every screen reached
		// with back enabled needs a matching push. The entry must be one of the exact names tested
		// below; an unknown name leaves the content as set above.
		String nextViewName = (String)formBackStack.pop();
		if(routeInfoView!=null) {
			// Leaving route info for any screen except NearByMapView turns the map off. Going back
			// to NearByMapView keeps it showing.
			if(prevousView == routeInfoView.getView() && !nextViewName.equals("NearByMapView")){
				mc.showingMapView = false;
		        mHandler.sendEmptyMessageDelayed(21, 250);
			}
		}
		if (nextViewName.equals("HomeView")) {
			viewingTC = false;
			// A screen is rebuilt when its object or its view is gone; otherwise the existing one
			// is reused.
			if (homeView==null || homeView.getView() == null) {
				homeView = new HomeView(this);
			} 
			homeView.updateView();			
			
		} else if (nextViewName.equals("SearchBusByNumView")) {
			if (searchBusByNumView==null  || searchBusByNumView.getView() == null) {
				searchBusByNumView = new SearchBusByNumView(this);
				// A rebuilt search screen gets its keyword back from the saved
				// "searchRoute_keyword" setting.
				searchBusByNumView.searchKeyword = loadSettings_String("searchRoute_keyword");
				searchBusByNumView.updateView();
			} else {
				searchBusByNumView.updateView();
				setContentView(searchBusByNumView.getView());
			}
    		currentView = searchBusByNumView.getView();
			
		} else if (nextViewName.equals("SearchBusByNumResultView")) {
			if (searchBusByNumResultView==null  || searchBusByNumResultView.getView() == null) {
				searchBusByNumResultView = new SearchBusByNumResultView(this);
				searchBusByNumResultView.updateView();
	    		currentView = searchBusByNumResultView.getView();
				// A rebuilt result screen is filled from the saved result string via code 3, not
				// refetched.
				updateFromAsync(3, loadSettings_String("searchRoute_list_result"), "", null, "");	
				
			}else {
	    		currentView = searchBusByNumResultView.getView();
	    		setContentView(searchBusByNumResultView.getView());
			}
			
    	} else if (nextViewName.equals("NearByMapView")) {
    		mc.showingMapView = true;
    		if (nearByMapView==null  || nearByMapView.getView() == null) {
    			nearByMapView = new NearByMapView(this);
    			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(-1,0));
    			mapView.bottomList.setVisibility(View.GONE);
    			mc.showNearByRouteList = false;
    			mc.showMySelfY = 0;
    			nearByMapView.restoreLatStatus();
    			mc.findDistRadio();
    			nearByMapView.openGpsFromNearByMapView(nearByMapView.lastLat, nearByMapView.lastLon);
    			if(nearByMapView.lastShowNearByRouteList){
    				// The list takes three quarters of the space below the header. Example: sy 800
    				// and header 100 give 700 * 3 / 4 = 525.
    				int showNearByRouteListYHeight = (int)((mc.sy-nearByMapView.header.getHeight())*3 / 4);
        			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(-1,showNearByRouteListYHeight));
    			}
                mc.redraw = true;
    		} else {
    			// Returning from adding a bookmark keeps the map state as it was and only
    			// recomputes the distance radius.
    			if(bookmarkAddView!=null && prevousView == bookmarkAddView.getView()){
    				mc.findDistRadio();
    				setContentView(nearByMapView.getView());
    				currentView = nearByMapView.getView();
    			} else {
    				mc.showNearByRouteList = false;
    				nearByMapView.addMapView();
    				// Coming back from route info restores the last position, zoom and list state
    				// saved on the nearby map.
    				if( routeInfoView!=null && currentView==routeInfoView.getView() ) {
    					mc.currentlat = nearByMapView.lastLat; 
    					mc.currentlon = nearByMapView.lastLon;
    					mc.showMySelfY = 0;
    					mc.zoom = nearByMapView.lastZoom;	
    					nearByMapView.restoreLatStatus();
    			    	if(nearByMapView.lastShowNearByRouteList){
    	    				int showNearByRouteListYHeight = (int)((mc.sy-nearByMapView.header.getHeight())*3 / 4);
    	        			mapView.bottomList.setLayoutParams(new LinearLayout.LayoutParams(-1,showNearByRouteListYHeight));
    	    			}
        			mc.findDistRadio();
                    mc.redraw = true;
    				}
    				setContentView(nearByMapView.getView());
    				currentView = nearByMapView.getView();    				
    			}
    		}
    		
		} else if (nextViewName.equals("BookmarkListView")) {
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
			// This screen is always built fresh and refilled from the saved "keySearchView_result"
			// string.
			keywordSearchView = new KeywordSearchView(this);
			keywordSearchView.updateView();
			updateFromAsync(18, loadSettings_String("keySearchView_result"), "", null, "");
    		currentView = keywordSearchView.getView();
			
		} else if (nextViewName.equals("PointSearchResultView")) {
			if (pointSearchResultView==null || pointSearchResultView.getView() == null) {
				pointSearchResultView = new PointSearchResultView(this);
				// Mode "0" and multi mode "1" reload the single result (code 17), multi mode "2"
				// reloads the multi result (code 19), and any other value loads nothing.
				if (loadSettings_String("pointSearchResultView_mode").equals("0")) {
					updateFromAsync(17, loadSettings_String("pointSearchResultView_result"), "", null, "");					
				} else if (loadSettings_String("pointSearchResultView_mode_multi").equals("1")) {
					updateFromAsync(17, loadSettings_String("pointSearchResultView_result"), "", null, "");
				} else if (loadSettings_String("pointSearchResultView_mode_multi").equals("2")) {
					updateFromAsync(19, loadSettings_String("pointSearchResultView_resultMulti"), "", null, "");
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
			// The reminder stop is fetched before the journey screen is refreshed.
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
		// Back is always reported as handled, so the caller never falls through to the default
		// finish.
		return true;
    }
	public void showHomeMenu(View fromView){
		flip_topToBottom(mainViewFlipper);
		// Clearing the history means back cannot return to screens opened before the home menu.
		formBackStack.clear();
	}
	public void turnOnGeoFence(){
		geoFenceOn = true;
	}
	public void turnOffGeoFence(){
		geoFenceOn = false;
	}
	public void openGPS(){
        // LOCATION_PROVIDERS_ALLOWED is a comma-separated list of enabled providers. When it is
        // null, nothing is done.
        String provider = Settings.Secure.getString(getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider!=null) {
	        if (provider.trim().length()>0) {
	        	//location_provider is ok
	        	myBindService();
	        	
	        	// With providers enabled but "gps" not among them, the service is still bound and
	        	// the user only gets a warning.
	        	if (provider.toLowerCase().indexOf("gps")==-1) {
	        		Toast.makeText(this, Language.GPS_HARDWARE_DISABLED[Main.CURRENT_LANGUAGE], Toast.LENGTH_LONG).show();
	        	}
	        	
	        } else {
	        	// With no provider enabled, the user is offered the system location settings. "No"
	        	// just closes the dialog.
	        	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	        	alertbox.setMessage(Language.GPS_NO_SOURCE[Main.CURRENT_LANGUAGE]);
	        	alertbox.setPositiveButton(Language.GENERAL_YES[Main.CURRENT_LANGUAGE], new  DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface arg0, int arg1) {
	        			// Records that the user was sent to the location settings screen.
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
	public void closeGPS(){
		// Both the GPS and AGPS listeners are unregistered. Each manager is checked because either
		// may never have been created.
		gpson = false;
		validGPS = false;
		if(locationManagerGPS!=null) 
			locationManagerGPS.removeUpdates(locationListenerGPS);
		if(locationManagerAGPS!=null) 
			locationManagerAGPS.removeUpdates(locationListenerAGPS);
	}
	
	public void realGPS(){
		// The manager and listeners are created once and reused, so closeGPS removes the same
		// listener objects that were registered.
		if (locationManagerGPS==null) 
			locationManagerGPS  = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		if (statusListenerGPS==null) {
			statusListenerGPS = new GpsStatus.Listener() {
			    public void onGpsStatusChanged(int event) {
			    	// The status is re-read on each event so that the time to first fix logged
			    	// below is current.
			    	hardwareGpsStatusGPS = locationManagerGPS.getGpsStatus(null);
			    	// The third argument true appends to gps.txt, so the log grows across calls.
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
		        public void onLocationChanged(Location location) {
		        	Common.writeFile("gps.txt", "GPS - " + location.getLatitude() + ", " + location.getLongitude() + "\n", true);
		        	// The raw fix is always kept in gpsLocation. The flags are set and gpsAction
		        	// runs only when the fix beats currentLocation.
		        	gpsLocation = location;
	        		if (isBetterLocation(location, currentLocation)) {
		        		agpsStatus = "AVAILABLE";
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
					
					if (status==LocationProvider.OUT_OF_SERVICE || status==LocationProvider.TEMPORARILY_UNAVAILABLE) {
						gpsValid = false;
						// validGPS is cleared only when AGPS is also invalid, so a working AGPS
						// source keeps the location valid.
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
		
        // Asks for updates at most every 1000 ms with a 0 m minimum distance, so a fix arrives
        // even when the device is standing still.
        locationManagerGPS. requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListenerGPS);
	}
	
}
