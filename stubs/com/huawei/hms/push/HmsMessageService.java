// Stand-in for HMS Push Kit's service: nothing delivers here; a test calls onMessageReceived/onNewToken itself.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HmsMessageService extends Service {

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
