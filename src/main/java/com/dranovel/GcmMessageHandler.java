/*
 * Turns incoming push messages into system notifications that open Main, unless the stored push
 * setting is "N". onHandleIntent runs on the IntentService worker thread, one intent at a time. It
 * copies the title, doc and route extras into fields, checks SharedPreferences and passes the
 * values to showNotification. It then hands the intent to
 * GcmBroadcastReceiver.completeWakefulIntent. showNotification builds a tap intent, picks a
 * builder path by API level, registers the channel on Android O and later, and posts under an
 * incremented id.
 */
package com.dranovel;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmMessageHandler extends IntentService {

	String logTag = "GcmMessageHandler";

	String title, doc, route;
	private Handler handler;

	private NotificationManager notificationManager;
	/**
	 * The same id is set on the builder and used to create the channel, so both must stay equal or
	 * Android O and later would post to a channel that does not exist.
	 */
	private String channelId = "NWST_channel_01";
	
	/**
	 * The counter lives in this service instance, so it starts again at 0 whenever a new instance
	 * is created.
	 */
	int notificationId = 0;
	

	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log(logTag, "in onHandleIntent");
		Bundle extras = intent.getExtras();
		
		Logger.log("GCM", "title = " + extras.getString("gcm.notification.title"));

		GoogleCloudMessaging.getInstance(this).getMessageType(intent);

		// Title falls back to "", but doc and route may be null; showNotification copies doc into
		// the tap intent only when it is non-null.
		title = extras.getString("gcm.notification.title", "");
		doc = extras.getString("gcm.notification.doc");
		route = extras.getString("gcm.notification.route");
		
		Logger.log(logTag, "doc = " + doc);

		SharedPreferences prefs = getSharedPreferences("nwfb", MODE_PRIVATE);
   
		// The default "" means notifications stay on until the setting is stored as exactly "N".
		String SETTING_PUSH = prefs.getString("SETTING_PUSH", "");

		Logger.log("GCM", "SETTING_PUSH = " + SETTING_PUSH + ", " + extras.getString("gcm.notification.body"));
		if (!SETTING_PUSH.equals("N")) {
			showNotification(title, extras.getString("gcm.notification.body"), true, true, 0, "FROM_GCM", doc, route);
		}

		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void showNotification(String title1, String title2, boolean isTextToSpeech, boolean audioAlert,
			int Ordination, String notificationCode, String doc, String route) {

		Intent resultIntent = new Intent();
		resultIntent.setClass(this, Main.class);

		Bundle b = new Bundle();

		// This is read before the increment at the end, so the first message carries 0 here and as
		// the request code, but is posted with id 1.
		b.putInt("notificationAction", notificationId);

		b.putString("notificationActionStr", notificationCode);
		resultIntent.putExtras(b);
		if (doc != null) {
			resultIntent.putExtra("doc", doc);
		}
		resultIntent.putExtras(b);
		// CLEAR_TOP with SINGLE_TOP reuses a Main already on top of the task instead of stacking a
		// new copy.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take
		// these new extras. FLAG_IMMUTABLE is required on API 31 and later.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this.getBaseContext(), notificationId,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification noti = null;
		// From Android O a notification needs a channel id, so this path sets it; older versions
		// take the plain builder below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			noti = new Notification.Builder(this)
					.setContentTitle(title1)
					.setContentText(title2)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), (R.drawable.luncher)))
					.setSmallIcon(R.drawable.luncher)
					.setChannelId(channelId)
					.setContentIntent(resultPendingIntent)
					.build();
		} else {
			Notification.Builder builder = new Notification.Builder(this.getBaseContext());
			builder.setAutoCancel(false);
			builder.setContentTitle(title1);
			builder.setContentText(title2);
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.luncher);
			builder.setLargeIcon(icon);
			builder.setSmallIcon(R.drawable.luncher);
			builder.setContentIntent(resultPendingIntent);

			noti = builder.build();
			noti = builder.getNotification();
		}

		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "NWST";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
			// The channel is created before notify so the notification has a channel to post to on
			// Android O and later.
			notificationManager.createNotificationChannel(mChannel);
		}

		// Each notification gets its own id, so a new message is added beside earlier ones instead
		// of replacing them.
		notificationId++;
		notificationManager.notify(notificationId, noti);

	}
}
