package com.dranovel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.listadapter.BusStopDetailListAdapter;
import com.dranovel.listadapter.DistrictSearchListAdapter;
import com.dranovel.listadapter.KeywordSearchResultListAdapter;
import com.dranovel.listadapter.Map_MarkerEtaListAdapter;
import com.dranovel.listadapter.Map_MarkerNoticeListAdapter;
import com.dranovel.listadapter.Map_MarkerRouteListAdapter;
import com.dranovel.listadapter.Map_RouteListAdapter;
import com.dranovel.listadapter.NewsListAdapter;
import com.dranovel.listadapter.NoResultListAdapter;
import com.dranovel.listadapter.PointSearchResultListAdapter_Multi;
import com.dranovel.listadapter.PointSearchResultListAdapter_MultiRoute;
import com.dranovel.listadapter.PointSearchResultListAdapter_Single;
import com.dranovel.listadapter.SearchBusByNumListAdapter;
import com.dranovel.views.BusStopListView;
import com.dranovel.views.BusStopMapView;
import com.dranovel.views.BusStopNotice;
import com.dranovel.views.BusStopRemarkView;
import com.dranovel.views.BusStopTimeTable;
import com.dranovel.views.DistrictSearchView;
import com.dranovel.views.EtaDetailView;
import com.dranovel.views.EtaRouteDetailView;
import com.dranovel.views.HomeView;
import com.dranovel.views.JourneyView;
import com.dranovel.views.KeywordSearchView;
import com.dranovel.views.MapView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

public class Main extends Activity {

	private static final String TAG = Main.class.getSimpleName();

	/**
	 * Index into the Language string arrays. Value 1 also selects the alternate name fields in
	 * district replies.
	 */
	public static int CURRENT_LANGUAGE = 0;

	public static double screenAdjust = 1.0;

	public boolean noticeSpecialPopupViewOn = false;

	public View currentView;

	/**
	 * Holds view names as Strings, such as "HomeView". The route results clear it or push onto it
	 * to set where back leads.
	 */
	public Stack formBackStack;

	public PointHome pointHome;
	public KeywordSearchView keywordSearchView;
	public DistrictSearchView districtSearchView;
	public MapView mapView;

	public HomeView homeView;

	public NewsView newsView;

	public JourneyView journeyView;
	public SearchBusByNumView searchBusByNumView;
	public PointSearchResultView pointSearchResultView;
	public BusStopListView busStopListView;
	public BusStopMapView busStopMapView;
	public NearByMapView nearByMapView;
	public BusStopTimeTable busStopTimeTable;
	public BusStopRemarkView busStopRemarkView;
	public BusStopNotice busStopNoticeView;
	public NoticeSpecialPopupView noticeSpecialPopupView;
	public RouteInfoView routeInfoView;
	public SearchBusByNumResultView searchBusByNumResultView;
	public NewsDetailView newsDetailView;
	public NoticeDetailView noticeDetailView;
	public EtaDetailView etaDetailView;
	public EtaRouteDetailView etaRouteDetailView;
	public BusStopNotice noticeSpecialPopupView_busStopNoticeView;
	public Date etaLastUpdate;

	public double fromLat = 0;
	public double fromLon = 0;
	public double toLat = 0;
	public double toLon = 0;
	public BusStop[] busStopItemList;
	public BusRoute[] busStopRouteList;
	public BusRoute[] busRouteList;
	/**
	 * -1 means no position. It is set when a reloaded stop list contains lastSelectedStopId.
	 */
	public int lastSelectedStopOnList = -1;
	public int lastSelectedStopId = -1;

	public String news3 = "";
	public long lastNewsUpdate = 0;
	public long lastAdvUpdate = 0;

	public boolean gpsFixed = false;

	/**
	 * Holds Reminder objects, matched against the route and stop ids when flagging reminder stops.
	 */
	public ArrayList geoFencePoints = new ArrayList();

	public boolean destroying = false;

	/**
	 * Reply index of the interchange (XX) stop record, or -1.
	 */
	public int interchangePos = -1;

	public MapCanvas mc;

	/**
	 * Rows of marker index (or 999 for the interchange), latitude and longitude, without the
	 * MapLib adjustment.
	 */
	double[][] stopMarkerList;

