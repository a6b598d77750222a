/*
 * Turns each received Firebase message into a local notification and keeps the device token
 * registered. onMessageReceived ensures the "default" channel exists and passes the chosen text
 * and the data map's "doc" to sendNotification. sendNotification packs them into a tap intent for
 * Main and posts under the current notificationId before incrementing it. onNewToken saves the
 * token, registers the device without any preference check, and creates the channel.
 */
package com.dranovel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Same notification flow as HmsPushService. Here the title comes from the notification payload,
 * or from the data map's "body" when the message has no notification part.
 */
public final class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Starts at 1 for each service instance and serves as both notification ID and request code,
     * so a restarted service replaces earlier notifications that had the same IDs.
     */
    int notificationId = 1;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppUtil.log("MyFirebaseMessagingService", "onMessageReceived");
        createNotificationChannel(getApplicationContext());
        // doc is null when absent and is added to the extras only when non-empty.
        String doc = remoteMessage.getData().get("doc");
        AppUtil.log("MyFirebaseMessagingService", "From: " + remoteMessage.getFrom() + ", " + remoteMessage.getData().toString());
        // While the app is in the background, Firebase shows notification messages itself and does
        // not call this method. This path therefore handles foreground notification messages and
        // all data messages.
        sendNotification(remoteMessage.getMessageId(), remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("body"), doc);
    }

    private void sendNotification(String messageId, String messageBody, String doc) {
        Intent intent = new Intent(this, Main.class);
        AppUtil.log("MyFirebaseMessagingService", "Notification Message Body: " + messageBody + ", " + doc);
        Bundle b = new Bundle();
        // These are the same extra keys and values HmsPushService sets.
        b.putInt("notificationAction", notificationId);
        b.putString("notificationActionStr", "FROM_GCM");
        if (null != doc && !doc.equals("")) {
            b.putString("doc", doc);
        }
        intent.putExtras(b);
        // Reuses a Main already at the top of the task and hands it the extras through
        // onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A per-notification request code keeps each PendingIntent's extras distinct. The code
        // restarts with the service, so FLAG_UPDATE_CURRENT gives a reused code this message's
        // extras. FLAG_IMMUTABLE is required on API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The text serves as both title and expanded text, and the notification is removed when
        // tapped.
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
        // Incremented after posting, so consecutive messages get 1, 2, 3 and so on.
        notificationId++;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppUtil.log("MyFirebaseMessagingService", ">>>>>>>> Refreshed token: " + token);
        AppUtil.saveString(getApplicationContext(), "devicetoken", token);
        // Unlike HmsPushService, registration here does not check the IS_FOREGROUND preference.
        AppUtil.registerDevice(getApplicationContext());
        // Ensures the channel exists even before the first message arrives.
        createNotificationChannel(getApplicationContext());
    }

    public void createNotificationChannel(Context context) {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Same ID as HmsPushService's channel with a different name; the last call decides the
            // name shown in settings.
            NotificationChannel channel = new NotificationChannel("default", "Metro Transit", NotificationManager.IMPORTANCE_DEFAULT);

            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }
    }
}
