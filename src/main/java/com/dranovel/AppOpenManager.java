/*
 * Loads and shows a full-screen app-open ad when the app process comes to the foreground. Each
 * process ON_START posts showAdIfAvailable 300 ms later. That method may veto the show, or skip it
 * if an ad appeared less than five minutes ago. It shows the cached ad if one is available and
 * none is showing, and otherwise calls fetchAd. fetchAd allows one load at a time through the
 * static isLoadingAd flag. Its callback caches the ad and may show it at once. Activity callbacks
 * keep currentActivity at the last started or resumed activity, which is used to show the ad.
 * Dismissal clears the ad and starts the next load.
 */
package com.dranovel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppMain appMain;
    public AppOpenAd appOpenAd;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;

    /**
     * Wall-clock ms of the last onAdLoaded. It stays 0 until the first load, which makes
     * wasLoadedRecently false.
     */
    private long loadTime = 0;
    /**
     * Starting at 0 lets the first show pass the five-minute gap check.
     */
    private long lastShownTime = 0;
    /**
     * Set just before show and cleared only on dismissal or failure to show.
     */
    public static boolean isShowingAd = false;
    /**
     * True from the start of a load request until one of its load callbacks runs.
     */
    public static boolean isLoadingAd = false;

    /**
     * Registers for per-activity callbacks on the application and for process-wide events; the
     * ON_START handler is onStart.
     */
    public AppOpenManager(AppMain appMain) {
        this.appMain = appMain;
        appMain.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns early while a fresh ad is cached or a load is in flight, so repeated calls start at
     * most one load.
     */
    public void fetchAd() {
        AppUtil.log("AppOpenManager", "openads fetchAd() A");
        if (isAdAvailable()) {
            return;
        }
        AppUtil.log("AppOpenManager", "openads fetchAd() B");
        if (isLoadingAd) {
            return;
        }
        AppUtil.log("AppOpenManager", "openads fetchAd() C");
        isLoadingAd = true;
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppUtil.log("AppOpenManager", "openads error in loading");
                // Only the flag is cleared; appOpenAd and loadTime keep their previous values, and
                // the next fetchAd may try again.
                isLoadingAd = false;
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // Called when an app open ad has loaded.
                appOpenAd = ad;
                // loadTime is set even when ad is null. isAdAvailable still reports false in that
                // case because it also checks appOpenAd.
                loadTime = (new Date()).getTime();
                AppUtil.log("AppOpenManager", "openads ad checking");
                if (ad == null) {
                    AppUtil.log("AppOpenManager", "openads ad is null");
                } else {
                    AppUtil.log("AppOpenManager", "openads ad is not null");
                }
                // Shows right away only while AppMain.openAdShowing and showOpenAdOnStart are both
                // true. Otherwise the ad stays cached for a later showAdIfAvailable.
                if (appMain.openAdShowing && appMain.showOpenAdOnStart) {
                    AppUtil.log("AppOpenManager", "openads onAppOpenAdLoaded() B");
                    showAdIfAvailable();
                }
                // Cleared only after the show attempt, so any fetchAd reached from that attempt
                // returns early.
                isLoadingAd = false;
            }
        };
        // Applied process-wide before each load: sets the child-directed treatment tag and caps
        // the maximum ad content rating at G.
        MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(1)
                        .setMaxAdContentRating("G")
                        .build());
        // currentActivity is null after the current activity has been destroyed and none has
        // started since.
        MobileAds.initialize(currentActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        AdRequest request = new AdRequest.Builder().build();
        // The ad unit ID comes from the app_open_ads string resource. Loading uses the application
        // instance, while showing uses an activity.
        AppOpenAd.load(appMain, appMain.getString(R.string.app_open_ads), request,
                1, loadCallback);
    }

    public boolean wasLoadedRecently() {
        // 14,400,000 ms is 4 hours. An ad loaded 3 h 59 min ago counts as recent, one loaded 4 h
        // ago does not, and with loadTime 0 the result is always false.
        return (new Date()).getTime() - loadTime < 14400000;
    }

    public boolean isAdAvailable() {
        AppUtil.log("AppOpenManager", "openads isAdAvailable()" + (appOpenAd != null) + ", " + wasLoadedRecently());

        // Both checks are needed. A reference alone may be an expired ad, and a recent loadTime
        // alone may come from a load that delivered null.
        return (appOpenAd != null && wasLoadedRecently());
    }

    /** Show the ad if one isn't already showing. */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (AppUtil.isNotAllowed(appMain)) {
            // A veto from AppUtil.isNotAllowed returns without starting a load.
            return;
        }

        // 300,000 ms is 5 minutes between shows. The time is counted from when an ad actually
        // appeared, since lastShownTime is set in onAdShowedFullScreenContent().
        if (System.currentTimeMillis() - lastShownTime < 300000) {
            // A start 4 minutes after an ad appeared returns here, keeping any cached ad without
            // fetching. At 5 minutes or later it goes on.
            return;
        }

        // When a show is already in progress or no fresh ad is cached, the else branch starts a
        // load so a later start has something to show.
        if (!isShowingAd && isAdAvailable()) {
            AppUtil.log("AppOpenManager", "openads will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppUtil.log("AppOpenManager", "openads onAdDismissedFullScreenContent()");
                            // The reference and flag are cleared before fetchAd; otherwise fetchAd
                            // would still see the dismissed ad as available and return early.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                            ((Main)appMain.mainActivity).onAdFinished();
                            appMain.openAdShowing = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Unlike dismissal, no load starts here. The next showAdIfAvailable
                            // finds no ad and fetches through its else branch.
                            AppUtil.log("AppOpenManager", "openads onAdFailedToShowFullScreenContent()");
                            ((Main)appMain.mainActivity).onAdFinished();
                            appOpenAd = null;
                            isShowingAd = false;
                            appMain.openAdShowing = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            AppUtil.log("AppOpenManager", "openads onAdShowedFullScreenContent()");
                            lastShownTime = System.currentTimeMillis();
                            // Cleared as soon as the ad is visible, so a load finishing later does
                            // not trigger another immediate show.
                            appMain.openAdShowing = false;
                        }
                    };
            // Set before the overlay is added and show is called, so a nested showAdIfAvailable
            // takes the else branch.
            isShowingAd = true;
            // The black full-screen backdrop goes on mainActivity, while the ad is shown on
            // currentActivity, which can be a different activity. The cast requires mainActivity's
            // decor view to be a FrameLayout, and the tag lets code that knows it find this view.
            Activity curActivity = appMain.mainActivity;
            AppUtil.log("AppOpenManager", "openads onAdShowedFullScreenContent() Main");
            LinearLayout backgroundBlock = new LinearLayout(curActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            backgroundBlock.setLayoutParams(params);
            backgroundBlock.setTag(9394);
            backgroundBlock.setBackgroundColor(Color.parseColor("#000000"));
            FrameLayout rootView = (FrameLayout) curActivity.getWindow().getDecorView();
            rootView.addView(backgroundBlock);
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Uses the last started or resumed activity tracked by the callbacks below.
            appOpenAd.show(currentActivity);
        } else {
            AppUtil.log("AppOpenManager", "openads Can not show ad. " + isShowingAd + ", " + isAdAvailable());
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Keeps currentActivity at the activity that most recently became visible; fetchAd and
        // show both use it.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming also updates it, covering returns to an already started activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AppUtil.log("AppOpenManager", "openads onStart " + appMain.showOpenAdOnStart);

        // The runnable goes to a Handler on the calling thread, the main thread for lifecycle
        // events, and tries to show the ad 300 ms later.
        if (appMain.showOpenAdOnStart) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAdIfAvailable();
                }
            }, 300);
        }
    }
}
