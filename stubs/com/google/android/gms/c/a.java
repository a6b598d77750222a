// Stand-in for the GCM client (GoogleCloudMessaging, as the code names it): a(Context) gets it, a(Intent) reads the message type.
package com.google.android.gms.c;

import android.content.Context;
import android.content.Intent;

public class a {

	public static a a(Context context) {
		return new a();
	}

	public String a(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? "gcm" : type;
	}
}
