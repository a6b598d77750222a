/*
 * Tracks the device position from two Android location providers (GPS and network) and turns each
 * accepted fix into a broadcast, with stop-reminder notifications along the way. Both providers'
 * listeners feed readings through isBetterLocation, and an accepted reading goes to gpsAction.
 * gpsAction reloads the reminder list from shared preferences, checks each reminder's distance,
 * notifies, and writes the list back. It then publishes a "||"-joined status string in a LOC_DATA
 * broadcast. Bound clients read the same state through the IGps binder, whose getters share this
 * service's lock with gpsAction. A background thread broadcasts a LOC_DATA intent with action "2"
 * every three seconds while the service is alive.
 */
package com.dranovel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.prirolor.android.map.MapLib.MapLib;

import java.util.ArrayList;

public class GpsService extends Service
{
	public static final String BROADCAST_ACTION = "BROADCAST_ACTION";
	public static final String SHUTDOWN = "SHUTDOWN";
	public static final int NOTIF_ID = 1209;
	/**
	 * 120000 ms; isBetterLocation uses it as the window inside which fixes from different
	 * providers are compared by accuracy rather than by age alone.
	 */
	public static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * A reminder at counter 1 fires once within this distance, and a reminder at counter 2 fires
	 * within reminderDist2 below.
	 */
	public static final int reminderDist1 = 300;
	public static final int reminderDist2 = 600;
	private Location loc;
	private String reminderStr;
	private boolean alarmFired;
	private int geoDist;
	private boolean geoFenceOn;
	private double geoLat;
	private double geoLon;
	private LocationManager myLocationManager = null;
	/**
	 * Rebuilt on each non-null fix in gpsAction and returned as-is to binder clients; it stays
	 * empty until the first fix.
	 */
	private String gpsData = "";
	private Location[] locations = new Location[3];
	private Intent broadcast = new Intent(BROADCAST_ACTION);
	public boolean onCreateFinished = false;
	/**
	 * Volatile so that onDestroy's write of false is seen by the keep-alive loop, which runs on
	 * its own thread.
	 */
	volatile boolean keepAliveThreadRunning = false;
	private MyLocReceiver myLocReceiver;
	private Intent MyLocReceiverListenerIntent = null;
	int notificationCounter = 0;
	private NotificationManager notificationMgr;
	public double gpslat = 22.280242d;
	public double gpslon = 114.184402d;
	public boolean agpsValid = false;
	public boolean gpsValid = false;
	public float gpsAccuracy = 0.0f;
	public String gpsProvider = "";
	public Long gpsTime = 0l;
	/**
	 * Wall-clock arrival time of the last accepted GPS fix; the receiver's 10-second fallback
	 * check compares against it.
	 */
	public long gpsLocationLastTime = 0l;
	/**
	 * The network listener first sets this to the fix's own timestamp, then overwrites it with the
	 * wall-clock time if the fix is accepted.
	 */
	public long agpsLocationLastTime = 0l;
	public long allGpsLocationLastTime = 0l;
	public Location currentLocation;
	public String gpsStatus = "";
	public String agpsStatus = "";
	public boolean gpsFixed = false;
	/**
	 * Replaced with a fresh list by every getReminderStop call, so references to an older list
	 * stop being updated.
	 */
	public ArrayList geoFencePoints = new ArrayList();
	boolean updatingGeoFencePoints = false;
	public int nearestStopId = -1, nearestStopIdOld = -1;
	public double gpsCircRadius = 0;
	private GpsStatus hardwareGpsStatusGPS,hardwareGpsStatusAGPS;
	public boolean gpson, validGPS;
	public Location gpsLocation, agpsLocation;
	LocationListener locationListenerGPS;
    LocationListener locationListenerAGPS;
    LocationManager locationManagerGPS;
    LocationManager locationManagerAGPS;
    Thread keepAliveThread;
    
    GpsStatus.Listener statusListenerGPS;
	
	GpsStatus.Listener statusListenerAGPS;
	
