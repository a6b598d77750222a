/*
 * Builds the overlay views that sit on top of the app's map canvas (context.mc) inside one
 * FrameLayout, and handles their taps: a stop popup with action buttons, swappable list, photo and
 * arrival panels, a nearby-route list at the bottom, and a confirm-location button. Shared state
 * lives on the Main activity, including the canvas fields such as markerfocus and markerMapper,
 * busStopItemList, routeInfoView and formBackStack, and handlers read it when they fire. The
 * constructor inflates and wires the pieces, updateView() then builds a fresh container holding
 * the canvas, and the add and remove methods attach or detach overlays. addMarkerInfoContainer and
 * its buttons need markerfocus to point at a valid marker. Photo downloads and arrival requests go
 * through HttpAsync, with at most one of each kept pending.
 */
package com.dranovel.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.Common;
import com.dranovel.JavascriptCheckForStreetView;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.MapCanvas;
import com.dranovel.R;
import com.dranovel.ScaledImageView;
import com.dranovel.http.HttpAsync;

public class MapView{
	private static final String TAG = MapView.class.getSimpleName();
	
	Main context;
	public FrameLayout mainMapView;
	LinearLayout mainLayout;
	ProgressBar loading;
	public LinearLayout progressbarContainer;
	public  LinearLayout markerInfoContainer;
	public TextView markerInfoTitle;
	public LinearLayout markerInfoContentContainer;
	public LinearLayout markerInfoContent;
	public  ImageButton btn_close;
	public  ImageButton btn_bookmark;
	public  ImageView btn_bell;
	public  ImageButton btn_list;
	
	public  ImageButton btn_photo;
	public ImageButton btn_direction;
	public ImageButton btn_street;
	public ImageButton btn_eta;
	public ImageButton btn_notice;
	
	/**
	 * Set when the route list has been placed into the popup content; while it is true, further
	 * list-button taps do nothing. The photo button and showMarkerInfo clear it.
	 */
	boolean btn_list_on = false;
	
	public LinearLayout listContainer;
	public LinearLayout etaListContainer;
	public LinearLayout photoContainer;
	public  TextView title;
	
	public LinearLayout markerInfoContainer_bottomOffset;
	
	public LinearLayout bottomListContainer;
	public TextView bottomListTitle;
	public ListView bottomList;
	
	public LinearLayout confirmLocContainer;
	public Button btn_confirmLoc;
	
	
	
	/**
	 * -1 means no stop is selected; updateView resets it to -1 each time the map is rebuilt.
	 */
	public int selectedStopId = -1;
	/**
	 * Used in place of the focused marker's pole id to build photo file names when the canvas
	 * viewMode is 0.
	 */
	public String selectedStopPoleId = "";
	
	/**
	 * Tracks whether photoInit has started showing the current stop's photo; cleared when a new
	 * popup opens or when the photo button is pressed while another panel is shown.
	 */
	public boolean imageLoaded = false;
	
	
	
	
	/**
	 * Guards hideMarkerInfo so a second call during the 300 ms fade-out does nothing; cleared when
	 * the fade ends or when showMarkerInfo runs.
	 */
	private boolean hidingMarker = false;
	
	/**
	 * Stored so that starting a new photo or ETA request can cancel the previous one first.
	 */
	public HttpAsync getStopPhotoAsyncTask = null;
	public HttpAsync getEtaAsyncTask = null;
	
