// Stand-in for HMS Push Kit's message: holds what the caller built it with; getData gives the data as JSON.
package com.huawei.hms.push;

import org.json.JSONObject;

import java.util.Map;

public class RemoteMessage {
	private final String from;
	private final String messageId;
	private final Map<String, String> data;

	public RemoteMessage(String from, String messageId, Map<String, String> data) {
		this.from = from;
		this.messageId = messageId;
		this.data = data;
	}

	public Map<String, String> getDataOfMap() {
		return data;
	}

	public String getData() {
		return new JSONObject(data).toString();
	}

	public String getFrom() {
		return from;
	}

	public String getMessageId() {
		return messageId;
	}
}
