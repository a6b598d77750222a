package com.dranovel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.http.GPSAsync;
import com.dranovel.views.BusStopListView;
import com.dranovel.views.JourneyView;
import com.dranovel.views.NearByMapView;
import com.dranovel.views.RouteInfoView;
import java.util.ArrayList;
import java.util.Calendar;

public class Main extends Activity {
	private static final String TAG = Main.class.getSimpleName();
	/**
	 * Index into the Language string arrays.
	 */
	public static int CURRENT_LANGUAGE = 0;

	public BusStop[] busStopItemList;
	public BusStopListView busStopListView;

	public RouteInfoView routeInfoView;
	public MapCanvas mc;
	public View currentView;
	public NearByMapView nearByMapView;
	public JourneyView journeyView;
	Calendar timeNow = Calendar.getInstance();

	// location
	public Location currentLocation;
	public Location gpsLocation;
	public Location agpsLocation;
	public boolean allowGPS = true;
	public boolean validGPS;
	/**
	 * Default position used until a fix arrives. saveSettings() persists the current value.
	 */
	public double gpslat = 22.280242;
	public double gpslon = 114.184402;
	public boolean agpsValid = false;
	public boolean gpsValid = false;
	public float gpsAccuracy = 0;
	public String gpsProvider = "";
	public String agpsStatus = "";
	public boolean gpsFixed = false;
	public ArrayList geoFencePoints = new ArrayList();
	boolean updatingGeoFencePoints = false;
	public int nearestStopId = -1;
	public int nearestStopIdOld = -1;

	public boolean fixingGPSAsyn = false;
	public GPSAsync GPSAsyncTask = null;

	String reminderStr = "";

	LocationManager locationManagerAGPS;
	LocationListener locationListenerAGPS;
	GpsStatus.Listener statusListenerAGPS;
	private GpsStatus hardwareGpsStatusAGPS;
	private GpsStatus hardwareGpsStatusGPS;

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
						hardwareGpsStatusGPS.getTimeToFirstFix();
						Common.writeFile("gps.txt", "AGPS first fixed - "
								+ hardwareGpsStatusGPS.getTimeToFirstFix() + "\n", true);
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

					// Network fixes are applied only while hardware GPS is not valid and the fix
					// beats the current one.
					if (isBetterLocation(location, currentLocation) == true
							&& gpsValid == false) {
						gpsAction(location, false, "");
					}
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
					timeNow = Calendar.getInstance();
					// 0, 1 and 2 are the LocationProvider OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE
					// and AVAILABLE values.
					if (status == 0) {
						agpsStatus = "OUT_OF_SERVICE";
						Common.writeFile("gps.txt", "agpsStatus = OUT_OF_SERVICE" + "\n",
								true);
					} else if (status == 1) {
						agpsStatus = "TEMPORARILY_UNAVAILABLE";
						Common.writeFile("gps.txt", "agpsStatus = TEMPORARILY_UNAVAILABLE"
								+ "\n", true);
					} else if (status == 2) {
						agpsStatus = "AVAILABLE";
						Common.writeFile("gps.txt", "agpsStatus = AVAILABLE" + "\n", true);
					}

