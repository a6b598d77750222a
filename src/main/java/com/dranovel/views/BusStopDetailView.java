/*
 * Shows one bus stop in three tabs: the shared map centred on the stop, a photo and an information
 * tab. updateView inflates the layout, sets up the TabHost, points the map controller at the stop
 * and adds the tabs. The photo loads lazily the first time the Photo tab opens: loadPhoto first
 * tries a local file, and if that fails the photo tab shows the map view's progress bar while an
 * HttpAsync download writes to that path. imageLoaded limits this to one attempt per updateView,
 * and killStopPhotoAsyncTask cancels any earlier download before a new one starts.
 */
package com.dranovel.views;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dranovel.BusStop;
import com.dranovel.Common;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.http.HttpAsync;

public class BusStopDetailView {
    LinearLayout mainLayout;
    public TabHost mTabHost = null;
    public LinearLayout photoContainer;
    /**
     * Set before the load attempt rather than after success, so a failed attempt is not retried
     * until updateView resets it.
     */
    public boolean imageLoaded = false;
    public HttpAsync getStopPhotoAsyncTask = null;
    BusStop busStopItem;

    private static final String TAG = BusStopDetailView.class.getSimpleName();

    Main context;

    public BusStopDetailView(Main in) {
        context = in;
    }

    public void updateView(final BusStop busStopItem) {

        mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.bus_stop_detail, null);

        context.setContentView(mainLayout);

        TextView header_title = (TextView) context.findViewById(R.id.bus_stop_detail_header_title).findViewById(R.id.header_title);
        header_title.setText(Language.ROUTE_INFO_DETAIL_STOP_INFO[Main.CURRENT_LANGUAGE]);

        this.busStopItem = busStopItem;

        // Built in code rather than inflated; it fills its tab and centres whichever single child
        // updatePhotoContainer gives it.
        photoContainer = new LinearLayout(context);
        photoContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        photoContainer.setGravity(Gravity.CENTER);

        imageLoaded = false;

        mTabHost = (TabHost) context.findViewById(R.id.bus_stop_detail_tabhost);
        // setup() must be called before tabs are added to a TabHost found with findViewById rather
        // than one hosted by a TabActivity.
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

        context.mc.viewMode = 2;

        context.mapView.removeMapCanvas();
        context.mapView.updateView();

        // The stop's coordinates are used as they are, with no MapLib offsets added.
        context.mc.setMapCenter(busStopItem.getLat(), busStopItem.getLon());
        context.mc.zoom = 17;
        // Recomputes the markers' absolute positions for zoom 17, so it must come after the zoom
        // is assigned.
        context.mc.calculateMarkerAbs();
        context.mapView.title.setVisibility(View.GONE);
        context.mc.reDrawView = true;
        context.mc.invalidate();

        // Tab order fixes the indices: Location is 0, Photo is 1 and Information is 2, and the
        // click handler below relies on Photo being child 1.
        setupTab(context.mapView.getView(), "Location");
        setupTab(photoContainer, "Photo");
        View tv3 = new TextView(context);
        ((TextView) tv3).setText("Hello 3");
        setupTab(new TextView(context), "Information");

