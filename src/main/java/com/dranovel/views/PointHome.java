/*
 * Builds and runs the point-to-point route screen, where the user picks a start point and an end
 * point and then asks for bus routes between them. updateView inflates the layout and wires every
 * listener. Each side picks its point through fromAction or toAction (GPS, area list, bookmark or
 * map) or through a typed keyword search; these set currentMode and currentMethod, then switch
 * Main to another screen. getPointRoute sends the request only when fromSelected and toSelected
 * are both true. It starts one HttpAsync request tagged Main.GET_POINT_ROUTE, and saveLatestStatus
 * / loadLatestStatus persist the texts and coordinates as one "||"-joined string.
 */
package com.dranovel.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovel.Common;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.ScaledImageView;
import com.dranovel.SearchEditText;
import com.dranovel.http.HttpAsync;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PointHome {
	private static final String TAG = PointHome.class.getSimpleName();
	/**
	 * Owning activity; screen switches, settings, GPS state and the shared map controller mc are
	 * all reached through it.
	 */
	Main context;
	public SearchEditText fromKeyword;
	public SearchEditText toKeyword;
	LinearLayout mainLayout;
	LinearLayout listDayBorder;
	LinearLayout listOvernightBorder;
	public ScaledImageView ad;
	/**
	 * Copied back into the from field on every updateView, so the typed text survives rebuilding
	 * the layout.
	 */
	public String fromKeywordText = "";
	public String fromBookmarkTmpName = "";
	public String fromDistrictTmpName = "";
	public String fromKeywordTmp = "";
	/**
	 * Text size in sp; 16 is also the size the clear-tap restores.
	 */
	public int fromKeywordSize = 16;
	public String toKeywordText = "";
	public String toBookmarkTmpName = "";
	public String toDistrictTmpName = "";
	public String toKeywordTmp = "";
	public int toKeywordSize = 16;
	/**
	 * A value of 0 means no point yet: the map branches of fromAction/toAction treat a zero
	 * latitude or longitude as unset and fall back to GPS.
	 */
	public double lastFromLat = 0;
	public double lastFromLon = 0;
	public double lastToLat = 0;
	public double lastToLon = 0;
	/**
	 * Sent as the t query parameter of the route request.
	 */
	public int currentRouteListMode = 1;// 1: day, 2: night
	public int currentMode = 0;// 0: from, 1: to
	/**
	 * Set by fromAction/toAction, the keyword searches and currentLoc before the screen is
	 * switched.
	 */
	public int currentMethod = 0;// 0: GPS, 1: Building, 2: Bookmark, 3: Keyword,
									// 4: Map
	public boolean fromSelected = false;
	public boolean toSelected = false;
	/**
	 * Holds the in-flight route request so it can be cancelled; getPointRoute cancels it through
	 * killPointRouteAsyncTask before starting a new one.
	 */
	public HttpAsync getPointRouteAsyncTask = null;
	
	/**
	 * Stores only the activity; every view field stays null until updateView runs, so the keyword
	 * searches and clearEditTextFocus need updateView first.
	 */
	public PointHome(Main context) {
		this.context = context;
	}

	/**
	 * Inflates a fresh layout on each call and makes it the content view, so every view reference
	 * is replaced and the saved text and size fields are reapplied.
	 */
	public void updateView() {
		LayoutInflater inflater = context.getLayoutInflater();
		mainLayout = (LinearLayout) inflater.inflate(R.layout.point_home, null);
		context.setContentView(mainLayout);

		View header = context.findViewById(R.id.point_home_title);

		TextView header_title = (TextView) header
				.findViewById(R.id.header_title);
		header_title.setText(Language.HOME_MENU_POINT[Main.CURRENT_LANGUAGE]);

		fromKeyword = (SearchEditText) context
				.findViewById(R.id.point_home_from_keyword);
		fromKeyword
				.setHint(Language.POINT_KEYWORD_DEFAULT[Main.CURRENT_LANGUAGE]);

		fromKeyword.setText(fromKeywordText);
		// Clearing the flag makes the next touch record the current text and size in the field and
		// take focus.
		fromKeyword.setMyFocused(false);
		fromKeyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, fromKeywordSize);
		fromKeyword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ENTER on key-down is consumed; other keys and the ENTER key-up return false
				// and go on to the field as normal.
				boolean result = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					Log.i(TAG, "Search Bus by num (Press enter)");
					context.hideSIP(fromKeyword);
					fromKeywordSearch();
					result = true;
				}
				return result;
			}
		});
		fromKeyword.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs only on the first touch after updateView, or after the flag is cleared
				// again; later touches skip it.
				if (!fromKeyword.isMyFocused()) {
					fromKeyword.setKeyword(fromKeyword.getText().toString());
					fromKeyword.setKeywordSize(fromKeywordSize);

					fromKeyword.setMyFocused(true);
					fromKeyword.requestFocus();
				}

				// a tap on the icon at the right edge clears the text
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The clear zone is the icon strip at the right edge: with width 400, right
					// padding 10 and icon width 40, a release at x > 350 clears the text. The
					// method returns false either way, so the EditText still handles the touch
					// itself.
					if (event.getX() > fromKeyword.getWidth()
							- fromKeyword.getPaddingRight()
							- fromKeyword.getSearchImgWidth()) {
						fromKeyword.setText("");
						fromKeyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					}
				}
				return false;
			}
		});
		// Same search path as pressing ENTER: the keyboard is hidden first, then the from keyword
		// is searched.
		final ImageButton fromSearch = (ImageButton) context
				.findViewById(R.id.point_home_from_search);
		fromSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.i(TAG, "from search");
				context.hideSIP(fromKeyword);
				fromKeywordSearch();
			}
		});
		fromSearch
				.setContentDescription(Language.POINT_KEYWORD_SEARCH_O_DESC[Main.CURRENT_LANGUAGE]);

		TextView fromGps = (TextView) context
				.findViewById(R.id.point_home_from_gps);
		fromGps.setText(Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE]);

		TextView fromBuilding = (TextView) context
				.findViewById(R.id.point_home_from_building);
		fromBuilding.setText(Language.POINT_BULIDING[Main.CURRENT_LANGUAGE]);

		TextView fromBookmark = (TextView) context
				.findViewById(R.id.point_home_from_bookmark);
		fromBookmark.setText(Language.HOME_MENU_BOOKMARK[Main.CURRENT_LANGUAGE]);

		TextView fromMap = (TextView) context
				.findViewById(R.id.point_home_from_map);
		fromMap.setText(Language.ROUTE_INFO_LIST_MAP[Main.CURRENT_LANGUAGE]);

		// The index passed to fromAction is the currentMethod code (0 GPS, 1 area, 2 bookmark, 4
		// map); keyword search (3) starts from the text field instead.
		ImageButton fromGpsBorder = (ImageButton) context
				.findViewById(R.id.point_home_from_button_gps);
		fromGpsBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fromAction(0);
			}
		});
		fromGpsBorder
				.setContentDescription(Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE]);

		ImageButton fromBuildingBorder = (ImageButton) context
				.findViewById(R.id.point_home_from_button_building);
		fromBuildingBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fromAction(1);
			}
		});
		fromBuildingBorder
				.setContentDescription(Language.POINT_BULIDING[Main.CURRENT_LANGUAGE]);

		ImageButton fromBookmarkBorder = (ImageButton) context
				.findViewById(R.id.point_home_from_button_bookmark);
		fromBookmarkBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fromAction(2);
			}
		});
		fromBookmarkBorder
				.setContentDescription(Language.HOME_MENU_BOOKMARK[Main.CURRENT_LANGUAGE]);

		ImageButton fromMapBorder = (ImageButton) context
				.findViewById(R.id.point_home_from_button_map);
		fromMapBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fromAction(4);
			}
		});
		fromMapBorder
				.setContentDescription(Language.ROUTE_INFO_LIST_MAP[Main.CURRENT_LANGUAGE]);

		// The destination side mirrors the origin side but calls toKeywordSearch and toAction,
		// which set currentMode to 1.
		toKeyword = (SearchEditText) context
				.findViewById(R.id.point_home_to_keyword);
		toKeyword.setHint(Language.POINT_KEYWORD_DEFAULT[Main.CURRENT_LANGUAGE]);

		toKeyword.setText(toKeywordText);
		toKeyword.setMyFocused(false);
		toKeyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, toKeywordSize);

		toKeyword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					Log.i(TAG, "Search Bus by num (Press enter)");
					context.hideSIP(toKeyword);
					toKeywordSearch();
					result = true;
				}
				return result;
			}
		});
		toKeyword.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!toKeyword.isMyFocused()) {
					toKeyword.setKeyword(toKeyword.getText().toString());
					toKeyword.setKeywordSize(toKeywordSize);

					toKeyword.setMyFocused(true);
					toKeyword.requestFocus();
				}

				// a tap on the icon at the right edge clears the text
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Same right-edge clear zone as the from field, measured on toKeyword.
					if (event.getX() > toKeyword.getWidth()
							- toKeyword.getPaddingRight()
							- toKeyword.getSearchImgWidth()) {
						toKeyword.setText("");
						toKeyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					}
				}
				return false;
			}
		});

		final ImageButton toSearch = (ImageButton) context
				.findViewById(R.id.point_home_to_search);
		toSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.i(TAG, "from search");
				context.hideSIP(toKeyword);
				toKeywordSearch();
			}
		});
		toSearch.setContentDescription(Language.POINT_KEYWORD_SEARCH_D_DESC[Main.CURRENT_LANGUAGE]);

		TextView toGps = (TextView) context.findViewById(R.id.point_home_to_gps);
		toGps.setText(Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE]);

		TextView toBuilding = (TextView) context
				.findViewById(R.id.point_home_to_building);
		toBuilding.setText(Language.POINT_BULIDING[Main.CURRENT_LANGUAGE]);

		TextView toBookmark = (TextView) context
				.findViewById(R.id.point_home_to_bookmark);
		toBookmark.setText(Language.HOME_MENU_BOOKMARK[Main.CURRENT_LANGUAGE]);

		TextView toMap = (TextView) context.findViewById(R.id.point_home_to_map);
		toMap.setText(Language.ROUTE_INFO_LIST_MAP[Main.CURRENT_LANGUAGE]);

		// Same method codes as the from buttons, passed to toAction.
		ImageButton toGpsBorder = (ImageButton) context
				.findViewById(R.id.point_home_to_button_gps);
		toGpsBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toAction(0);
			}
		});
		toGpsBorder.setContentDescription(Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE]);

		ImageButton toBuildingBorder = (ImageButton) context
				.findViewById(R.id.point_home_to_button_building);
		toBuildingBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toAction(1);
			}
		});
		toBuildingBorder
				.setContentDescription(Language.POINT_BULIDING[Main.CURRENT_LANGUAGE]);

		ImageButton toBookmarkBorder = (ImageButton) context
				.findViewById(R.id.point_home_to_button_bookmark);
		toBookmarkBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toAction(2);
			}
		});
		toBookmarkBorder
				.setContentDescription(Language.HOME_MENU_BOOKMARK[Main.CURRENT_LANGUAGE]);

		ImageButton toMapBorder = (ImageButton) context
				.findViewById(R.id.point_home_to_button_map);
		toMapBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toAction(4);
			}
		});
		toMapBorder.setContentDescription(Language.ROUTE_INFO_LIST_MAP[Main.CURRENT_LANGUAGE]);

		TextView routeListDay = (TextView) context
				.findViewById(R.id.point_day);
		routeListDay.setText(Language.SEARCH_BUS_BY_NUM_TYPE_DAY[Main.CURRENT_LANGUAGE]);

		TextView routeListOverNight = (TextView) context
				.findViewById(R.id.point_overnight);
		routeListOverNight
				.setText(Language.SEARCH_BUS_BY_NUM_TYPE_NIGHT[Main.CURRENT_LANGUAGE]);

		ImageButton listDayBorder = (ImageButton) context
				.findViewById(R.id.point_day_button);
		// Day and night buttons set the mode and request routes at once; the mode is kept for
		// later requests even if the selection check fails.
		listDayBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				currentRouteListMode = 1;
				getPointRoute();
			}
		});
		listDayBorder
				.setContentDescription(Language.SEARCH_BUS_BY_NUM_TYPE_DAY[Main.CURRENT_LANGUAGE]);

		ImageButton listOvernightBorder = (ImageButton) context
				.findViewById(R.id.point_overnight_button);
		listOvernightBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				currentRouteListMode = 2;
				getPointRoute();
			}
		});
		listOvernightBorder
				.setContentDescription(Language.SEARCH_BUS_BY_NUM_TYPE_NIGHT[Main.CURRENT_LANGUAGE]);

		TextView search = (TextView) context
				.findViewById(R.id.point_home_search);
		search.setText(Language.SEARCH_BUS_BY_NUM_SEARCH[Main.CURRENT_LANGUAGE]);

		// The default click opens a portal page picked by language index: 1 and 2 each pick their
		// own page, and any other value keeps the first one.
		ad = (ScaledImageView) context.findViewById(R.id.point_ad);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String link = "http://www.tour-portal.example/tc/home/index.html";
				if (Main.CURRENT_LANGUAGE == 1) {
					link = "http://www.tour-portal.example/en/home/index.html";
				} else if (Main.CURRENT_LANGUAGE == 2) {
					link = "http://www.tour-portal.example/sc/home/index.html";
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				// FLAG_ACTIVITY_CLEAR_TOP is added so an existing instance of the target activity
				// is reused, with those above it removed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		// updateAdv may set the banner image and replace the click listener above with one that
		// opens the banner's own link.
		updateAdv();
		Log.e(TAG, "################## screenWidth = " + Main.screenWidth);
		LinearLayout layout = (LinearLayout) context.findViewById(R.id.point_banner_layout);
	}
	
	/**
	 * Returns null until updateView has run at least once.
	 */
	public View getView() {
		return mainLayout;
	}
	
	/**
	 * Labels follow the currentMethod codes 0 to 4 in order, so a list position equals a method
	 * code.
	 */
	private ArrayAdapter<String> createArrayAdapter() {
		String[] navigationStrings =
		{
		        Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE],
		        Language.POINT_BULIDING[Main.CURRENT_LANGUAGE],
		        Language.HOME_MENU_BOOKMARK[Main.CURRENT_LANGUAGE],
		        Language.POINT_LOCATION_SEARCH[Main.CURRENT_LANGUAGE],
		        Language.ROUTE_INFO_LIST_MAP[Main.CURRENT_LANGUAGE],
		};
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
		        android.R.layout.simple_spinner_item, navigationStrings);
		
		return arrayAdapter;
	}

	/**
	 * Entry 0 is day and entry 1 is overnight, the same order as currentRouteListMode values 1 and
	 * 2.
	 */
	private ArrayAdapter<String> createArrayAdapter_serviceTime() {
		String[] serviceTime =
		{
		        Language.GENERAL_DAY[Main.CURRENT_LANGUAGE],
		        Language.GENERAL_OVERNIGHT[Main.CURRENT_LANGUAGE],
		};
		
		ArrayAdapter<String> arrayAdapter_serviceTime = new ArrayAdapter<String>(
		        context, android.R.layout.simple_spinner_item, serviceTime);
		
		return arrayAdapter_serviceTime;
	}

	/**
	 * Reuses the shared full-screen map, creating it only on first use, and centres it on the
	 * current GPS fix. Unlike updateAdjustMapView, it passes false as the third map argument and
	 * switches mc into view mode 4 with a zero marker count. It pushes "PointHome" so that back
	 * returns to this screen.
	 */
	public void openGPSLocAdjust() {
		if (context.mapViewFull == null) {
			context.mapViewFull = new MapViewFull(context);
		}
		
		context.mapViewFull.updateView();
		context.mapViewFull.addMapView(context.gpslat, context.gpslon, false, 4, Language.POINT_GPS_POSITION[Main.CURRENT_LANGUAGE], true);
		context.mc.gpsFirstFixed = false;
		context.mc.alwaysCenterSelf = true;
		context.currentView = context.mapViewFull.getView();
		context.formBackStack.push("PointHome");
		context.mc.viewMode = 4;
		context.mc.markercnt = 0;
	}

	/**
	 * Hides the soft keyboard for the from field only.
	 */
	public void clearEditTextFocus() {
		context.hideSIP(fromKeyword);
	}

	/**
	 * currentMode is set even for an empty field, but the search and currentMethod change happen
	 * only for non-empty text; the check is exact, so whitespace-only text is still searched.
	 */
	private void fromKeywordSearch() {
		currentMode = 0;
		if (!fromKeyword.getText().toString().equals("")) {
			if (context.keywordSearchView == null) {
				context.keywordSearchView = new KeywordSearchView(context);
			}
			currentMethod = 3;
			context.keywordSearchView.getKeywordSearch(fromKeyword.getText()
					.toString());
		}
	}

	private void toKeywordSearch() {
		currentMode = 1;
		if (!toKeyword.getText().toString().equals("")) {
			if (context.keywordSearchView == null) {
				context.keywordSearchView = new KeywordSearchView(context);
			}
			currentMethod = 3;
			context.keywordSearchView.getKeywordSearch(toKeyword.getText()
					.toString());
		}
	}

	/**
	 * Resets the map controller for a new origin choice: clears routeCount, loads the confirm
	 * image (a separate image for language 1) and clears locAjusted. It then dispatches on the
	 * method code. Every branch except GPS pushes "PointHome" itself; the GPS path pushes it
	 * inside openGPSLocAdjust, and only once a valid fix exists.
	 */
	private void fromAction(int selectedIndex) {
		clearEditTextFocus();
		
		context.mc.routeCount = 0;

		context.mc.set = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.confirm_loc_big5);
		if (Main.CURRENT_LANGUAGE == 1) {
			context.mc.set = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.confirm_loc_eng);
		}
		context.mc.locAjusted = false;
		currentMode = 0;
		if (selectedIndex == 0) {// CURRENT location
			currentLoc(0, 0);// from, GPS
		} else if (selectedIndex == 1) {// BUILDING
			currentMethod = 1;// Area
			if (context.districtSearchView == null) {
				context.districtSearchView = new DistrictSearchView(context);
			}
			context.districtSearchView.updateView();
			// Opens the area list at its top level, requested with id "0".
			context.districtSearchView.getArea("0");
			context.currentView = context.districtSearchView.getView();
			context.formBackStack.push("PointHome");
		} else if (selectedIndex == 2) {// BOOKMARK
			currentMethod = 2;// Bookmark
			if (context.bookmarkListView == null) {
				context.bookmarkListView = new BookmarkListView(context);
			}
			// Sets the bookmark list to return a point for this screen, with its title and mode,
			// before updateView builds it.
			context.bookmarkListView.isP2P = true;
			context.bookmarkListView.bookMapViewTitle = Language.POINT_SELECT_LOCATION[Main.CURRENT_LANGUAGE];
			context.bookmarkListView.mode = 1;
			context.bookmarkListView.updateView();
			
			context.currentView = context.bookmarkListView.getView();
			context.formBackStack.push("PointHome");
		} else if (selectedIndex == 3) {// KEYWORD SEARCH
			currentMethod = 3;// Keyword
			if (context.keywordSearchView == null) {
				context.keywordSearchView = new KeywordSearchView(context);
			}
			context.keywordSearchView.updateView();
			context.currentView = context.keywordSearchView.getView();
			context.formBackStack.push("PointHome");
		} else if (selectedIndex == 4) {// MAP
			currentMethod = 4;// Map
			// Both saved coordinates must be non-zero to reuse the last origin; a point lying
			// exactly on the equator or on longitude 0 counts as unset and goes to GPS.
			if (lastFromLat != 0 && lastFromLon != 0) {
				updateAdjustMapView(lastFromLat, lastFromLon, fromKeywordText);
				context.formBackStack.push("PointHome");
			} else {
				currentLoc(0, 4);// from, map
			}
		}
	}

	/**
	 * Mirror of fromAction for the destination: sets currentMode to 1 and reuses
	 * lastToLat/lastToLon in the map branch.
	 */
	private void toAction(int selectedIndex) {
		clearEditTextFocus();
		
		context.mc.routeCount = 0;
		context.mc.set = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.confirm_loc_big5);
		if (Main.CURRENT_LANGUAGE == 1) {
			context.mc.set = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.confirm_loc_eng);
		}
		context.mc.locAjusted = false;
		currentMode = 1;
		if (selectedIndex == 0) {// CURRENT location
			currentLoc(1, 0);// To, GPS
		} else if (selectedIndex == 1) {// BUILDING
			currentMethod = 1;// Area
			if (context.districtSearchView == null) {
				context.districtSearchView = new DistrictSearchView(context);
			}
			context.districtSearchView.updateView();
			context.districtSearchView.getArea("0");
			context.currentView = context.districtSearchView.getView();
			context.formBackStack.push("PointHome");
		} else if (selectedIndex == 2) {// BOOKMARK
			currentMethod = 2;// Bookmark
			if (context.bookmarkListView == null) {
				context.bookmarkListView = new BookmarkListView(context);
			}
			context.bookmarkListView.isP2P = true;
			context.bookmarkListView.bookMapViewTitle = Language.POINT_SELECT_LOCATION[Main.CURRENT_LANGUAGE];
			context.bookmarkListView.mode = 1;
			context.bookmarkListView.updateView();
			
			context.currentView = context.bookmarkListView.getView();
			context.formBackStack.push("PointHome");
		} else if (selectedIndex == 3) {// KEYWORD SEARCH
			currentMethod = 3;// Keyword
			if (context.keywordSearchView == null) {
				context.keywordSearchView = new KeywordSearchView(context);
			}
			context.keywordSearchView.updateView();
			context.currentView = context.keywordSearchView.getView();
			context.formBackStack.push("PointHome");
		} else if (selectedIndex == 4) {// MAP
			currentMethod = 4;// Map
			if (lastToLat != 0 && lastToLon != 0) {
				updateAdjustMapView(lastToLat, lastToLon, toKeywordText);
				context.formBackStack.push("PointHome");
			} else {
				currentLoc(1, 4);// To, map
			}
		}
	}

	/**
	 * Shows one toast naming the missing side (both, start or end) and sends nothing unless both
	 * sides are selected.
	 */
	public void getPointRoute()
	{
		if (!fromSelected && !toSelected) {
			Toast.makeText(context.getApplicationContext(),
			        Language.POINT_INVALID_BOTH[Main.CURRENT_LANGUAGE],
			        Toast.LENGTH_LONG).show();
		} else if (!fromSelected) {
			Toast.makeText(context.getApplicationContext(),
			        Language.POINT_INVALID_START[Main.CURRENT_LANGUAGE],
			        Toast.LENGTH_LONG).show();
		} else if (!toSelected) {
			Toast.makeText(context.getApplicationContext(),
			        Language.POINT_INVALID_END[Main.CURRENT_LANGUAGE],
			        Toast.LENGTH_LONG).show();
		}
		if (fromSelected && toSelected) {
			context.showProgressDialog("",
			        Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
			
			killPointRouteAsyncTask();
			String fromPos, toPos, url;
			// Each position is "lat lon"; e.g. 22.3 and 114.1 become "22.3 114.1", which
			// URL-encodes to "22.3+114.1".
			fromPos = lastFromLat + " " + lastFromLon;
			toPos = lastToLat + " " + lastToLon;
			
			// The coordinates are copied into Main as well; loadLatestStatus writes these same
			// Main fields on restore.
			context.fromLat = lastFromLat;
			context.fromLon = lastFromLon;
			context.toLat = lastToLat;
			context.toLon = lastToLon;
			
			try
			{
				fromPos = URLEncoder.encode(fromPos, "UTF-8");
				toPos = URLEncoder.encode(toPos, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// expected; if it ran, the unencoded strings would be sent.
				e.printStackTrace();
			}
			
			// With t=1 and language 0, the full query becomes "s=22.3+114.1&e=<to>&t=1&l=0".
			url = "s=" + fromPos + "&e=" + toPos;
			
			// Status is saved before each request, so the last chosen points come back on the next
			// load.
			saveLatestStatus();
			
			getPointRouteAsyncTask = new HttpAsync(context, "a.txt",
			        Main.GET_POINT_ROUTE, null, "get", true, "");
			getPointRouteAsyncTask.execute(Main.BASEURL + "ppsearch.php?" + url
			        + "&t=" + currentRouteListMode + "&l="
			        + Main.CURRENT_LANGUAGE);
		}
	}
	
	/**
	 * cancel(true) may interrupt the running task; clearing the field makes a second call do
	 * nothing.
	 */
	public void killPointRouteAsyncTask()
	{
		if (getPointRouteAsyncTask != null)
		{
			getPointRouteAsyncTask.cancel(true);
			getPointRouteAsyncTask = null;
		}
	}
	
	/**
	 * Clears the marker count before rebuilding the map around the given point, with true as the
	 * third map argument. It does not touch the back stack; callers push "PointHome" themselves.
	 */
	public void updateAdjustMapView(double lat, double lon, String name) {
		context.mc.markercnt = 0;
		if (context.mapViewFull == null) {
			context.mapViewFull = new MapViewFull(context);
		}
		
		context.mapViewFull.updateView();
		context.mapViewFull.addMapView(lat, lon, true, 4, name, true);
		context.currentView = context.mapViewFull.getView();
	}

	/**
	 * Sets both route-list borders to the same unselected colour.
	 */
	private void clearRouteListSelected() {
		listDayBorder.setBackgroundColor(Color.rgb(128, 76, 148));
		listOvernightBorder.setBackgroundColor(Color.rgb(128, 76, 148));
	}

	/**
	 * Writes 16 fields, positions 0 to 15, joined by "||" with no trailing separator;
	 * loadLatestStatus reads them by these exact positions. A field holding "||" would add an
	 * extra split and shift every later index, so stored texts must not contain it.
	 */
	public void saveLatestStatus() {
		context.saveSettings(
		        "pointHome_status",
		        fromKeywordText + "||" + // 0
		                fromBookmarkTmpName + "||" + // 1
		                fromDistrictTmpName + "||" + // 2
		                fromKeywordTmp + "||" + // 3
		                fromKeywordTmp + "||" + // 4
		                fromKeywordSize + "||" + // 5
		                toKeywordText + "||" + // 6
		                toBookmarkTmpName + "||" + // 7
		                toDistrictTmpName + "||" + // 8
		                toKeywordTmp + "||" + // 9
		                toKeywordTmp + "||" + // 10
		                toKeywordSize + "||" + // 11
		                lastFromLat + "||" + // 12
		                lastFromLon + "||" + // 13
		                lastToLat + "||" + // 14
		                lastToLon, 0);// 15
	}

	public void loadLatestStatus() {
		String status = context.loadSettings_String("pointHome_status");
		
		// The -1 limit keeps empty fields, so an empty name still holds its slot and positions 12
		// to 15 stay the coordinates. A stored string with fewer than 16 fields would leave later
		// indexes out of range.
		String[] record = status.trim().split("\\|\\|", -1);
		
		fromKeywordText = record[0];
		fromBookmarkTmpName = record[1];
		fromDistrictTmpName = record[2];
		fromKeywordTmp = record[3];
		fromKeywordTmp = record[4];
		// Sizes and coordinates go through parseInt/parseDouble, so those slots must hold numeric
		// text as written by saveLatestStatus.
		fromKeywordSize = Integer.parseInt(record[5]);
		toKeywordText = record[6];
		toBookmarkTmpName = record[7];
		toDistrictTmpName = record[8];
		toKeywordTmp = record[9];
		toKeywordTmp = record[10];
		toKeywordSize = Integer.parseInt(record[11]);
		// Restores both Main's route coordinates and this screen's last points; fromSelected and
		// toSelected are not restored.
		context.fromLat = Double.parseDouble(record[12]);
		context.fromLon = Double.parseDouble(record[13]);
		context.toLat = Double.parseDouble(record[14]);
		context.toLon = Double.parseDouble(record[15]);
		lastFromLat = Double.parseDouble(record[12]);
		lastFromLon = Double.parseDouble(record[13]);
		lastToLat = Double.parseDouble(record[14]);
		lastToLon = Double.parseDouble(record[15]);
	}

	/**
	 * Reads the cached banner list for the current language. Records are separated by "|*|" and
	 * each one ends with the separator, so "A|*|B|*|" splits into A, B and an empty last entry;
	 * here tmpRecord is 2.
	 */
	public void updateAdv() {
		String adv = context.loadSettings_String("advdata" + Main.CURRENT_LANGUAGE);
		// An empty cache starts a fetch, but the method goes on with the empty string. That splits
		// into one empty entry, so tmpRecord is 0 and nothing is shown on this call.
		if (adv.equals("")) {
			context.getAdvData();
		}
		
		String[] record = adv.trim().split("\\|\\*\\|", -1);
		String[] recordItem;
		
		// the last split entry follows the trailing separator and is skipped
		int tmpRecord = record.length - 1;
		if (tmpRecord > 0) {
			for (int i = 0; i < tmpRecord; i++) {
				recordItem = record[i].split("\\|\\|", -1);
				// 0 Type, 1 Filename, 2 link
				final String url = recordItem[2];
				
				// Only type "1" records are handled; each one whose image file exists sets the
				// banner, so the last such record in the list is the one left showing.
				if (recordItem[0].equals("1")) {
					// A missing image is requested from the server and saved under the same ".dat"
					// name, and it is shown by a later call once the file exists.
					if (!Common.IsFileExist("adv/" + recordItem[1] + ".dat")) {
						context.getAdvPic(recordItem[1] + ".dat", Main.BASEURL
						        + "getadvpic.php?filename=" + recordItem[1]
						        + ".png", recordItem[0]);
					} else {
						// The link is copied into a final local so the click listener can capture
						// it.
						ad.setImageBitmap(Common.ConvertBitmap("adv/" + recordItem[1]
						        + ".dat"));
						ad.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							}
						});
					}
				}
			}// end of for
		}
	}

	/**
	 * Shared by the GPS and map buttons of both sides. With GPS allowed, it opens GPS and either
	 * goes straight to the map adjuster on a valid fix or shows a progress dialog while a fix is
	 * awaited.
	 */
	public void currentLoc(final int mode, final int method)
	{
		if (context.allowGPS) {
			currentMode = mode;// 0: from, 1: to
			currentMethod = method;// 0: GPS, 4: map
			context.openGPS();
			if (context.validGPS) {
				openGPSLocAdjust();
			} else {
				context.showProgressDialog("",
				        Language.GENERAL_FIXING_GPS[Main.CURRENT_LANGUAGE]);
				context.getGPSAsyncTask("1", 0);
			}
		} else {
			// When GPS is not allowed yet, the user is asked first; only the allow button changes
			// currentMode and currentMethod.
			AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
			alertbox.setMessage(Language.GPS_USE_GPS[Main.CURRENT_LANGUAGE]);
			alertbox.setPositiveButton(
			        Language.GPS_ALLOW[Main.CURRENT_LANGUAGE],
			        new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface arg0, int arg1) {
					        // The choice is saved, so later calls take the allowed branch without
					        // asking. After that it always waits for a fresh fix, even if one is
					        // already valid, and also sets the map to keep centring on the user.
					        context.allowGPS = true;
					        context.saveSettings("allowGPS", "true", 0);
					        
					        currentMode = mode;// 0: from, 1: to
					        currentMethod = method;// 0: GPS, 4: map
					        
					        context.openGPS();
					        context.mc.alwaysCenterSelf = true;
					        context.showProgressDialog("",
					                Language.GENERAL_FIXING_GPS[Main.CURRENT_LANGUAGE]);
					        context.getGPSAsyncTask("1", 0);
				        }
			        });
			alertbox.setNegativeButton(
			        Language.GPS_NOT_ALLOW[Main.CURRENT_LANGUAGE],
			        new DialogInterface.OnClickListener() {
				        // Declining closes the dialog and leaves the state as it was.
				        public void onClick(DialogInterface arg0, int arg1) {
				        }
			        });
			alertbox.show();
		}
	}
}