	/**
	 * Handles the result of a finished background request; the action code
	 * selects which view, list or map state gets updated from the result.
	 */
	public void updateFromAsync(int what, final String s, String fileName,
			Object param, final String param2) {

		// Once destroying is set, late results are dropped and no view is touched.
		if (destroying)
			return;

		switch (what) {
		case 0:
			closeProgressDialog();
			if (newsDetailView == null)
				newsDetailView = new NewsDetailView(this);

			newsDetailView.setNewsContent(s);
			homeView.showNewsDetail();
			break;
		case 1:
		case 22:
			if (what == 1) {
				// Action 1 replaces only the first track. Action 22 stores one RouteTrackPoints
				// per '|*|'-separated segment, in order from index 0.
				mc.routeTrackPointsArray[0] = new RouteTrackPoints(s, mc.zoom);
			} else if (what == 22) {
				String tempRouteTrackLines[] = s.trim().split("\\|\\*\\|", -1);
				int pointCount = tempRouteTrackLines.length;
				for (int g = 0; g < pointCount; g++) {
					mc.routeTrackPointsArray[g] = new RouteTrackPoints(
							tempRouteTrackLines[g], mc.zoom);
				}
			}
			mc.reDrawView = true;
			mc.invalidate();
			break;
		case 3: {
			// A number search has no journey end points. The route cases below copy fromLat..toLon
			// into start and end entries, so they are cleared here.
			fromLat = 0;
			fromLon = 0;
			toLat = 0;
			toLon = 0;
			saveSettings("searchRoute_list_result", s, 0);
			String tempBusRoutes[] = s.trim().split("\\|\\*\\|", -1);
			// Replies end with '|*|', and split with limit -1 keeps the empty piece after it.
			// "a|*|b|*|" gives three pieces and two records, and an empty reply gives a count of
			// 0.
			int tempRouteCount = tempBusRoutes.length - 1;
			if (tempRouteCount > 0) {
				busRouteList = new BusRoute[tempRouteCount];
				for (int i = 0; i < tempRouteCount; i++) {
					String tempRouteRecord[] = tempBusRoutes[i].split(
							"\\|\\|", -1);
					// Fields 5, 7 and 6 are passed in that order, after field 8. Keep this mapping
					// if the record layout changes.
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
			} else if (s.equals("No Result")) {
				showPrompt_oneButton(
						Language.SEARCH_BUS_BY_NUM_NO_RESULT[CURRENT_LANGUAGE],
						Language.GENERAL_CLOSE[CURRENT_LANGUAGE]);
			}

			closeProgressDialog();
			break;
		}
		case 4: {
			String tempStops[] = s.trim().split("\\|\\*\\|", -1);
			int tempStopCount = tempStops.length - 1;
			mc.markercnt = tempStopCount;
			mc.markerfocus = -1;
			mc.tmarkerfocus = -1;
			mc.markerfocusstr = "";
			if (tempStopCount > 0) {
				busStopItemList = new BusStop[tempStopCount];
				for (int i = 0; i < tempStopCount; i++) {
					String tempStopRecord[] = tempStops[i].split("\\|\\|", -1);
					// Item numbers start at 1 in reply order. The array is then sorted by
					// latitude, so after the sort the numbers no longer follow array order.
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
		case 5: {
			String tempRouteStops[] = s.trim().split("\\|\\*\\|", -1);
			int tempRouteCount = tempRouteStops.length - 1;

			if (tempRouteCount > 0) {

				mc.nearByRoute = new String[tempRouteCount][5];
				mc.nearByRouteCount = tempRouteCount;

				busRouteList = new BusRoute[tempRouteCount];

				for (int i = 0; i < tempRouteCount; i++) {
					String tempRouteStopInfo[] = tempRouteStops[i].split(
							"\\|\\|", -1);
					// Fields 6–8 are parsed only when field 6 is set. Double.parseDouble("")
					// throws NumberFormatException, so zeros are passed instead.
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
		case 6:
			mc.reDrawView = true;
			mc.invalidate();
			break;
		case 7:
		case 8: {
			String tempStopRoutes[] = s.trim().split("\\|\\*\\|", -1);
			// The first piece is the stop header and the last is the empty piece after the
			// trailing '|*|'. "S||P|*|r1|*|r2|*|" gives 2 routes, and a reply with no separator
			// gives -1, which is clamped to 0.
			int tempStopRouteCount = tempStopRoutes.length - 2;

			if (tempStopRouteCount < 0)
				tempStopRouteCount = 0;

			if (tempStopRouteCount > 0) {

				busStopRouteList = new BusRoute[tempStopRouteCount];

				// First record holds the stop name and pole id
				String tempStopName[] = tempStopRoutes[0].split("\\|\\|", -1);

				mapView.markerInfoTitle.setText(tempStopName[0]);
				// Field 1 of the header record is the stop's pole id.
				mapView.selectedStopPoleId = tempStopName[1];
				String tempStopRouteRecord[] = null;
				// The remaining records are the routes serving the stop
				for (int i = 0; i < tempStopRouteCount; i++) {
					tempStopRouteRecord = tempStopRoutes[i + 1].split(
							"\\|\\|", -1);
					if (what == 7)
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
					else if (what == 8)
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
				if (what == 7) {
					nearByMapView.nearByMarkerList
							.setAdapter(new Map_MarkerRouteListAdapter(this,
									busStopRouteList));
					nearByMapView.nearByMarkerList
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
					mapView.updateListContainer(nearByMapView.nearByMarkerList);
				} else if (what == 8) {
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
				if (what == 7) {

					nearByMapView.nearByMarkerList
							.setAdapter(new NoResultListAdapter(
									this,
									Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE]));

					nearByMapView.nearByMarkerList
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
					mapView.updateListContainer(nearByMapView.nearByMarkerList);
				} else if (what == 8) {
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
		case 9:
		case 10:
			// With no mapView the result is ignored. Otherwise a placeholder image replaces the
			// photo that failed to load.
			if (mapView != null && !mapView.loadPhoto(fileName)) {
				ImageView photoView = new ImageView(this);
				photoView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.stop_photo_not_found));
				mapView.updatePhotoContainer(photoView);
			}
			break;
		case 11:
		case 24:
			busStopRemarkView.setContent(s);
			break;
		case 12:
		case 23:
			busStopTimeTable.setContent(s);
			break;
		case 17:
		case 19:
			if (what == 17) {
				saveSettings("pointSearchResultView_result", s, 0);

				String routeList[] = s.trim().split("\\|\\*\\|", -1);

				// "WALK" and "No Result" are literal replies, checked before any parsing.
				if (s.equals("WALK")) {
					showPrompt_oneButton(
							Language.POINT_WALK[CURRENT_LANGUAGE],
							Language.GENERAL_CLOSE[CURRENT_LANGUAGE]);
				} else if (s.equals("No Result")) {
					showPrompt_oneButton(
							Language.POINT_NO_RESULT[CURRENT_LANGUAGE],
							Language.GENERAL_CLOSE[CURRENT_LANGUAGE]);
				} else {

					if (!s.equals("")) {

						// A leading 'X' on the first record marks an interchange reply, whose
						// place records follow the first '|**|'.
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
									// Field 4 must contain '-'; otherwise index 1 below throws. "A
									// - B" gives fromPlace "A" and toPlace "B".
									String tempPlaceList[] = tempRouteRecord[4]
											.split("-", -1);
									String fromPlace = tempPlaceList[0].trim();
									String toPlace = tempPlaceList[1].trim();
									// An empty field 5 means fields 5–7 are not parsed and zeros
									// are passed. Fields 9 and 10 are always parsed.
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

							pointSearchResultView.mode = 1;
							pointSearchResultView.mode_multi = 0;
							saveSettings("pointSearchResultView_mode", "1", 0);
							saveSettings("pointSearchResultView_mode_multi",
									"0", 0);

							// Takes the text after the first '|**|' and splits it into '|*|'
							// records. A reply with no '|**|' makes index 1 throw.
							String tempChangePlaceResult[] = s.trim().split(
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

			} else if (what == 19) {
				saveSettings("pointSearchResultView_resultMulti", s, 0);
				saveSettings("pointSearchResultView_mode_multi", "1", 0);
				String routeList[] = s.trim().split("\\|\\*\\|", -1);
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
		case 18: {
			saveSettings("keySearchView_result", s, 0);
			String routeList[] = s.trim().split("\\|\\*\\|", -1);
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
			} else if (s.equals("No Result")) {
				Toast.makeText(getApplicationContext(),
						Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE],
						Toast.LENGTH_SHORT).show();
			}
			closeProgressDialog();
			break;
		}
		case 13: {
			String tempAreaList[] = s.trim().split("\\|\\*\\|", -1);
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
				// mode tracks the list level: 0 for areas, 1 for districts, 2 for streets or
				// buildings.
				districtSearchView.mode = 0;
			}
			closeProgressDialog();
			break;
		}
		case 14: {
			String tempDistrictList[] = s.trim().split("\\|\\*\\|", -1);
			int tempDistrictCount = tempDistrictList.length - 1;
			if (tempDistrictCount > 0) {
				districtSearchView.districtArray = new String[tempDistrictCount][4];
				for (int i = 0; i < tempDistrictCount; i++) {
					String tempDistrictRecord[] = tempDistrictList[i].split(
							"\\|\\|", -1);
					districtSearchView.districtArray[i][0] = tempDistrictRecord[0];
					districtSearchView.districtArray[i][1] = tempDistrictRecord[1];

					// Language 1 shows field 2 as the display name in place of field 1.
					if (Main.CURRENT_LANGUAGE == 1) {
						districtSearchView.districtArray[i][1] = tempDistrictRecord[2];
					}
				}

				districtSearchView.myCustomList
						.setAdapter(new DistrictSearchListAdapter(this,
								districtSearchView.districtArray));

				// selectedAreaIndex points into areaArray from action 13, so the area list must
				// already be loaded.
				districtSearchView.selectAreaName
						.setText(districtSearchView.areaArray[districtSearchView.selectedAreaIndex][1]);

				districtSearchView.selectedAreaContainer
						.setVisibility(View.VISIBLE);

				districtSearchView.mode = 1;

			}
			closeProgressDialog();
			break;
		}
		case 15: {
			String tempStreetList[] = s.trim().split("\\|\\*\\|", -1);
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
					districtSearchView.streetArray[i][2] = tempStreetRecord[3];
					districtSearchView.streetArray[i][3] = tempStreetRecord[4];
				}

				districtSearchView.myCustomList
						.setAdapter(new DistrictSearchListAdapter(this,
								districtSearchView.streetArray));

				// selectedDistrictIndex points into districtArray from action 14, so the district
				// list must already be loaded.
				districtSearchView.selectDistrictName
						.setText(districtSearchView.districtArray[districtSearchView.selectedDistrictIndex][1]);

				districtSearchView.selectedDistrictContainer
						.setVisibility(View.VISIBLE);

				districtSearchView.mode = 2;

			}
			closeProgressDialog();
			break;
		}
		case 16: {
			String tempBuildingList[] = s.trim().split("\\|\\*\\|", -1);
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

					// Buildings take fields 4 and 5, skipping field 3, while streets take fields 3
					// and 4.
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

		case 21:
		case 38:
		case 28: {

			if (what == 21) {
				saveSettings("pointSearchResultView_mode_multi", "2", 0);
			}
			// Route header and stop list are separated by |**|
			String tempMultiStopRoutes[] = s.trim().split("\\|\\*\\*\\|", -1);
			int tempMultiStopRoutesCount = tempMultiStopRoutes.length;
			if (tempMultiStopRoutesCount > 1) {
				mc.getDirection = false;
				mc.compassOn = false;
				if (busStopListView == null)
					busStopListView = new BusStopListView(this);

				if (routeInfoView == null) {
					routeInfoView = new RouteInfoView(this);
				}

				// param2 is a '||' record. Fields 0–3 are number, variance, direction and operator
				// of the current route, and 4–7 the same for the second route. Field 9 is a
				// boolean multi-route flag and 14–16 are the zones and area. Field 8 is not read.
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

				// Becomes true once an XX record is parsed, and is passed on to the list adapter.
				boolean interchangeSame = false;
				routeInfoView.interchangeSame = false;
				// Set below to the reply index of the XX record. It stays -1 when there is none.
				interchangePos = -1;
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

				// legList holds the first route number in field 0 and its ends in 1–2, and the
				// second route number in field 4 and its ends in 5–6.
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

					// Two slots after the stops hold the journey start (PS) and end (PE) entries,
					// which are added after the loop.
					busStopItemList = new BusStop[tempStopCount + 2];

					// Rows hold marker index, raw latitude and raw longitude. Unlike the BusStop
					// items, they carry no MapLib.adjlat/adjlon offset.
					stopMarkerList = new double[tempStopCount + 3][3];
					int m = 0;
					String tempStopRecord[] = null;
					for (int i = 0; i < tempStopCount; i++) {
						tempStopRecord = tempStopList[i].split("\\|\\|", -1);
						boolean isReminder = false;

						// Check if this is a reminder stop
						int geoFencePointsLenght = geoFencePoints.size();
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
						// X1, X2 and XX records build the same BusStop except for the last
						// argument, which is 0, 1 and 999 respectively.
						if (tempStopRecord[0].equals("X1")) {

							// Only X1 records of type R move the list selection, and a later one
							// overrides an earlier one. A stop matching mapView.selectedStopId
							// below overrides both.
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

							// An XX record holds two stop records joined by "***". The first fills
							// the item's own fields and the second fills its ...To fields. The
							// '||' split of the whole record still yields the first part's fields
							// 1–3, which are used for the marker row and the selection check.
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
							// For these setters, field 6 is the adult fare, 7 the child fare and 8
							// the senior fare. This matches the constructor argument order 6, 8, 7
							// used for every stop record in this case.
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
							stopMarkerList[m][1] = Double
									.parseDouble(tempStopRecord_from[2]);
							stopMarkerList[m][2] = Double
									.parseDouble(tempStopRecord_from[3]);

							interchangeSame = true;

							routeInfoView.interchangeSame = true;

						}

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
					// The start (PS) and end (PE) entries reuse the id, fares and texts of the
					// last stop record parsed. Only position, type and the -1 tag differ.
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

					routeInfoView.getRouteLineAsyncTask2(
							routeInfoView.currentRouteNum,
							routeInfoView.currentVariance,
							routeInfoView.currentDirection,
							routeInfoView.toRouteNum, routeInfoView.toVariance,
							routeInfoView.toDirection, fromLat, fromLon, toLat,
							toLon);

					if ((busStopListView) != null) {

						// maxlat and minlat come from the first and last stops as listed in the
						// reply. The longitude bounds are scanned over the stops only, leaving out
						// the PS and PE slots.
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
							double dx2 = 4.0 + dx + 46.0;
							double dy = tmapY1 - MapLib.absoluteY(minlat, z)
									+ mc.sy / 2 - 4.0;
							double dy2 = 4.0 + dy + 60.0;

							// Tests where the corner at minimum latitude and longitude lands on
							// screen when the map is centred on the midpoint, with fixed pixel
							// margins for the marker. The first zoom at which it falls off ends
							// the search one level lower.
							if (!(dx2 >= 0.0) || !(dx <= mc.sx) || !(dy >= 0.0)
									|| !(dy2 <= mc.sy) || !(dx2 <= mc.sx)
									|| !(dx >= 0.0) || !(dy <= mc.sy)
									|| !(dy2 >= 0.0)) {
								tempZoom = z - 1;
								break;
							}
							tempZoom = z;
						}

						// If MINZOOM itself fails, z - 1 falls below it and is raised back. If no
						// zoom fails, the result is MAXZOOM - 1, because the loop stops before
						// MAXZOOM.
						if (tempZoom < MapCanvas.MINZOOM)
							tempZoom = MapCanvas.MINZOOM;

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

						// Counts the stops plus the PS and PE entries.
						mc.markercnt = m + 1;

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

						// Action 28 rebuilds the back stack as Home then Journey, and 38 as Home
						// only. Action 21 pushes the point search result onto the existing stack.
						if (what == 28) {

							Common.writeFile(
									"service.txt",
									"GET_BUS_STOP_P2P_MULTI_REMINDER"
											+ " - Before showMarkerOnMap - "
											+ mc.markerfocus + ", "
											+ mc.markerMapper.length + ", "
											+ busStopItemList.length + "\n",
									true);
							// The journey position gets the same adjlat/adjlon offset that was
							// added to the stop items above.
							routeInfoView.showMarkerOnMap(journeyView.currentLat
									+ MapLib.adjlat(), journeyView.currentLon
									+ MapLib.adjlon(), journeyView.currentStopId);

							formBackStack.clear();
							formBackStack.push("HomeView");
							formBackStack.push("JourneyView");

						} else if (what == 38) {
							formBackStack.clear();
							formBackStack.push("HomeView");

						} else {

							formBackStack.push("PointSearchResultView");

						}
					}

					// The nearest-stop check needs a GPS fix, while checkAllowGPS(false) runs
					// either way.
					if (gpsFixed) {
						checkNearestStop(what);
					}
					checkAllowGPS(false);

					mc.findDistRadio();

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
				if (s.equals("No Result")) {

					Toast.makeText(getApplicationContext(),
							Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE],
							Toast.LENGTH_SHORT).show();
				}
			}
			closeProgressDialog();
			break;
		}

		case 2:
		case 25:
		case 20:
		case 37:
		case 26:
		case 27:
		case 29:
		case 30: {
			lastSelectedStopOnList = -1;
			routeInfoView.interchangeSame = true;
			// Replaced by param2 field 17 when that field is non-empty. The values timetable,
			// remark and map are acted on after the list is built.
			String defaultView = "routelist";

			interchangePos = -1;
			// Route header and stop list are separated by |**|
			String tempMultiStopRoutes[] = s.trim().split("\\|\\*\\*\\|", -1);
			int tempMultiStopRoutesCount = tempMultiStopRoutes.length;
			if (tempMultiStopRoutesCount > 1) {
				mc.getDirection = false;
				mc.compassOn = false;
				if (busStopListView == null)
					busStopListView = new BusStopListView(this);

				if (routeInfoView == null) {
					routeInfoView = new RouteInfoView(this);
				}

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

				if (!tempRouteInfoList[17].equals(""))
					defaultView = tempRouteInfoList[17];

				Log.e(TAG, "defaultView = " + defaultView);

				// Only these actions read start and end coordinates from param2 fields 10–13. The
				// others zero them.
				if (what == 20 || what == 27 || what == 37) {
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

				// Action 29 returns to the nearby map and 20 to the point search result. Actions
				// 26 and 27 rebuild the stack as Home then Journey, and 37 as Home only.
				if (what == 29) {
					formBackStack.push("NearByMapView");

				} else if (what == 20) {
					formBackStack.push("PointSearchResultView");

				} else if (what == 26 || what == 27) {
					formBackStack.clear();
					formBackStack.push("HomeView");
					formBackStack.push("JourneyView");

				} else if (what == 37) {
					formBackStack.clear();
					formBackStack.push("HomeView");

				}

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

					// The direction letter is compared in lower case, so "R" and "r" both count as
					// reverse. Reverse swaps the route ends, and the header shows legList[0] as
					// the destination.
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
										R.drawable.top_arrow_cir));
						routeInfoView.directionImg_dummy
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.top_arrow_cir));

						routeInfoView.fromRouteFrom = legList[1];
						routeInfoView.fromRouteTo = legList[0];
					} else {
						routeInfoView.directionImg
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.top_arrow_cir));
						routeInfoView.directionImg_dummy
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.top_arrow_cir));

						routeInfoView.fromRouteFrom = legList[0];
						routeInfoView.fromRouteTo = legList[1];
					}
				} else if (routeInfoView.directionType.equals("ONE")) {
					// ONE and CIR hide the direction arrow, while both TWO directions show the
					// circular arrow image.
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
					// The two branches together cover every action of this case, so the array is
					// always allocated. Actions with a journey get two extra slots for PS and PE.
					if (what == 2 || what == 25 || what == 26 || what == 29
							|| what == 30) {
						busStopItemList = new BusStop[tempStopCount];
					} else if (what == 20 || what == 27 || what == 37) {
						// Two extra entries for the journey start and end points
						busStopItemList = new BusStop[tempStopCount + 2];
					}

					// Load up reminder list
					getReminderStop(false, false);

					String tempStopRecord[];
					boolean getOnFound = false;
					for (int i = 0; i < tempStopCount; i++) {
						tempStopRecord = tempStopList[i].split("\\|\\|", -1);
						boolean isReminder = false;

						// Check if this is a reminder stop
						int geoFencePointsLenght = geoFencePoints.size();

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
						// Records where the previously selected stop sits in the new list. It
						// stays -1 when that stop is not on this route.
						if (Integer.parseInt(tempStopRecord[0]) == lastSelectedStopId) {
							lastSelectedStopOnList = i;
						}
						if (what == 2 || what == 25 || what == 26 || what == 29
								|| what == 30) {
							// Stop record layout: 0 is the id, 1–2 latitude and longitude, 3 the
							// type, and 4 the sequence number used as the item number. Fares are
							// passed in the order 5, 7, 6.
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
						} else if (what == 20 || what == 27 || what == 37) {
							// Only the first R record sets the selection here. A stop matching
							// mapView.selectedStopId still overrides it.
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

					if (what == 20 || what == 27 || what == 37) {
						// The start and end entries carry id 0, zero fares and the item numbers
						// tempStopCount + 1 and tempStopCount + 2.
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

					if ((busStopListView) != null) {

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

						// Actions 25 and 29 keep the current zoom and centre at this point. Action
						// 29 sets its own further down.
						if (what != 25 && what != 29) {
							mc.zoom = tempZoom;
							mc.setMapCenter(currentlat, currentlon);
						}

						mc.alwaysCenterSelf = false;

						mc.markerFitZoom = tempZoom;
						mc.markerFitLat = currentlat;
						mc.markerFitLon = currentlon;

						if (what == 29) {
							// Keep the screen centre and zoom so the nearest stop stays visible
							double nearestDist = 99999999.0D;
							int nearestStop = -1;

							double screenLat = mc.currentlat;
							double screenLon = mc.currentlon;

							int busStopItemListLength = busStopItemList.length;
							for (int i = 0; i < busStopItemListLength; i++) {
								// calculateDistance takes longitude before latitude for each
								// point.
								double tempDist = MapLib.calculateDistance(
										busStopItemList[i].getLon(),
										busStopItemList[i].getLat(),
										screenLon, screenLat);

								if (tempDist < nearestDist) {
									nearestDist = tempDist;
									nearestStop = i;
								}
							}

							// Searches from MAXZOOM downward for the first zoom at which the
							// nearest stop lies within half the screen, less the marker width, the
							// marker height and the header. If no zoom down to MINZOOM + 1
							// qualifies, the fit zoom computed above is kept.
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

						sortBusStopItemByLatitude(busStopItemList);

						mc.markerfocus = -1;
						mc.tmarkerfocus = -1;
						mc.markerfocusstr = "";

						// Set list view
						busStopListView.busStopListProgressBar
								.setVisibility(View.GONE);
						busStopListView.myCustomList
								.setVisibility(View.VISIBLE);

						if (what == 2 || what == 25 || what == 26 || what == 29
								|| what == 30) {
							mc.markercnt = tempStopCount;

							busStopListView.myCustomList
									.setAdapter(new BusStopDetailListAdapter(
											this, busStopItemList, false));
						} else if (what == 20 || what == 27 || what == 37) {
							// Counts the stops plus the PS and PE entries.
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

						if (what == 26 || what == 27) {

							Common.writeFile(
									"service.txt",
									"GET_BUS_STOP_REMINDER"
											+ "/GET_BUS_STOP_P2P_REMINDER"
											+ " - Before showMarkerOnMap - "
											+ mc.markerfocus + ", "
											+ mc.markerMapper.length + ", "
											+ busStopItemList.length + "\n",
									true);

							routeInfoView.showMarkerOnMap(journeyView.currentLat
									+ MapLib.adjlat(), journeyView.currentLon
									+ MapLib.adjlon(), journeyView.currentStopId);
						}

						mc.findDistRadio();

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

						if (defaultView.equals("timetable")) {
							routeInfoView.titleBookmark
									.setVisibility(View.GONE);
							routeInfoView.currentView = 2;

							// Goes through mHandler with a 10 ms delay instead of running inline,
							// so it is handled after this update has returned.
							mHandler.sendEmptyMessageDelayed(12, 10);
						} else if (defaultView.equals("remark")) {
							routeInfoView.titleBookmark
									.setVisibility(View.GONE);
							routeInfoView.currentView = 3;

							mHandler.sendEmptyMessageDelayed(13, 10);
						} else if (defaultView.equals("map")) {
							routeInfoView.currentView = 1;
						}
					} else {
						mc.findDistRadio();
					}
				}

			} else {
				if (s.equals("No Result")) {

					Toast.makeText(getApplicationContext(),
							Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE],
							Toast.LENGTH_SHORT).show();
				}
			}

			closeProgressDialog();
			break;
		}

		case 31: {

			String str_news[] = s.trim().split("\\|\\*\\|", -1);
			int newsCount = str_news.length - 1;
			if (newsCount > 1) {
				NewsItem[] newsItem = new NewsItem[newsCount];

				for (int i = 0; i < newsCount; i++) {
					String record[] = str_news[i].split("\\|\\|", -1);

					// Record fields go to the constructor in the order 0, 2, 3, 1, 4, with an
					// empty string in between.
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

		case 40:
		case 45:
			if (what == 40) {
				busStopNoticeView.setContent(s, 0);
				noticeSpecialPopupView_busStopNoticeView.setContent(s, 0);
			} else if (what == 45) {
				busStopNoticeView.setContent(s, 1);
				noticeSpecialPopupView_busStopNoticeView.setContent(s, 1);
			}

			// Notice (0) and special (1) content arrive as separate results. The popup is
			// considered only after both have finished, and is shown if at least one is non-empty.
			if ((noticeSpecialPopupView_busStopNoticeView.noticeFinished && noticeSpecialPopupView_busStopNoticeView.specialFinished)) {

				if ((!noticeSpecialPopupView_busStopNoticeView.isEmplyNotice) || (!noticeSpecialPopupView_busStopNoticeView.isEmplySpecial)) {
					noticeSpecialPopupView.updateView(noticeSpecialPopupView_busStopNoticeView.getView());

					noticeSpecialPopupView.getView().setVisibility(View.VISIBLE);
					noticeSpecialPopupViewOn = true;

				}

				// With both notice and special present, the notice's close icon is hidden.
				if (!noticeSpecialPopupView_busStopNoticeView.isEmplyNotice && !noticeSpecialPopupView_busStopNoticeView.isEmplySpecial) {
					noticeSpecialPopupView_busStopNoticeView.closeIcon_notice.setVisibility(View.GONE);
				}
			}

			break;
		case 32:
		case 41: {
			String folder = "news/";
			if (what == 41) {
				folder = "notice/";
			}
			// Action 32 looks in "news/" and 41 in "notice/". param2 is the file name.
			File pdfFile = new File(Common.FOLDER_PATH + folder + param2);

			if (pdfFile.exists()) {
				Uri path = Uri.fromFile(pdfFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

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

		case 42: {

			Log.e(TAG, "result = " + s);

			String str_noticeComp[] = s.trim().split("\\|\\*\\|", -1);
			int noticeCompCount = str_noticeComp.length - 1;
			// Rows are replaced by the parsed records below. With no records, the empty array
			// still goes to the adapter.
			String[][] noticeComp = new String[noticeCompCount][3];

			// Also recreated when the existing instance returns a null view.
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
		case 39:
		case 43:
		case 44: {

			// Working copy of the action code. It can change from 44 to 43 below while what stays
			// unchanged.
			int tempAction = what;

			String str_eta[] = s.trim().split("\\|\\*\\|", -1);
			// First record is the head flag, the last one is empty
			int item_str_count = str_eta.length - 2;
			if (item_str_count < 0)
				item_str_count = 0;
			String[][] etaList = new String[item_str_count][3];

			for (int i = 1; i <= item_str_count; i++) {
				String eta_record[] = str_eta[i].split("\\|\\|", -1);

				// Each row is replaced by the whole parsed record, so its width is the record's,
				// not the 3 used at allocation. Action 44 below reads column 3.
				etaList[i - 1] = eta_record;
			}

			// Show EtaDetailView
			if (etaDetailView == null || etaDetailView.getView() == null) {
				etaDetailView = new EtaDetailView(this);
			}

			etaDetailView.updateView();

			// A head flag other than "0" or "1" leaves the current image as it is.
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

				s.split("\\|\\|", -1);

				// An empty reply that arrives while the single-route ETA view is showing steps
				// back first. It is then handled as action 43, so the stop-level view shows the
				// empty state.
				if (etaRouteDetailView != null
						&& currentView == etaRouteDetailView.getView()) {
					viewBack();
					tempAction = 43;
				}
			}

			if (tempAction == 39 || tempAction == 43) {
				currentView = etaDetailView.getView();
				setContentView(etaDetailView.getView());

				if (tempAction == 39) {
					formBackStack.push("etaDetailView");

					routeInfoView.etaLoaded = true;
					mc.reDrawView = true;
					mc.invalidate();
				}
			} else if (tempAction == 44) {

				int choosedPos = -1;
				// If several rows match both the route number and the destination, the last one
				// wins.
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
				// Only a field that contains 'T' is read as a time list. Otherwise the route view
				// switches to its no-result state.
				if (hasTime > -1) {
					// Field 2 is a comma-separated list that ends in a comma. With limit -1 the
					// empty piece after the last comma is kept, and the loop drops it.
					String eta_time[] = etaList[choosedPos][2].trim().split(
							",", -1);
					// The last entry after the trailing comma is skipped
					String timeArray[] = new String[eta_time.length - 1];
					String time_record = "";
					for (int i = 0; i < eta_time.length - 1; i++) {
						time_record = eta_time[i];
						int tPosition = time_record.indexOf("T");
						// Keeps the five characters after the first 'T' of each entry. For
						// example, "…T08:15:00" gives "08:15".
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
		case 33:
			// Empty and "No Result" replies leave the marquee and news3 unchanged.
			if (!s.equals("") && !s.equals("No Result")) {
				lastNewsUpdate = System.currentTimeMillis();
				if (homeView != null) {
					homeView.newsMarquee.setText(s);
				}
				lastNewsUpdate = System.currentTimeMillis();
				news3 = s;
			} else {
				if (s.equals("No Result")) {

					Toast.makeText(getApplicationContext(),
							Language.GENERAL_NO_RESULT[CURRENT_LANGUAGE],
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 34:

			lastAdvUpdate = System.currentTimeMillis();
			// Stored under a key per language, e.g. "advdata1" for language 1.
			saveSettings("advdata" + Main.CURRENT_LANGUAGE, s, 0);
			s.trim().split("\\|\\*\\|", -1);
			break;

		case 36:
			if (searchBusByNumView != null) {
				// The banner is refreshed only while that screen is showing.
				if (currentView == searchBusByNumView.getView()) {
					searchBusByNumView.updateAdv();
				}
			}
			break;
		case 35:
			if (pointHome != null) {
				if (currentView == pointHome.getView()) {
					pointHome.updateAdv();
				}
			}
			break;

		}
	}

}
