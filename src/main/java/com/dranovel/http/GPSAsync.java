/*
 * Waits off the UI thread for Main to report a valid GPS fix, giving up after about ten seconds,
 * and then opens on the UI thread the screen chosen by the action code. Main's validGPS is polled
 * once per second, and fixingGPSAsyn is cleared at the end of onPostExecute.
 */
package com.dranovel.http;

import android.os.AsyncTask;
import android.util.Log;

import com.dranovel.Common;
import com.dranovel.Main;

public class GPSAsync extends AsyncTask<String, Void, String> {

	private static final String TAG = GPSAsync.class.getSimpleName();
	long startTime;
	Main context;
	private String action;
	private int timeOut;
	
	public GPSAsync(Main context, String action, int timeOut) {
		this.context = context;
		this.action = action;
		this.timeOut = timeOut;
		startTime = System.currentTimeMillis();
	}
	
	@Override
	protected String doInBackground(String... urls) {
		// wait until a valid GPS fix arrives or 10 seconds have passed
		long currentTime;
		while (true) {
			try {
				if (Common.threadLog) Log.e(TAG, "thread - GPSAsync");
				Thread.sleep(1000);
				
				if (context.validGPS) {
					break;
				} else {
					currentTime = System.currentTimeMillis();
					// Elapsed time counts from construction, not from execute, and the 10 s limit
					// is checked only after each 1 s sleep.
					if ((currentTime - startTime) > 10000) {
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return action;
	}
    
    protected void onPostExecute(String action) {
    	
    	// Any action other than "0" or "1" opens nothing, but it still closes the dialog and
    	// clears the flag.
    	if (action.equals("0")) {
    		context.formBackStack.push("HomeView");
    		context.nearByMapView.openGpsFromNearByMapView(context.nearByMapView.lastLat, context.nearByMapView.lastLon);
    	} else 
    	if (action.equals("1")) {
    		context.pointHome.openGPSLocAdjust();
    	}
		context.closeProgressDialog();
		context.fixingGPSAsyn = false;
    }

}
