/*
 * Builds and drives the route information screen. updateView inflates the layout and wires the
 * header, menu and tab handlers. It then loads timetable, remark and notice content for one route,
 * or for a pair of routes when isMultiRoute is set. Tab clicks set currentView and mostly hand the
 * content swap to delayed Main handler messages. The current* and to* route fields must be set
 * before updateView runs, because it reads them to issue those loads. The other public methods
 * each start one HttpAsync request after cancelling the previous request held in the same field,
 * while the dummy-height and menu helpers keep content positioned below the header row.
 */
package com.dranovel.views;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.Common;
import com.dranovel.InterchangeRouteItem;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.MyViewFlipper;
import com.dranovel.R;
import com.dranovel.ViewGroupResizeHierarchyChangeListener;
import com.dranovel.http.HttpAsync;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RouteInfoView {
	private static final String TAG = RouteInfoView.class.getSimpleName();
	Main context;
	public FrameLayout titleContainer;
	public TextView title;
	public ImageView titleBookmark;
	public LinearLayout routeListMenu;
	public LinearLayout routeListContainer;
	public LinearLayout routeListViewContainer;
	public LinearLayout contentContainer;
	public LinearLayout mapViewContainer;
	public LinearLayout timeTableViewContainer;
	public LinearLayout remarkViewContainer;
	public LinearLayout noticeViewContainer;
	
	/**
	 * Index of the shown tab: 0 list, 1 map, 2 timetable, 3 remark, 4 notice; the direction toggle
	 * turns it back into a view name when it reloads the screen.
	 */
	public int currentView = 0;

	public LinearLayout listDummy;
	public LinearLayout noticekDummy;
	public LinearLayout remarkDummy;
	public LinearLayout timeTableDummy;
	
	public LinearLayout infoContainer;
	public LinearLayout mapContainer;
	public LinearLayout timeTableContainer;
	public LinearLayout remarkContainer;
	
	public LinearLayout route_info_view_routeNum_container;
	public LinearLayout bus_stop_list_view_list_routeNum_row;
	public LinearLayout bus_stop_list_view_list_routeNum_row_multi;
	public LinearLayout bus_stop_list_view_list_routeNum_row_dummy;
	public LinearLayout bus_stop_list_view_list_routeNum_row_multi_dummy;
	public ImageButton route_info_view_topArrow;
	public TextView to;
	public TextView dummyTo;
	public TextView multiTo;
	public TextView dummyMultiTo;
	public ImageView directionImg;
	public ImageView directionImg_dummy;
	public FrameLayout mainLayout;
	public ListView routeInfoMarkerList;
	public ListView routeInfoMarkerEtaList;
	
	public MyViewFlipper routeInfoViewFlipper;
	// flag used to signal if the map need reload
	public boolean loadMapNeeded = false;
	/**
	 * Set when a direction switch starts from the map tab; the next updateView reopens the map tab
	 * and clears it again.
	 */
	public boolean switchedFromMapView = false;
	/**
	 * Only initialised here; nothing in this class reads or writes these two flags.
	 */
	public boolean etaLoaded = false;
	public boolean noticeLoaded = false;
	
	/**
	 * Route the screen shows; updateView passes these to the timetable, remark and notice loaders,
	 * and the direction toggle compares currentDirection case-insensitively with "t" and "r".
	 */
	public String currentDirection = "";
	public String currentRouteNum = "";
	public String currentVariance = "";
	public String currentOperator = "";

	public String fromRouteFrom ="";
	public String fromRouteTo ="";
	/**
	 * Chooses the two-route loaders and the multi header row in updateView, and which header row
	 * setDummyHeight measures.
	 */
	public boolean isMultiRoute = false;	
	public boolean interchangeSame = false;
	/**
	 * Second route of a pair, used only when isMultiRoute is true.
	 */
	public String toDirection ="";
	public String toRouteNum ="";
	public String toVariance ="";
	public String toOperator ="";
	public String toRouteFrom ="";
	public String toRouteTo ="";
	public double currentStartLat = 0.0;
	public double currentStartLon = 0.0;
	public double currentEndLat = 0.0;
	public double currentEndLon = 0.0;
	/**
	 * Refreshed on every tab click and by showMenu and updateView; this class only writes it.
	 */
	public long lastMenuTouch = System.currentTimeMillis();
	public boolean showingMenu = false;
	/**
	 * Largest height hideMenu has measured for routeListMenu; showMenu animates back to this
	 * value, so it stays 0 until hideMenu has run once.
	 */
	int menuHeight = 0;
	/**
	 * Only the value "TWO" lets the direction image switch direction.
	 */
	public String directionType ="";
	/**
	 * Filled from the interchange item by getBusStopsP2PMultiAsyncTask and sent as the sz, ez and
	 * xa parameters.
	 */
	public String sZone = "";
	public String eZone = "";
	public String xArea = "";
	/**
	 * True from updateView until setDummyHeight runs, so the first header or menu click measures
	 * the header before the menu moves.
	 */
	public boolean firstClick = true;
	/**
	 * Largest header-row height seen since the last updateView; spacer views are sized to it so
	 * content starts below the header.
	 */
	public int dummyHeight = 0;
	/**
	 * One field per request kind; each get method cancels and replaces only its own field, so
	 * different kinds can be pending at once.
	 */
	public HttpAsync getBusStopNoticeAsyncTask  = null;
	public HttpAsync getBusStopRouteAsyncTask  = null;
	public HttpAsync getRouteLineAsyncTask  = null;
	public HttpAsync getRouteLineAsyncTask2  = null;
	public HttpAsync getBusStopAsyncTask  = null;		
	public HttpAsync getBusStopP2PAsyncTask  = null;	
	public HttpAsync getBusStopP2PMultiAsyncTask  = null;
	public HttpAsync getBusStopReminderAsyncTask  = null;
	public HttpAsync getBusStopP2PreminderAsyncTask  = null;
	public HttpAsync getBusStopP2PMultiReminderAsyncTask  = null;
	
	/**
	 * Animates routeListMenu height; hideMenu and showMenu drive it through runAnimation.
	 */
	ViewGroupResizeHierarchyChangeListener resizeAnimation;
	
	/**
	 * Keeps only the Main activity and creates a ListView; every layout field stays null until
	 * updateView has run.
	 */
	public RouteInfoView(Main m) {
		context = m;
		routeInfoMarkerList = new ListView(m);
	}
	
	/**
	 * Asks the map controller to show the centre in view mode 1, clears and redraws the map
	 * canvas, then builds busStopMapView into mapViewContainer. Clearing loadMapNeeded stops the
	 * map tab from rebuilding again until the next updateView.
	 */
	public void updateMapView(){
		context.mc.showCenter = true;
		context.mc.viewMode = 1;
		context.mapView.removeMapCanvas();
		context.mapView.updateView(); // make sure mapview is updated
		context.busStopMapView.updateView(mapViewContainer);
		loadMapNeeded = false;
	}

	
	
	/**
	 * Rebuilds the whole screen on each call. iView may be "remark" or "timetable" to open that
	 * content directly; any other value leaves the content as set by the map check below.
	 */
	public void updateView(String iView) {
		// Reset objects used by views
		dummyHeight = 0;
		firstClick = true;
		// Set true so the first map tab click after a rebuild loads the map for the new route.
		loadMapNeeded = true;
		LayoutInflater inflater = context.getLayoutInflater();
		
		// A fresh layout replaces the activity content, so every view found below belongs to it
		// and references from an earlier call point at detached views.
		mainLayout = (FrameLayout) inflater.inflate(R.layout.route_info_view, null);
		context.setContentView(mainLayout);	
		
		// View construction
		titleContainer = (FrameLayout) context.findViewById(R.id.route_info_view_title_container);
		title = (TextView) context.findViewById(R.id.route_info_view_title);
		titleBookmark = (ImageView) context.findViewById(R.id.route_info_view_title_bookmark);
		// Seeds a new bookmark with an empty name and the map controller's current position. It
		// pushes the name of the screen being left onto formBackStack only when the nearby map or
		// this screen is the current view.
		titleBookmark.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG, "bookmark button clicked");
				if (context.bookmarkAddView == null){
					context.bookmarkAddView = new BookmarkAddView(context);
				}
				
				context.bookmarkAddView.bookmarkName = "";		
				context.bookmarkAddView.lat = context.mc.currentlat;
				context.bookmarkAddView.lon = context.mc.currentlon;
				context.bookmarkAddView.updateView();
				
				if (context.nearByMapView != null && context.currentView == context.nearByMapView.getView()){
					context.currentView = context.bookmarkAddView.getView();
					context.formBackStack.push("NearByMapView");
				} else if (context.routeInfoView != null && context.currentView == context.routeInfoView.getView()){
					context.currentView = context.bookmarkAddView.getView();
					context.formBackStack.push("RouteInfoView");
				}
			}
		});
		routeListMenu = (LinearLayout) context.findViewById(R.id.route_info_view_menu);
		
		// The listener is attached to routeListMenu's hierarchy changes; 300 is passed straight to
		// its constructor.
		resizeAnimation = new ViewGroupResizeHierarchyChangeListener(context, routeListMenu, 300);
		resizeAnimation.setInterpolator(new AccelerateInterpolator());
		routeListMenu.setOnHierarchyChangeListener(resizeAnimation);
		routeListViewContainer = (LinearLayout) context.findViewById(R.id.route_info_busStopListView);
		context.busStopListView.updateView(routeListViewContainer);
		
		// A new map view is created on each rebuild but filled only by updateMapView, which waits
		// for the map tab or the switched-from-map path.
		context.busStopMapView = new BusStopMapView(context);
		mapViewContainer = (LinearLayout) context.findViewById(R.id.route_info_busStopMapView);
		
		timeTableViewContainer = (LinearLayout) context.findViewById(R.id.route_info_busStopTimeTableView);
		context.busStopTimeTable = new BusStopTimeTable(context);
		context.busStopTimeTable.updateView(timeTableViewContainer);
		
		remarkViewContainer = (LinearLayout) context.findViewById(R.id.route_info_busStopRemarkView_container);
		context.busStopRemarkView = new BusStopRemarkView(context);
		context.busStopRemarkView.updateView(remarkViewContainer);
		
		noticeViewContainer = (LinearLayout) context.findViewById(R.id.route_info_busStopNoticeView_container);
		context.busStopNoticeView = new BusStopNotice(context);
		context.busStopNoticeView.updateView(noticeViewContainer);

		//Create a new view for notice
		context.noticeSpecialPopupViewContainer = (LinearLayout) inflater.inflate(R.layout.bus_stop_notice_special, null);
		context.noticeSpecialPopupView_busStopNoticeView = new BusStopNotice(context);
		context.noticeSpecialPopupView_busStopNoticeView.updateView(context.noticeSpecialPopupViewContainer);
		context.noticeSpecialPopupView = new NoticeSpecialPopupView(context, (LinearLayout) context.findViewById(R.id.route_info_special_popup));
		
		contentContainer = (LinearLayout) context.findViewById(R.id.route_info_view_content_container);
		
		// The title starts as the list label, matching currentView 0, which is set further down.
		context.routeInfoView.title.setText(Language.ROUTE_INFO_LIST_VIEW[Main.CURRENT_LANGUAGE]);
		
		listDummy = (LinearLayout) context.findViewById(R.id.bus_stop_list_view_dummy);
		
		LinearLayout routeListContainer = (LinearLayout) context.findViewById(R.id.route_info_view_routeList_container);
		TextView routeDetail = (TextView) context.findViewById(R.id.route_info_view_routeList);
		routeDetail.setText(Language.ROUTE_INFO_LIST_VIEW[Main.CURRENT_LANGUAGE]);
		
		// Resets the list spacer through showRouteList, then posts ROUTE_INFO_LIST to Main's
		// handler 250 ms later to carry out the list swap.
		routeListContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.mc.showingMapView = false;
				showRouteList();
				
				context.mHandler.sendEmptyMessageDelayed(Main.ROUTE_INFO_LIST, 250);
				hideMenu();
				setDummyHeight();		
			}
		});
		

		LinearLayout mapContainer = (LinearLayout) context.findViewById(R.id.route_info_view_map_container);
		TextView map = (TextView) context.findViewById(R.id.route_info_view_map);
		map.setText(Language.ROUTE_INFO_LIST_MAP[Main.CURRENT_LANGUAGE]);
		
		// Unlike the other tabs, the map tab swaps content itself instead of posting a handler
		// message. It rebuilds the map only while loadMapNeeded is set and forces
		// lastStatusAvailable so restoreLastStatus reapplies the previous map state.
		mapContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "map view clicked");
				context.mc.showingMapView = true;				
				titleBookmark.setVisibility(View.VISIBLE);
				currentView = 1;
				lastMenuTouch = System.currentTimeMillis();				
				if (loadMapNeeded){
					updateMapView();
				}
				
				context.mc.alwaysCenterSelf = false;
				context.busStopMapView.lastStatusAvailable = true;
				context.busStopMapView.restoreLastStatus();
				context.mc.updateZoomRatio();
				context.mc.findDistRadio();
				setDummyHeight();
				contentContainer.removeAllViews();
				contentContainer.addView(context.busStopMapView.getView());
				contentContainer.invalidate();
				hideMenu();
			}
		});

		timeTableDummy = (LinearLayout) context.findViewById(R.id.bus_stop_timetable_view_dummy);
		LinearLayout timeTableContainer = (LinearLayout) context.findViewById(R.id.route_info_view_timeTable_container);
		TextView timeTable = (TextView) context.findViewById(R.id.route_info_view_timeTable);
		timeTable.setText(Language.ROUTE_INFO_TIEMTABLE[Main.CURRENT_LANGUAGE]);
		
		timeTableContainer.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
			context.mc.showingMapView = false;
			titleBookmark.setVisibility(View.GONE);	
			currentView = 2;
				Log.i(TAG, "timetable clicked");
				lastMenuTouch = System.currentTimeMillis();
				// Acts only when the timetable is not already the first child, so a repeat click
				// neither re-posts the swap nor closes the menu.
				if (contentContainer.getChildAt(0) != context.busStopTimeTable.getView()){
					context.mapView.removeMarkerInfoContainer();
					context.mHandler.sendEmptyMessageDelayed(Main.ROUTE_INFO_TIMETABLE, 250);				
				
					hideMenu();
				}
			}
		});
		
		remarkDummy = (LinearLayout) context.findViewById(R.id.bus_stop_remark_view_dummy);
		LinearLayout remarkContainer = (LinearLayout) context.findViewById(R.id.route_info_view_remark_container);
		TextView remark = (TextView) context.findViewById(R.id.route_info_view_remark);
		remark.setText(Language.ROUTE_INFO_REMARK[Main.CURRENT_LANGUAGE]);
		
		remarkContainer.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
			context.mc.showingMapView = false;
			titleBookmark.setVisibility(View.GONE);	
			currentView = 3;
				Log.i(TAG, "remark clicked");
				lastMenuTouch = System.currentTimeMillis();
				// Same guard as the timetable tab, here against the remark view.
				if (contentContainer.getChildAt(0) !=  context.busStopRemarkView.getView()){
					context.mapView.removeMarkerInfoContainer();
					context.mHandler.sendEmptyMessageDelayed(Main.ROUTE_INFO_REMARK, 250);
					
					hideMenu();
				}
			}
		});
		
		noticekDummy = (LinearLayout) context.findViewById(R.id.bus_stop_notice_dummy);
		LinearLayout noticeContainer = (LinearLayout) context.findViewById(R.id.route_info_view_notice_container);
		TextView notice = (TextView) context.findViewById(R.id.route_info_view_notice);
		notice.setText(Language.ROUTE_INFO_NOTICE[Main.CURRENT_LANGUAGE]);
		
		noticeContainer.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
			context.mc.showingMapView = false;
			titleBookmark.setVisibility(View.GONE);	
			currentView = 4;
				Log.i(TAG, "notice clicked");
				lastMenuTouch = System.currentTimeMillis();
				// Same guard as the timetable tab, here against the notice view.
				if (contentContainer.getChildAt(0) !=  context.busStopNoticeView.getView()){
					context.mapView.removeMarkerInfoContainer();
					context.mHandler.sendEmptyMessageDelayed(Main.ROUTE_INFO_NOTICE, 250);
					hideMenu();
				}
			}
		});
		
		// load timetable, remark and notice content for the current route(s)
		if (!isMultiRoute){
			// Content loads are issued once per rebuild; tab clicks only swap in views that were
			// already filled here.
			context.busStopTimeTable.getRouteTimeTable(currentRouteNum, currentVariance,currentDirection);
			context.busStopRemarkView.getRouteRemark(currentRouteNum, currentVariance,currentDirection);
			context.busStopNoticeView.getRouteNotice(currentRouteNum);
            context.busStopNoticeView.getSpecialArrangement(currentRouteNum);


		} else {
			// The pair variants take both routes' number, variance and direction, so the to*
			// fields must already be set when isMultiRoute is true.
			context.busStopTimeTable.getRouteTimeTablePP(currentRouteNum, currentVariance,currentDirection, toRouteNum, toVariance, toDirection);			
			context.busStopRemarkView.getRouteRemarkPP(currentRouteNum, currentVariance,currentDirection,toRouteNum, toVariance, toDirection);
			context.busStopNoticeView.getRouteNotice(currentRouteNum, toRouteNum);
            context.busStopNoticeView.getSpecialArrangement(currentRouteNum, toRouteNum);

		}
		
		directionImg = (ImageView) context.findViewById(R.id.route_info_view_directionImg);
		to = (TextView) context.findViewById(R.id.route_info_view_to);
		multiTo = (TextView) context.findViewById(R.id.route_info_view_multi_to);
		TextView routeNumDummy = (TextView) context.findViewById(R.id.route_info_view_routeNum_dummy);

		routeNumDummy.setText(currentRouteNum);
		dummyTo = (TextView) context.findViewById(R.id.route_info_view_to_dummy);
		dummyMultiTo = (TextView) context.findViewById(R.id.route_info_view_multi_to_dummy);
		
		directionImg_dummy = (ImageView) context.findViewById(R.id.route_info_view_directionImg_dummy);
		
		// Reloads the same route in the opposite direction: "T", "t" or empty becomes "R", and "R"
		// or "r" becomes "T"; any other direction does nothing. currentView 1, 2 and 3 pick map,
		// timetable and remark, and anything else reloads as list, so the notice tab (4) comes
		// back as list. A switch from the map sets switchedFromMapView so the rebuilt screen
		// reopens the map.
		directionImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (directionType.equals("TWO"))
				{
					String loadView = "list";
					if (currentView == 1){loadView = "map";}
					else if (currentView == 2){loadView = "timetable";}
					if (currentView == 3){loadView = "remark";}
					
					// Clears the activity's from and to coordinates before the reload.
					context.fromLat = 0;
					context.fromLon = 0;
					context.toLat = 0;
					context.toLon = 0;
					if (currentDirection.toLowerCase().equals("t")||
							currentDirection.equals("")){
						context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);											
						if (currentView == 1){
							context.reloadRouteInfoView( currentRouteNum, currentVariance, "R", currentOperator, loadView, 3);	//force direction switching
							context.routeInfoView.switchedFromMapView = true;
						}
						else 						
						{
							context.reloadRouteInfoView( currentRouteNum, currentVariance, "R", currentOperator, loadView, 3);
						}
						
					} else if (context.routeInfoView.currentDirection.toLowerCase().equals("r")){
						context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
						if (currentView == 1){
							context.reloadRouteInfoView( currentRouteNum, currentVariance, "T", currentOperator, loadView, 3);
							context.routeInfoView.switchedFromMapView = true;
						}
						else 
						{
							context.reloadRouteInfoView( currentRouteNum, currentVariance, "T", currentOperator, loadView, 3);
						}
					}
				}
			}
		});
		
		route_info_view_routeNum_container= (LinearLayout) context.findViewById(R.id.route_info_view_routeNum_container);
		
		bus_stop_list_view_list_routeNum_row = (LinearLayout) context.findViewById(R.id.route_info_view_routeNum_row);
		bus_stop_list_view_list_routeNum_row_multi = (LinearLayout) context.findViewById(R.id.route_info_view_routeNum_row_multi);
		bus_stop_list_view_list_routeNum_row_dummy = (LinearLayout) context.findViewById(R.id.route_info_view_routeNum_row_dummy);
		bus_stop_list_view_list_routeNum_row_multi_dummy = (LinearLayout) context.findViewById(R.id.route_info_view_routeNum_row_multi_dummy);
		route_info_view_topArrow = (ImageButton) context.findViewById(R.id.route_info_view_top_arrow);
		// Only one header row is shown and clickable. Its dummy twin is INVISIBLE, so it keeps its
		// space without drawing, while the other pair is GONE and takes none.
		if (!isMultiRoute){
			bus_stop_list_view_list_routeNum_row.setVisibility(View.VISIBLE);
			bus_stop_list_view_list_routeNum_row_multi.setVisibility(View.GONE);
			bus_stop_list_view_list_routeNum_row_dummy.setVisibility(View.INVISIBLE);
			bus_stop_list_view_list_routeNum_row_multi_dummy.setVisibility(View.GONE);
			
			bus_stop_list_view_list_routeNum_row.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Log.i(TAG, "route detail clicked");
					// The first click measures the header so hideMenu and the spacers get a real
					// height.
					if (firstClick){				
						setDummyHeight();		
					}
					
					if (!showingMenu){
						showMenu();						
					}
					else {
						hideMenu();					
					}
						
				}
			});	
		}
		else {
			bus_stop_list_view_list_routeNum_row.setVisibility(View.GONE);
			bus_stop_list_view_list_routeNum_row_multi.setVisibility(View.VISIBLE);
			bus_stop_list_view_list_routeNum_row_dummy.setVisibility(View.GONE);
			bus_stop_list_view_list_routeNum_row_multi_dummy.setVisibility(View.INVISIBLE);
			
			bus_stop_list_view_list_routeNum_row_multi.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Log.i(TAG, "route detail clicked");
					if (firstClick){				
						setDummyHeight();		
					}
					
					if (!showingMenu){
						showMenu();						
					}
					else {
						hideMenu();					
					}
						
				}
			});
			
		}
		
		// The top arrow toggles the menu the same way in both single and multi mode.
		route_info_view_topArrow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.i(TAG, "route detail clicked");
				if (firstClick){				
					setDummyHeight();		
				}
				
				if (!showingMenu){
					showMenu();						
				}
				else {
					hideMenu();					
				}
					
			}
		});

		// Defaults to the list tab; the block below moves to the map tab when the rebuild came
		// from a map-view direction switch.
		currentView = 0;
		// Set view
		if (switchedFromMapView) {
			context.mc.showingMapView = true;
			//Load map if not alreay loaded
			if (loadMapNeeded){
				// loadMapNeeded was set true at the start of this method and nothing since clears
				// it, so this path always rebuilds the map.
				updateMapView();
			}
			//reset everything to the same map view
			context.busStopMapView.restoreLastStatus();
			
			//load content, initialised already
			contentContainer.removeAllViews();
			contentContainer.addView(context.busStopMapView.getView());
			contentContainer.invalidate();
			//reset flag
			switchedFromMapView = false;
			currentView = 1;
			titleBookmark.setVisibility(View.VISIBLE);
		
		} 
		lastMenuTouch = System.currentTimeMillis();			
		showingMenu = false;
		
		// remark and timetable are shown without updating currentView, which stays 0, or 1 after a
		// switch from the map.
		if (iView.equals("remark")){
			context.mc.showingMapView = false;
			// If the header row has not been laid out yet, getHeight returns 0 and the spacer
			// stays 0, because dummyHeight was reset to 0 at the start.
			setDummyHeight();
			remarkDummy.getLayoutParams().height = dummyHeight;
			contentContainer.removeAllViews();
			contentContainer.addView(context.busStopRemarkView.getView());
			contentContainer.invalidate();						
		} else if (iView.equals("timetable")){
			context.mc.showingMapView = false;
			setDummyHeight();
			timeTableDummy.getLayoutParams().height = dummyHeight;
			
			contentContainer.removeAllViews();
			contentContainer.addView(context.busStopTimeTable.getView());
			contentContainer.invalidate();	
		}

		
		
	}
	
	/**
	 * Steps through the first three tabs only, for example 2 goes to 3 and wraps to 0.
	 */
	private int getNextView(){
		currentView++;
		if (currentView > 2) currentView = 0;
		return currentView;
	}
	
	/**
	 * Reverse of getNextView: 0 steps to -1 and wraps to 2.
	 */
	private int getPreviousView(){
		currentView--;
		if (currentView < 0) currentView = 2;
		return currentView;
	}

	/**
	 * Null until updateView has inflated the layout.
	 */
	public View getView() {
		return mainLayout;
	}
	
	/**
	 * Cancels any pending notice request, then requests notices for the given stop id and current
	 * language from SOAPURL, while every other request here uses BASEURL. routeType is handed to
	 * HttpAsync as its last argument.
	 */
	public void getBusStopNotice(int route_bound_id, String routeType)
	{
		killBusStpoNoticeAsyncTask();
		getBusStopNoticeAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUSTEOP_NOTICE, null, "get", false, routeType);
		getBusStopNoticeAsyncTask.execute(Main.SOAPURL + "get_notice.php?stopid=" + route_bound_id + "&l=" + Main.CURRENT_LANGUAGE);
	}

	public void killBusStpoNoticeAsyncTask()
	{
		if (getBusStopNoticeAsyncTask != null) {
			getBusStopNoticeAsyncTask.cancel(true);
			getBusStopNoticeAsyncTask = null;
		}		
	}	

	/**
	 * Cancels the previous route-in-stop request and fetches the routes at stop id in the current
	 * language.
	 */
	public void getBusStopRoute(int id)
	{
		killBusStpoRouteAsyncTask();
		getBusStopRouteAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUSTEOP_ROUTE_RouteInfo, null, "get", false, "");
		getBusStopRouteAsyncTask.execute(Main.BASEURL + "getrouteinstop.php?id="+ id +"&l=" + Main.CURRENT_LANGUAGE);		
	}

	public void killBusStpoRouteAsyncTask()
	{
		if (getBusStopRouteAsyncTask != null) {
			getBusStopRouteAsyncTask.cancel(true);
			getBusStopRouteAsyncTask = null;
		}		
	}	
	
	/**
	 * killBusStopRouteAsyncTask cancels getRouteLineAsyncTask, not getBusStopRouteAsyncTask, so
	 * this only replaces its own pending line request.
	 */
	public void getRouteLineAsyncTask(String routeNum, String routeVariance, String direction)
	{
		killBusStopRouteAsyncTask();

		getRouteLineAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUSROUTELINE, null, "get", false, "");
		getRouteLineAsyncTask.execute(Main.BASEURL + "getroute.php?r=" + routeNum + "&v=" + routeVariance + "&d=" + direction);
	}

	public void killBusStopRouteAsyncTask()
	{
		if (getRouteLineAsyncTask != null) {
			getRouteLineAsyncTask.cancel(true);
			getRouteLineAsyncTask = null;
		}		
	}	
	
	/**
	 * Requests the line for a route pair; the URL carries number, variance and direction of both
	 * routes.
	 */
	public void getRouteLineAsyncTask2(String routeNum, String routeVariance, String direction, String routeNum2, String routeVariance2, String direction2, double fromLat, double fromLon, double toLat, double toLon)
	{
		killBusStopRouteAsyncTask2();
		getRouteLineAsyncTask2 = new HttpAsync(context, "a.txt", Main.GET_BUSROUTELINE_MULTI, null, "get", false, "");
		getRouteLineAsyncTask2.execute(Main.BASEURL + "getpproute.php?" + 
											"r=" + routeNum + 
											"&v=" + routeVariance +
											"&d=" + direction +
											"&r2=" + routeNum2 + 
											"&v2=" + routeVariance2 + 
											"&d2=" + direction2		
											);
	}

	public void killBusStopRouteAsyncTask2()
	{
		if (getRouteLineAsyncTask2 != null) {
			getRouteLineAsyncTask2.cancel(true);
			getRouteLineAsyncTask2 = null;
		}		
	}	
	
	/**
	 * mode picks the Main message code: 0 GET_BUS_STOP, 1 GET_BUS_STOP_NO_RESIZE, 2
	 * GET_BUS_STOP_NO_NEAREST, 3 GET_BUS_STOP_NORMAL_NO_STACK. The URL is the same for all four,
	 * and objString is passed through to HttpAsync.
	 */
	public void getBusStopsAsyncTask(String routeNum, String routeVariance, String direction, int mode, String objString)
	{
		killBusStopsAsyncTask();
		if (mode ==0){
			getBusStopAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP, null, "get", true, objString);
		} else if (mode ==1) {
			getBusStopAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_NO_RESIZE, null, "get", true, objString);
		} else if (mode ==2) {
			getBusStopAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_NO_NEAREST, null, "get", true, objString);		
		} else if (mode ==3) {
			getBusStopAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_NORMAL_NO_STACK, null, "get", true, objString);
		}
		getBusStopAsyncTask.execute(Main.BASEURL + "getroutestop.php?r=" + routeNum + "&v=" + routeVariance + "&d=" + direction +"&l=" + Main.CURRENT_LANGUAGE);
	}

	public void killBusStopsAsyncTask()
	{
		if (getBusStopAsyncTask != null) {
			getBusStopAsyncTask.cancel(true);
			getBusStopAsyncTask = null;
		}		
	}	
	
	/**
	 * Each end point becomes "lat lon" and is URL-encoded, so the space turns into '+'. For
	 * example, 22.3 and 114.1 become "22.3+114.1" in the s or e parameter. UTF-8 is always
	 * supported, so the catch block only prints.
	 */
	public void getBusStopsP2PAsyncTask(int mode, String routeNum, String routeVariance, String direction, double latFrom, double lonFrom, double latTo, double lonTo, String hint)
	{
		killBusStopsP2PAsyncTask();
		String from = String.valueOf(latFrom) + " " + String.valueOf(lonFrom);
		String to = String.valueOf(latTo) + " " + String.valueOf(lonTo);
		
    	try {
    		from = URLEncoder.encode(from, "UTF-8");
    		to = URLEncoder.encode(to, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
    	String urlContent = "s=" + from + "&e=" + to;

		// mode 0 uses GET_BUS_STOP_P2P and mode 1 GET_BUS_STOP_P2P_LATEST; the request URL does
		// not change.
		if (mode==0){		
		getBusStopP2PAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_P2P, null, "get", true, hint);
		} else if (mode==1){
			getBusStopP2PAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_P2P_LATEST, null, "get", true, hint);
		}
		getBusStopP2PAsyncTask.execute(Main.BASEURL + "getpproutestop.php?r=" + routeNum + "&v=" + routeVariance + "&d=" + direction +"&" + urlContent + "&l=" + Main.CURRENT_LANGUAGE);
	}

	public void killBusStopsP2PAsyncTask()
	{
		if (getBusStopP2PAsyncTask != null) {
			getBusStopP2PAsyncTask.cancel(true);
			getBusStopP2PAsyncTask = null;
		}		
	}	
	
	/**
	 * Same coordinate encoding as getBusStopsP2PAsyncTask. It also copies the item's zone and area
	 * values into sZone, eZone and xArea before building the request for both legs of the
	 * interchange.
	 */
	public void getBusStopsP2PMultiAsyncTask(int mode, InterchangeRouteItem interchangeRouteStop, double latFrom, double lonFrom, double latTo, double lonTo, String hint)
	{
		killBusStopsP2PMultiAsyncTask();
		String from = String.valueOf(latFrom) + " " + String.valueOf(lonFrom);
		String to = String.valueOf(latTo) + " " + String.valueOf(lonTo);
		
    	try {
    		from = URLEncoder.encode(from, "UTF-8");
    		to = URLEncoder.encode(to, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
    	String urlContent = "s=" + from + "&e=" + to;
    	
    	sZone = interchangeRouteStop.getSzone();
		eZone = interchangeRouteStop.getEzone();
		xArea = interchangeRouteStop.getXarea();

		if (mode==0){	
		
			getBusStopP2PMultiAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_P2P_MULTI, null, "get", true, hint);
		} else if (mode==1){
			getBusStopP2PMultiAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_P2P_MULTI_LATEST, null, "get", true, hint);
		}
		getBusStopP2PMultiAsyncTask.execute(	
				Main.BASEURL + "getpp2rroutestop2.php?" + 
				"r=" + interchangeRouteStop.getRouteNumFrom() + 
				"&v=" + interchangeRouteStop.getVarianceFrom() + 
				"&d=" + interchangeRouteStop.getDirectionFrom() +
				"&r2=" + interchangeRouteStop.getRouteNumTo() + 
				"&v2=" + interchangeRouteStop.getVarianceTo() + 
				"&d2=" + interchangeRouteStop.getDirectionTo() +
				"&" + urlContent + 
				"&l=" + Main.CURRENT_LANGUAGE +
				"&sz=" + sZone +
				"&ez=" + eZone +
				"&xa=" + xArea);

		// Writes the same URL to the log at error level after the request has started.
		Log.e(TAG, 
				Main.BASEURL + "getpp2rroutestop2.php?" + 
				"r=" + interchangeRouteStop.getRouteNumFrom() + 
				"&v=" + interchangeRouteStop.getVarianceFrom() + 
				"&d=" + interchangeRouteStop.getDirectionFrom() +
				"&r2=" + interchangeRouteStop.getRouteNumTo() + 
				"&v2=" + interchangeRouteStop.getVarianceTo() + 
				"&d2=" + interchangeRouteStop.getDirectionTo() +
				"&" + urlContent + 
				"&l=" + Main.CURRENT_LANGUAGE +
				"&sz=" + sZone +
				"&ez=" + eZone +
				"&xa=" + xArea);
	}

	public void killBusStopsP2PMultiAsyncTask()
	{
		if (getBusStopP2PMultiAsyncTask != null) {
			getBusStopP2PMultiAsyncTask.cancel(true);
			getBusStopP2PMultiAsyncTask = null;
		}		
	}	
	
	/**
	 * Uses the same endpoint as getBusStopsAsyncTask but its own field and message code, so a
	 * reminder fetch does not cancel a normal stop fetch.
	 */
	public void getBusStopsReminderAsyncTask(String routeNum, String routeVariance, String direction,String hint)
	{
		killBusStopsReminderAsyncTask();
		getBusStopReminderAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_REMINDER, null, "get", true, hint);
		getBusStopReminderAsyncTask.execute(Main.BASEURL + "getroutestop.php?r=" + routeNum + "&v=" + routeVariance + "&d=" + direction +"&l=" + Main.CURRENT_LANGUAGE);
	}

	public void killBusStopsReminderAsyncTask()
	{
		if (getBusStopReminderAsyncTask != null) {
			getBusStopReminderAsyncTask.cancel(true);
			getBusStopReminderAsyncTask = null;
		}		
	}		
	
	/**
	 * Reminder form of getBusStopsP2PAsyncTask with a fixed message code and no mode.
	 */
	public void getBusStopsP2PreminderAsyncTask(String routeNum, String routeVariance, String direction, double latFrom, double lonFrom, double latTo, double lonTo,String hint)
	{
		killBusStopsP2PreminderAsyncTask();
		String from = String.valueOf(latFrom) + " " + String.valueOf(lonFrom);
		String to = String.valueOf(latTo) + " " + String.valueOf(lonTo);
		
    	try {
    		from = URLEncoder.encode(from, "UTF-8");
    		to = URLEncoder.encode(to, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
    	String urlContent = "s=" + from + "&e=" + to;
		
		getBusStopP2PreminderAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_P2P_REMINDER, null, "get", true, hint);
		getBusStopP2PreminderAsyncTask.execute(Main.BASEURL + "getpproutestop.php?r=" + routeNum + "&v=" + routeVariance + "&d=" + direction +"&" + urlContent + "&l=" + Main.CURRENT_LANGUAGE);
	}

	public void killBusStopsP2PreminderAsyncTask()
	{
		if (getBusStopP2PreminderAsyncTask != null) {
			getBusStopP2PreminderAsyncTask.cancel(true);
			getBusStopP2PreminderAsyncTask = null;
		}		
	}	
	
	
	/**
	 * Reminder form of the interchange request; it reads the zone and area values straight from
	 * the item and leaves sZone, eZone and xArea unchanged.
	 */
	public void getBusStopsP2PMultiReminderAsyncTask(InterchangeRouteItem interchangeRouteStop, double latFrom, double lonFrom, double latTo, double lonTo, String hint)
	{
		killBusStopsP2PMultiReminderAsyncTask();
		String from = String.valueOf(latFrom) + " " + String.valueOf(lonFrom);
		String to = String.valueOf(latTo) + " " + String.valueOf(lonTo);
		
    	try {
    		from = URLEncoder.encode(from, "UTF-8");
    		to = URLEncoder.encode(to, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
    	String urlContent = "s=" + from + "&e=" + to;
		
		getBusStopP2PMultiReminderAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_STOP_P2P_MULTI_REMINDER, null, "get", true, hint);
		getBusStopP2PMultiReminderAsyncTask.execute(
				Main.BASEURL + "getpp2rroutestop2.php?" + 
						"r=" + interchangeRouteStop.getRouteNumFrom() + 
						"&v=" + interchangeRouteStop.getVarianceFrom() + 
						"&d=" + interchangeRouteStop.getDirectionFrom() +
						"&r2=" + interchangeRouteStop.getRouteNumTo() + 
						"&v2=" + interchangeRouteStop.getVarianceTo() + 
						"&d2=" + interchangeRouteStop.getDirectionTo() +
						"&" + urlContent + 
						"&l=" + Main.CURRENT_LANGUAGE +
						"&sz=" + interchangeRouteStop.getSzone() +
						"&ez=" + interchangeRouteStop.getEzone() +
						"&xa=" + interchangeRouteStop.getXarea()
					);
	}

	public void killBusStopsP2PMultiReminderAsyncTask()
	{
		if (getBusStopP2PMultiReminderAsyncTask != null) {
			getBusStopP2PMultiReminderAsyncTask.cancel(true);
			getBusStopP2PMultiReminderAsyncTask = null;
		}		
	}		
	
	/**
	 * Walks markerMapper, where each entry is an index into busStopItemList. It writes two debug
	 * lines to service.txt for every entry it visits and stops at the first stop whose id matches.
	 * For example, with markerMapper {4, 7, 9} and a match at list index 7, lastSelectedStopOnList
	 * becomes 7, markerfocus becomes 1 and the list scrolls to row 7. With no match, nothing
	 * changes.
	 */
	public void showMarkerOnMap(double lat, double lon, int stopId){
		for (int i = 0; i < context.mc.markerMapper.length; i++)
		{
			Common.writeFile("service.txt", "At showMarkerOnMap B - " + context.mc.markerMapper[i] + "\n", true);
			Common.writeFile("service.txt", "At showMarkerOnMap C - " + context.busStopItemList[context.mc.markerMapper[i]] + "\n", true);

			if (context.busStopItemList[context.mc.markerMapper[i]].getStopId() != stopId){
				continue;
			}

			context.lastSelectedStopOnList = context.mc.markerMapper[i];
			context.mc.markerfocus = i;
			context.busStopListView.myCustomList.setSelection(context.lastSelectedStopOnList);
			break;
		}	

		
		
	}
	
	
	
	
	
	/**
	 * Measures whichever header row the current mode shows and keeps the maximum, ignoring 0. For
	 * example, dummyHeight 0 and a row of 96 give 96, and a later reading of 0 keeps 96. The value
	 * is also published to the map controller as showMySelfY.
	 */
	public void setDummyHeight()
	{
		int newDummyHeight = 0;
		if (!isMultiRoute){
			newDummyHeight = bus_stop_list_view_list_routeNum_row.getHeight();
		} else {
			newDummyHeight = bus_stop_list_view_list_routeNum_row_multi.getHeight();
		}
		
		
		if (newDummyHeight > dummyHeight && newDummyHeight > 0){
			dummyHeight = newDummyHeight;		
		}
		context.mc.showMySelfY = dummyHeight;
		firstClick = false;
	}

	
	/**
	 * Acts only when the menu is laid out with a height and marked as showing, so a second call
	 * while it is closing does nothing.
	 */
	public void hideMenu(){
		if (routeListMenu != null && routeListMenu.getHeight() > 0 && showingMenu){
			setDummyHeight();
			// the stop list starts below the header row, as after Route Details
			listDummy.getLayoutParams().height = dummyHeight;
			listDummy.requestLayout();
			// Records the open menu height before collapsing it, so showMenu can restore the same
			// height.
			if (routeListMenu.getHeight() > menuHeight){
				menuHeight = routeListMenu.getHeight();
			}
			resizeAnimation.runAnimation(0);
			
			showingMenu = false;
		}
	}
	
	/**
	 * No guard: it animates to menuHeight even when the menu is already shown.
	 */
	public void showMenu(){
		resizeAnimation.runAnimation(menuHeight);
		
		showingMenu = true;
		lastMenuTouch = System.currentTimeMillis();
	}
	
	/**
	 * Does not put the list into contentContainer itself; the list tab's delayed ROUTE_INFO_LIST
	 * message carries out the swap. When the list is not already shown, it sizes the list spacer
	 * and removes the map's marker info first.
	 */
	public void showRouteList(){
		titleBookmark.setVisibility(View.GONE);
		currentView = 0;
		Log.i(TAG, "route detail clicked");
		lastMenuTouch = System.currentTimeMillis();
		if (contentContainer.getChildAt(0) != context.busStopListView.getView()){
			if (firstClick){		
				setDummyHeight();		
			}

			listDummy.getLayoutParams().height=dummyHeight;
			context.mapView.removeMarkerInfoContainer();
		}
		
	}
	

	
}