	//constructor
	public MapView(final Main context) {
		
		// The activity serves as the Android Context for every view built here and as the hub of
		// the shared app state.
		this.context = context;
		

		// The field has no initializer, so it is null here and the container is created;
		// updateView() later replaces it with a fresh one.
		if (this.mainMapView == null) {
			
			this.mainMapView = new FrameLayout(context);
			this.mainMapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			
		}

		// Spinner shown in the photo panel while a stop photo downloads; photoInit swaps it in
		// through updatePhotoContainer.
		loading = new ProgressBar(context);
		loading.setIndeterminate(true);

		progressbarContainer = new LinearLayout(context);
		progressbarContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	
		progressbarContainer.setGravity(Gravity.CENTER);

		progressbarContainer.addView(loading);

		// Inflated without a parent so addMarkerInfoContainer and removeMarkerInfoContainer can
		// attach and detach it repeatedly.
		markerInfoContainer = (LinearLayout) context.getLayoutInflater().inflate(R.layout.mapview_markerinfo, null);
		markerInfoTitle = (TextView) markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_title);
		markerInfoContentContainer = (LinearLayout) markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_contentContainer);
		markerInfoContent = (LinearLayout) markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_content);
		
		btn_close = (ImageButton)markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_close);
		// Accessibility texts come from Language tables indexed by Main.CURRENT_LANGUAGE at
		// construction, so they keep the language that was active then; btn_direction and
		// btn_street get none here.
		btn_close.setContentDescription(Language.GENERAL_CLOSE[Main.CURRENT_LANGUAGE]);
		btn_bookmark = (ImageButton)markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_bookmark);
		btn_bookmark.setContentDescription(Language.MARKER_POP_BOOKMARK_DESC[Main.CURRENT_LANGUAGE]);
		
		btn_bell = (ImageView)markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_bell);
		btn_bell.setContentDescription(Language.MARKER_POP_ALIGHT_DESC[Main.CURRENT_LANGUAGE]);
		
		btn_list = (ImageButton)markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_list);
		btn_list.setContentDescription(Language.MARKER_POP_ROUTES_DESC[Main.CURRENT_LANGUAGE]);
		
		btn_photo = (ImageButton)markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_photo);
		btn_photo.setContentDescription(Language.MARKER_POP_PHOTO_DESC[Main.CURRENT_LANGUAGE]);
		
		btn_direction = (ImageButton)markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_direction);
		btn_street = (ImageButton)markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_street);
		btn_eta = (ImageButton)markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_eta);
		btn_eta.setContentDescription(Language.MARKER_POP_ETA_DESC[Main.CURRENT_LANGUAGE]);
		
		btn_notice = (ImageButton)markerInfoContainer.findViewById(R.id.mapviewMarkerInfo_notice);
		btn_notice.setContentDescription(Language.MARKER_POP_NOTICE_DESC[Main.CURRENT_LANGUAGE]);

	

		// The list, ETA and photo containers each fill their parent and center their child;
		// addMarkerInfoContent puts one of them into markerInfoContent at a time.
		listContainer = new LinearLayout(context);
		listContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		listContainer.setGravity(Gravity.CENTER);
		
		
		etaListContainer = new LinearLayout(context);
		etaListContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		etaListContainer.setGravity(Gravity.CENTER);

		photoContainer = new LinearLayout(context);
		photoContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		photoContainer.setGravity(Gravity.CENTER);

		// Title bar over the map; updateView adds it hidden, and the direction button sets its
		// text.
		title = new TextView(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		title.setGravity(Gravity.CENTER);
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		// Purple background at alpha 200 of 255, so the map shows faintly through it.
		title.setBackgroundColor(Color.argb(200, 128, 76, 148));

		//bottomList container_______________________________________________
		bottomListContainer = (LinearLayout) context.getLayoutInflater().inflate(R.layout.mapview_bottomlist, null);
		
		bottomListTitle = (TextView) bottomListContainer.findViewById(R.id.mapviewBottomList_title);
		
		
		// Starts with a count of 0 in front of the localized label; nothing in this class updates
		// that count.
		bottomListTitle.setText("0"+" "+Language.ROUTE_INFO_NEARBY_AVAILABLE[Main.CURRENT_LANGUAGE]);
		
		bottomList = (ListView) bottomListContainer.findViewById(R.id.mapviewBottomList_list);
		
		//confirmLoc container
		confirmLocContainer = (LinearLayout) context.getLayoutInflater().inflate(R.layout.mapview_confirmloc, null);
		btn_confirmLoc = (Button)confirmLocContainer.findViewById(R.id.mapview_confirmLoc);
		
		btn_confirmLoc.setText(Language.MAPVIEWFULL_CONFIRMLOC[Main.CURRENT_LANGUAGE]);
		// Commits the map center as the chosen start or end point of a route search, builds the
		// label shown for it, and leaves the full-screen map when viewMode is 4.
		btn_confirmLoc.setOnClickListener(new OnClickListener()  {

			@Override
			public void onClick(View view) {
				Log.i(TAG, "confirmLoc button clicked");
				// Cleared first, so the canvas no longer counts itself as shown in this map view
				// before the screen is swapped.
				context.mc.showingMapView = false;
				
				// currentMode 0 fills the "from" fields; any other value fills the "to" fields in
				// the else branch.
				if (context.pointHome.currentMode == 0) {
					// The stored coordinate is the map center minus the MapLib adjustment offsets;
					// the street-view code subtracts the same offsets from stop coordinates.
					context.pointHome.lastFromLat = context.mc.currentlat - MapLib.adjlat();
					context.pointHome.lastFromLon = context.mc.currentlon - MapLib.adjlon();
					
					String strToShow = "location";
						// currentMethod picks the label: 0 gives the GPS text, 1 the district
						// name, 2 the bookmark name and 3 the keyword; any other value keeps the
						// literal "location" unless the next check replaces it.
						if (context.pointHome.currentMethod == 0) {
							
							strToShow = Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE];
							
						}else if (context.pointHome.currentMethod == 1) {
							
							strToShow = context.pointHome.fromDistrictTmpName;
						}else if (context.pointHome.currentMethod == 3) {
							
							strToShow = context.pointHome.fromKeywordTmp;
						}else if (context.pointHome.currentMethod == 2) {
							
							strToShow = context.pointHome.fromBookmarkTmpName;
						}
						
						// Default font size for the label; it drops to 11 when the longer
						// coordinate text is used.
						context.pointHome.fromKeywordSize = 16;
						
						// A manually adjusted location, or method 4, shows coordinates instead,
						// rounded to six decimals: lon 114.1234567 and lat 22.3000012 become
						// "<label> X 114.123457 Y 22.300001".
						if (context.mc.locAjusted || context.pointHome.currentMethod == 4) {
							strToShow = Language.ROUTE_INFO_LIST_MAP[Main.CURRENT_LANGUAGE] + " X " + Common.roundDecimals(context.pointHome.lastFromLon, "#.######") + " Y " + Common.roundDecimals(context.pointHome.lastFromLat, "#.######");
							context.pointHome.fromKeywordSize = 11;
						}
						
						context.pointHome.fromKeywordText = strToShow;
						
						
					
				}else{
					
					// Same steps as the from branch, but writing the to fields.
					context.pointHome.lastToLat = context.mc.currentlat - MapLib.adjlat();
					context.pointHome.lastToLon = context.mc.currentlon - MapLib.adjlon();
					
					String strToShow = "location";
					if (context.pointHome.currentMethod == 0) {
						strToShow = Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE];
						
					}else if (context.pointHome.currentMethod == 1) {
						
						strToShow = context.pointHome.toDistrictTmpName;
					}else if (context.pointHome.currentMethod == 3) {
						
						strToShow = context.pointHome.toKeywordTmp;
					}else if (context.pointHome.currentMethod == 2) {
						
						strToShow = context.pointHome.toBookmarkTmpName;
					}
					
					context.pointHome.toKeywordSize = 16;
					
					if (context.mc.locAjusted || context.pointHome.currentMethod == 4) {
						strToShow =  Language.ROUTE_INFO_LIST_MAP[Main.CURRENT_LANGUAGE] + " X " + Common.roundDecimals(context.pointHome.lastToLon, "#.######") + " Y " + Common.roundDecimals(context.pointHome.lastToLat, "#.######");
						context.pointHome.toKeywordSize = 11;
					}
					
					context.pointHome.toKeywordText = strToShow;
				}
				
				// viewMode 4 is the full-screen map opened from the point form. Back-stack entries
				// are popped by method: two for methods 1, 2 and 3, one for 0 and 4, and none for
				// any other value.
				if (context.mc.viewMode == 4) {
					if (context.pointHome.currentMethod != 0 && context.pointHome.currentMethod != 4) {
						if (context.pointHome.currentMethod == 3 || context.pointHome.currentMethod == 2 || context.pointHome.currentMethod == 1) {
							
							context.formBackStack.pop();
							context.formBackStack.pop();
						}
					} else {
						
						context.formBackStack.pop();
					}
					
					// The full map is removed and the point form refreshed, so the form shows the
					// new label.
					context.mapViewFull.removeMapView();
					context.pointHome.updateView();
				}
				
				// currentMode values other than 0 and 1 store to-coordinates but mark neither side
				// as selected.
				if (context.pointHome.currentMode == 0) {
					context.pointHome.fromSelected = true;
				}
				
				if (context.pointHome.currentMode == 1) {
					context.pointHome.toSelected = true;
				}
				
				// Asks Main to clear map memory 250 ms later, after the view change has been
				// handled.
				context.mHandler.sendEmptyMessageDelayed(Main.CLEAR_MAP_MEMORY_DELAY, 250);
				
				
			}
			
		});
	
	}


	//update layout
	public void updateView() {
	
		// Resets the canvas navigation and focus state so the rebuilt map starts unrotated,
		// uncentered and with no marker selected; drawBell treats markerfocus -1 as no focus.
		context.mc.alwaysCenterSelf        = false; //center self on next timer
	    context.mc.showCenter              = false;
	    context.mc.compassOn               = false; //show compass
	    context.mc.compassmoving           = false; //compass
	    context.mc.showSetPoint            = false; //show set to point button
	    context.mc.rotateAngle             = 0f; //rotate angle (for moving map)
	    context.mc.rotateAngleRadians      = 0f;
	    context.mc.getDirection            = false;
	    context.mc.gpsFirstFixed           = true;
	    context.mc.alwaysCenterSelf        = false; //center self on next timer
	    context.mc.markerfocus             = -1;
	    context.mc.tmarkerfocus            = -1;
	    context.mc.markerfocusstr          = "";
	    context.mc.showNearByRouteList = false;
	    
	    selectedStopId = -1;
	    
		// A new container is made on each call, dropping the old one and any overlays it held.
		// context.mc and title must not still belong to another parent, because Android's addView
		// throws for a child that already has one; removeMapCanvas detaches them.
		mainMapView = new FrameLayout(context);
		mainMapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		mainMapView.addView(context.mc);
		mainMapView.addView(title);
		title.setVisibility(View.GONE);
		// Set last, once the canvas is attached; the confirm-location handler clears it.
		context.mc.showingMapView = true;
		
	}

