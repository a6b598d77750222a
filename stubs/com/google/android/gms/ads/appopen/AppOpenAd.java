// Stand-in for the Google Mobile Ads SDK's app-open ad: loads no ad, every load answers "failed to load".
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {
	public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
		// Fails at once, within load, unlike the SDK, which fetches an ad and answers later.
		callback.onAdFailedToLoad(new LoadAdError());
	}

	public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

	public abstract void show(Activity activity);

	public abstract static class AppOpenAdLoadCallback {
		public abstract void onAdFailedToLoad(LoadAdError loadAdError);

		public abstract void onAdLoaded(AppOpenAd ad);
	}
}
