/*
 * Each received push intent, with its extras intact, is sent on to the GcmMessageHandler service
 * in this app's own package. That service is started as a wakeful service.
 */
package com.dranovel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Hands a GCM message to GcmMessageHandler, holding a wake lock until the handler completes it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName()));
		startWakefulService(context, intent);
	}
}
