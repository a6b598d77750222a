package com.dranovel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.http.Worker;
import com.dranovel.views.BookmarkMapView;
import com.dranovel.views.BusStopRemarkView;
import com.dranovel.views.DistrictSearchView;
import com.dranovel.views.HomeView;
import com.dranovel.views.JourneyView;
import com.dranovel.views.KeywordSearchView;
import com.dranovel.views.MapView;
import com.dranovel.views.MapViewFull;
import com.dranovel.views.NearByMapView;
import com.dranovel.views.NewsView;
import com.dranovel.views.RouteInfoView;
import com.dranovel.views.SearchBusByNumResultView;
import com.dranovel.views.SearchBusByNumView;
import com.dranovel.views.SettingView;
import com.dranovel.views.TC;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

public class Main extends Activity {

	private static final String TAG = Main.class.getSimpleName();

	/**
	 * Used as an index into the Language string arrays.
	 */
	public static int CURRENT_LANGUAGE = 0;

	public static int CURRENT_VERSION_XML = 0;

	public static double screenAdjust = 1;
	public static int mapZoomInDefault = 16;
	public static int screenWidth = 0;

	public SettingView settingView;
	public TC tc;
	public HomeView homeView;
	public NewsView newsView;
	public MapView mapView;
	public MapViewFull mapViewFull;
	public BookmarkMapView bookmarkMapView;
	public RouteInfoView routeInfoView;
	public SearchBusByNumView searchBusByNumView;
	public SearchBusByNumResultView  searchBusByNumResultView;
	public BusStopRemarkView busStopRemarkView;

	public JourneyView journeyView;
	public NearByMapView nearByMapView;
	public DistrictSearchView districtSearchView;
	public KeywordSearchView keywordSearchView;

	public MapCanvas mc;

    public View currentView;

	public Worker rworker;

	public Stack formBackStack;

    public DB database;

	public boolean haveCompass = false;

	private SensorManager mSensorManager;
	private Sensor mSensor;

	public ProgressDialog progressDialog;
	public Handler httpThreadHandler;
	public Handler myHandler;

	public boolean viewingTC = false;

	public boolean deletingFolder = false;

	private NotificationManager notificationMgr;

	ArrayList notificationAlertedList;

	int notificationCounter = 0;

	private MyLocReceiver myLocReceiver;

    private Intent MyLocReceiverListenerIntent = null;

    public boolean a1Flipping = false;
    public boolean a2Flipping = false;

	public boolean fixingGPSAsyn = false;

	public boolean destroying = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// bind gps
		if (isServiceRunning("com.dranovel.GpsService")) {
			// If the GPS service is already running, it is stopped. myBindService then starts it
			// again and registers the location receiver once.
			Intent myIntent = new Intent(this, GpsService.class);
			stopService(myIntent);
			this.myBindService();
		}

		// Log heap size for debuging
		// Dalvik
		long mMaxVmHeap = Runtime.getRuntime().maxMemory() / 1024;
		long mMaxNativeHeap = 16384;

		if (mMaxVmHeap == 16384 || mMaxVmHeap == 24576) {// 16mb or 24mb(tab) -> normal
		} else {
			Log.i(TAG, "*********** mMaxNativeHeap - " + mMaxNativeHeap);
		}

		destroying = false;

		Log.i(TAG, "*********** Main - onCreate()");

		// This has to run before any content view is set, and the views built below set it.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;

