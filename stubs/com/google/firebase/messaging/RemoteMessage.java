// Stand-in for Firebase Cloud Messaging's message: holds what the caller built it with.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final String from;
	private final String messageId;
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(String from, String messageId, Map<String, String> data, String body) {
		this.from = from;
		this.messageId = messageId;
		this.data = data;
		this.notification = body == null ? null : new Notification(body);
	}

	public Map<String, String> getData() {
		// Gives back the caller's map, null included; the real one never returns null.
		return data;
	}

	public String getFrom() {
		return from;
	}

	public String getMessageId() {
		return messageId;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
