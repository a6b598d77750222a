// Stand-in for Google Play services' API client: location runs on Android's LocationManager, so connecting succeeds at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connected = false;

	GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void connect() {
		// Success depends only on a LocationManager existing, and callbacks run before connect
		// returns; the real client binds to Play services asynchronously.
		if (context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager) {
			connected = true;
			if (callbacks != null) {
				callbacks.onConnected(null);
			}
		} else if (failedListener != null) {
			failedListener.onConnectionFailed(new ConnectionResult());
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		// Always false, since connect finishes at once.
		return false;
	}

	public static class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener failedListener) {
			this.failedListener = failedListener;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks, failedListener);
		}
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
