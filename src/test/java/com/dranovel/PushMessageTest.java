/*
 * These tests check the three push entry points: the Firebase service, the HMS service, and the
 * GCM broadcast receiver, which hands the message to GcmMessageHandler. Each one must post a
 * notification whose content intent opens Main with the "FROM_GCM" action string and the message's
 * "doc" extra. Notifications are read back from the shadow NotificationManager, and the tests
 * always inspect entry 0. The last test points AppMain.pushBaseUrl at a local HttpServer to check
 * that a new token is stored in the "nwfb" preferences and sent to the server.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J-push: the three push handlers turn a message into a notification that opens Main; a new token is stored and registered. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	/**
	 * The test application, whose notification manager and "nwfb" preferences the tests read and
	 * write.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private List<Notification> posted() {
		// The shadow keeps every posted notification; a notification that reuses an id takes the
		// place of the earlier one.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void assertOpensMainFromPush(Notification n, String doc) {
		// The shadow returns the Intent saved inside the PendingIntent, so the target class and
		// extras can be checked without firing it. The doc is null when the message had none.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), tap.getComponent().getClassName());
		assertEquals("FROM_GCM", tap.getStringExtra("notificationActionStr"));
		assertEquals(doc, tap.getStringExtra("doc"));
	}

	/** A Firebase message delivered to a newly created service, as the SDK would. */
	private static void firebase(String id, Map<String, String> data, String body) {
		// The service is built and created as the system would, then onMessageReceived is called
		// directly; a null body makes the message data-only.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
				.onMessageReceived(new com.google.firebase.messaging.RemoteMessage("sender", id, data, body));
	}

	/** An HMS push message delivered to a newly created service. */
	private static void hms(String id, Map<String, String> data) {
		Robolectric.buildService(HmsPushService.class).create().get()
				.onMessageReceived(new com.huawei.hms.push.RemoteMessage("sender", id, data));
	}

	@Test
	public void firebaseMessageGivesItsNotification() {
		Map<String, String> data = new HashMap<>();
		data.put("doc", "notice42.pdf");
		firebase("m1", data, "Route 8 diverted");
		Notification n = posted().get(0);
		assertEquals("Route 8 diverted", n.extras.getString(Notification.EXTRA_TITLE));
		// A notification body becomes both the title and the big text.
		assertEquals("Route 8 diverted", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertOpensMainFromPush(n, "notice42.pdf");
	}

	@Test
	public void firebaseDataOnlyMessageGivesItsNotification() {
		Map<String, String> data = new HashMap<>();
		data.put("body", "Route 8 diverted");
		data.put("doc", "notice42.pdf");
		// With no notification body, the text is taken from the data's "body" entry.
		firebase("m4", data, null);
		Notification n = posted().get(0);
		assertEquals("Route 8 diverted", n.extras.getString(Notification.EXTRA_TITLE));
		assertOpensMainFromPush(n, "notice42.pdf");
	}

	@Test
	public void hmsMessageGivesItsNotification() {
		Map<String, String> data = new HashMap<>();
		data.put("body", "Fare change from Sunday");
		hms("m2", data);
		Notification n = posted().get(0);
		assertEquals("Fare change from Sunday", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Fare change from Sunday", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// The HMS message carried no "doc", so the intent's doc extra is null.
		assertOpensMainFromPush(n, null);
	}

	@Test
	public void aRecreatedServicesNotificationOpensItsOwnDocument() {
		Map<String, String> data = new HashMap<>();
		data.put("doc", "notice42.pdf");
		firebase("m5", data, "Route 8 diverted");
		// the system recreated the service: its notification ids start again at 1
		data.put("doc", "notice43.pdf");
		firebase("m6", data, "Route 9 diverted");
		// The recreated service reuses the same notification id, so the second notification
		// replaces the first, and entry 0 must carry notice43.pdf rather than the earlier intent's
		// extras.
		assertOpensMainFromPush(posted().get(0), "notice43.pdf");

		data.put("body", "Fare change from Sunday");
		data.put("doc", "fares.pdf");
		// The data map still holds the Firebase entries, now with "body" added and "doc"
		// overwritten, so the HMS notification must point at fares.pdf.
		hms("m7", data);
		assertOpensMainFromPush(posted().get(0), "fares.pdf");
	}

	@Test
	public void gcmMessageGoesThroughTheReceiverToItsNotificationUnlessPushIsOff() {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("gcm.notification.body", "Typhoon signal 8: services suspended");
		message.putExtra("gcm.notification.doc", "typhoon.pdf");
		// The receiver only starts GcmMessageHandler; the test takes the started intent and runs
		// the handler itself.
		new GcmBroadcastReceiver().onReceive(app, message);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());

		GcmMessageHandler handler = Robolectric.buildIntentService(GcmMessageHandler.class, started).create().get();
		handler.onHandleIntent(started);
		Notification n = posted().get(0);
		// Unlike the other two paths, a GCM message gives an empty title and puts its body in
		// EXTRA_TEXT.
		assertEquals("", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Typhoon signal 8: services suspended", n.extras.getString(Notification.EXTRA_TEXT));
		assertOpensMainFromPush(n, "typhoon.pdf");

		app.getSharedPreferences("nwfb", 0).edit().putString("SETTING_PUSH", "N").commit();
		// With SETTING_PUSH set to "N", handling the same intent again posts nothing, so the count
		// stays at 1.
		handler.onHandleIntent(started);
		assertEquals(1, posted().size());
	}

	@Test
	public void tappingThePushNotificationOpensMain() {
		Map<String, String> data = new HashMap<>();
		data.put("doc", "notice42.pdf");
		firebase("m3", data, "Route 8 diverted");
		Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
		// Main is launched with the tap intent and then receives the same intent again through
		// newIntent; the second delivery must neither finish Main nor replace its content view.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, tap).setup();
		View shown = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		controller.newIntent(tap);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(controller.get().isFinishing());
		assertEquals(shown, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void newTokenIsStoredAndRegisteredWithThePushServer() throws Exception {
		final StringBuilder received = new StringBuilder();
		// Port 0 lets the system pick a free port. The handler records each request as path, "?",
		// the request body, then a newline.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			received.append(exchange.getRequestURI().getPath()).append("?").append(body.toString("UTF-8")).append("\n");
			// A length of -1 sends 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			AppMain.pushBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/push/";
			Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
			assertEquals("fcm-token-1", app.getSharedPreferences("nwfb", 0).getString("devicetoken", ""));
			// Firebase both stores the token and posts it as the "devicetoken" form field.
			assertTrue(received.toString(), received.toString().startsWith("/push/?devicetoken=fcm-token-1"));

			// The HMS service registers only while the app is in the foreground (IS_FOREGROUND 1 or unset).
			app.getSharedPreferences("nwfb", 0).edit().putInt("IS_FOREGROUND", 0).commit();
			Robolectric.buildService(HmsPushService.class).create().get().onNewToken("hms-token-2");
			assertEquals("hms-token-2", app.getSharedPreferences("nwfb", 0).getString("devicetoken", ""));
			// The HMS token is stored, but with IS_FOREGROUND at 0 no second request is made, so
			// the log still holds one line.
			assertEquals(1, received.toString().split("\n").length);
		} finally {
			// The server is stopped in finally so a failed assertion does not leave the port
			// bound.
			server.stop(0);
		}
	}
}