        // Runs whenever the current tab changes, including changes made through setCurrentTab.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String arg0) {
                Log.e("******DEV CLICK TAB NUMBER", "------" + mTabHost.getCurrentTab());
                if (mTabHost.getCurrentTabTag().equals("Photo")) {
                    Log.d(TAG, "clicked on Photo tab");
                    if (!imageLoaded) {
                        Log.i(TAG, "!imageLoaded - try to load image");
                        imageLoaded = true;
                        // The local file name and the download URL are built from the stop's pole
                        // id with the same pattern, and the download is written to imagePath, so
                        // loadPhoto finds it on a later attempt.
                        String imagePath = "stopphoto/w" + busStopItem.getPoleId() + "001.jpg";
                        if (!loadPhoto(imagePath)) {
                            updatePhotoContainer(context.mapView.progressbarContainer);
                            getStopPhoto("http://www.busstop-photos.example/en/uploadedFiles/busstopweb/w" + busStopItem.getPoleId() + "001.jpg", imagePath);
                        }
                    }
                }
            }
        });

        // Child 1 is the Photo indicator, and its click listener is replaced here.
        mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // This listener replaces the tab widget's own, so it switches to the tab itself.
                mTabHost.setCurrentTab(1);
                Log.d(TAG, "1" + mTabHost.getCurrentTabTag());
                if (mTabHost.getCurrentTabTag().equals("Photo")) {
                    Log.d(TAG, "clicked on Photo tab");
                    if (!imageLoaded) {
                        Log.i(TAG, "!imageLoaded - try to load image");
                        imageLoaded = true;
                        // The pole id here comes from the map controller's focused marker, looked
                        // up through markerMapper into busStopItemList, so markerfocus must be a
                        // valid index when this runs.
                        String imagePath = "stopphoto/" + context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getPoleId()
                                + ".jpg";
                        if (!loadPhoto(imagePath)) {
                            updatePhotoContainer(context.mapView.progressbarContainer);
                            Log.i(TAG, "http://www.busstop-photos.example/en/uploadedFiles/busstopweb/w00" + context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getPoleId() + "001.jpg");
                            getStopPhoto("http://www.busstop-photos.example/en/uploadedFiles/busstopweb/w00" + context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]].getPoleId() + "001.jpg", imagePath);
                        }
                    }
                }
            }
        });
    }

    /**
     * The content factory returns the same prebuilt view every time, so the tab content keeps its
     * state across tab switches.
     */
    private void setupTab(final View view, final String tag) {
        View tabview = createTabView(mTabHost.getContext(), tag);
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return view;
            }
        });
        mTabHost.addTab(tabSpec);
    }

    /**
     * Inflates tabs_bg with the TabHost's context; that layout must contain tabsText for the
     * label.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    /**
     * Tears the screen down; the map view is removed from the host by reference because it is the
     * shared context.mapView instance.
     */
    public void removeAlltabs() {
        Log.i(TAG, "&&&&&&&&&&&&&&&  " + mTabHost.getTabWidget().getChildCount());
        mTabHost.setCurrentTab(0);

        mTabHost.getTabWidget().removeAllViews();
        mTabHost.removeView(context.mapView.getView());
        mTabHost.clearAllTabs();
        mainLayout.removeAllViews();

    }

    public View getView() {
        return mainLayout;
    }

    /**
     * Keeps at most one child: each call replaces the progress bar or an earlier image.
     */
    public void updatePhotoContainer(View v) {
        photoContainer.removeAllViews();
        photoContainer.addView(v);
    }

    public boolean loadPhoto(String filePath) {
        // This local shadows the field of the same name; it reports only whether this file was
        // shown and leaves the field unchanged.
        boolean imageLoaded = false;

        // A missing file returns false without touching the container. A decode or view error is
        // caught, printed and also returns false, so the caller falls back to downloading.
        if (Common.IsFileExist(filePath)) {
            try {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setImageBitmap(Common.ConvertBitmap(filePath));
                updatePhotoContainer(iv);
                // Fades the image in from transparent to opaque over 300 ms.
                AlphaAnimation alpha = new AlphaAnimation(0F, 1F);
                alpha.setDuration(300);
                alpha.setFillAfter(true); // Tell it to persist after the
                // animation ends
                iv.startAnimation(alpha);
                Log.i(TAG, "!imageLoaded!!!");
                imageLoaded = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return imageLoaded;
    }

    public void getStopPhoto(String in, String out) {
        // Only one download runs at a time: any earlier task is cancelled before a new one is
        // created and executed with the URL.
        killStopPhotoAsyncTask();
        getStopPhotoAsyncTask = new HttpAsync(context, out, 10, null, "stopPhoto", false, "");
        getStopPhotoAsyncTask.execute(new String[] { in });
    }

    public void killStopPhotoAsyncTask() {
        if (getStopPhotoAsyncTask != null) {
            // cancel(true) may interrupt a download already running, and clearing the field makes
            // a second call do nothing.
            getStopPhotoAsyncTask.cancel(true);
            getStopPhotoAsyncTask = null;
        }
    }
}
