/*
 * Holds process-wide state in public static fields and runs one-time setup when the process
 * starts. onCreate builds the API and ETA endpoints from a stored server host and reads the stored
 * ETA time mode. It then initialises whichever ad SDK the device reports, checking HMS before GMS,
 * installs bundled emoji support, and finally creates the AppOpenManager. That manager reads
 * mainActivity, openAdShowing and showOpenAdOnStart from here. updateScreenSize records the given
 * activity as currentActivity together with its display size. None of these fields is
 * synchronised.
 */
package com.dranovel;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import androidx.emoji2.bundled.BundledEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.huawei.hms.ads.HwAds;

import java.io.File;

public class AppMain extends MultiDexApplication {

    private static final String tag = Main.class.getSimpleName();

    public static sc.ScreenSetupListener screenSetupListener = null;
    public static sc.LifecycleListener lifecycleListener = null;
    public static Activity mainActivity = null;
    public static Activity currentActivity = null;
    public static sc.AppEventListener appEventListener = null;
    public static sc.AdRequestListener adRequestListener = null;
    /**
     * Set once at the end of onCreate; its constructor registers it for activity callbacks and
     * process lifecycle events.
     */
    public static AppOpenManager appOpenManager = null;

    public static boolean initialized = false;
    public static boolean dataLoaded = false;
    public static boolean settingsLoaded = false;
    public static boolean updateChecked = false;

    /**
     * These are defaults. onCreate overwrites apiBaseUrl, apiUrl and etaApiUrl from the stored
     * host and resets pushBaseUrl, while adminBaseUrl and serverHost are left as declared.
     */
    public static String apiBaseUrl = "https://api.transit-app.example/api6/";
    public static String pushBaseUrl = "https://admin.transit-app.example/push/";
    public static String adminBaseUrl = "https://admin.transit-app.example/";
    public static String apiUrl = "https://api.transit-app.example/api6/";
    public static String etaApiUrl = "https://api.transit-app.example/etaapi/";
    public static String serverHost = "api.transit-app.example";
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int languageIndex = 0;
    public static int currentLanguage = 0;
    public static sc.LocationProvider locationProvider = null;
    public static sc.CustomLocationProvider customLocationProvider = null;
    public static String apiVersion = "V2";
    public static String etaTimeMode = "countdown";

    /**
     * 10,000 ms, which is 10 seconds.
     */
    public static int requestTimeoutMs = 10000;
    public static boolean appEnabled = true;

    public static String pendingUrl = "";
    public static boolean refreshPending = false;
    public static boolean reloadPending = false;
    public static boolean showWelcome = true;
    public static boolean showTips = true;
    public static String pendingMessage = "";
    /**
     * AppOpenManager schedules a show on each process start only while this is true. A freshly
     * loaded ad is shown at once only while both this and openAdShowing are true.
     */
    public static boolean showOpenAdOnStart = true;
    /**
     * AppOpenManager clears this when an ad appears, is dismissed or fails to show.
     */
    public static boolean openAdShowing = false;

    public static boolean adsEnabled = true;
    public static boolean adsDisabledByUser = false;

    // Used to load the 'native-lib' library on application startup.
    static {
        // Runs when the class is initialised, before stringFromJNI can be called. If the library
        // is absent, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Display.getSize reports the area available to the app, so the values follow the orientation
     * at the time of the call and can exclude system decorations.
     */
    public static void updateScreenSize(Activity activity) {
        currentActivity = activity;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * The logged value and the returned value come from two separate clock reads.
     */
    public static long currentTimeMillis() {
        AppUtil.log(tag, ">>>>>>>>>>>>> System.currentTimeMillis() = " + System.currentTimeMillis());
        return System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppUtil.log(tag, "");
        AppUtil.init(getApplicationContext());
        // The trailing separator lets file names be appended directly to basePath.
        AppUtil.basePath = getFilesDir().getPath() + File.separator;
        // All three service URLs read the same LB_SERVER_HOST setting and fall back to the same
        // default. A host saved there therefore moves the REST and ETA endpoints together at the
        // next process start.
        apiBaseUrl = "https://" + AppUtil.getString(getApplicationContext(), "LB_SERVER_HOST", "api07.transit-app.example") + "/api6/";
        pushBaseUrl = "https://admin.transit-app.example/push/";
        apiUrl = "https://" + AppUtil.getString(getApplicationContext(), "LB_SERVER_HOST", "api07.transit-app.example") + "/api6/";
        etaApiUrl = "https://" + AppUtil.getString(getApplicationContext(), "LB_SERVER_HOST", "api07.transit-app.example") + "/etaapi/";
        etaTimeMode = AppUtil.getString(getApplicationContext(), "etaTimeMode", "countdown");

        // HMS is checked first, so a device that reports both uses only the Huawei ad SDK. With
        // neither present, no ad SDK is initialised here.
        if (AppUtil.isHms(getApplicationContext())) {
            HwAds.init(this);
        } else if (AppUtil.isGms(getApplicationContext())) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            // Ads play muted, with the app volume at 0.
            MobileAds.setAppVolume(0.0F);
            MobileAds.setAppMuted(true);
        }

        // setReplaceAll(true) makes EmojiCompat draw every emoji with the bundled font, not only
        // the ones the system font lacks. Both init callbacks are left empty.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(getApplicationContext());
        config.setReplaceAll(true).registerInitCallback(new EmojiCompat.InitCallback() {
            @Override
            public void onInitialized() {

            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
        // Initialisation proceeds in the background after this call returns.
        EmojiCompat.init(config);

        // This runs last, after the ad SDKs are set up, so the process ON_START handler registered
        // by the constructor sees initialised SDKs.
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * A native method that is implemented by the 'native-lib' native library.
     */
    public static native String stringFromJNI(Activity activity, String text);

}