					if (status == 0 || status == 1) {
						agpsValid = false;
						// validGPS is cleared only when neither source is valid.
						if (gpsValid == false && agpsValid == false) {
							validGPS = false;
						}
					} else if (status == 2) {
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

		// Zero minimum time and distance deliver every update. Calling again with the same
		// listener reuses it rather than adding another.
		locationManagerAGPS.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerAGPS);

	}

	public void checkNearestStop(int action) {
		int busStopItemListLength = busStopItemList.length;
		try {
			// these actions leave two extra entries at the end of the list
			if (action == 20
					|| action == 37
					|| action == 27
					|| action == 21
					|| action == 28
					|| action == 38) {
				// A list shorter than two goes to zero or below, and the guard below then skips
				// the scan.
				busStopItemListLength -= 2;
			}

			if (busStopItemListLength > 0) {
				// Sentinel larger than any expected distance, so the first stop always becomes the
				// candidate.
				double distCalculate = 999999999;
				double currentDist;
				for (int i = 0; i < busStopItemListLength; i++) {
					currentDist = MapLib.calculateDistance(busStopItemList[i].getLon(),
							busStopItemList[i].getLat(), gpslon, gpslat);
					if (currentDist < distCalculate) {
						// nearestStopIdOld is overwritten on every improvement, so after the loop
						// it holds the last candidate this scan replaced, not necessarily the id
						// from before the call.
						nearestStopIdOld = nearestStopId;
						nearestStopId = busStopItemList[i].getStopId();
						distCalculate = currentDist;
					}
				}

				if (busStopListView != null && busStopListView.myCustomList != null)
					mHandler.sendEmptyMessageDelayed(11, 250);
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	public void gpsAction(Location location, boolean alarmFired, String reminderGounpStr) {
		if (location != null) {
			gpsFixed = true;
			currentLocation = location;

			if (gpsProvider.equals("gps"))
				gpsLocation = location;
			else if (gpsProvider.equals("network"))
				agpsLocation = location;

			gpsProvider = location.getProvider();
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
					if (busStopListView != null) {
						for (int i = 0; i < busStopItemListLength; i++) {
							// PS and PE stop types never count as the nearest stop.
							if (busStopItemList[i].getStopType().equals("PS")
									|| busStopItemList[i].getStopType().equals("PE"))
								continue;
							currentDist = MapLib.calculateDistance(busStopItemList[i]
									.getLon(), busStopItemList[i].getLat(), location
									.getLongitude(), location.getLatitude());

							if (currentDist < distCalculate) {
								// Same rule as checkNearestStop: nearestStopIdOld is the last
								// replaced candidate of this scan, so the change test below
								// compares against it.
								nearestStopIdOld = nearestStopId;
								nearestStopId = busStopItemList[i].getStopId();
								distCalculate = currentDist;

							}
						}

						if (busStopListView != null && busStopListView.myCustomList != null
								&& nearestStopIdOld != nearestStopId)
							mHandler.sendEmptyMessageDelayed(11, 250);
					}
				}

				if (alarmFired) {
					if (journeyView != null && currentView == journeyView.getView())
						journeyView.myCustomList.invalidateViews();

					// Records are separated by "|*|" and fields by "||". The -1 limit keeps
					// trailing empty fields so the indexes up to 25 stay in place.
					String[] record = reminderGounpStr.split("\\|\\*\\|", -1);
					int recordLength = record.length;
					for (int r = 0; r < recordLength; r++) {
						String[] recordItem = record[r].split("\\|\\|", -1);
						double currentDist;
						// A record with too few fields or a non-numeric field throws. The catch
						// below then abandons the remaining records.
						int counter = Integer.parseInt(recordItem[22]);
						// This Reminder is local. Counter changes made to it are not written back
						// to geoFencePoints or the stored string.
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

						// && binds tighter than ||, so this fires for counter 1 within 300 or
						// counter 2 within 600, in MapLib.calculateDistance units. For example,
						// counter 2 at 450 enters but keeps counter 2, and counter 2 at 250
						// becomes 1 and clears the stop flag below.
						if ((currentDist < 300 && reminder.isOn()
								&& reminder.getCounter() == 1 || currentDist < 600
								&& reminder.isOn() && reminder.getCounter() == 2)) {
							// Within 300 the counter drops to 1, which is the only state that
							// clears the stop's reminder flag below.
							if (currentDist < 300) {
								reminder.setCounter(1);
							}

							// turn off alarm
							if (reminder.getCounter() == 1 && busStopItemList != null) {
								busStopItemListLength = busStopItemList.length;
								// Multi-route lists carry two extra trailing entries that are not
								// stops, matching the trimming in checkNearestStop.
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
													mHandler.sendEmptyMessageDelayed(10, 250);
												if (busStopListView != null
														&& busStopListView.myCustomList != null)
													;
												mHandler.sendEmptyMessageDelayed(11, 250);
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

			// Set even when the stop or reminder processing above threw.
			validGPS = true;

			// gpsFirstFixed is set only when alwaysCenterSelf is on. Without it the first-fix
			// handling stays pending for later fixes.
			if (mc.gpsFirstFixed == false) {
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
			mHandler.sendEmptyMessageDelayed(4, 250);
		} else {
			// A null location only clears validGPS and leaves the last position in place.
			validGPS = false;
		}
	}

	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}

		// A fix from the same provider always replaces the current one, whatever its age or
		// accuracy. The time and accuracy checks only arbitrate between providers.
		if (isSameProvider(location.getProvider(), currentBestLocation.getProvider()) == true) {
			return true;
		}

		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// Two minutes, 120000 ms, in either direction decides outright before accuracy is looked
		// at.
		boolean isSignificantlyNewer = timeDelta > 60000 * 2;
		boolean isSignificantlyOlder = timeDelta < -60000 * 2;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		// The accuracy difference is truncated to int, so 10.4 against 10.0 gives 0. That counts
		// as neither more nor less accurate, and the newer fix then wins.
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

	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Any running task is cancelled first, so at most one GPSAsync runs at a time.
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
			// cancel(true) may interrupt the task while it is running.
			GPSAsyncTask.cancel(true);
			GPSAsyncTask = null;
		}
	}

	public boolean removeGeoFenceFromBusStopItemList(int stopId, String fromNum,
			String fromVariance, String fromDirection, String toNum, String toVariance,
			String toDirection) {
		boolean removeStop = false;

		int available = 0;
		int listPos = -1;
		updatingGeoFencePoints = true;
		// Reloads geoFencePoints from preferences first, so any in-memory changes not yet saved
		// are discarded.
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
				// Stop flags in the visible list are cleared only when the removed reminder
				// belongs to the route currently shown in routeInfoView.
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

		// If several entries match, only the last one found is removed.
		if (listPos > -1) {
			geoFencePoints.remove(listPos);
			updateReminderStopFile();
		}

		updatingGeoFencePoints = false;
		return removeStop;
	}

	public boolean addGeoFenceFromBusStopItemList(BusStop busStopItem,
			String fromRouteFrom, String fromRouteTo, String toRouteFrom,
			String toRouteTo, double startLat, double startLon, double endLat,
			double endLon, String sZone, String eZone, String xArea) {
		boolean addedStop = false;

		updatingGeoFencePoints = true;
		// Reloads from preferences and opens GPS when reminders already exist.
		getReminderStop(false, true);
		int geoFencePointsLength = geoFencePoints.size();

		// At most 10 reminders. At the limit a toast is shown and false is returned.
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

			// True only when a new reminder was added, false for a duplicate.
			return !addedStop;
		}

		return addedStop;
	}

	public void updateReminderStopFile() {
		String reminderList = "";
		int geoFencePointsLength = geoFencePoints.size();
		for (int i = 0; i < geoFencePointsLength; i++) {
			reminderList += ((Reminder) geoFencePoints.get(i)).toString()
					+ "|||||||||||||||||||||||||||*|";
		}
		saveReminderStr(reminderList);
	}

	public void getReminderStop(boolean forceNewAlarm, boolean openGPS) {
		String result = loadReminderStr();
		geoFencePoints = new ArrayList();
		String[] record = result.trim().split("\\|\\*\\|", -1);
		// Every record ends with the "|*|" terminator, so the last split element is the empty tail
		// and is skipped. An empty stored string splits to one element, giving zero records.
		int recordLength = record.length - 1;
		for (int i = 0; i < recordLength; i++) {
			String[] recordItem = record[i].split("\\|\\|", -1);
			// Here at least 27 fields are read, index 26 included. Index 18 is not read and the
			// alarm flag is always passed as true.
			int counter = Integer.parseInt(recordItem[22]);
			Boolean tmpAlarmOn = Boolean.parseBoolean(recordItem[26]);

			// Forcing resets every reminder to counter 2, the outer 600 zone, and then rewrites
			// the stored string.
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

		// GPS is opened only when at least one reminder was loaded.
		if (openGPS == true && recordLength > 0) {
			this.openGPS();
		}
	}

	public void forceUpdateGPS() {
		Intent intent = new Intent();
		intent.putExtra("action", "1");
		intent.setAction("com.dranovel.LOC_ACTION");
		sendBroadcast(intent);
	}

	/**
	 * Declining leaves allowGPS false and changes nothing. centerSelf takes effect only when the
	 * user allows GPS.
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
	 * valueType 0 stores a string and 1 stores a parsed int, which throws on non-numeric text. Any
	 * other type stores nothing but still commits.
	 */
	public void saveSettings(String valueName, String value, int valueType) {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		SharedPreferences.Editor editor = settings.edit();
		if (valueType == 0)
			editor.putString(valueName, value);
		else if (valueType == 1)
			editor.putInt(valueName, Integer.parseInt(value));
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

	public String loadSettings_String(String valueName) {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		return settings.getString(valueName, "");
	}

	public void saveReminderStr(String value) {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("reminderStr", value);
		editor.commit();
		reminderStr = value;
	}

	public String loadReminderStr() {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		return settings.getString("reminderStr", "");
	}

	public void saveLatestRouteStr(String value) {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("latestRouteStr", value);
		editor.commit();
		reminderStr = value;
	}

	public String loadLatestRouteStr() {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		return settings.getString("latestRouteStr", "");
	}

	public void saveSettings() {
		SharedPreferences settings = getSharedPreferences("nwfb", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("CURRENT_LANGUAGE", CURRENT_LANGUAGE);
		// Coordinates are stored as strings and the language as an int.
		editor.putString("gpslat", String.valueOf(gpslat));
		editor.putString("gpslon", String.valueOf(gpslon));
		editor.commit();
	}
}
