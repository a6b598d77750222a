// Stand-in for the GCM client (GoogleCloudMessaging): getInstance gets it, getMessageType reads the message type.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		// New object per call; the real one is shared.
		return new GoogleCloudMessaging();
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? "gcm" : type;
	}
}
