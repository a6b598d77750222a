/*
 * Watches the device position against stop reminders kept in the "nwfb" SharedPreferences and
 * raises arrival or nearby notifications. Positions come in through the binder, through broadcasts
 * on "com.dranovel.LOC_ACTION" handled by LocationReceiver, and through single-fix callbacks, and
 * each of these paths ends in handleLocation. handleLocation reloads the reminders from the stored
 * string, checks each distance and age, saves any change, and broadcasts "com.dranovel.LOC_DATA"
 * with the location and matched reminders. onStartCommand moves the service in and out of
 * foreground mode, and a handler task started in onCreate stops locating after a long gap while
 * the app is in the background.
 */
package com.dranovel.loc;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dranovel.AppMain;
import com.dranovel.AppUtil;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.RemoteLocationService;
import com.dranovel.Reminder;
import com.dranovel.Strings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import nc.GeoUtils;
import sc.CustomLocationProvider;
import sc.LocationProvider;
import sc.LocationResult2;

/**
 * Keeps the latest fix in public fields and stores reminders only as a pipe-delimited string in
 * preferences; the in-memory list is rebuilt from that string before each use.
 */
public class GpsService extends Service {
	private static final String TAG = "GpsService";
	/**
	 * onCreate replaces this with an empty string below API 26, where notifications have no
	 * channel.
	 */
	private String channelId = "default";
    private String channelName = "NWST";
    private NotificationManager notificationManager;
    /**
     * Each binder method except isRunning and ping forwards to a synchronized method of the
     * service. Remote reads of the location info, reminder data and validity therefore take the
     * same lock as handleLocation and never see a half-finished update. ping has an empty body, so
     * a call succeeds or fails only on the binder itself.
     */
    private final RemoteLocationService.RemoteLocationStub binder = new  RemoteLocationService.RemoteLocationStub() {

		@Override
		public void fixLocationNow() {
			GpsService.this.fixLocationNow();
		}

		@Override
		public void setPendingFix(double lat, double lon, boolean isForeground, int distanceIndex) {
			GpsService.this.setPendingFix(lat, lon, isForeground, distanceIndex);
		}

		@Override
		public String getLocationInfo() {
			return GpsService.this.getLocationInfo();
		}

        @Override
        public Location[] getLastLocations() {
			return GpsService.this.getLastLocations();
		}

        @Override
        public String getReminderData() throws RemoteException {
            return GpsService.this.getReminderData();
        }

		@Override
		public boolean isRunning() {
			return running;
		}

		@Override
		public void ping() {
		}

		@Override
		public boolean isLocationValid() throws RemoteException {
			return GpsService.this.isLocationValid();
		}

		@Override
		public void stopLocating() {
			GpsService.this.stopLocating();
		}

    };
	private LocationManager locationManager = null;
	private String locationInfo = "";
    private Location[] lastLocations = new Location[3];
    public Location lastLocation;
	private Intent broadcastIntent = new Intent("BROADCAST_ACTION");
	private LocationReceiver locationReceiver;
	/**
	 * Static, so other classes can read it without a binding; it is set true right after
	 * startForeground and false after each stopForeground.
	 */
	public static boolean foregroundActive = false;
	public boolean running = false;
	boolean stopping = false;
	/**
	 * Starts at creation time and is refreshed only by receiver action "5"; the watchdog in
	 * onCreate measures the gap from this value.
	 */
	private long lastFixTime = System.currentTimeMillis();
	/**
	 * 120 × 60 × 1000 = 7,200,000 ms.
	 */
	private final long reminderTimeout = 120 * 60 * 1000; /// 2 hr
	public Handler handler;
    private String reminderData;
    private boolean locationValid;

	private double pendingLatitude;
    private double pendingLongitude;
    private boolean pendingForeground;
    private int pendingDistanceIndex;