	/**
	 * Every IGps call delegates to a service method; the getters are synchronized on the service,
	 * so a client never reads gpsData or reminderStr halfway through a gpsAction run.
	 */
	private final IGps.Stub binder = new IGps.Stub() {
		public String getGpsData() {
			return getGpsDataImpl();
		}

		public String getReminderStr() throws RemoteException {
			return getReminderStrImpl();
		}

		public boolean isAlarmFired() throws RemoteException {
			return isAlarmFiredImpl();
		}

		public boolean onCreateFinished() {
			return GpsService.this.onCreateFinished;
		}
		
		public void forceUpdateGPS() {
			forceUpdateGPSImpl();
			
		}
		
		public void setGeoFence(double lat, double lon, boolean geoFenceOn, int geoDist) {
			setGeoFenceImpl(lat, lon, geoFenceOn, geoDist);
		}

		public void clearNotification() {
			
		}
		
		public void myCloseGPS() {
			closeGPS();
		}
		
		public Location[] getLocation() {
			return getLocationImpl();
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		// The same binder instance is returned for every intent.
		return binder;
	}

	public void onCreate() {
		super.onCreate();
		this.notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Common.writeFile("service.txt", "Service - in onCreate()\n", true);

		if(myLocReceiver==null)
		{
			Common.writeFile("service.txt", "Service - in onCreate() register receiver\n", true);
			myLocReceiver = new MyLocReceiver();
			// Registered only once, since myLocReceiver stays non-null until onDestroy unregisters
			// it.
			MyLocReceiverListenerIntent = registerReceiver(myLocReceiver, new IntentFilter("com.dranovel.LOC_ACTION"));
		}
		// Providers start before onCreateFinished is set, so a client that polls onCreateFinished
		// sees true only after openGPS has run.
		openGPS();

		onCreateFinished = true;
		keepAliveThreadRunning = true;
		// The loop checks the flag only between three-second sleeps, so after onDestroy clears it,
		// one more broadcast may go out.
		keepAliveThread = new Thread(new Runnable(){
			public void run(){
				if(Common.threadLog)
				Log.e("service", "thread - GpsService run");
				
				while(keepAliveThreadRunning){
					
					if(Common.threadLog)
					Log.e("service", "thread - keepAliveThreadRunning");
					
					Intent intent = new Intent();
					intent.putExtra("action", "2");

					intent.setAction("com.dranovel.LOC_DATA");
					// Limiting the intent to this package keeps the heartbeat inside the app.
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					
					try {
						Thread.sleep(3000);
	                } catch(InterruptedException e) {
	                        e.printStackTrace();
	                } 
				}
			}
		});

		if(Common.threadLog)
		Log.e("service", "thread - keepAliveThread start");
		keepAliveThread.start();
		
	}
	
	/**
	 * Handles "com.dranovel.LOC_ACTION" intents: action "1" reruns gpsAction on the current fix,
	 * and action "2" may switch to the network fix. Any other action value is ignored.
	 */
	public class MyLocReceiver extends BroadcastReceiver {

		private MyLocReceiver myLocReceiver;
		private Intent MyLocReceiverListenerIntent = null;

		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			if("1".equals(action)){
				
				gpsAction(currentLocation);
			}else if("2".equals(action)){
				if(gpsLocation!=null){
					// Reference comparison: the fallback applies only when the fix in use is the
					// very object last delivered by the GPS listener.
					if( currentLocation==gpsLocation ){
						if(agpsLocation!=null){
							// fall back to the network fix when GPS has been silent for over 10 seconds
							if(System.currentTimeMillis()-gpsLocationLastTime>10000){
								Common.writeFile("gps.txt", "Service attempt to change to AGPS\n", true);
								currentLocation = agpsLocation;
								agpsValid = true;
								validGPS = true;
								gpsProvider = LocationManager.NETWORK_PROVIDER;
								
								gpsAction(agpsLocation);
							}
						}						
					}
				}
			}
		}
	};