		// Known densities set both the scale and the zoom. Any other density only gets a scale;
		// for example, 213 dpi gives 213 / 160 = 1.33, and the zoom keeps its previous value.
		if (dm.densityDpi == 120) {
			screenAdjust = 0.75;

			mapZoomInDefault = 15;

		} else if (dm.densityDpi == 160 || dm.densityDpi == 160) {
			screenAdjust = 1;
			mapZoomInDefault = 16;

		} else if (dm.densityDpi == 240) {
			screenAdjust = 1.5;
			mapZoomInDefault = 17;

		}else if (dm.densityDpi == 320) {
			screenAdjust = 2;
			mapZoomInDefault = 18;

			MapLib.MAP_TILE_SIZE = 512;

		} else {
			screenAdjust  = dm.densityDpi / 160.0F;

			if ( dm.densityDpi >= 320) {
				MapLib.MAP_TILE_SIZE = 512;
			}
		}
		// Large and extra-large screens use 512-pixel tiles whatever their density.
		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
			(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
			(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			MapLib.MAP_TILE_SIZE = 512;
		}

		notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationAlertedList = new ArrayList();

		this.httpThreadHandler = new Handler();
		this.myHandler = new Handler();

		this.progressDialog = new ProgressDialog(Main.this);
		// The progress dialog is shared, so on cancel only the first matching branch runs. A
		// pending GPS fix wins over any view's task.
		this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (fixingGPSAsyn) {
					killGPSAsyncTask();
				} else if (settingView != null && settingView.deletingFolder) {
					settingView.deletingFolder = false;
				} else if (searchBusByNumView != null && currentView == searchBusByNumView.getView()) {
					searchBusByNumView.killBusStpoAsyncTask();

				} else if (searchBusByNumResultView != null && currentView == searchBusByNumResultView.getView()) {
					routeInfoView.killBusStopRouteAsyncTask();
					routeInfoView.killBusStopsAsyncTask();

					if (busStopRemarkView != null) {
						busStopRemarkView.killRouteRemarkAsyncTask();
					}
				} else if (keywordSearchView != null && currentView == keywordSearchView.getView()) {
					keywordSearchView.killKeywordSearchAsyncTask();

				} else if (districtSearchView != null && currentView == districtSearchView.getView()) {
					Log.i(TAG, "Kill task");

					districtSearchView.killGetAreaAsyncTask();
					districtSearchView.killGetDistrictAsyncTask();
					districtSearchView.killGetBuildingAsyncTask();
					districtSearchView.killGetStreetAsyncTask();

				} else if (nearByMapView != null && currentView == nearByMapView.getView()) {
					nearByMapView.killNearByRouteAsyncTask();

				} else if (newsView != null && currentView == newsView.getView()) {
					newsView.killNewsAsyncTask();
					killPDFAsyncTask();
				}
			}
		});

		// An empty stack means the user is on a root screen; onKeyDown relies on this.
		formBackStack = new Stack();

		// The folders are created before the database is opened and before stop photos are
		// cleared.
		Common.createdir("");
		Common.createdir("map");
		Common.createdir("stopphoto");
		Common.createdir("news");
		Common.createdir("adv");
		Common.createdir("notice");

        database = new DB(this);

		// Bookmark
		database.populateBookmark();

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionNumber = pinfo.versionCode;
			Main.CURRENT_VERSION_XML = versionNumber;

			// Reset the settings if the version number is larger than the version stored in the shared preference
			// Storing the version number so that we know what version of xml it is
			if (getVersion() < Main.CURRENT_VERSION_XML) {
				resetSettings(Main.CURRENT_VERSION_XML);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		getReminderStop(true, true);

		loadSettings();

		mc = new MapCanvas(this);

		rworker = new Worker(this);

		mapView = new MapView(this);

		// An empty agreeTC means the terms have not been accepted yet. viewingTC then lets Back
		// exit without a confirmation.
		if (loadSettings_String("agreeTC").equals("")) {// first time launch
			tc = new TC(this);
			tc.updateView(0);
			viewingTC = true;
		} else {
			updateLocale();

            if (homeView == null) {
                homeView = new HomeView(this);
            }

            homeView.updateView();
		}

		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // Without an orientation sensor, no listener is registered and haveCompass stays false.
        if (mSensor != null) {
        	mSensorManager.registerListener(mySensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        	haveCompass = true;
        } else {
    		haveCompass = false;
        }

		mc.startRedrawLoop();

		showNotification(getIntent());

        try {
        	File file = new File(Common.FOLDER_PATH + "stopphoto");
        	String[] files = file.list();
        	if (files.length > 0) {
				for (String temp : files) {
					File fileDelete = new File(Common.FOLDER_PATH + "stopphoto/" + temp);

					// clearFolder does nothing unless this flag is set. Only the entries inside
					// stopphoto are removed, not the folder itself.
					deletingFolder = true;
					clearFolder(fileDelete);
				}
        	}
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


	}

    /**
     * Deletes depth-first, so children go before their directory, because a directory must be
     * empty to delete. The flag is checked at every level, so clearing deletingFolder stops any
     * further deletes.
     */
    public void clearFolder(File file) throws IOException {
    	if (deletingFolder) {
	      if(file.isDirectory()){
	           //list all the directory contents
	           String files[] = file.list();
	           for (int i = 0; i < files.length; i++) {
	               //construct the file structure
	               File fileDelete = new File(file, files[i]);
	               //recursive delete
	               clearFolder(fileDelete);
	           }
	      }
	      //delete the file
	      file.delete();
    	}
	}

	/**
	 * The request code is the counter before the increment and the notification id is the value
	 * after it. The first call uses request code 0, id 1 and number 1. A distinct request code
	 * gives each notification its own PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the
	 * extras of an earlier one.
	 */
	private void displayNotificationMessage(String title, String message,
			boolean vibrate, boolean playSound, int notificationAction,
			String notificationActionStr) {
		Intent intent = new Intent();
		intent.setClass(Main.this, Main.class);

		Bundle bundle = new Bundle();
		bundle.putInt("notificationAction", notificationAction);
		bundle.putString("notificationActionStr", notificationActionStr);
		intent.putExtras(bundle);

		// CLEAR_TOP with SINGLE_TOP reuses a running Main on top of the stack instead of starting
		// a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);


		Notification notification = new Notification(R.drawable.notification, message, System.currentTimeMillis());
		notification.setLatestEventInfo(Main.this, title, message, PendingIntent.getActivity(getBaseContext(), notificationCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (vibrate) {
			// The pattern is off 100 ms, on 100 ms, off 200 ms, then on 500 ms.
			notification.vibrate = new long[] {100, 100, 200, 500};
		}

		if (playSound) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		notification.number = ++notificationCounter;
		notificationMgr.notify(notificationCounter, notification);
	}

	/**
	 * The receiver is nulled after unregistering so a second call does not unregister it twice,
	 * which would throw.
	 */
	public void myUnBindService() {

		Common.writeFile("service.txt", "Main - in myUnBindService()\n", true);

		if (myLocReceiver != null) {
			Common.writeFile("service.txt", "Main - in myUnBindService() unregister receiver\n", true);

			unregisterReceiver(myLocReceiver);
			myLocReceiver = null;
		}

		Intent myIntent = new Intent(this, GpsService.class);

		stopService(myIntent);
	}

	/**
	 * startService runs on every call, but the receiver is registered only while none exists.
	 */
	public void myBindService() {
		Intent myIntent = new Intent(this, GpsService.class);
		startService(myIntent);

		Common.writeFile("service.txt", "Main - in myBindService()\n", true);

		if (myLocReceiver == null) {
			Common.writeFile("service.txt", "Main - in myBindService() register receiver\n", true);

			myLocReceiver = new MyLocReceiver();
	        MyLocReceiverListenerIntent = registerReceiver(myLocReceiver, new IntentFilter("com.dranovel.LOC_DATA"));

		}
	}

    /**
     * True only while both the outgoing and the incoming animation are running.
     */
    public boolean viewFlipping() {
    	return a1Flipping && a2Flipping;
    }

    /**
     * Does nothing while vf reports isFlipping(). Otherwise it replaces the children with v1 and
     * v2 and animates v1 out and v2 in.
     */
    public void setScreenFlipper(View v1, View v2, Animation animation1, Animation animation2, MyViewFlipper vf) {
        if (!vf.isFlipping()) {
			animation1.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a1Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a1Flipping = false;}
			});

			animation2.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a2Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a2Flipping = false;}
			});

			vf.removeAllViews();
			vf.addView(v1);
			vf.addView(v2);

            vf.setInAnimation(animation2);
            vf.setOutAnimation(animation1);

            vf.showNext();
        }
    }

    public void addScreenFlipper(View v1, View v2, MyViewFlipper vf) {
		vf.removeAllViews();
		vf.addView(v1);
		vf.addView(v2);
    }

    /**
     * Same as setScreenFlipper but keeps the current children.
     */
    public void runScreenFlipper(Animation animation1, Animation animation2, MyViewFlipper vf) {
        if (!vf.isFlipping()) {
			animation1.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a1Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a1Flipping = false;}
			});

			animation2.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a2Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a2Flipping = false;}
			});

            vf.setInAnimation(animation2);
            vf.setOutAnimation(animation1);
            vf.showNext();
        }
    }

    /**
     * Like runScreenFlipper but moves to the previous child.
     */
    public void runScreenFlipper_previous(Animation animation1, Animation animation2, MyViewFlipper vf) {
        if (!vf.isFlipping()) {
			animation1.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a1Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a1Flipping = false;}
			});

			animation2.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {a2Flipping = true;}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {a2Flipping = false;}
			});

            vf.setInAnimation(animation2);
            vf.setOutAnimation(animation1);
            vf.showPrevious();
        }
    }

    public void flip_topToBottom(MyViewFlipper vf) {
    	runScreenFlipper(Common.outToBottomAnimation(), Common.topToBottomAnimation(), vf);
    }

    public void flip_leftToRight(MyViewFlipper vf) {
    	runScreenFlipper(Common.outToRightAnimation(), Common.inFromLeftAnimation(), vf);
    }

    public void flip_rightToLeft(MyViewFlipper vf) {
    	runScreenFlipper(Common.outToLeftAnimation(), Common.inFromRightAnimation(), vf);
    }

    /**
     * Every named view must already be built. Unknown names fall back to the home view, and
     * "DummyView" maps to the route info view.
     */
    public View getViewByName(String viewName) {
    	return (viewName.equals("HomeView")) ? this.homeView.getView()
    		: (viewName.equals("DistrictSearchView")) ? this.districtSearchView.getView()
    		: (viewName.equals("JourneyView")) ? this.journeyView.getView()
    		: (viewName.equals("NewsView")) ? this.newsView.getView()
    		: (viewName.equals("MapViewFull")) ? this.mapViewFull.getView()
    		: (viewName.equals("BookmarkMapView")) ? this.bookmarkMapView.getView()
    		: (viewName.equals("DummyView")) ? this.routeInfoView.getView()
    		: this.homeView.getView();
    }

	/**
	 * Only the first Back event is handled, and held-key repeats are ignored. Returning true
	 * consumes the key. Back exits from the terms screen, asks for confirmation on a root screen,
	 * and otherwise pops a screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

	    	if (formBackStack.size() == 0 && viewingTC) {
	    		finish();
	    	} else if (formBackStack.size() == 0) {
	    		AlertDialog.Builder alertbox = new AlertDialog.Builder(Main.this);

				alertbox.setMessage(Language.GENERAL_EXIT_CONFIRM[Main.CURRENT_LANGUAGE]);

				alertbox.setPositiveButton(Language.GENERAL_YES[Main.CURRENT_LANGUAGE], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

						// Cleanup runs before finish().
						myDestroy();

						finish();
					}
				});

				alertbox.setNegativeButton(Language.GENERAL_NO[Main.CURRENT_LANGUAGE], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

				alertbox.show();
	    	} else {
	        	viewBack();
	    	}

	        return true;
	    }
	    return false;
	}

}