    private Intent stickyIntent = null;
    int notificationId = 1;
    public double latitude = 22.280242, longitude = 114.184402;
    public boolean statusFlag = false, extraFlag = false;
    public float accuracy = 0;
    public String provider = "";
    public Long fixTime = 0L;
    public long startTime = 0L, endTime = 0L, lastUpdateTime = 0L;
    public String statusText = "", extraText = "";
    public boolean hasLocation = false;
    /**
     * loadReminders assigns a new list on every call, so a reference taken before a reload points
     * at the old list.
     */
    public ArrayList reminders = new ArrayList();
    boolean pendingRefresh = false;
    public int currentIndex = -1, previousIndex = -1;
    private int counter = 0;
    public double distance = 0;
	public boolean locating;
	public boolean locationReady;

    /**
     * Builds an intent that opens Main with the current notificationId and the action string as
     * extras, then posts the notification under the next id. Because the id is pre-incremented
     * before each notify, every call produces a separate notification instead of replacing the
     * previous one.
     */
    private void showNotification(String title, String text, boolean notShowTime, boolean auto_cancel, int drawable, String action)
    {
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this, Main.class);
        Bundle b=new Bundle();
        b.putInt("notificationAction", notificationId);
        b.putString("notificationActionStr", action);
        notificationIntent.putExtras(b);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // notificationId as the request code keeps each PendingIntent distinct, and FLAG_IMMUTABLE
        // satisfies the mutability flag that API 31 and later require.
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(),notificationId, notificationIntent,PendingIntent.FLAG_IMMUTABLE);

        AppUtil.log(TAG, "notification "+title+",,,"+text);
        NotificationCompat.Builder noti = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            noti = new NotificationCompat.Builder(getApplicationContext(), channelId).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification))
                    .setSmallIcon(R.drawable.push_icon)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentIntent(contentIntent);
            noti.build();
            noti.getNotification();

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists leaves it in place, so this can run
                // before every notification.
                NotificationChannel notiChannel = new NotificationChannel(channelId, channelName,NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(notiChannel);
            }

            // Example: with notificationId 3, the PendingIntent above used request code 3 and this
            // notification is posted as 4.
            nm.notify(++notificationId, noti.build());
        } else {
            // Below API 26 the builder is created without a channel id.
            noti = new NotificationCompat.Builder(getBaseContext());
            noti.setAutoCancel(false);
            noti.setContentTitle(title);
            noti.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            noti.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification));
            noti.setSmallIcon(R.drawable.push_icon);
            noti.setContentIntent(contentIntent);
            noti.build();
            noti.getNotification();
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(++notificationId, noti.build());
        }

    }

	/**
	 * Reprocesses the last stored fix; when no fix has arrived yet, handleLocation receives null
	 * and only clears locationReady.
	 */
	private synchronized void fixLocationNow() {
        handleLocation(lastLocation);
	}

    private synchronized String getLocationInfo() {
        return locationInfo;
    }
    /**
     * Returns the array field itself rather than a copy.
     */
    private synchronized Location[] getLastLocations() {
        return lastLocations;
    }

    private synchronized String getReminderData() {
        return reminderData;
    }

    private synchronized boolean isLocationValid() {
        return locationValid;
    }

    /**
     * Stores the four values together under the service lock.
     */
    private synchronized void setPendingFix(double latitude, double longitude, boolean isForeground, int distanceIndex) {
        this.pendingLatitude = latitude;
        this.pendingLongitude =longitude;
        this.pendingForeground = isForeground;
        this.pendingDistanceIndex = distanceIndex;
    }

    /**
     * Stops whichever provider AppUtil currently selects. Clearing locating also turns off the
     * watchdog's timeout branch, which requires locating to be true.
     */
    public void stopLocating() {
        if (AppUtil.useCustomProvider(this)) {
            AppMain.customLocationProvider.stopLocationUpdates();
        } else if (AppUtil.useDefaultProvider(this)) {
            AppMain.locationProvider.stopLocationUpdates();
        }
        locating = false;
        locationReady = false;

	}

    /**
     * Requests one fix from Locator or LocationFixer, following the same provider choice as
     * startLocating. A result of type "customized" is only logged. Any other result becomes a
     * Location with provider name "network" carrying latitude, longitude, speed and accuracy, and
     * is passed to handleLocation.
     */
    public void requestSingleFix(final Context context) {
        AppUtil.log(TAG, ">>> fastSingleLocationFix() 1");
        if (AppUtil.useCustomProvider(this)) {
            Locator.requestLocation(context, new Locator.LocationCallback() {
                @Override
                public void onLocationResult(LocationResult2 result) {
                    // Both branches below are identical apart from the helper class that delivers
                    // the result.
                    if (result.type.equals("customized")) {
                        AppUtil.log(TAG, ">>> fastSingleLocationFix() A");
                    } else {
                        AppUtil.log(TAG, ">>> fastSingleLocationFix() B");
                        Location location = new Location("network");
                        location.setLatitude(result.latitude);
                        location.setLongitude(result.longitude);
                        location.setSpeed((float)result.speed);
                        location.setAccuracy(result.accuracy);
                        handleLocation(location);
                    }
                }
            });
        } else if (AppUtil.useDefaultProvider(this)) {
            AppUtil.log(TAG, ">>> fastSingleLocationFix() 2");
            LocationFixer.requestLocation(context, new LocationFixer.FixCallback() {
                @Override
                public void onLocationResult(LocationResult2 result) {
                    if (result.type.equals("customized")) {
                        AppUtil.log(TAG, ">>> fastSingleLocationFix() A");
                    } else {
                        AppUtil.log(TAG, ">>> fastSingleLocationFix() B");
                        Location location = new Location("network");
                        location.setLatitude(result.latitude);
                        location.setLongitude(result.longitude);
                        location.setSpeed((float)result.speed);
                        location.setAccuracy(result.accuracy);
                        handleLocation(location);
                    }
                }
            });
        }
    }

    /**
     * Every client receives the same binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        AppUtil.log(TAG,">>>>> onBind()");
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.log(TAG,">>>>> onCreate()");

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if (AppUtil.useCustomProvider(this)) {
            AppMain.customLocationProvider = new CustomLocationProvider(this);
        } else if (AppUtil.useDefaultProvider(this)) {
            AppMain.locationProvider = new LocationProvider(this);
        }

        AppUtil.writeLogFile("service.txt", "Service - in onCreate()\n", true);
        String setChannelId = "";
        // Only API 26 and later keep the "default" channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setChannelId = channelId;
        }
        channelId = setChannelId;

        if (locationReceiver != null) {

            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }

        if (locationReceiver == null) {
            AppUtil.writeLogFile("service.txt", "Service - in onCreate() register receiver\n", true);
            locationReceiver = new LocationReceiver();
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching the receiver. The
            // return value is the last sticky broadcast matching the filter, or null if there is
            // none.
            this.stickyIntent=ContextCompat.registerReceiver(this, this.locationReceiver,
                    new IntentFilter("com.dranovel.LOC_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        running = true;

        handler = new android.os.Handler();
        // Runs every 30 s. The timeout branch needs IS_FOREGROUND to be 0 (the default 1 counts as
        // foreground), more than 2 h since lastFixTime, and locating still on. Example: at 2 h 1
        // min of silence in the background it reloads reminders and stops locating. If reminders
        // remain, it also leaves foreground mode and posts the background-stop notification.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int isForeground = getSharedPreferences("nwfb", Context.MODE_PRIVATE).getInt("IS_FOREGROUND", 1);
                AppUtil.log("Service", "isForeground = "+ isForeground  + ", " + (System.currentTimeMillis() - lastFixTime) +" ,"+reminders.size()+", "+locating);

                if (isForeground == 0 &&
                        System.currentTimeMillis() - lastFixTime > reminderTimeout && locating) {
                    loadReminders(false, false);
                    stopLocating();
                    if (reminders.size() > 0) {
                        stopForeground(true);
                        foregroundActive = false;

                        showNotification(Strings.backgroundStopTitle[getLanguage("CURRENT_LANGUAGE")],Strings.backgroundStopMessage[getLanguage("CURRENT_LANGUAGE")], true, true, 0, "BACKGROUND_STOP_ALIGHT");
                    }
                }
                // Reschedules itself, so the loop continues until onDestroy removes all callbacks
                // from the handler.
                handler.postDelayed(this, 30000);
            }

        };
        // The first check runs as soon as the main looper is free, not after 30 s.
        handler.post(runnable);
    }

    @Override
    public void onDestroy() {
        AppUtil.log(TAG, ">>>>> onDestroy()");
        AppUtil.writeLogFile("service.txt", "Service - in onDestroy()\n", true);
        stopping = false;

        if (locationReceiver != null) {
            AppUtil.writeLogFile("service.txt", "Service - in onDestroy() unregister receiver\n", true);
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        stopLocating();
        handler.removeCallbacksAndMessages(null);

        running = false;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (AppUtil.debug) AppUtil.log("service", "thread - GpsService onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent!=null && intent.getAction()!=null?intent.getAction():"";
        AppUtil.log(TAG,">>>>> onStartCommand() "+action);

        if (intent != null && intent.getAction()!=null) {
            if (intent.getAction().equals("com.dranovel.start_reminder_foreground")) {
                // Incrementing before and after startForeground keeps the foreground id apart from
                // later alerts. Example: id 1 becomes 2 for the foreground notification, then 3,
                // so the next showNotification posts as 4.
                notificationId++;
                Intent notificationIntent = new Intent(this, Main.class);
                Bundle b=new Bundle();
                b.putInt("notificationAction", notificationId);
                b.putString("notificationActionStr", "BACKGROUND_STOP_ALIGHT");
                notificationIntent.putExtras(b);
                PendingIntent contentPI = PendingIntent.getActivity(this, notificationId, notificationIntent,PendingIntent.FLAG_IMMUTABLE);

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // startForeground fails on API 26+ when the notification's channel does not exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));

                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.push_icon)
                        .setPriority(NotificationCompat.PRIORITY_HIGH).setCategory("service")
                        .setContentTitle(Strings.foregroundTitle[getLanguage("CURRENT_LANGUAGE")])
                        .setContentText(Strings.foregroundMessage[getLanguage("CURRENT_LANGUAGE")])
                        .setContentIntent(contentPI)
                        .build();
                startForeground(notificationId, notification);
                notificationId++;

                foregroundActive = true;

                // Without fine location permission the service still enters foreground mode, but
                // no updates start.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startLocating();
                }
            } else if (intent.getAction().equals("com.dranovel.start_reminder_background")) {
                stopForeground(true);
                foregroundActive = false;
            }
        } else {
            loadReminders(false, false);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && reminders != null && reminders.size() > 0) {
                startLocating();
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, delivering a null
        // intent that the else branch handles.
        return START_STICKY;
    }

    /**
     * Reads CURRENT_LANGUAGE from the "nwfb" preferences, defaulting to 0. The result indexes the
     * Strings arrays, so it must stay within their length.
     */
    public int getLanguage(String name) {
        return getSharedPreferences("nwfb", Context.MODE_PRIVATE).getInt("CURRENT_LANGUAGE", 0);
    }

    /**
     * Records are separated by "|*|" and fields by "||". The -1 limit keeps trailing empty fields,
     * and the final piece after the last separator is skipped. Example: "A…|*|B…|*|" splits into
     * three pieces, of which two are parsed. An empty string yields one piece and therefore no
     * reminders. Each record needs at least 51 fields with numeric fields parseable; otherwise the
     * exception propagates to the caller.
     */
    public void loadReminders(boolean resetAll, boolean updateLocation) {
        String s = getReminderString();
        String[] eachReminders;
        reminders = new ArrayList();
        eachReminders = s.trim().split("\\|\\*\\|", -1);
        int size = eachReminders.length-1;
        for (int i = 0; i<size; i++){
            String[] properties = eachReminders[i].split("\\|\\|", -1);
            // resetAll forces every state to 2 and then writes the list back, so the reset
            // persists.
            int state = Integer.parseInt(properties[22]);
            if (resetAll) {
                state = 2;
            }
            // Field 47 becomes the reminder's dateTime. When it is empty, the current time is
            // used instead.
            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String date = properties[47];
            if (date != null && !date.equals("")) {
                dateTime = properties[47];
            }
            // Field 18 is always replaced with true, and fields 35–42 with empty strings, whatever
            // the stored values are.
            reminders.add(new Reminder(
                    properties[0],
                    properties[1],
                    properties[2],
                    properties[3],
                    properties[4],
                    properties[5],
                    properties[6],
                    properties[7],
                    properties[8],
                    properties[9],
                    properties[10],
                    properties[11],
                    properties[12],
                    Integer.parseInt(properties[13]),
                    Double.parseDouble(properties[14]),
                    Double.parseDouble(properties[15]),
                    Double.parseDouble(properties[16]),
                    Double.parseDouble(properties[17]),
                    true,
                    Integer.parseInt(properties[19]),
                    Double.parseDouble(properties[20]),
                    Double.parseDouble(properties[21]),
                    state,
                    properties[23],
                    properties[24],
                    properties[25],
                    properties[26],
                    properties[27],
                    properties[28],
                    properties[29],
                    properties[30],
                    properties[31],
                    properties[32],
                    properties[33],
                    properties[34],
                    "", "", "", "", "", "", "", "",
                    properties[43],
                    properties[44],
                    properties[45],
                    properties[46],
                    dateTime,
                    properties[48],
                    properties[49],
                    properties[50]));
        }
        if (resetAll) {
            saveReminders();
        }
        // A single fix and continuous updates start only when permission is granted,
        // updateLocation is set, and at least one record was parsed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        } else {
            if (updateLocation && size > 0) {
                requestSingleFix(this);
                startLocating();
            }
        }
    }

    /**
     * Clears reminderData and locationValid first, so the broadcast reports only reminders matched
     * by this fix. It reloads the list from preferences, so the in-memory list starts from what
     * was last saved. A reminder matches in mode 1 within 300 and in mode 2 within 600 of the
     * GeoUtils distance, which takes longitude before latitude. Matches notify, are saved, and are
     * appended to reminderData.
     */
    public synchronized void handleLocation(Location location) {
        AppUtil.log(TAG, "in gpsAction() 1");
        reminderData = "";
        locationValid = false;
        if (location != null) {
            AppUtil.log(TAG, "in gpsAction() 2");
            hasLocation = true;
            lastLocation = location;
            provider = location.getProvider();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();
            fixTime = location.getTime();
            accuracy = location.getAccuracy();
            reminders.size();
            // This reload runs outside the try, so a malformed stored record throws out of
            // handleLocation before the broadcast.
            loadReminders(false, false);

            int size = reminders.size();
            if (size > 0) {
                try {
                    for (int i = 0; i<reminders.size(); i++){
                        Reminder reminder = (Reminder) reminders.get(i);
                        double estimate =GeoUtils.distance(reminder.getLongitude(), reminder.getLatitude(), longitude, latitude);
                        if ((estimate < 300 && reminder.isEnabled() && reminder.getMode() == 1) || (estimate < 600 && reminder.isEnabled() && reminder.getMode() == 2)) {
                            if (estimate < 300) reminder.setState(1);

                            if (reminder.getMode() == 1) {
                                // Mode-1 reminders are one-shot: each is removed and saved before
                                // its notification. Decrementing i makes the loop revisit the same
                                // index. Example: after removing index 2, i becomes 1, then the
                                // loop's ++ returns to 2, which now holds the next reminder.
                                reminders.remove(i--);
                                saveReminders();
                                if (getLanguage("CURRENT_LANGUAGE") == 1) {
                                    showNotification(Strings.arrivalTitle[getLanguage("CURRENT_LANGUAGE")],
                                            Strings.arrivalMessageStart[getLanguage("CURRENT_LANGUAGE")] + reminder.getStopName()+Strings.arrivalMessageMiddle[getLanguage("CURRENT_LANGUAGE")]+Strings.arrivalMessageEnd[getLanguage("CURRENT_LANGUAGE")],
                                            true, true, reminder.getIconId(), "BACKGROUND_STOP_ALIGHT");
                                } else {
                                    showNotification(Strings.arrivalTitle[getLanguage("CURRENT_LANGUAGE")],
                                            Strings.arrivalMessageStart[getLanguage("CURRENT_LANGUAGE")] + reminder.getStopName()+Strings.arrivalMessageMiddle[getLanguage("CURRENT_LANGUAGE")]+Strings.arrivalMessageEnd[getLanguage("CURRENT_LANGUAGE")],
                                            true, true, reminder.getIconId(), "BACKGROUND_STOP_ALIGHT");
                                }

                                // When the last mode-1 reminder is gone, the ongoing notification
                                // is removed, and in the background the updates stop as well.
                                if (reminders != null && reminders.size() == 0) {
                                    int isForeground = getSharedPreferences("nwfb", Context.MODE_PRIVATE).getInt("IS_FOREGROUND", 1);

                                    stopForeground(true);
                                    foregroundActive = false;
                                    if (isForeground == 0) {
                                        stopLocating();
                                    }
                                }
                            } else if (reminder.getMode() == 2) {
                                reminder.setState(1);
                                saveReminders();
                                showNotification(Strings.nearbyTitle[getLanguage("CURRENT_LANGUAGE")],
                                        Strings.nearbyMessageStart[getLanguage("CURRENT_LANGUAGE")]+reminder.getStopName()+Strings.nearbyMessageEnd[getLanguage("CURRENT_LANGUAGE")],
                                        true, true, reminder.getIconId(), "BACKGROUND_STOP_ALIGHT");
                            }
                            // Uses the same "|*|" separator as the stored string, so receivers can
                            // split reminderData the same way.
                            reminderData = reminderData + reminder.toString()+"|*|";
                            locationValid = true;
                        }


                        // The cutoff is now minus one day, truncated to whole seconds. A reminder
                        // whose dateTime is not after the cutoff is dropped. Example: a reminder
                        // dated 25 hours ago is removed, while one dated 23 hours ago is kept.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -1);

                        Date curDate = format.parse(format.format(cal.getTime()));
                        // An unparseable dateTime throws ParseException. The catch below ends the
                        // loop early, but the broadcast still goes out.
                        Date reminderDate = format.parse(reminder.dateTime);

                        AppUtil.log("24Time", curDate.toString()+"  ***  "+reminderDate.toString());

                        // reminders older than one day are dropped
                        if ( curDate.before(reminderDate) ) {
                        } else {
                            AppUtil.log("24Time", "in date be4");
                            // A mode-1 reminder already removed above makes remove return false,
                            // so i is not decremented a second time.
                            if (reminders.remove(reminder)) i--;
                            saveReminders();
                        }
                    }

                    // In the background, an empty list after the pass stops location updates.
                    int isForeground = getSharedPreferences("nwfb", Context.MODE_PRIVATE).getInt("IS_FOREGROUND", 1);
                    if (isForeground == 0) {
                        if (reminders.size() == 0) {
                            stopLocating();
                        }
                    }
                } catch (Exception e) {
                    AppUtil.log(TAG, e.toString());
                }
            }
            // locationInfo joins eleven fields with "||" in this order: provider, latitude,
            // longitude, provider again, fixTime, the two flags, accuracy, the two texts, and
            // locationValid. Receivers split it by position.
            locationReady = true;
            locationInfo = provider+ "||" +latitude+ "||" +longitude+ "||" +provider+ "||" +fixTime+ "||" +statusFlag+ "||" +extraFlag+ "||" +accuracy+ "||" +statusText+ "||" +extraText+ "||" +locationValid;
            AppUtil.log(TAG, "in gpsAction() 3 "+locationInfo);
            Intent broadcast=new Intent();
            // setPackage limits delivery to this app's own package.
            broadcast.setPackage(AppUtil.packageName());
            broadcast.putExtra("action","1");
            broadcast.putExtra("loc", locationInfo);
            broadcast.putExtra("reminder", reminderData);

            broadcast.setAction("com.dranovel.LOC_DATA");
            this.sendBroadcast(broadcast);
        } else {
            // With a null location, locationInfo keeps its previous value, reminderData stays "",
            // locationValid stays false, and nothing is broadcast.
            locationReady = false;
        }
    }

    /**
     * A missing key yields "", which loadReminders parses as zero reminders.
     */
    public String getReminderString() {
        return getSharedPreferences("nwfb", Context.MODE_PRIVATE).getString("reminderStr", "");
    }

    /**
     * Uses the same provider choice as stopLocating and needs onCreate to have created that
     * provider.
     */
    public void startLocating() {
        if (AppUtil.useCustomProvider(this)) {
            AppMain.customLocationProvider.startLocationUpdates();
        } else if (AppUtil.useDefaultProvider(this)) {
            AppMain.locationProvider.startLocationUpdates();
        }
        locating = true;
    }

    public void saveReminderString(String newString) {
        SharedPreferences.Editor editor = getSharedPreferences("nwfb", Context.MODE_PRIVATE).edit();
        editor.putString("reminderStr", newString);
        // commit writes synchronously, blocking the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * Writes the whole list back, replacing the stored string. Each record is followed by a run of
     * pipes ending in "*|", and the last three characters of that run form the "|*|" separator
     * that loadReminders splits on.
     */
    public void saveReminders() {
        int size = reminders.size();
        String s = "";
        for (int i = 0; i < size; i++) {
            Reminder r = (Reminder) reminders.get(i);
            s = s + r.toString() + "|||||||||||||||||||||||||||*|";
        }
        saveReminderString(s);
    }

    /**
     * Dispatches on the "action" string extra. "1" reprocesses the last fix, "3" requests a single
     * fix and starts updates, "4" stops updates, "5" marks recent activity for the watchdog, "6"
     * processes a fix sent in the extras, and "7" requests a single fix only. Actions 1, 3, 4 and
     * 7 require fine location permission; "2" does nothing.
     */
    public class LocationReceiver extends BroadcastReceiver {

        private Intent lastIntent = null;

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            AppUtil.log(TAG, ">>>>>> onReceive "+extras.getString("action"));
            if(extras.getString("action").equals("1")){

                if (ContextCompat.checkSelfPermission(GpsService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    handleLocation(lastLocation);
                }
            } else if(extras.getString("action").equals("2")){
            }
            else if(extras.getString("action").equals("3")) {
                AppUtil.log(TAG, ">>> fastSingleLocationFix() A0");
                if (ContextCompat.checkSelfPermission(GpsService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    AppUtil.log(TAG, ">>> fastSingleLocationFix() A1");

                    requestSingleFix(context);
                    startLocating();
                }
            }
            else if(extras.getString("action").equals("4")) {
                if (ContextCompat.checkSelfPermission(GpsService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    stopLocating();
                }
            } else if(extras.getString("action").equals("5")) {

                // Refreshing lastFixTime holds off the watchdog's two-hour timeout.
                lastFixTime = System.currentTimeMillis();
            } else if(extras.getString("action").equals("6")) {
                // Missing extras fall back to a null provider name and to 0 for longitude,
                // latitude and accuracy.
                String pro = intent.getStringExtra("provider");
                double pLon = intent.getDoubleExtra("lon", 0);
                double pLat = intent.getDoubleExtra("lat", 0);
                float ac = intent.getFloatExtra("accuracy", 0);
                Location l = new Location(pro);
                l.setLongitude(pLon);
                l.setLatitude(pLat);
                l.setAccuracy(ac);
                handleLocation(l);
            } else if(extras.getString("action").equals("7")) {
                if (ContextCompat.checkSelfPermission(GpsService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestSingleFix(context);
                }
            }
        }
    }
}