	public void onDestroy() {
		Common.writeFile("service.txt", "Service - in onDestroy()\n", true);
		// Lets the keep-alive loop end after its current sleep; the thread is not joined.
		keepAliveThreadRunning = false;
		if(myLocReceiver!=null) {
			
			Common.writeFile("service.txt", "Service - in onDestroy() unregister receiver\n", true);
			unregisterReceiver(myLocReceiver);
			myLocReceiver = null;
		}
		// Removes both location listeners after the receiver is gone, so neither path can start
		// new gpsAction calls from this service afterwards.
		closeGPS();

		onCreateFinished = false;

		try {
		// Waits one second before super.onDestroy while the thread and any pending callbacks wind
		// down.
		Thread.sleep(1000);
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
	
		
		if(Common.threadLog)
		Log.e("service", "thread - GpsService onDestroy");
		super.onDestroy();
	}

	/**
	 * Like the other *Impl getters, this holds the service lock so its value reflects a finished
	 * gpsAction run.
	 */
	private synchronized String getReminderStrImpl() {

		return reminderStr;

	}

	private synchronized boolean isAlarmFiredImpl() {

		return alarmFired;

	}

	private synchronized String getGpsDataImpl() {

		return gpsData;
		

	}
	
	private synchronized Location[] getLocationImpl() {

		// Returns the field's own array, so callers share it with the service.
		return locations;
		

	}

	private synchronized void forceUpdateGPSImpl() {
		// Runs gpsAction on the last fix; when no fix has arrived yet, this only clears validGPS
		// and the reminder state.
		gpsAction(currentLocation);
	}
	
	/**
	 * Only stores the four values, under the service lock.
	 */
	private synchronized void setGeoFenceImpl(double lat, double lon, boolean isOn, int dist) {
		geoLat = lat;
		geoLon = lon;
		geoFenceOn = isOn;
		geoDist = dist;

	}

	/**
	 * Builds a notification that opens Main, clearing activities above it and reusing an existing
	 * top instance, and carries the counter and the reminder string as extras.
	 */
	private void displayNotificationMessage(String title, String message, boolean vibrate, boolean playSound, int notificationAction, String notificationActionStr) {
		/* Notification part here */
		Intent intent = new Intent();

		intent.setClass(this, Main.class);

		Bundle bundle = new Bundle();
		// The extra holds the counter's current value, which is also the PendingIntent request
		// code below, so each notification gets its own intent.
		bundle.putInt("notificationAction", this.notificationCounter);
		bundle.putString("notificationActionStr", notificationActionStr);
		intent.putExtras(bundle);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Notification notification = new Notification(R.drawable.notification,
				message, System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(
				getBaseContext(), this.notificationCounter, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Uses the legacy Notification constructor and setLatestEventInfo rather than a builder.
		notification.setLatestEventInfo(this, title, message, contentIntent);
		notification.flags = notification.flags
				| notification.FLAG_AUTO_CANCEL;
		notification.flags = notification.flags | notification.FLAG_SHOW_LIGHTS;
		if (playSound) {
			notification.defaults = notification.defaults
					| notification.DEFAULT_SOUND;
		}
		if (vibrate) {
			long pattern[] = { 100, 100, 200, 500 };
			notification.vibrate = pattern;
		}
		notification.ledARGB = 0xffffffff;

		notification.ledOnMS = 1500;
		notification.ledOffMS = 1500;
		// Pre-increments so the badge number and the notify id share the new value (for example,
		// counter 0 gives number and id 1), then advances the counter once more for the next call.
		notification.number = ++this.notificationCounter;
		this.notificationMgr.notify(this.notificationCounter, notification);
		this.notificationCounter++;

	}

	public void turnOnGeoFence() {
		

	}

	public void turnOffGeoFence() {
		
		

	}
	
	/**
	 * Each provider is (re)started only if its manager or listener is missing. Because closeGPS
	 * nulls both listeners, calling close then open registers them again, while repeated open
	 * calls with live listeners register nothing new.
	 */
	public void openGPS(){
		
		Common.writeFile("service.txt", "Service - openGPS()\n", true);
		
		

		// If the manager exists but the listener is null, the inner removeUpdates is skipped, and
		// realGPS creates a new listener.
		if(locationManagerGPS==null||locationListenerGPS==null){
			
			
			if(locationManagerGPS!=null&&locationListenerGPS!=null){
				locationManagerGPS.removeUpdates(locationListenerGPS);
			}
			
			if(locationListenerGPS!=null)locationListenerGPS = null;
			
			gpsValid=false;
			realGPS();
		}
		if(locationManagerAGPS==null||locationListenerAGPS==null){

			
			if(locationManagerAGPS!=null&&locationListenerAGPS!=null){
				locationManagerAGPS.removeUpdates(locationListenerAGPS);
			}
			if(locationListenerAGPS!=null)locationListenerAGPS = null;
			
			agpsValid=false;
			aGPS();
		}
		// gpson is set even if aGPS registered nothing because the network provider was disabled;
		// in that case each later openGPS retries it.
		gpson = true;
	}
	
	/**
	 * Nulling the listeners is what allows openGPS to re-register later; the managers are kept and
	 * reused.
	 */
	public void closeGPS(){

		gpson = false;
		validGPS = false;
		Log.e("service", "in closeGPS()");
		if(locationManagerGPS!=null&&locationListenerGPS!=null){
			locationManagerGPS.removeUpdates(locationListenerGPS);
			locationListenerGPS = null;
			Log.e("service", "locationManagerGPS.removeUpdates");
		}
		
		if(locationManagerAGPS!=null&&locationListenerAGPS!=null){
			locationManagerAGPS.removeUpdates(locationListenerAGPS);
			locationListenerAGPS = null;
			Log.e("service", "locationManagerAGPS.removeUpdates");
		}
	}
	
	/**
	 * Creates the GPS listener only when none exists, then asks for updates at most every 1000 ms
	 * and only after 5 m of movement.
	 */
	public void realGPS() {

		if (locationManagerGPS == null) {
			locationManagerGPS = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
		}

		if (locationListenerGPS == null) {

			Common.writeFile("gps.txt", "create locationListenerGPS\n", true);

			locationListenerGPS = new LocationListener() {

				public void onLocationChanged(Location location) {

					Common.writeFile("gps.txt", "GPS - " + location.getLatitude() + ", " +location.getLongitude() + "\n", true);
					gpsLocation = location;

					// Every GPS reading is stored in gpsLocation even when rejected, so the
					// receiver's fallback can compare against it.
					if (isBetterLocation(location, currentLocation)) {
						gpsStatus = "AVAILABLE";
						gpsValid = true;
						validGPS = true;
						gpsLocationLastTime = System.currentTimeMillis();
						allGpsLocationLastTime = System.currentTimeMillis();
						gpsAction(location);
					}

				}

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {

					if (status == LocationProvider.OUT_OF_SERVICE) {
						gpsStatus = "OUT_OF_SERVICE";
						Common.writeFile("gps.txt", "gpsStatus = " + gpsStatus + "\n", true);
					} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
						gpsStatus = "TEMPORARILY_UNAVAILABLE";
						Common.writeFile("gps.txt", "gpsStatus = " + gpsStatus + "\n", true);
					} else if (status == LocationProvider.AVAILABLE) {
						gpsStatus = "AVAILABLE";
						Common.writeFile("gps.txt", "gpsStatus = " + gpsStatus + "\n", true);
					}

					// validGPS drops only when both providers are marked invalid, so losing GPS
					// while the network source is valid keeps it true.
					if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
						gpsValid = false;
						if (!gpsValid && !agpsValid) {
							validGPS = false;
						}
					} else if (status == LocationProvider.AVAILABLE) {
						gpsValid = true;
						validGPS = true;
					}

				}

				@Override
				public void onProviderEnabled(String provider) {

					Common.writeFile("gps.txt", "GPS enabled\n", true);
				}

				@Override
				public void onProviderDisabled(String provider) {
					Common.writeFile("gps.txt", "GPS disabled\n", true);
					gpsValid = false;
					if (!gpsValid && !agpsValid) {
						validGPS = false;
					}
				}

			};
		}

		locationManagerGPS.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 1000, 5, locationListenerGPS);
	}

