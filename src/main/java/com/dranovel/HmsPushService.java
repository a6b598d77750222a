/*
 * Turns Huawei push data messages into local notifications that open Main, and keeps the push
 * token registered. onMessageReceived ensures the "default" channel exists and reads "body" and
 * "doc" from the data map. sendNotification then packs them into a tap intent and posts under the
 * current notificationId before incrementing it. onNewToken stores the token under "devicetoken"
 * and registers the device only when IS_FOREGROUND in the "nwfb" preferences is 1.
 */
package com.dranovel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.Map;

public class HmsPushService extends HmsMessageService {
    private static final String TAG = "HmsPushService";

    /**
     * Per-instance counter used as both the notification ID and the request code. Each new service
     * instance starts again at 1, and a reused ID replaces the notification already shown under
     * it.
     */
    int notificationId = 1;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppUtil.log(TAG, "onMessageReceived");
        // Called for every message. Creating a channel that already exists only updates its name,
        // so repeating it is harmless.
        createNotificationChannel(getApplicationContext());
        Map<String, String> dataOfMap = remoteMessage.getDataOfMap();
        // Missing keys yield null. A null body gives a notification with no title text.
        String doc = dataOfMap.get("doc");
        String body = dataOfMap.get("body");
        AppUtil.log(TAG, "From: " + remoteMessage.getFrom() + ", " + remoteMessage.getData().toString());
        sendNotification(remoteMessage.getMessageId(), body, doc);
    }

    private void sendNotification(String messageId, String messageBody, String doc) {
        Intent intent = new Intent(this, Main.class);
        AppUtil.log(TAG, "Notification Message Body: " + messageBody + ", " + doc + ", " + notificationId);
        Bundle b = new Bundle();
        // notificationAction carries the counter, and notificationActionStr is always FROM_GCM.
        b.putInt("notificationAction", notificationId);
        b.putString("notificationActionStr", "FROM_GCM");
        // An absent or empty doc is left out of the extras, so Main gets no doc key at all.
        if (null != doc && !doc.equals("")) {
            b.putString("doc", doc);
        }
        intent.putExtras(b);
        // CLEAR_TOP with SINGLE_TOP reuses a Main already at the top of the task and delivers
        // these extras through onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A request code that differs per notification keeps each PendingIntent's extras separate
        // instead of matching an earlier one. The code restarts with the service, so
        // FLAG_UPDATE_CURRENT gives a reused code this message's extras. FLAG_IMMUTABLE is required
        // on API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posted to the "default" channel. The body serves as both the title and the expanded
        // text, and the notification is removed when tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "default")
                        .setSmallIcon(R.drawable.push_icon)
                        .setContentTitle(messageBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        // Incremented after posting, so the first message uses 1, the second 2, and so on.
        notificationId++;
    }

    public void createNotificationChannel(Context context) {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel ID must match the builder's "default". MyFirebaseMessagingService creates
        // the same ID with another name, and whichever call runs last sets the name shown in
        // settings.
        notificationManager.createNotificationChannel(
                new NotificationChannel("default", "Metro Transit/Harbour Lines", NotificationManager.IMPORTANCE_DEFAULT));
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppUtil.log(TAG, "receive token:" + token);
        // Saved before any registration attempt.
        AppUtil.saveString(getApplicationContext(), "devicetoken", token);
        SharedPreferences prefs = getSharedPreferences("nwfb", MODE_PRIVATE);
        // A missing key counts as 1, so registration goes ahead unless another value was stored.
        int activeState = prefs.getInt("IS_FOREGROUND", 1);
        if (1 == activeState) {
            AppUtil.registerDevice(getApplicationContext());
        }
    }
}