//update layout
	public void updateView(LinearLayout mainLayout) {

		
		
		// Unlike updateView(), this reuses the existing container. The parameter shadows the
		// mainLayout field, which stays unchanged.
		mainMapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		mainMapView.addView(context.mc);

		// mainMapView must not already have a parent, for the same addView reason.
		mainLayout.addView(mainMapView);

	}
	
	
	//return view
	public View getView() {
		return mainMapView;

	}

	public void removeMapCanvas() {
		
		// Detaches every child, including the canvas, the title and any overlay panels, so they
		// can be added to a new container.
		mainMapView.removeAllViews();
		
	}
	
	
	
	//*************************** GUI functions *****************************
	public void removeMarkerInfoContainer() {
		
		// Also empties the list and photo panels, so the popup shows no old content when it opens
		// for another stop.
		mainMapView.removeView(markerInfoContainer);
		
		removeMarkerInfoContentContainer();
		
	}
	
	/**
	 * Shows the popup for the focused marker with only the requested buttons.
	 * context.mc.markerfocus must be a valid marker index, because it is mapped through
	 * markerMapper into busStopItemList here and again in each button handler at click time.
	 */
	public void addMarkerInfoContainer(int width, int height, int left, int top, boolean showList, boolean showPhoto, boolean showDirection, boolean showBell, boolean showBookmark, boolean showStreet, boolean showEta, boolean showNotice) {
		
		// Records which stop is now shown before anything else runs.
		context.lastSelectedStopId = context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopId();
		
		// A new stop is shown, so the old photo state and any pending download are dropped.
		imageLoaded = false;
		killStopPhotoAsyncTask();
		
		// Padding scales with popup height against a base of 400: height 400 gives left 35, top
		// 10, right 15 and bottom 110 (0.275 of the height); height 800 gives 70, 20, 30 and 220.
		double paddingFactor = (double)height/400.0;
		
		// Removed before it is added again, so repeated calls never attach the same view twice,
		// which addView would reject.
		mainMapView.removeView(markerInfoContainer);
				
		markerInfoContentContainer.setPadding((int)(35*paddingFactor), (int)(10*paddingFactor), (int)(15*paddingFactor), (int)(height*0.275));
				
		mainMapView.addView(markerInfoContainer, new LayoutParams(width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		
		// A single space, not empty text, so the bookmark check below passes unless other code
		// sets the title to "".
		markerInfoTitle.setText(" ");
		
		markerInfoContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// swallow taps on the panel so they don't reach the map
			}
		});
		
		// Each button is either hidden or shown with a new listener that replaces the one from the
		// previous call; a hidden button keeps its old listener but cannot be tapped.
		if (!showBookmark) {
			
			btn_bookmark.setVisibility(View.GONE);
		}else{
			btn_bookmark.setVisibility(View.VISIBLE);
			btn_bookmark.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Log.i(TAG, "bookmark button clicked");
					// Continues only when the popup title is non-empty.
					if (!((String) markerInfoTitle.getText()).equals("")) {
						
						
						// The bookmark form is created on first use and reused afterwards.
						if (context.bookmarkAddView == null) {
							context.bookmarkAddView = new BookmarkAddView(context);	
						}
						
						context.bookmarkAddView.bookmarkName = markerInfoTitle.getText().toString();
						// These are the stop's raw coordinates, without the MapLib offsets that
						// other code here subtracts.
						context.bookmarkAddView.lat = context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getLat();
						context.bookmarkAddView.lon = context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getLon();
						
						context.bookmarkAddView.updateView();
						

						// The back-stack tag records which screen to return to. If neither the
						// nearby map nor the route info view is current, the view and the back
						// stack stay unchanged; only context.currentView is reassigned, and
						// setContentView is not called here.
						if (context.nearByMapView != null && context.currentView == context.nearByMapView.getView()) {
							
							context.currentView = context.bookmarkAddView.getView();
							context.formBackStack.push("NearByMapView");
							
						}else if (context.routeInfoView != null && context.currentView == context.routeInfoView.getView()) {
							
							context.currentView = context.bookmarkAddView.getView();
							context.formBackStack.push("RouteInfoView");
						}
						
						
					}
				}

			});
		}
		
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.i(TAG, "close button clicked");
				// hideMarkerInfo fades the popup out, clears markerfocus and detaches the
				// container.
				hideMarkerInfo();
			}
		});
	
		
		if (!showDirection) {
			
			btn_direction.setVisibility(View.GONE);
		}else{
			
			btn_direction.setVisibility(View.VISIBLE);
			btn_direction.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View view) {
					Log.i(TAG, "direction button clicked");
					
					// The focused marker is copied before hideMarkerInfo resets markerfocus to -1;
					// after that, only targetMarkerIndex identifies the destination.
					context.mc.markerChosen = context.mc.markerfocus;
					
					//set title to show map direction
					context.mapView.title.setText(Language.MAP_DIRECTION[Main.CURRENT_LANGUAGE]);
					
					context.mc.targetMarkerIndex = context.mc.markerfocus;
					context.mc.getDirection = true;
					
					// Compass mode is turned on only when the device reports a compass.
					if (context.haveCompass) {
						context.mc.compassOn = true;
					}
					
					
					
					hideMarkerInfo();
				
					// Each markerpoint row holds the longitude at index 0 and the latitude at
					// index 1.
					double markerLon = context.mc.markerpoint[context.mc.targetMarkerIndex][0];
					double markerLat = context.mc.markerpoint[context.mc.targetMarkerIndex][1];
					
					// center the map halfway between the GPS position and the marker
					double currentlon = (context.gpslon+markerLon)/2;
					double currentlat = (context.gpslat+markerLat)/2;
					
					double minlon = 0;
					
					// minlon ends as the smaller longitude. For example, GPS 114.10 and marker
					// 114.20 give a center of 114.15 and a minlon of 114.10.
					if (markerLon>context.gpslon) {
						minlon = context.gpslon;
					}else{
						
						minlon = context.gpslon;
						minlon = markerLon;
					}
					
					double minlat = 0;
					
					// The same choice is made for latitude.
					if (markerLat > context.gpslat) {
						minlat = context.gpslat;
					}else{
						
						minlat = context.gpslat;
						minlat = markerLat;
					}
					
					int tempZoom = 0;
					
					double tempAbsX  = 0;
					double tempAbsY  = 0;
					
					double tempMinRelX  = 0;
					double tempMinRelY  = 0;
					
					double tempMaxRelX  = 0;
					double tempMaxRelY  = 0;
					
					// pick the highest zoom that still keeps both points on screen
					for(int z=MapCanvas.MINZOOM;z<MapCanvas.MAXZOOM; z++){
						
						// For each zoom this places the min-coordinate corner relative to the
						// screen center plus half the screen size, widened by fixed pixel margins
						// (-4, then +46+4 across and +60+4 down). The zoom is accepted while that
						// box lies within 0..sx and 0..sy.
						tempAbsX  = MapLib.absoluteX(currentlon, z);
						tempAbsY  = MapLib.absoluteY(currentlat, z);
						tempMinRelX = tempAbsX-MapLib.absoluteX(minlon, z)+(double)((context.mc.sx)/2)-4;
						tempMaxRelX = tempMinRelX+46+4;
						tempMinRelY = tempAbsY-MapLib.absoluteY(minlat, z)+(double)((context.mc.sy)/2)-4;
						tempMaxRelY = tempMinRelY+60+4;
						
						if((tempMaxRelX >= 0 && tempMinRelX <= context.mc.sx) && (tempMinRelY >= 0 && tempMaxRelY <= context.mc.sy) && (tempMaxRelX <= context.mc.sx && tempMinRelX >= 0) && (tempMinRelY <= context.mc.sy && tempMaxRelY >= 0)){
							
							// If every zoom fits, tempZoom ends at MAXZOOM-1; if MINZOOM itself
							// fails, the result is MINZOOM-1.
							tempZoom =  z;
							
						}else{
							
							tempZoom =  z-1;
							// Forcing z to MAXZOOM ends the loop after this pass, so tempZoom
							// keeps z-1.
							z = MapCanvas.MAXZOOM;
							
						}
					}
					
					// The chosen zoom and midpoint are applied. Marker positions, zoom ratio and
					// distance scale are then recomputed and a redraw is flagged before the route
					// request starts.
					context.mc.zoom = tempZoom;
					context.mc.setMapCenter(currentlat, currentlon);
					context.mc.calculateMarkerAbs();
					context.mc.updateZoomRatio();
					context.mc.findDistRadio();
					context.mc.redraw = true;
					
					//fire getDirection
					context.mc.startGetDirection();
				
					
				}
			});
			
		}
		
		
		// The bell sets or clears an alight reminder, a geofence, for the focused stop. drawBell
		// gives the first icon, and the isReminder check below sets the same icon again.
		if (!showBell) {
			
			btn_bell.setVisibility(View.GONE);
		}else{
			drawBell();
			
			btn_bell.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Log.i(TAG, "Bell button clicked");
					
					// If GPS is not allowed in settings, the user is asked first; only "yes" adds
					// the reminder, while "no" changes nothing.
					if (!context.allowGPS) {
						
						AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
	 
				        // set the message to display
					 alertbox.setMessage(Language.GPS_USE_GPS[Main.CURRENT_LANGUAGE]);
				 
				        // set a positive/yes button and create a listener
				        alertbox.setPositiveButton(Language.GENERAL_YES[Main.CURRENT_LANGUAGE],
				                new DialogInterface.OnClickListener() {
				 
				                    public void onClick(DialogInterface arg0, int arg1) {
				                    	
				                    	context.allowGPS = true;
				                    	
										// Saved through context.saveSettings as well as being set
										// in memory.
										context.saveSettings("allowGPS", "true", 0);
										
										String sZone = "";
						        		String eZone = "";
						        		String xArea = "";
										
										// Zone values are passed only for multi-route results,
										// otherwise empty strings; context.routeInfoView must be
										// non-null here.
										if (context.routeInfoView.isMultiRoute) {
											sZone = context.routeInfoView.sZone;
											eZone = context.routeInfoView.eZone;
											xArea = context.routeInfoView.xArea;
										}
										
										context.addGeoFenceFromBusStopItemList(context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]],context.routeInfoView.fromRouteFrom,context.routeInfoView.fromRouteTo,context.routeInfoView.toRouteFrom,context.routeInfoView.toRouteTo
												,context.routeInfoView.currentStartLat,context.routeInfoView.currentStartLon, context.routeInfoView.currentEndLat, context.routeInfoView.currentEndLon, sZone, eZone, xArea);
										
										btn_bell.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pop_bell));
										Toast.makeText(context.getApplicationContext(), Language.GENERAL_ALIGHT_CONFIRM_1[Main.CURRENT_LANGUAGE]+context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopName()+Language.GENERAL_ALIGHT_CONFIRM_2[Main.CURRENT_LANGUAGE], Toast.LENGTH_SHORT).show();
										
										// Requests a fresh GPS update right after the geofence is
										// added.
										context.forceUpdateGPS();
				                    }
				                });
				 
				        // set a negative/no button and create a listener
				        alertbox.setNegativeButton(Language.GENERAL_NO[Main.CURRENT_LANGUAGE],
				                new DialogInterface.OnClickListener() {
				 
				                    // nothing to do, the dialog just closes
				                    public void onClick(DialogInterface arg0, int arg1) {
				                       
				                    }
				                });
				 
				        // display box
				        alertbox.show();
						
						
						
						
					} else {
						// With GPS allowed, the bell toggles. An existing reminder is removed
						// using the route numbers, variances and directions of both legs;
						// otherwise one is added as in the dialog path.
						if(context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].isReminder()){
							
							context.removeGeoFenceFromBusStopItemList(context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopId(),
									context.routeInfoView.currentRouteNum, context.routeInfoView.currentVariance, context.routeInfoView.currentDirection, 
									context.routeInfoView.toRouteNum, context.routeInfoView.toVariance, context.routeInfoView.toDirection);
							btn_bell.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pop_bell_off2));
							
								
						}else{
							
							String sZone = "";
			        		String eZone = "";
			        		String xArea = "";
			        		
							if (context.routeInfoView.isMultiRoute) {
								sZone = context.routeInfoView.sZone;
								eZone = context.routeInfoView.eZone;
								xArea = context.routeInfoView.xArea;
							}
							
							
							context.addGeoFenceFromBusStopItemList(context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]],context.routeInfoView.fromRouteFrom,context.routeInfoView.fromRouteTo,context.routeInfoView.toRouteFrom,context.routeInfoView.toRouteTo
									,context.routeInfoView.currentStartLat,context.routeInfoView.currentStartLon, context.routeInfoView.currentEndLat, context.routeInfoView.currentEndLon, sZone, eZone, xArea);
							btn_bell.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pop_bell));
							Toast.makeText(context.getApplicationContext(), Language.GENERAL_ALIGHT_CONFIRM_1[Main.CURRENT_LANGUAGE]+context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopName()+Language.GENERAL_ALIGHT_CONFIRM_2[Main.CURRENT_LANGUAGE], Toast.LENGTH_SHORT).show();
						
							context.forceUpdateGPS();
						}
					}
				}
				
			});
			
			// The starting icon shows whether the stop already has a reminder.
			if(context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].isReminder()){
			
				btn_bell.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pop_bell));
				
			}else{
				btn_bell.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pop_bell_off2));
				
			}
			
			btn_bell.setVisibility(View.VISIBLE);
			// Asks Main to repaint the bus stop list 250 ms later, so it shows the current
			// reminder state.
			context.mHandler.sendEmptyMessageDelayed(Main.REPAINT_BUSSTOPLIST, 250);
		}
		
		if (!showList) {
			
			btn_list.setVisibility(View.GONE);
		}else{
			btn_list.setVisibility(View.VISIBLE);
			btn_list.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					
					Log.i(TAG, "list button clicked");
					
					// Tapping again while the list is shown does nothing, so the fade does not
					// restart.
					if (!btn_list_on) {
						btn_list_on = true;
						// The list view comes from routeInfoView, so context.routeInfoView must
						// exist.
						updateListContainer(context.routeInfoView.routeInfoMarkerList);
						addMarkerInfoContent(getListContainer());
						
						// A 300 ms fade-in; setFillAfter keeps the panel fully opaque after it
						// ends.
						AlphaAnimation alpha = new AlphaAnimation(0, 1);  
						alpha.setDuration(300);  
						alpha.setFillAfter(true);  
						
						getListContainer().startAnimation(alpha);
					}
					
					
				}
			});
		}
		
		if (!showPhoto) {
			
			btn_photo.setVisibility(View.GONE);
		}else{
			
			btn_photo.setVisibility(View.VISIBLE);
			
			btn_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i(TAG, "photo button clicked");
					// Clears the list flag, so the list button works again after the photo
					// replaces the list.
					btn_list_on = false;
					// Reloads only when the photo panel is not already the one shown.
					if (markerInfoContent.getChildAt(0) != getPhotoContainer()) {
						imageLoaded = false;
						photoInit();
					}
					
				}
				
			});
		}
		//btn_street
		if (!showStreet) {
			
			btn_street.setVisibility(View.GONE);
		}else{
			
			btn_street.setVisibility(View.VISIBLE);
			
			btn_street.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i(TAG, "strret view button clicked");
					
					
					// The loading toast appears before the availability check, so it shows even
					// when no viewer is installed.
					Toast.makeText(context, Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE], Toast.LENGTH_SHORT).show();
					
					// Street view is used only when an activity can handle the street-view intent;
					// otherwise a download hint is shown.
					if (Common.isIntentAvailable(context, "google.streetview:cbll="))
					{
				    
						// Build.VERSION.SDK is a string, so it is parsed here. Below API 11 a
						// WebView runs a JavaScript check; on newer versions the intent starts
						// directly.
						if(Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB){
				    		
				    		// This WebView is not added to any layout; it only loads the check
				    		// page.
				    		WebView webView = new WebView(context);
			            WebSettings settings = webView.getSettings();
			            settings.setJavaScriptEnabled(true);
			            
			            // To receive the query result
			            webView.addJavascriptInterface(new JavascriptCheckForStreetView(context, 
			            		context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getLat()-MapLib.adjlat(), 
			            		context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getLon()-MapLib.adjlon()), "Android");
	
			            // The page comes from an HTML string resource formatted with the adjusted
			            // latitude and longitude. The JavaScript interface registered as
			            // "Android", built with the same coordinates, receives the result.
			            webView.loadDataWithBaseURL (null, context.getString(R.string.html_streetview, context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getLat()-MapLib.adjlat(), context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getLon()-MapLib.adjlon()), "text/html", "UTF-8", null);
			    		}else {
				    	
				    	// The URI carries the stop's adjusted latitude and longitude as cbll,
				    	// followed by fixed view parameters.
				    	Uri geoUri = Uri.parse("google.streetview:cbll="+String.valueOf(context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getLat()-MapLib.adjlat())+","+String.valueOf(context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getLon()-MapLib.adjlon())+"&cbp=1,99.56,,1,-5.27&mz=21");
				    	
				    	
							Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
							
					        
							context.startActivity(mapCall);
						}
				    
					
				}else{
					Toast.makeText(context, Language.GENERAL_DL_STREETVIEW[Main.CURRENT_LANGUAGE], Toast.LENGTH_SHORT).show();
				}
			}
				
			});
		}
		
		if (!showEta) {
			
			btn_eta.setVisibility(View.GONE);
		}else{
			
			btn_eta.setVisibility(View.VISIBLE);
			
			btn_eta.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i(TAG, "eta button clicked");
					
					context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);//show dialog
					
						// The URL is the SOAPURL base plus the arrivals script, with the stop id
						// and the current language index. Mode 0 selects the plain GET_ETA action
						// in getEta.
						getEta(Main.SOAPURL+"GetArrivals_p.php?stopid="+context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopId()+"&l="+Main.CURRENT_LANGUAGE, context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopName(), 0);
				}
			});
		}
		
		if (!showNotice) {
			
			btn_notice.setVisibility(View.GONE);
		}else{
			
			btn_notice.setVisibility(View.VISIBLE);
			
			btn_notice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i(TAG, "notice button clicked");
					
					// When noticeLoaded is false, notices for this stop are requested behind a
					// progress dialog. Otherwise the notice detail screen is shown directly and
					// its tag pushed on the back stack.
					if (!context.routeInfoView.noticeLoaded) {
						
						context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);//show dialog
						context.routeInfoView.getBusStopNotice(context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopId(), context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getStopName());
				
					}else{
						
						context.currentView = context.noticeDetailView.getView();
						context.setContentView(context.noticeDetailView.getView());
						context.formBackStack.push("noticeDetailView");
					}
				}
			});
		}
		
	}
	
	/**
	 * Puts the photo panel into the popup, then fills it from local storage or starts a download.
	 */
	public void photoInit() {
		addMarkerInfoContent(getPhotoContainer());
		
		if (!imageLoaded) {
			imageLoaded = true;
			
			// File names are built from the pole id. For example, pole id "123" gives the image
			// name "w123001.jpg" and the local path "stopphoto/w123.001dat".
			String imageName = "w"+context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getPoleId() + "001.jpg";
			String imagePath = "stopphoto/w"+context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getPoleId()+".001dat";
			
			// In viewMode 0 the pole id comes from selectedStopPoleId instead of the focused
			// marker.
			if (context.mc.viewMode == 0) {
				imageName = "w"+selectedStopPoleId + "001.jpg";
			   imagePath = "stopphoto/w"+selectedStopPoleId+".001dat";
			}
			
			// A stored copy is shown when it exists; otherwise the spinner is shown and the image
			// is fetched into imagePath.
			if (loadPhoto(imagePath)) {
				
			}else {

				updatePhotoContainer(progressbarContainer);
				getStopPhoto("http://www.stopphotos.example/en/uploadedFiles/busstopweb/"+imageName, imagePath);
			}

		}
		
		// imageLoaded was either set true by the branch above or already true, so the fade-in runs
		// on every call.
		if (imageLoaded) {
			AlphaAnimation alpha = new AlphaAnimation(0, 1);  
			alpha.setDuration(300);  
			alpha.setFillAfter(true);  
			
			getPhotoContainer().startAnimation(alpha);
		}
		
	}
	
	/**
	 * Returns true only when the file exists and decoding and display finish without an exception.
	 * The local imageLoaded shadows the field, which this method does not change.
	 */
	public boolean loadPhoto(String filePath) {
		boolean imageLoaded = false;
		
		if (Common.IsFileExist(filePath)) {
			try {
				ScaledImageView iv = new ScaledImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageBitmap(Common.ConvertBitmap(filePath));
				updatePhotoContainer(iv);
				
				Log.i(TAG, "!imageLoaded!!!");
				// The canvas is flagged and invalidated so the popup change gets drawn.
				context.mc.reDrawView = true;
				context.mc.invalidate();

				imageLoaded = true;
				// A Handler made this way binds to the calling thread's Looper, so this must run
				// on a thread that has one. The posted requestLayout runs after the current
				// message finishes.
				final Handler handler = new Handler();
	            handler.post(new Runnable() {
	                @Override
	                public void run()
	                {
	                	context.mc.requestLayout();
	                }
	            });
			} catch (Exception e) {
				// Failures are only printed; the method then returns false, and photoInit falls
				// back to downloading.
				e.printStackTrace();
			}
		}
		
		return imageLoaded;
	}
	
	public void drawBell(){
		
		// Checks markerfocus against -1 before indexing, so with no focused marker the off icon is
		// shown.
		if (context.mc.markerfocus != -1 && context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].isReminder()) {
			
			btn_bell.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pop_bell));	
		}else{
			
			btn_bell.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pop_bell_off2));
		}
	}
	
	public void addMarkerInfoContent(View v){

		// The content area holds one view at a time; adding a view replaces whatever panel was
		// there.
		markerInfoContent.removeAllViews();
		markerInfoContent.addView(v);
	}
	
	public void removeMarkerInfoContentContainer() {
		
		// Only the list and photo panels are emptied; markerInfoContent keeps its current child.
		listContainer.removeAllViews();
		photoContainer.removeAllViews();
		
	}
	
	
	//List container
	public void updateListContainer(View v) {
		
		// The passed view must not already belong to another parent.
		listContainer.removeAllViews();
		listContainer.addView(v);
		
	}
	
	public LinearLayout getListContainer() {
		
		return listContainer;
	}
	
	public void updatePhotoContainer(View v) {
		
		photoContainer.removeAllViews();
		photoContainer.addView(v);
		// postInvalidate schedules a redraw through the view's message queue.
		photoContainer.postInvalidate();
		
	}
	
	public LinearLayout getPhotoContainer() {
		
		return photoContainer;
	}
	
	
	//bottomList
	public void removeBottomListContainer() {
		
		mainMapView.removeView(bottomListContainer);
	
	} 
	
	public void addBottomListContainer() {
		
		// Anchored full width at the bottom of the map. Calling this again without
		// removeBottomListContainer would add a view that already has a parent.
		mainMapView.addView(bottomListContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		
		bottomListTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "photo button clicked");
				// The title toggles the list. It opens only when closed and at least one nearby
				// route exists, starting at height 0 for the canvas animation; any other tap
				// collapses and hides it.
				if (!context.mc.showNearByRouteList && context.mc.nearByRouteCount > 0) {
					context.mc.showNearByRouteListYHeight = 0;
				    bottomList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
				    bottomList.setVisibility(View.VISIBLE);
					context.mc.showNearByRouteList = true;
					context.mc.startBottomListAnimation();
				}else {
					
					bottomList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
					bottomList.setVisibility(View.GONE);
					context.mc.showNearByRouteList = false;
				}
				
				
				
			}

		});
	} 
	
	
	//confirmLoc 
	public void removeConfirmLoc() {
		
		mainMapView.removeView(confirmLocContainer);
	
	}
	
	public void addConfirmLoc() {
		// The text is refreshed here, so a language change since construction is picked up.
		btn_confirmLoc.setText(Language.MAPVIEWFULL_CONFIRMLOC[Main.CURRENT_LANGUAGE]);
		
		// Fills the container with bottom gravity, leaving the inflated layout to position the
		// button.
		mainMapView.addView(confirmLocContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	
	}
	
	//marker Info
	public void showMarkerInfo() {
		
		// Opening the popup resets the list toggle and any in-progress hide state.
		btn_list_on = false;
		hidingMarker = false;
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(300);
		// FillBefore and FillAfter keep the start alpha before the fade and the final alpha after
		// it.
		alpha.setFillBefore(true);
		alpha.setFillAfter(true);

		// Animates the container through context.mapView, the activity's reference to a map view,
		// not through this instance directly.
		context.mapView.markerInfoContainer.startAnimation(alpha);
		
		
	}
	
	public void hideMarkerInfo() {
		
		// While a fade-out is running, further calls return at once.
		if (!hidingMarker) {
			hidingMarker = true;
		
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setDuration(300);
			alpha.setFillBefore(true);
			alpha.setFillAfter(true);

			alpha.setAnimationListener(new AnimationListener() {
			
				@Override
				public void onAnimationStart(Animation animation) {
							
				}
			
				@Override
				public void onAnimationRepeat(Animation animation) {
							
				}
			
				@Override
				public void onAnimationEnd(Animation animation) {
					// Releases the guard, then posts a canvas redraw to run after the fade has
					// finished.
					hidingMarker = false;
					
					final Handler markerInfoHideHandler = new Handler();
		            markerInfoHideHandler .post(new Runnable() {
		                @Override
		                public void run()
		                {
		                	context.mc.invalidate();
		                }
		            });
				}
			});
		
			// Focus is cleared and the container detached right after the fade starts, so callers
			// see no focused marker as soon as this returns.
			markerInfoContainer.startAnimation(alpha);
			context.mc.markerfocus = -1;
			removeMarkerInfoContainer();
		
		}
	}
	
	
	public void getStopPhoto(String url, String filename) {
		
		// Cancels any earlier download, so only the latest stop's photo is written.
		killStopPhotoAsyncTask();
		// The download target is the local path that loadPhoto later reads; 10 and "stopPhoto" are
		// passed to HttpAsync as given.
		getStopPhotoAsyncTask = new HttpAsync(context, filename, 10, null, "stopPhoto", false, "");
        getStopPhotoAsyncTask.execute(url);
	}
	
	public void killStopPhotoAsyncTask() {
		
		if (getStopPhotoAsyncTask != null) {
			// Cancels with true, then clears the field, so a second call finds null and does
			// nothing.
			getStopPhotoAsyncTask.cancel(true);
			getStopPhotoAsyncTask = null;
		}
		
	}
	
	
	public void getEta(String url, String stopName, int mode) {
		
		killEtaAsyncTask();
		// Modes 1 and 2 select the detail-view actions; 0 and any other value use GET_ETA.
		int aciton = Main.GET_ETA;
		if (mode == 1) {
			aciton = Main.GET_ETA_AT_EtaDetailView;
		}else if (mode == 2) {
			aciton = Main.GET_ETA_AT_EtaRouteDetailView;
		}
		// The stop name is handed to HttpAsync together with the response file name "a.txt".
		getEtaAsyncTask = new HttpAsync(context, "a.txt", aciton, null, "get", false, stopName);
        getEtaAsyncTask.execute(url);
	}
	
	public void killEtaAsyncTask() {
		
		if (getEtaAsyncTask != null) {
			// Same cancel-then-clear pattern as the photo task.
			getEtaAsyncTask.cancel(true);
			getEtaAsyncTask = null;
		}
		
	}
	
}