	/**
	 * Registers for network-provider updates only when that provider is enabled at call time;
	 * otherwise nothing is requested and locationListenerAGPS stays null.
	 */
	public void aGPS() {

		if (locationManagerAGPS == null) {
			locationManagerAGPS = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
		}

		Boolean hasNetwork = locationManagerAGPS.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (hasNetwork) {

			if (locationListenerAGPS == null) {

				Common.writeFile("gps.txt", "create locationListenerAGPS\n", true);

				locationListenerAGPS = new LocationListener() {

					public void onLocationChanged(Location location) {
						agpsLocation = location;
						agpsLocationLastTime = agpsLocation.getTime();
						Common.writeFile("gps.txt", "AGPS - " + location.getLatitude() + ", " +location.getLongitude() + "\n", true);

						// A network fix is applied only while GPS is marked invalid, so a working
						// GPS always takes precedence.
						if (isBetterLocation(location, currentLocation) && gpsValid==false) {
							agpsLocationLastTime = System.currentTimeMillis();
							allGpsLocationLastTime = System.currentTimeMillis();
							gpsAction(location);
						}

					}

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
						if (status == LocationProvider.OUT_OF_SERVICE) {
							agpsStatus = "OUT_OF_SERVICE";
							Common.writeFile("gps.txt", "agpsStatus = " + agpsStatus + "\n", true);
						} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
							agpsStatus = "TEMPORARILY_UNAVAILABLE";
							Common.writeFile("gps.txt", "agpsStatus = " + agpsStatus + "\n", true);
						} else if (status == LocationProvider.AVAILABLE) {
							agpsStatus = "AVAILABLE";
							Common.writeFile("gps.txt", "agpsStatus = " + agpsStatus + "\n", true);
						}

						if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
							agpsValid = false;
							if (!gpsValid && !agpsValid) {
								validGPS = false;
							}
						} else if (status == LocationProvider.AVAILABLE) {
							agpsValid = true;
							validGPS = true;
						}
					}

					@Override
					public void onProviderEnabled(String provider) {
						Common.writeFile("gps.txt", "AGPS enabled\n", true);
					}

					@Override
					public void onProviderDisabled(String provider) {
						Common.writeFile("gps.txt", "AGPS disabled\n", true);
						agpsValid = false;
						if (!gpsValid && !agpsValid) {
							validGPS = false;
						}
					}

				};
			}

			try {
				// Exceptions thrown by the request are logged and swallowed, leaving the listener
				// created but unregistered.
				locationManagerAGPS.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 5, locationListenerAGPS);
			} catch (Exception e1) {
				Log.e("GPS error", e1.toString());
			}
		}
	}
	
	/**
	 * Clears reminderStr and alarmFired first, so each call reports only the reminders it
	 * triggers. A null location just marks validGPS false and sends nothing.
	 */
	public synchronized void gpsAction(Location location){
		
		reminderStr = "";
		alarmFired = false;
		if(location!=null){
			gpsFixed = true;
			currentLocation = location;
			gpsProvider = location.getProvider();
			gpslat = location.getLatitude();
			gpslon = location.getLongitude();
			gpsAccuracy = location.getAccuracy();
			gpsTime = location.getTime();
			gpsAccuracy = location.getAccuracy();
			// Reloads geoFencePoints from preferences on every fix, so reminders saved by other
			// code apply at once; this call may also run openGPS.
			getReminderStop(false);
			int geoFenceLength = geoFencePoints.size();
			
			if(geoFenceLength>0){
				try{
				double currentDist = 0;
				Reminder reminder;
				for(int i =0; i < geoFencePoints.size(); i++){
					reminder = (Reminder)geoFencePoints.get(i);
					// The stop's longitude and latitude are passed first and the device's second,
					// in the order this call expects.
					currentDist = MapLib.calculateDistance (reminder.getStopLon(), reminder.getStopLat(), gpslon, gpslat );
					
					// Example: a counter-2 reminder 450 away hits the 600 branch and drops to
					// counter 1. At the next fix 250 away, it fires the 300 message and is
					// removed. A counter-2 reminder first seen at 250 is set to 1 below and fires
					// the 300 message directly.
					if((currentDist<reminderDist1 && reminder.isOn() && reminder.getCounter()==1)||(currentDist<reminderDist2 && reminder.isOn() && reminder.getCounter()==2)){
						if(currentDist<reminderDist1) reminder.setCounter(1);
						String notificationActionStr = reminder.toString();
						if (reminder.getCounter()==1) {
							// Decrementing i keeps the loop from skipping the element that shifts
							// into the removed slot.
							geoFencePoints.remove(i--);
							// Saving before notifying means the removal or counter change survives
							// even if the notification fails.
							updateReminderStopFile();
							displayNotificationMessage(Language.NOTIFICATION_ALIGHT_300_FRIENDLY[getIntValue("CURRENT_LANGUAGE")], Language.NOTIFICATION_ALIGHT_300_A[getIntValue("CURRENT_LANGUAGE")] + reminder.getStopName() + Language.NOTIFICATION_ALIGHT_300_B[getIntValue("CURRENT_LANGUAGE")], true, true, Integer.valueOf(reminder.getStopId()),notificationActionStr);
						} else if (reminder.getCounter()==2) {
							reminder.setCounter(1);
							updateReminderStopFile();
							displayNotificationMessage(Language.NOTIFICATION_ALIGHT_600_FRIENDLY[getIntValue("CURRENT_LANGUAGE")], Language.NOTIFICATION_ALIGHT_600_A[getIntValue("CURRENT_LANGUAGE")] + reminder.getStopName() + Language.NOTIFICATION_ALIGHT_600_B[getIntValue("CURRENT_LANGUAGE")], true, true, Integer.valueOf(reminder.getStopId()),notificationActionStr);	
						}
						
						// Uses the same "|*|" separator that getReminderStop splits on, so
						// receivers can parse the list the same way.
						reminderStr = reminderStr + reminder.toString() + "|*|";
						alarmFired = true;
					}
				}

				}catch(Exception e){
					// stop checking the remaining reminders on the first failure
				}
			}
			
			validGPS = true;
			// Eleven fields joined by "||": provider, lat, lon, provider again, time, agpsValid,
			// gpsValid, accuracy, gpsStatus, agpsStatus, alarmFired.
			gpsData = gpsProvider+"||" + gpslat + "||" + gpslon + "||" + gpsProvider + "||" + gpsTime + "||" + agpsValid + "||" + gpsValid + "||" + gpsAccuracy + "||" + gpsStatus + "||" + agpsStatus+ "||" + alarmFired ;

			Intent intent = new Intent();
			intent.putExtra("action", "1");
			intent.putExtra("loc", gpsData);
			intent.putExtra("reminder", reminderStr);
			intent.setAction("com.dranovel.LOC_DATA");
			intent.setPackage(getPackageName());
			// Sent with action "1" and limited to this package, carrying the status string and any
			// fired reminders.
			sendBroadcast(intent);
			
			
		}else{
			validGPS = false;
		}

		
	}
	
	

	/** Determines whether one Location reading is better than the current Location fix
	* @param location  The new Location that you want to evaluate
	* @param currentBestLocation  The current Location fix, to which you want to compare the new one
	*/
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		// A missing current fix or a fix from the same provider is accepted at once; only fixes
		// from a different provider go through the age and accuracy checks.
		boolean isBetterLocation = false;
		if (currentBestLocation == null) {
			// A new location is always better than no location
			isBetterLocation = true;
		} else if (isSameProvider(location.getProvider(), currentBestLocation.getProvider())) {
			// A reading from the same provider always replaces the current one
			isBetterLocation = true;
		} else {
			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location, use the new location
			// because the user has likely moved
			if (isSignificantlyNewer) {
				isBetterLocation = true;
				// If the new location is more than two minutes older, it must be worse
			} else if (isSignificantlyOlder) {
				isBetterLocation = false;
			} else {
				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;

				// Determine location quality using a combination of timeliness and accuracy
				if (isMoreAccurate) {
					isBetterLocation = true;
				} else if (isNewer && !isLessAccurate) {
					isBetterLocation = true;
				}
			}
		}

		return isBetterLocation;
	}


	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same, and a null compared with a non-null does not.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
	
	/**
	 * Returns the CURRENT_LANGUAGE int from the "nwfb" preferences, or 0 when unset; gpsAction
	 * uses it as an index into the Language arrays.
	 */
	public int getIntValue(String tmpKey)
	{
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
        return settings.getInt("CURRENT_LANGUAGE", 0);

	}
	
	public String loadReminderStr()
    {
        SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
        return settings.getString("reminderStr", "");

    }
	
	public void saveReminderStr(String tmpStr){
		
		SharedPreferences settings = getSharedPreferences("nwfb", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("reminderStr", tmpStr);
		// commit writes synchronously, so a following loadReminderStr sees the new value.
		editor.commit();
		
		
	}
	
	/**
	 * Rebuilds geoFencePoints from the saved reminder string. With justNotify, every reminder is
	 * reset to counter 2 and saved back.
	 */
	public void getReminderStop(boolean justNotify) {
		String tmp =  loadReminderStr();

		geoFencePoints = new ArrayList();
		// The -1 limit keeps the trailing empty piece after the final "|*|", and the loop below
		// skips it. Example: "A|*|B|*|" gives three pieces and two records, and an empty string
		// gives one piece and no records.
		String[] record = tmp.trim().split("\\|\\*\\|",-1);
		String[] recordItem = null;

		int tmpRecord = record.length - 1;
		for(int i = 0; i < tmpRecord; i++){
			recordItem = record[i].split("\\|\\|",-1);
			// Each record needs at least 26 "||"-separated fields with numeric values at the
			// parsed indexes; a short or malformed record throws out of this method.
			int counter = Integer.parseInt(recordItem[22]);
			
			if(justNotify) counter = 2;
			// Field 18 is not read, and every loaded reminder is built with true in that position.
			Reminder reminder =
				new Reminder(recordItem[0],recordItem[1],recordItem[2],recordItem[3],
						recordItem[4],recordItem[5],recordItem[6],recordItem[7],
						recordItem[8],recordItem[9],recordItem[10],recordItem[11],
						recordItem[12],Integer.parseInt(recordItem[13]), Double.parseDouble(recordItem[14]),
						Double.parseDouble(recordItem[15]), Double.parseDouble(recordItem[16]), Double.parseDouble(recordItem[17]),
						true, Integer.parseInt(recordItem[19]) ,Double.parseDouble(recordItem[20]),
						Double.parseDouble(recordItem[21]), counter, recordItem[23],recordItem[24],recordItem[25]);

			geoFencePoints.add(reminder);
		}
		
		if(justNotify) updateReminderStopFile();
		
		// Providers are (re)opened only when at least one reminder was loaded.
		if(tmpRecord>0) openGPS();
	}
	
	/**
	 * Serializes geoFencePoints in list order; an empty list saves an empty string.
	 */
	public void updateReminderStopFile() {
		String reminderList = "";
		int i;
		int geoFenceLength = geoFencePoints.size();
		for(i = 0; i < geoFenceLength; i++){
			// Each entry ends with the "|*|" delimiter that getReminderStop splits records on, so
			// the string round-trips through that parser.
			reminderList = reminderList +
			 ((Reminder) geoFencePoints.get(i)).toString() + "|||||||||||||||||||||||||||*|";
		}
		saveReminderStr(reminderList);
	}
}
