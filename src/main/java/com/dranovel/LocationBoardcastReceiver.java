/*
 * Receives a broadcast and reads the "loc" and "reminder" string extras from it.
 */
package com.dranovel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocationBoardcastReceiver extends BroadcastReceiver {
	private static final String TAG = LocationBoardcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras returns null for an intent sent without extras, and the next line would then
		// throw NullPointerException.
		Bundle extras = intent.getExtras();
		extras.getString("loc");
		extras.getString("reminder");
	}
}
