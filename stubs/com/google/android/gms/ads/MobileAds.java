// Stand-in for the Google Mobile Ads SDK's entry class: initializes nothing, keeps the request configuration.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	private static RequestConfiguration requestConfiguration = new RequestConfiguration(0, "");

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		// Calls back at once, before returning, unlike the SDK, which calls back after background
		// initialization.
		listener.onInitializationComplete(new InitializationStatus() {
		});
	}

	public static void setAppVolume(float volume) {
	}

	public static void setAppMuted(boolean muted) {
	}

	public static RequestConfiguration getRequestConfiguration() {
		return requestConfiguration;
	}

	public static void setRequestConfiguration(RequestConfiguration configuration) {
		requestConfiguration = configuration;
	}
}
